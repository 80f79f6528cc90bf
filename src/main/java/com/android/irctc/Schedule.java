/*
 * Collects a train number from an autocomplete field and starts ScheduleResults with it as the
 * "trainNumber" extra, but only when the text is non-empty and CheckNetwork reports a connection.
 * onCreate builds a custom action bar, applies the asset font and small-caps styling to the
 * labels, and wires the Enter/Next key to the same click handler as the button. onStart sends an
 * analytics event and loads the banner ad, and getSmallCapsString gives every label its look by
 * uppercasing lowercase runs and shrinking them.
 */
package com.android.irctc;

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

public class Schedule extends ActionBarActivity {
	
	/**
	 * Read again from the field on each click of btnGetPNRStatusS, so it always holds the last
	 * submitted text.
	 */
	String trainNumber;
	
	String[] autocomplete;
	AutoCompleteTextView etTrainNumberS;
	Button btnGetPNRStatusS,btnClearS;
	Typeface font;
	
	/**
	 * These are static, so they are shared by all instances of the class, and each onStart
	 * replaces them.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	@Override
    protected void onStart() {
        super.onStart();
        analytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is in seconds, so queued hits go out about every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
         
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.setScreenName("Schedule");
         
        // Because this runs in onStart, the event is sent each time the screen becomes visible
        // again, including on return from ScheduleResults.
        tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("submit").build());
        
        //AdMob Ads on Banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }
	
	    /**
	     * Assigned in onCreate, and requestNewInterstitial needs that to have happened first.
	     */
	    InterstitialAd mInterstitialAd;
	    private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder()
	                .build();
	        mInterstitialAd.loadAd(adRequest);
	    }
	 
	    private void showNewInterstitial() {
	        mInterstitialAd.setAdListener(new AdListener() {
	        	// When this listener is set, the ad is shown as soon as it finishes loading, with
	        	// no delay.
	        	public void onAdLoaded() {
		            Log.d("InterstitialAd", String.valueOf(mInterstitialAd.isLoaded()));
					mInterstitialAd.show();
		        }
	        });
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule);
		
		/* InterAd create */
        mInterstitialAd = new InterstitialAd(this);
        // The unit id must be set before requestNewInterstitial calls loadAd.
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		
		//font is for textview font changing
		font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.color.schedule_actionbar));
        bar.setDisplayShowTitleEnabled(false);
 
        LayoutInflater mInflater = LayoutInflater.from(this);
 
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        final RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
        rlactionbar.setBackgroundColor(getResources().getColor(R.color.schedule_actionbar));
        final LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
        // Tapping the back area starts MainActivity as a new screen rather than finishing this
        // one.
        lvbtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Schedule.this, MainActivity.class);
				startActivity(i);
			}
		});
        final TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
        abtv.setText(getSmallCapsString("Schedule"));
        abtv.setTypeface(font);
        final ImageView abbtnback = (ImageView) mCustomView.findViewById(R.id.abbtnback);
        final ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
        abbtnicon.setImageDrawable(this.getResources().getDrawable(R.drawable.schedule));
 
		bar.setCustomView(mCustomView);
        bar.setDisplayShowCustomEnabled(true);
        
        etTrainNumberS = (AutoCompleteTextView) findViewById(R.id.etTrainNumberS);
        // This assumes the layout gives the field a hint, because getHint() is converted to a
        // string here.
        etTrainNumberS.setHint(getSmallCapsString(etTrainNumberS.getHint().toString()));
        etTrainNumberS.setTypeface(font);
		
		btnGetPNRStatusS = (Button) findViewById(R.id.btnGetPNRStatusS);
		btnGetPNRStatusS.setText(getSmallCapsString(btnGetPNRStatusS.getText().toString()));
		btnGetPNRStatusS.setTypeface(font);
		
		btnClearS = (Button) findViewById(R.id.btnClearS);
		btnClearS.setText(getSmallCapsString(btnClearS.getText().toString()));
		btnClearS.setTypeface(font);
		
		// The suggestions come from a string-array resource, and the adapter filters them as the
		// user types.
		autocomplete = getResources().getStringArray(R.array.TrainNumberSuggestions);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, autocomplete);
		etTrainNumberS.setAdapter(adapter);
		
		etTrainNumberS.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
	            // This fires on an Enter key event or the IME Next action. Returning false still
	            // lets the editor do its default handling.
	            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
	            	//Go to the next activity
	            	btnGetPNRStatusS.performClick();
	            }
	            return false;
	        }
	    });
		
		btnGetPNRStatusS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//Collecting data
				trainNumber = etTrainNumberS.getText().toString();
				// Only empty input is rejected, so text of spaces or letters still goes on to
				// ScheduleResults.
				if(trainNumber.length()<1){
					//error message for trainNumber. In case user not filled.
					etTrainNumberS.setError("Please train number");
				}else{
					if(CheckNetwork.isInternetAvailable(getApplicationContext())){
						Intent i = new Intent(Schedule.this, ScheduleResults.class);
						i.putExtra("trainNumber", trainNumber);
						startActivity(i);
						
					}else{
						// If no connection is reported, a toast is shown and no activity is
						// started.
						Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
		
		btnClearS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This clears only the field, and trainNumber keeps its old value until the next
				// click.
				etTrainNumberS.setText("");
			}
		});
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		//Go back by pressing Action Bar Back Button
		onBackPressed();
		// Every menu item is treated as back and reported as handled.
		return true;
	}
	
	/**
	 * Example: "Get Status" becomes "GET STATUS", with spans [1,3) over "ET" and [5,10) over
	 * "TATUS" drawn at 0.8 size. Uppercase letters, digits and spaces keep full size. An empty
	 * string yields an empty result with no spans.
	 */
	public static SpannableString getSmallCapsString(String str) {
		char[] chars = str.toCharArray();
		// Both arrays are sized to the string length, which is always enough because there can
		// never be more runs than characters.
		int[] start = new int[chars.length];
		int[] end = new int[chars.length];
		int block = 0;
		boolean wasSmall = false;

		for (int i = 0; i < chars.length; i++) {
		char c = chars[i];
			if (c >= 'a' && c <= 'z') {
				if (!wasSmall) {
					 // We found a lowercase one after a uppercase one so noting start for substring to apply small text size
					wasSmall = true;
					start[block] = i;
				}
				// This only shifts ASCII a–z to A–Z, so non-ASCII lowercase letters are kept as
				// they are and not shrunk.
				chars[i] = (char) (c + 'A' - 'a');
			} else {
				// We found a uppercase or whitespace one after a lowercase one so noting end for substring to apply small //text size 
				if (wasSmall) {
					wasSmall = false;
					// The end index is exclusive: it is the first index after the lowercase run.
					end[block++] = i;
				}
			}
		}
		
		// This will handle cases if we don't find any whitespace char in substring
		if (wasSmall) {
			// This closes a run that reaches the end of the string, as with the "atus" in the
			// example above.
			end[block] = chars.length;
		}

		SpannableString res = new SpannableString(String.valueOf(chars));

		// note: the smaller the float value, the smaller the text will be
		for (int i = 0; i < Math.min(start.length, end.length); i++) {	
			res.setSpan(new RelativeSizeSpan(0.8f), start[i], end[i], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return res;
	}
}
