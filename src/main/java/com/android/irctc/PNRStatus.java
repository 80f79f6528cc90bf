/*
 * Lets the user type a PNR. When it is exactly ten characters long and the network check passes,
 * it starts PNRStatusResults with the PNR in the "PNR" extra; otherwise it marks the field with an
 * error or shows a toast. onCreate requests an interstitial ad and loads a bundled font. It also
 * installs a custom action bar whose back area opens MainActivity, and restyles labels through
 * getSmallCapsString. The keyboard's Enter/Done action and the submit button run the same
 * validation, and the clear button empties the field. onStart rebuilds the analytics tracker,
 * sends an event and loads the banner ad each time the screen becomes visible.
 */
package com.android.irctc;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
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

public class PNRStatus extends ActionBarActivity{
	EditText etPNRStatus;
	Button btnPNRStatus,btnPNRStatusClear;
	InterstitialAd mInterstitialAd;
	/**
	 * Static, so both fields are shared by every instance of this activity, and onStart replaces
	 * them each time it runs.
	 */
	public static Tracker tracker;
	public static GoogleAnalytics analytics;
	
	protected void onStart() {
		super.onStart();
		
		// Obtain the shared Tracker instance.
		analytics = GoogleAnalytics.getInstance(this);
	    // The period is in seconds, so queued hits are batched and dispatched about every 30
	    // minutes.
	    analytics.setLocalDispatchPeriod(1800);

	    tracker = analytics.newTracker("UA-00000000-0");
	    tracker.enableExceptionReporting(true);
	    tracker.enableAdvertisingIdCollection(true);
	    tracker.enableAutoActivityTracking(true);
	    
		// Every start, not only the first, sends one UX/click/submit event under this screen name.
		tracker.setScreenName("PNRStatus");
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("UX")
		.setAction("click")
		.setLabel("submit")
		.build());
		
