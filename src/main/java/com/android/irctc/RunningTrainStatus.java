/*
 * Presents a form for a train number and a travel date and, once both are given and a connection
 * is available, opens RunningTrainStatusResults with them as the "trainNumber" and "travelDate"
 * extras. onCreate builds the custom action bar, applies the font and wires the listeners. The
 * date picker callback writes the chosen day into the shared Calendar and into travelDate in
 * yyyyMMdd form, and the status button checks that field before leaving. onStart sets up analytics
 * and loads the banner ad each time the activity becomes visible. getSmallCapsString styles every
 * title, hint and button label.
 */
package com.android.irctc;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RunningTrainStatus extends ActionBarActivity{

	/**
	 * Starts at the current moment, then holds the last picked day so that reopening the picker
	 * starts from it.
	 */
	Calendar dateAvailability = Calendar.getInstance();
	/**
	 * Request form of the date. For day 5 with monthOfYear 2, which Calendar counts from zero,
	 * this gives yyyy0305, while simple_date_format shows 05-03-yyyy.
	 */
	SimpleDateFormat request_date_format = new SimpleDateFormat("yyyyMMdd");
	TextView tvTravelDateRT;
	AutoCompleteTextView etTrainNumberRT;
	String[] autocomplete;
	/**
	 * travelDate stays null until a date is picked and goes back to null on Clear; the status
	 * button relies on that.
	 */
	String trainNumber, travelDate;
	Button btnStatusRT,btnClearRT;
	SimpleDateFormat simple_date_format = new SimpleDateFormat("dd-MM-yyyy");
	InterstitialAd mInterstitialAd;
	Typeface font;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the tracker is rebuilt and the "UX/click/submit" event below is
		// sent again each time the activity comes back into view. The dispatch period is in
		// seconds.
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0"); // Replace with actual tracker/property Id
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		tracker.setScreenName("RunningTrainStatus");
		tracker.send(new HitBuilders.EventBuilder().
				setCategory("UX")
				.setAction("click")
				.setLabel("submit")
				.build());

		// The layout must contain adView, or the cast call that follows fails on null.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void showNewInterstitial(){
		// The ad is shown only from onAdLoaded, so calling this before the load from
		// requestNewInterstitial completes still displays it once it arrives.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d("InterstitialAd", String.valueOf(mInterstitialAd.isLoaded()));
				mInterstitialAd.show();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runningtrainstatus);
		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		// The ad unit id is set before requestNewInterstitial because loadAd needs it.
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");

		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.color.trainlivestatus_actionbar));
		ab.setDisplayShowTitleEnabled(false);
        
        LayoutInflater factory = LayoutInflater.from(this);
        final View mCustomView = factory.inflate(R.layout.custom_actionbar, null);
        RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
        rlactionbar.setBackgroundColor(getResources().getColor(R.color.trainlivestatus_actionbar));
		
		LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
        lvbtnback.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			// Starts a new MainActivity rather than finishing this one, so this screen stays
    			// on the back stack.
    			startActivity(new Intent(RunningTrainStatus.this,MainActivity.class));
    		}
    		
    	});
        TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
        abtv.setText(getSmallCapsString("Train Live Status"));
        abtv.setTypeface(font);
        ImageView abbtnback = (ImageView) mCustomView.findViewById(R.id.abbtnback);
        ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
        abbtnicon.setImageDrawable(getResources().getDrawable(R.drawable.livetrainstatus));
        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);
		
		autocomplete = getResources().getStringArray(R.array.TrainNumberSuggestions);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, autocomplete);
		
		
		
		tvTravelDateRT=(TextView)findViewById(R.id.tvTravelDateRT);
        tvTravelDateRT.setHint(getSmallCapsString(tvTravelDateRT.getHint().toString()));
        tvTravelDateRT.setTypeface(font);
		

		etTrainNumberRT=(AutoCompleteTextView)findViewById(R.id.etTrainNumberRT);
        etTrainNumberRT.setHint(getSmallCapsString(etTrainNumberRT.getHint().toString()));
        etTrainNumberRT.setTypeface(font);
        
        // Enter or "next" on the train number moves on to the date picker
        etTrainNumberRT.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Because && binds tighter than ||, this reads as (a non-null Enter key event) or
                // (an IME "next" action). Returning false lets the field's default handling go
                // ahead as well.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT) 
                {
                    tvTravelDateRT.performClick();
                }
                return false;
            }
        });
		
		
		btnStatusRT=(Button)findViewById(R.id.btnStatusRT);
        btnStatusRT.setText(getSmallCapsString(btnStatusRT.getText().toString()));
        btnStatusRT.setTypeface(font);
		btnClearRT=(Button)findViewById(R.id.btnClearRT);
        btnClearRT.setText(getSmallCapsString(btnClearRT.getText().toString()));
        btnClearRT.setTypeface(font);
		
		// Suggestions come from the TrainNumberSuggestions string array; typed numbers are not
		// limited to them.
		etTrainNumberRT.setAdapter(adapter);
		
		btnClearRT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvTravelDateRT.setText("");
				// Clearing the text alone would leave the old date valid for the status button.
				travelDate = null;
				etTrainNumberRT.setText("");
			}
		});

		
		tvTravelDateRT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(RunningTrainStatus.this, date_dialog,
						dateAvailability.get(Calendar.YEAR),
						dateAvailability.get(Calendar.MONTH),
						dateAvailability.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		
		
		btnStatusRT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks run, so with both fields empty the two errors show at once.
				// Navigation happens only when the train number is non-empty and travelDate is
				// set.
				if(travelDate == null || travelDate.length()<1)
					tvTravelDateRT.setError("Please travel date");
				trainNumber=etTrainNumberRT.getText().toString();
				if(trainNumber.length()<1)
					etTrainNumberRT.setError("Please train number");
				else if(travelDate != null && travelDate.length()>0){
					if(CheckNetwork.isInternetAvailable(getApplicationContext())) {
						Intent i=new Intent(RunningTrainStatus.this,RunningTrainStatusResults.class);
						i.putExtra("travelDate",travelDate);
						i.putExtra("trainNumber",trainNumber);
						startActivity(i);
					} else {
						Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi){
		// Any selected menu item, including home, acts as the back key.
		onBackPressed();
		return true;
	}
	
	DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
			dateAvailability.set(Calendar.YEAR, year);
			dateAvailability.set(Calendar.MONTH, monthOfYear);
			dateAvailability.set(Calendar.DATE, dayOfMonth);
			tvTravelDateRT.setText(simple_date_format.format(dateAvailability.getTime()));
			travelDate=request_date_format.format(dateAvailability.getTime());
		}
	};

	// Upper-cases lowercase letters and shrinks each such run to 80% size
	public static SpannableString getSmallCapsString(String originalString) {
		char[] chars = originalString.toCharArray();
		// Each array has one slot per character, more than any string can have runs. Unused slots
		// keep 0 for both start and end.
		int[] startOffsets = new int[chars.length], endOffsets = new int[chars.length];
		boolean inBlock = false;
		int blockCount = 0;
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c >= 'a' && c <= 'z') {
				if (!inBlock) {
					inBlock = true;
					startOffsets[blockCount] = i;
				}
				chars[i] = (char) (c - 'a' + 'A');
			} else if (inBlock) {
				inBlock = false;
				endOffsets[blockCount] = i;
				blockCount++;
			}
		}
		// A run that reaches the end of the string gets its end here. blockCount is not advanced,
		// but the span loop reads every slot anyway.
		if (inBlock)
			endOffsets[blockCount] = chars.length;
		SpannableString formatted = new SpannableString(String.valueOf(chars));
		// Walks every slot, not just blockCount. An unused slot gives an empty 0..0 span. The flag
		// SPAN_EXCLUSIVE_INCLUSIVE means text inserted at a span's end would take on its smaller
		// size.
		for (int i = 0; i < Math.min(startOffsets.length, endOffsets.length); i++) {
			formatted.setSpan(new RelativeSizeSpan(0.80f), startOffsets[i],
					endOffsets[i], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return formatted;
	}

}
