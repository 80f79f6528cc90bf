/*
 * Shows the trains running between two stations whose values arrive as intent extras, with a
 * weekday-by-weekday running chart for each train. onCreate builds the custom action bar and
 * labels, creates the empty lists and starts SendData. SendData's worker thread calls
 * checkTrainsBetweenStations, which fills parallel lists indexed by train. Its onPostExecute then
 * calls setdata on the UI thread, which either binds ListRow to those lists or shows a dialog
 * sending the user back to StationName. Banner and interstitial ads and an analytics event are set
 * up alongside, the interstitial appearing 15 seconds after it loads.
 */
package com.android.irctc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationNameResults extends ActionBarActivity {
	TextView tvFromSNR,tvFromSNRUI,tvTSNRUI,tvToSNR,tvToSNRUI;
	InterstitialAd mInterstitialAd;
	Handler handler;
	Typeface font;
	ListView lvTrainBetweenStations;
	/**
	 * Parallel lists: index i of trainName, trainNumber and each day list below describes the same
	 * train, and ListRow reads them all by row position.
	 */
	List<String> trainName, trainNumber;
	Intent intent;
	/**
	 * Written by the background task and read by setdata on the UI thread; 0 means the list is
	 * left empty and the invalid-codes dialog is shown.
	 */
	int countTrains;
	String srcStationNameSN,destStationNameSN;
	/**
	 * One entry per train for each weekday, holding that day's "runs" value; ListRow paints a day
	 * green only when the value is exactly "Y".
	 */
	List<String> Sun,Mon,Tue,Wed,Thu,Fri,Sat;

	/**
	 * Shared across instances; onStart replaces both with new objects every time the screen
	 * starts.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	@Override
	protected void onStart() {

		super.onStart();
		analytics = GoogleAnalytics.getInstance(this);
		// Queued hits are dispatched every 1800 seconds instead of at once.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-XXXXXXXX-X");	//Replace UA-XXXX-Y with your ID.

		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		tracker.setScreenName("StationNameResults");
		// Logs one UX click/submit event on every start, including a return from another activity.
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("UX")
				.setAction("click")
				.setLabel("submit")
				.build());

		//ADS Code 
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad
		mAdView.loadAd(adRequest);
	}

	/**
	 * Only begins loading; the ad is displayed by the listener that showNewInterstitial attaches.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()	 
		.build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Once the ad has loaded, a Runnable posted to a new Handler shows it 15000 ms later, unless
	 * onDestroy clears that Handler's queue first.
	 */
	private void showNewInterstitial(){
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				handler=new Handler();
				handler.postDelayed(new Runnable() {
					//Show the interstitial 15 seconds after it has loaded
					@Override
					public void run() {
						mInterstitialAd.show();
					}
				},15000);

			}
		});
	}
	// An ad still waiting to show is dropped with the screen
	@Override
	protected void onDestroy() {
		if (handler != null) handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.stationnameresults);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		requestNewInterstitial();
		
		font = Typeface.createFromAsset(getAssets(),"fonts/segoe-ui.ttf");
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(
				R.color.station_name_actionbar));
		bar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = LayoutInflater.from(this);

		View mCustomView = inflator.inflate(R.layout.custom_actionbar, null);
		RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
		rlactionbar.setBackgroundColor(getResources().getColor(R.color.station_name_actionbar));

		LinearLayout lvbtnback = (LinearLayout) mCustomView
				.findViewById(R.id.lvbtnback);
		lvbtnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts MainActivity as a new activity rather than finishing this one.
				startActivity(new Intent(StationNameResults.this,MainActivity.class));
			}
		});
		TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
		abtv.setText(getSmallCapsString("Train B/W Station"));
		abtv.setTypeface(font);
		
		ImageView view = (ImageView) mCustomView.findViewById(R.id.abbtnback);
		ImageView abbtnicon = (ImageView) mCustomView
				.findViewById(R.id.abbtnicon);
		abbtnicon.setImageDrawable(getResources().getDrawable(
				R.drawable.trainbetweenstation));

		bar.setCustomView(mCustomView);

		bar.setDisplayShowCustomEnabled(true);
		
		// These lists must exist before SendData runs, because the background parse appends to
		// them.
		trainName = new ArrayList<String>();
		trainNumber = new ArrayList<String>();
		Sun = new ArrayList<String>();
		Mon = new ArrayList<String>();
		Tue = new ArrayList<String>();
		Wed = new ArrayList<String>();
		Thu = new ArrayList<String>();
		Fri = new ArrayList<String>();
		Sat = new ArrayList<String>();
	    intent=getIntent();
	    tvTSNRUI = (TextView) findViewById(R.id.tvTSNRUI);
	    // The three label views keep their layout text but are redrawn in small caps.
	    tvTSNRUI.setText(getSmallCapsString(tvTSNRUI.getText().toString()));
	    tvTSNRUI.setTypeface(font);
	    
	    tvFromSNRUI = (TextView) findViewById(R.id.tvFromSNRUI);
	    tvFromSNRUI.setText(getSmallCapsString(tvFromSNRUI.getText().toString()));
	    tvFromSNRUI.setTypeface(font);
	    
	    tvToSNRUI = (TextView) findViewById(R.id.tvToSNRUI);
	    tvToSNRUI.setText(getSmallCapsString(tvToSNRUI.getText().toString()));
	    tvToSNRUI.setTypeface(font);
	    
	    tvFromSNR = (TextView) findViewById(R.id.tvFromSNR);
	    tvToSNR = (TextView) findViewById(R.id.tvTOSNR);
	    
	    lvTrainBetweenStations=(ListView) findViewById(R.id.lvTrainBetweenStations);
	    
	    // Both values go to the request unchanged and are displayed upper-cased.
	    srcStationNameSN=intent.getStringExtra("srcStationNameSN");
		destStationNameSN=intent.getStringExtra("destStationNameSN");
		
		tvFromSNR.setText(srcStationNameSN);
		tvFromSNR.setTypeface(font);
		tvFromSNR.setAllCaps(true);
		
		tvToSNR.setText(destStationNameSN);
		tvToSNR.setTypeface(font);
		tvToSNR.setAllCaps(true);
		showNewInterstitial();
		// Parsing runs on a worker thread; the list or the error dialog appears only in
		// onPostExecute.
		new SendData().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu item, including the action bar home button, acts as Back and is reported as
		// handled.
		onBackPressed();
		return true;
	}

	public void checkTrainsBetweenStations() throws JSONException {
		JSONParser jsonParser = new JSONParser();
		// The parse below expects a "train" array of objects with "number", "name" and a "days"
		// array whose objects carry "day-code" and "runs".
		JSONObject jsonObject = jsonParser.getTrainBetweenStation(srcStationNameSN, destStationNameSN);
		
		// A response without a "train" array throws here, and so does a train that misses a key;
		// doInBackground then sets countTrains to 0 and setdata shows the invalid-codes dialog.
		JSONArray arrayTrains = jsonObject.getJSONArray("train");
		// Set before any train is read, so a key missing later leaves it positive until the catch
		// in doInBackground resets it to 0.
		countTrains=arrayTrains.length();
		if(countTrains>0){
		
		JSONObject trainsObject = new JSONObject();
		JSONArray daysArray = new JSONArray();
		JSONObject dayObject = new JSONObject();
		for (int i = 0; i < arrayTrains.length(); i++) {
			trainsObject = arrayTrains.getJSONObject(i);
			daysArray = trainsObject.getJSONArray("days");
			for(int j=0;j<daysArray.length();j++){
				dayObject = daysArray.getJSONObject(j);
				// Day codes other than these seven are ignored. Example: days [{SUN,Y},{MON,N}]
				// for train 0 adds "Y" to Sun and "N" to Mon, and the padding below adds "N" to
				// the other five lists.
				if(dayObject.getString("day-code").equals("SUN")){
					Sun.add(dayObject.getString("runs"));
				} else if(dayObject.getString("day-code").equals("MON")){
					Mon.add(dayObject.getString("runs"));
				} else if(dayObject.getString("day-code").equals("TUE")){
					Tue.add(dayObject.getString("runs"));
				}else if(dayObject.getString("day-code").equals("WED")){
					Wed.add(dayObject.getString("runs"));
				}else if(dayObject.getString("day-code").equals("THU")){
					Thu.add(dayObject.getString("runs"));
				}else if(dayObject.getString("day-code").equals("FRI")){
					Fri.add(dayObject.getString("runs"));
				}else if(dayObject.getString("day-code").equals("SAT")){
					Sat.add(dayObject.getString("runs"));
				}
			}
			// A day the train's days array leaves out counts as not running, so each day list
			// keeps one entry per train.
			for (List<String> day : Arrays.asList(Sun, Mon, Tue, Wed, Thu, Fri, Sat))
				while (day.size() <= i) day.add("N");

			// Number and name are read after the days, so a train lacking either has already added
			// its day entries when the exception is thrown.
			trainNumber.add(trainsObject.getString("number"));
			trainName.add(trainsObject.getString("name"));
		
		}
		}

	}

	public void setdata() {
		// countTrains is 0 both when the response lists no trains and when parsing threw.
		if(countTrains>0){
		// The adapter is backed by trainName itself, so its row count equals the number of parsed
		// trains.
		ListRow adapter = new ListRow(StationNameResults.this);
		lvTrainBetweenStations.setAdapter(adapter);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("You have entered invalid stations code. Kindly enter the correct codes").setTitle("Invalid codes")
			.setCancelable(false)
			.setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// OK opens StationName to re-enter the stations; setCancelable(false)
						// leaves this button as the only way out of the dialog.
						startActivity(new Intent(StationNameResults.this,StationName.class));
				    	}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	private class ListRow extends ArrayAdapter<String> {
        private Context context;
        public ListRow(Context context) {
            // The layout passed here is not what rows show, since getView inflates its own row
            // layout for each position.
            super(context,R.layout.seat_availability_custom_listview_item,trainName);
            this.context = context;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; the recycled view argument is not reused.
            View rowView = layoutInflater.inflate(R.layout.stationname_custom_listview_item, parent, false);
            
            TextView tvTrainName = (TextView) rowView.findViewById(R.id.tvTrainNameSN);
            tvTrainName.setTypeface(font);
            
            TextView tvTrainNumber = (TextView) rowView.findViewById(R.id.tvTrainNumberSN);
            tvTrainNumber.setTypeface(font);
            
            tvTrainName.setText(getSmallCapsString(trainName.get(position)));
            
            tvTrainNumber.setText(trainNumber.get(position));
            
            Button btnSUN=(Button) rowView.findViewById(R.id.btnSUNSNI);
            btnSUN.setTypeface(font);
            
            Button btnMON=(Button) rowView.findViewById(R.id.btnMONSNI);
            btnMON.setTypeface(font);
            
            Button btnTUE=(Button) rowView.findViewById(R.id.btnTUESNI);
            btnTUE.setTypeface(font);
            
            Button btnWED=(Button) rowView.findViewById(R.id.btnWEDSNI);
            btnWED.setTypeface(font);
            
            Button btnTHU=(Button) rowView.findViewById(R.id.btnTHUSNI);
            btnTHU.setTypeface(font);
            
            Button btnFRI=(Button) rowView.findViewById(R.id.btnFRISNI);
            btnFRI.setTypeface(font);
            
            Button btnSAT=(Button) rowView.findViewById(R.id.btnSATSNI);
            btnSAT.setTypeface(font);

            // A button keeps the layout's background unless the day's value is exactly "Y"; "N" or
            // any other value leaves it unchanged.
            if(Sun.get(position).equals("Y")){
                btnSUN.setBackground(getResources().getDrawable(R.drawable.circle_button_green));
            }
            
            if(Mon.get(position).equals("Y")){
             	btnMON.setBackground(getResources().getDrawable(R.drawable.circle_button_green));
            }
            
            if(Tue.get(position).equals("Y")){
                btnTUE.setBackground(getResources().getDrawable(R.drawable.circle_button_green));
            } 
            
            if(Wed.get(position).equals("Y")){
                btnWED.setBackground(getResources().getDrawable(R.drawable.circle_button_green));
            }
            
            if(Thu.get(position).equals("Y")){
               	btnTHU.setBackground(getResources().getDrawable(R.drawable.circle_button_green));
            }
            
            if(Fri.get(position).equals("Y")){
               	btnFRI.setBackground(getResources().getDrawable(R.drawable.circle_button_green));
            } 
            
            if(Sat.get(position).equals("Y")){
               	btnSAT.setBackground(getResources().getDrawable(R.drawable.circle_button_green));
            }
            
            return rowView;
        }

    }

private class SendData extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			// The non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			dialog = new ProgressDialog(StationNameResults.this);
		    dialog.setMessage("Please Wait...");
		    dialog.setCancelable(false);
		    dialog.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the UI thread; views are touched only afterwards, in onPostExecute.
				checkTrainsBetweenStations();
			} catch (JSONException e) {
				e.printStackTrace();
				countTrains = 0;
			}
			return null;
		}
	    @Override
		protected void onPostExecute(Void result) {
	    	if (isFinishing() || isChangingConfigurations()) return; // closed or rotated away meanwhile
	    	if (dialog.isShowing()) {
		        dialog.dismiss();
		    }
	    	setdata();
			super.onPostExecute(result);
		}

	}


	/**
	 * Upper-cases ASCII lowercase letters and shrinks each run of them to 80% size, so mixed case
	 * reads as small caps. Example: "Train" becomes "TRAIN" with from[0]=1 and to[0]=5, so "RAIN"
	 * is drawn at 0.8 size. Other characters, including non-ASCII letters, pass through unchanged.
	 */
	public static SpannableString getSmallCapsString(String input) {
        char[] chars = input.toCharArray();
        // Run k spans from[k] inclusive to to[k] exclusive; a string has at most chars.length
        // runs, so neither array can overflow.
        int[] from = new int[chars.length];
        int[] to = new int[chars.length];
        boolean lowerMode = false;
        int current = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 'a' && chars[i] <= 'z') {
                if (!lowerMode) {
                    lowerMode = true;
                    from[current] = i;
                }
                chars[i] = (char) ('A' + chars[i] - 'a');
            } else {
                if (lowerMode) {
                    lowerMode = false;
                    to[current++] = i;
                }
            }
        }
        // Close a lowercase block that runs to the end of the input
        if (lowerMode) {
            to[current++] = chars.length;
        }

        SpannableString s = new SpannableString(String.valueOf(chars));
        // Slots past the last run stay 0 to 0 and add zero-length spans.
        for (int i = 0; i < Math.min(from.length, to.length); i++) {
                // SPAN_EXCLUSIVE_INCLUSIVE gives text later inserted at a run's end the smaller
                // size as well.
                s.setSpan(new RelativeSizeSpan(0.8f), from[i], to[i],
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return s;
}

}
