/*
 * Builds the "Train B/W Station" entry form. onCreate loads a font from assets and replaces the
 * action bar title with a custom view holding a back control, a title and an icon, then styles the
 * two code fields and two buttons. The Get Trains handler checks that both codes are non-empty and
 * that a network is up before it starts the results screen, and Clear empties both fields.
 */
package com.android.irctc;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * "Train B/W Station" entry screen. It takes a source and a destination station code and opens
 * StationNameResults with them under the "srcStationNameSN" and "destStationNameSN" extras.
 */
public class StationName extends ActionBarActivity {

	/**
	 * Views looked up once in onCreate and read later by the click handlers.
	 */
	EditText etSrcStationSN, etDestStationSN;
	Button btnGetTrainsSN, btnClearSN;
	Typeface font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stationname);

		// Loaded from assets on every onCreate and shared by the action bar title, the hints and
		// the buttons.
		font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");
		ActionBar bar = getSupportActionBar();
		// The same color resource is set on the bar and on the custom view's root layout, so both
		// show one shade.
		bar.setBackgroundDrawable(getResources().getDrawable(R.color.station_name_actionbar));
		bar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
		rlactionbar.setBackgroundColor(getResources().getColor(R.color.station_name_actionbar));
		LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
		lvbtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts MainActivity as a new screen instead of finishing this one.
				startActivity(new Intent(StationName.this, MainActivity.class));
			}
		});
		TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
		// The title, the hints taken from the layout and the button labels each go through
		// StationNameResults.getSmallCapsString before display.
		abtv.setText(StationNameResults.getSmallCapsString("Train B/W Station"));
		abtv.setTypeface(font);
		ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
		abbtnicon.setImageDrawable(getResources().getDrawable(R.drawable.trainbetweenstation));

		bar.setCustomView(mCustomView);
		bar.setDisplayShowCustomEnabled(true);

		etSrcStationSN = (EditText) findViewById(R.id.etSrcStationSN);
		etSrcStationSN.setHint(StationNameResults.getSmallCapsString(etSrcStationSN.getHint().toString()));
		etSrcStationSN.setTypeface(font);

		etDestStationSN = (EditText) findViewById(R.id.etDestStationSN);
		etDestStationSN.setHint(StationNameResults.getSmallCapsString(etDestStationSN.getHint().toString()));
		etDestStationSN.setTypeface(font);

		btnGetTrainsSN = (Button) findViewById(R.id.btnGetTrainsSN);
		btnGetTrainsSN.setText(StationNameResults.getSmallCapsString(btnGetTrainsSN.getText().toString()));
		btnGetTrainsSN.setTypeface(font);

		btnClearSN = (Button) findViewById(R.id.btnClearSN);
		btnClearSN.setText(StationNameResults.getSmallCapsString(btnClearSN.getText().toString()));
		btnClearSN.setTypeface(font);

		btnGetTrainsSN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is used as typed, without trimming, so a field holding only spaces
				// passes the length check.
				String srcStation = etSrcStationSN.getText().toString();
				String destStation = etDestStationSN.getText().toString();
				// Only the first empty field gets an error; the network is checked last.
				if (srcStation.length() < 1) {
					etSrcStationSN.setError("Please insert source station code");
				} else if (destStation.length() < 1) {
					etDestStationSN.setError("Please insert destination station code");
				} else if (!CheckNetwork.isInternetAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(StationName.this, StationNameResults.class);
					i.putExtra("srcStationNameSN", srcStation);
					i.putExtra("destStationNameSN", destStation);
					startActivity(i);
				}
			}
		});

		btnClearSN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etSrcStationSN.setText("");
				etDestStationSN.setText("");
			}
		});
	}

	/**
	 * Any menu item, the action bar's home item included, is handled as a Back press and reported
	 * as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
}
