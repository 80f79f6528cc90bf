/*
 * Builds the route-map entry form. onCreate loads a font from assets and swaps the action bar
 * title for a custom view with a back control, a title and an icon. It then sets up an
 * auto-complete train number field plus Get Route and Clear buttons. Get Route checks for a
 * non-empty number and then a connected network before starting MapsActivity, and Clear empties
 * the field.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Entry screen of the route map. It takes a train number and opens MapsActivity with it under
 * the "trainNumber" extra.
 */
public class TrainName extends ActionBarActivity {

	AutoCompleteTextView etTrainNumberTN;
	Button btnGetRouteTN, btnClearTN;
	Typeface font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainname);

		// Loaded from assets on each onCreate; the title, the hint and both buttons use it.
		font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.color.schedule_actionbar));
		bar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
		rlactionbar.setBackgroundColor(getResources().getColor(R.color.schedule_actionbar));
		LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
		lvbtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts MainActivity as a new screen rather than finishing this one.
				startActivity(new Intent(TrainName.this, MainActivity.class));
			}
		});
		TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
		// The title, the hint and the button labels pass through Schedule.getSmallCapsString
		// before they are shown.
		abtv.setText(Schedule.getSmallCapsString("Train Route Map"));
		abtv.setTypeface(font);
		ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
		abbtnicon.setImageDrawable(getResources().getDrawable(R.drawable.schedule));

		bar.setCustomView(mCustomView);
		bar.setDisplayShowCustomEnabled(true);

		etTrainNumberTN = (AutoCompleteTextView) findViewById(R.id.etTrainNumberTN);
		etTrainNumberTN.setHint(Schedule.getSmallCapsString(etTrainNumberTN.getHint().toString()));
		etTrainNumberTN.setTypeface(font);
		// Suggestions come from the TrainNumberSuggestions string array; picking one only fills
		// the field, and the number is still checked on click.
		etTrainNumberTN.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.TrainNumberSuggestions)));

		btnGetRouteTN = (Button) findViewById(R.id.btnGetRouteTN);
		btnGetRouteTN.setText(Schedule.getSmallCapsString(btnGetRouteTN.getText().toString()));
		btnGetRouteTN.setTypeface(font);

		btnClearTN = (Button) findViewById(R.id.btnClearTN);
		btnClearTN.setText(Schedule.getSmallCapsString(btnClearTN.getText().toString()));
		btnClearTN.setTypeface(font);

		btnGetRouteTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Used untrimmed, so any non-empty text, including spaces or letters, is sent on.
				String trainNumber = etTrainNumberTN.getText().toString();
				if (trainNumber.length() < 1) {
					etTrainNumberTN.setError("Please insert train number");
				} else if (!CheckNetwork.isInternetAvailable(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent(TrainName.this, MapsActivity.class);
					i.putExtra("trainNumber", trainNumber);
					startActivity(i);
				}
			}
		});

		btnClearTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				etTrainNumberTN.setText("");
			}
		});
	}

	/**
	 * Every menu item, home included, is treated as Back and reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
}