		//START ADMOB
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	}
	/**
	 * mInterstitialAd must already be created, as onCreate does just before calling this.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	}
	/**
	 * Attaches a listener that shows the interstitial as soon as a load completes; it reacts only
	 * to load callbacks that arrive after it is set.
	 */
	private void showNewInterstitial() {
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
		setContentView(R.layout.pnrstatus);
		
		//START ADMOB
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();

		// CustomTypeface
		final Typeface font = Typeface.createFromAsset(getAssets(),"fonts/segoe-ui.ttf");

		// ACTION BAR CUSTOMIZATION START
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.color.pnr_actionbar));
		bar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(PNRStatus.this);

		// Inflated with no parent because setCustomView attaches it to the action bar below.
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
		rlactionbar.setBackgroundColor(getResources().getColor(R.color.pnr_actionbar));

		LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
		lvbtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts MainActivity as a new activity instead of finishing this one, so this
				// screen stays on the back stack.
				Intent i = new Intent(PNRStatus.this,MainActivity.class);
				PNRStatus.this.startActivity(i);
			}
		});

		TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
		// Renders as "PNR STATUS", with "TATUS" (the letters that were lower case) drawn at 80%
		// size.
		abtv.setText(getSmallCapsString("PNR Status"));
		abtv.setTypeface(font);

		ImageView view = (ImageView) mCustomView.findViewById(R.id.abbtnback);
		ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
		
		abbtnicon.setImageDrawable(getResources().getDrawable(R.drawable.pnr));

		bar.setCustomView(mCustomView);
		bar.setDisplayShowCustomEnabled(true);

		// ACTION BAR CUSTOMIZATION END
		
		btnPNRStatus = (Button)findViewById(R.id.btnGetPNRStatus);
		btnPNRStatusClear = (Button)findViewById(R.id.btnPNRStatusClear);
		etPNRStatus = (EditText)findViewById(R.id.etPNRStatus);
		
		// Button and hint text come from the layout and are rewritten in small caps; text set
		// later must also go through getSmallCapsString to match.
		btnPNRStatus.setText(getSmallCapsString(btnPNRStatus.getText().toString()));
		btnPNRStatusClear.setText(getSmallCapsString(btnPNRStatusClear.getText().toString()));
		
		// getHint() is dereferenced directly, so the layout must give etPNRStatus a hint.
		etPNRStatus.setHint(getSmallCapsString(etPNRStatus.getHint().toString()));
		

		etPNRStatus.setTypeface(font);
		btnPNRStatus.setTypeface(font);
		btnPNRStatusClear.setTypeface(font);
		
		etPNRStatus.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Fires for a hardware Enter key event or the soft keyboard's Done action, then
				// runs the same checks as the submit button.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
				{
					String PNR = etPNRStatus.getText().toString();
					// Only the length is checked: any ten characters pass, e.g. "1234567890",
					// while nine or eleven set the "Incorrect PNR" error.
					if(PNR.length() == 10)
					{
						// The network check runs only after length validation, so a wrong length
						// shows the field error even when offline.
						if(CheckNetwork.isInternetAvailable(getApplicationContext())) 
						{
					           Intent i = new Intent (PNRStatus.this,PNRStatusResults.class);
					           i.putExtra("PNR", PNR);
					           startActivity(i);
						}
					    else
					    	Toast.makeText(getApplicationContext(),
					    			"No Internet Connection",
					    			Toast.LENGTH_SHORT).show();
					}
					else
						etPNRStatus.setError("Incorrect PNR");
					}
				// Returning false leaves the action unconsumed, so the system's default handling
				// for it still runs.
				return false;
			}});
		
		// Same validation and launch as the editor listener above; a change to one should be
		// mirrored in the other.
		btnPNRStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String PNR = etPNRStatus.getText().toString();
				if(PNR.length() == 10)
				{
					
					if(CheckNetwork.isInternetAvailable(getApplicationContext())) 
					{
				           Intent i = new Intent (PNRStatus.this,PNRStatusResults.class);
				           i.putExtra("PNR", PNR);
				           startActivity(i);
					}
				    else
				    	Toast.makeText(getApplicationContext(),
				    			"No Internet Connection",
				    			Toast.LENGTH_SHORT).show();
				}
				else
					etPNRStatus.setError("Incorrect PNR");
			}
		});
		btnPNRStatusClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Editable etTextClear = etPNRStatus.getText();
				// Clears the existing Editable in place instead of setting a new text object.
				etTextClear.clear();
			}});
	}
	
	/**
	 * Upper-cases ASCII a–z and shrinks each run of letters that were lower case to 80% size.
	 * Other characters stay at full size. For "PNR Status", the only run starts at index 5 and
	 * closes at the end (10), giving "PNR STATUS" with "TATUS" smaller. j counts closed runs, and
	 * each index array has one slot per character, which the number of runs can never exceed.
	 */
	public static SpannableString getSmallCapsString(String input) {
	    char chars[] = input.toCharArray();
	    int i = 0, j = 0, k = 0;
	    int[] startIndex = new int[chars.length];
	    int[] endIndex = new int[chars.length];
	    boolean isLowerCaseStarted = false;
	    for (; i < chars.length; i++) {
	        char c = chars[i];
	        if (c >= 'a' && c <= 'z') {
	            if (!isLowerCaseStarted) {
	                isLowerCaseStarted = true;
	                startIndex[j] = i;
	            }
	            // Shifts by the 'a'-to-'A' distance, so 't' becomes 'T'; characters outside a–z,
	            // such as digits or accented letters, are left as they are.
	            chars[i] = (char) ((c - 'a') + 'A');
	        } else if (isLowerCaseStarted) {
	            isLowerCaseStarted = false;
	            // The end index is exclusive: the run stops just before the first character that
	            // is not lower case.
	            endIndex[j] = i;
	            j++;
	        }
	    }
	    // close a lower-case block that runs to the end of the input
	    if (isLowerCaseStarted) {
	        endIndex[j] = chars.length;
	    }
	    SpannableString output = new SpannableString(
	            String.valueOf(chars));
	    // Iterates over every slot, not just the j runs found; slots never written stay 0 to 0 and
	    // yield zero-length spans at the start.
	    for (k = 0; k < Math.min(startIndex.length, endIndex.length); k++) {
	        output.setSpan(new RelativeSizeSpan(0.8f), startIndex[k],
	                endIndex[k], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    }
	    return output;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the action bar home button, is handled as Back.
		onBackPressed();
		return true;
	}
	}
