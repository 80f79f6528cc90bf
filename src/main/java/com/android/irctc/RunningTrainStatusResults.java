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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second screen of the live status flow. It reads travelDate and trainNumber from the launching
 * Intent, fetches the route in the background and fills a list with one row per station.
 */
public class RunningTrainStatusResults extends ActionBarActivity {
	
	//It is Second Activity for RunningTrainStatus. Here we are checking RunningTrainStatus

	String trainNumber,travelDate,Position, totalTrainsRoute;
	/**
	 * Parallel lists filled in the same loop, so the same index is the same station in each.
	 * ListRow is backed by status, so its size sets the row count and all six must stay the same
	 * length.
	 */
	List<String> stationName, actarr,scharr,actdep,schdep,status;
	ListView lvLTSR;
	Intent i;
	TextView tvTrainNumberRTSR,tvPositionRTSR,tvRILTSUI;
	
	//Font for font changing
	Typeface font;
	
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	@Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the tracker is rebuilt and the
        // event is sent again on each return, not once per launch.
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);
         
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.setScreenName("RunningTrainStatusResults");
         
        tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("submit").build());
        
        //AdMob Ads on Banner
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }
	
	    InterstitialAd mInterstitialAd;
	    Handler handler;
	    private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder()
	                .build();
	        mInterstitialAd.loadAd(adRequest);
	    }
	 
	    /**
	     * This only attaches the listener. The ad is shown 15 seconds after it finishes loading,
	     * not when this method is called.
	     */
	    private void showNewInterstitial() {
	        mInterstitialAd.setAdListener(new AdListener() {
	        	public void onAdLoaded() {
	        		// This Handler posts to the looper of the thread that runs onAdLoaded.
	        		handler = new Handler();
		    		handler.postDelayed(new Runnable()
				      	{public void run()
				        {
				      mInterstitialAd.show();}}, 15000);//15 seconds delay = 15000.

		        }
	        });
	    }

	    // An ad still waiting to show is dropped with the screen
	    @Override
	    protected void onDestroy() {
	        if (handler != null) handler.removeCallbacksAndMessages(null);
	        super.onDestroy();
	    }
	    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runningtrainstatusresults);
		
		/* InterAd create */
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		
		//font is for textview font changing
		font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");
		
		
		/*
		 * Here we set a customized Action Bar
		 */
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.color.trainlivestatus_actionbar));
        bar.setDisplayShowTitleEnabled(false);
 
        LayoutInflater mInflater = LayoutInflater.from(this);
 
        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
        final RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
        rlactionbar.setBackgroundColor(getResources().getColor(R.color.trainlivestatus_actionbar));
        final LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
        lvbtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(RunningTrainStatusResults.this, MainActivity.class);
				startActivity(i);
			}
		});
        final TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
        abtv.setText(getSmallCapsString("Train Live Status"));
        abtv.setTypeface(font);
        final ImageView abbtnback = (ImageView) mCustomView.findViewById(R.id.abbtnback);
        final ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
        abbtnicon.setImageDrawable(this.getResources().getDrawable(R.drawable.livetrainstatus));
 
		bar.setCustomView(mCustomView);
        bar.setDisplayShowCustomEnabled(true);
        
        //Creating List for stationName arrival actual scheduled departure etc.
        stationName = new ArrayList<String>();
    	actarr = new ArrayList<String>();
    	scharr = new ArrayList<String>();
    	actdep = new ArrayList<String>();
    	schdep = new ArrayList<String>();
    	status = new ArrayList<String>();
		
		//Getting Intent Values from RunningTrainStatus Activity
		i = getIntent();
		travelDate = i.getStringExtra("travelDate");
		trainNumber = i.getStringExtra("trainNumber");
		
		//Defining ListView so that we can put all live train status items
		lvLTSR = (ListView) findViewById(R.id.lvLTSR);
		
		tvTrainNumberRTSR = (TextView) findViewById(R.id.tvTrainNumberRTSR);
		tvTrainNumberRTSR.setText(getSmallCapsString(tvTrainNumberRTSR.getText().toString()));
		tvTrainNumberRTSR.setTypeface(font);
		
		tvPositionRTSR = (TextView) findViewById(R.id.tvPositionRTSR);
		tvPositionRTSR.setText(getSmallCapsString(tvPositionRTSR.getText().toString()));
		tvPositionRTSR.setTypeface(font);
		
		tvRILTSUI = (TextView) findViewById(R.id.tvRILTSUI);
		tvRILTSUI.setText(getSmallCapsString(tvRILTSUI.getText().toString()));
		tvRILTSUI.setTypeface(font);
		
		showNewInterstitial();
		
		// Started last because onPostExecute uses the lists and TextViews created above.
		new SendData().execute();
	}

	//We are using a progress dialog while fetching data in background.
	//onPreExecute we will show a progress dialog and we will fetch the train status in doInBackground
	//and in onPostExecute we will cancel the progress dialog and we are setting data.
	
	private class SendData extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = new ProgressDialog(RunningTrainStatusResults.this);
			dialog.setMessage("Please Wait...");
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		protected Void doInBackground(Void... sendData) {
			try {
				// Runs off the UI thread and only appends to the lists. If a key is missing, the
				// JSONException is printed and setdata shows the invalid-data dialog.
				checkTrainStatus();
			} catch (JSONException e) {
				e.printStackTrace();
				totalTrainsRoute = null;
			}
			return null;
		}

		/**
		 * Runs on the UI thread, which is why the dialog and views are handled here and not in
		 * doInBackground.
		 */
		protected void onPostExecute(Void result) {
			if (isFinishing() || isChangingConfigurations()) return; // closed or rotated away meanwhile
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			
			setdata();
			super.onPostExecute(result);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		//Go back by pressing Action Bar Back Button
		onBackPressed();
		return true;
	}
	

	public void checkTrainStatus() throws JSONException {
		JSONParser obj = new JSONParser();
		
		// get the json object from train live status api
		JSONObject trainLiveStatus = obj.getRunningTrainStatus(trainNumber,travelDate);

		//getting all values from JSONObject and saving it to string for further use.
		Position = trainLiveStatus.getString("position");
		// Kept as text and parsed in setdata. doInBackground sets it back to null if anything
		// here threw; "position" is read first.
		totalTrainsRoute = trainLiveStatus.getString("total");
		JSONArray route = trainLiveStatus.getJSONArray("route");
		// Each route entry adds exactly one value to every list, in the same order, which keeps
		// the lists aligned.
		for (int i = 0; i < route.length(); i++) {
			JSONObject routeDetails = route.getJSONObject(i);
			
			stationName.add(routeDetails.getString("station"));
			actarr.add(routeDetails.getString("actarr"));
			scharr.add(routeDetails.getString("scharr"));
			actdep.add(routeDetails.getString("actdep"));
			schdep.add(routeDetails.getString("schdep"));
			status.add(routeDetails.getString("status"));
		}

	}

	//single method for displaying the data from JSONObject
	public void setdata() {
		// A null or non-positive total takes the invalid-data branch. When total is set, Position
		// was already set, so the equals call below has a non-null receiver.
		if(totalTrainsRoute != null && Integer.valueOf(totalTrainsRoute)>0){
			tvTrainNumberRTSR.setText(getSmallCapsString(trainNumber));
			tvTrainNumberRTSR.setTypeface(font);
			
			// org.json getString turns a JSON null into the text "null". INVISIBLE keeps the
			// view's space in the layout.
			if(!Position.equals("null")){
				tvPositionRTSR.setText(getSmallCapsString(Position));
				tvPositionRTSR.setTypeface(font);
			}else{
				tvPositionRTSR.setVisibility(View.INVISIBLE);
			}
			
			//Creating custom ListView Adapter for setting items
			ListRow adapter = new ListRow(this);
			lvLTSR.setAdapter(adapter);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(RunningTrainStatusResults.this);
			builder.setMessage("You have entered invalid data. Kindly enter the correct data").setTitle("Invalid Data").setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					  // Starts a new RunningTrainStatus screen instead of finishing this one.
					  startActivity(new Intent(RunningTrainStatusResults.this, RunningTrainStatus.class));
				  }
				});
	       AlertDialog alert = builder.create();
	       alert.show();
		}
		
	}

	//custom ListView Adapter for displaying live train status in a showable way.
	private class ListRow extends ArrayAdapter<String> {
	private Context context;

	public ListRow(Context context) {
		// status is the backing list, so getCount is status.size(). getView reads the other five
		// lists at the same position.
		super(context, R.layout.livetrainstatus_customlistview_item,
				status);
		this.context = context;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, and convertView is not reused.
		View rowView = inflater.inflate(
				R.layout.livetrainstatus_customlistview_item, parent, false);
		
		//defining TextView Line by line for font changing and showing custom values.
		TextView tvstnNameTitleUI = (TextView) rowView.findViewById(R.id.tvStationNameLTSUI);
		tvstnNameTitleUI.setText(getSmallCapsString(tvstnNameTitleUI.getText().toString()));
		tvstnNameTitleUI.setTypeface(font);
		
		TextView tvactarrUI = (TextView) rowView.findViewById(R.id.tvacharrUI);
		tvactarrUI.setText(getSmallCapsString(tvactarrUI.getText().toString()));
		tvactarrUI.setTypeface(font);
		
		TextView tvscharrUI = (TextView) rowView.findViewById(R.id.tvscharrUI);
		tvscharrUI.setText(getSmallCapsString(tvscharrUI.getText().toString()));
		tvscharrUI.setTypeface(font);
		
		TextView tvactdepUI = (TextView) rowView.findViewById(R.id.tvachdepUI);
		tvactdepUI.setText(getSmallCapsString(tvactdepUI.getText().toString()));
		tvactdepUI.setTypeface(font);
		
		TextView tvschdepUI = (TextView) rowView.findViewById(R.id.tvschdepUI);
		tvschdepUI.setText(getSmallCapsString(tvschdepUI.getText().toString()));
		tvschdepUI.setTypeface(font);
		
		TextView tvstatusUI = (TextView) rowView.findViewById(R.id.tvStatusLTSUI);
		tvstatusUI.setText(getSmallCapsString(tvstatusUI.getText().toString()));
		tvstatusUI.setTypeface(font);
		
		TextView stnName = (TextView) rowView.findViewById(R.id.tvStationNameLTS);
		TextView tvactarr = (TextView) rowView.findViewById(R.id.tvacharr);
		TextView tvscharr = (TextView) rowView.findViewById(R.id.tvscharr);
		TextView tvactdep = (TextView) rowView.findViewById(R.id.tvachdep);
		TextView tvschdep = (TextView) rowView.findViewById(R.id.tvschdep);
		TextView tvstatus = (TextView) rowView.findViewById(R.id.tvStatusLTS);
		
		stnName.setText(stationName.get(position));
		tvactarr.setText(actarr.get(position));
		tvscharr.setText(scharr.get(position));
		tvactdep.setText(actdep.get(position));
		tvschdep.setText(schdep.get(position));
		tvstatus.setText(status.get(position));
		
		// Values are set first and then read back to apply the small caps form, so every cell
		// shows uppercase text with shrunk former-lowercase runs.
		stnName.setText(getSmallCapsString(stnName.getText().toString()));
		stnName.setTypeface(font);
		tvactarr.setText(getSmallCapsString(tvactarr.getText().toString()));
		tvactarr.setTypeface(font);
		tvscharr.setText(getSmallCapsString(tvscharr.getText().toString()));
		tvscharr.setTypeface(font);
		tvactdep.setText(getSmallCapsString(tvactdep.getText().toString()));
		tvactdep.setTypeface(font);
		tvschdep.setText(getSmallCapsString(tvschdep.getText().toString()));
		tvschdep.setTypeface(font);
		tvstatus.setText(getSmallCapsString(tvstatus.getText().toString()));
		tvstatus.setTypeface(font);
		
		return rowView;
	}
}
	
	//custom Method for changing small letters to capital letters and making the font smaller
	public static SpannableString getSmallCapsString(String str) {
		char[] chars = str.toCharArray();
		// A run needs at least one letter plus a separator, so the run count never exceeds the
		// string length. These arrays cannot overflow.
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
				chars[i] = (char) (c + 'A' - 'a');
			} else {
				// We found a uppercase or whitespace one after a lowercase one so noting end for substring to apply small //text size 
				if (wasSmall) {
					wasSmall = false;
					end[block++] = i;
				}
			}
		}
		
		// This will handle cases if we don't find any whitespace char in substring
		if (wasSmall) {
			// A run that reaches the end of the string is closed here, for example "rain" in
			// "Train" gives [1,5).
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
