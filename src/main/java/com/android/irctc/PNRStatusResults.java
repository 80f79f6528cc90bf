/*
 * Shows the status of the PNR passed in the "PNR" intent extra. onCreate builds the same styled
 * action bar as PNRStatus, restyles the static labels, arms an interstitial and starts SendData.
 * SendData shows a blocking progress dialog and calls checkPNR off the UI thread, which fetches
 * the JSON and fills the fields and three parallel passenger lists. Back on the UI thread, setData
 * either fills the views and a ListRow adapter or shows an error dialog leading back to PNRStatus.
 * The lists and views must be created in onCreate before SendData starts, because checkPNR and
 * setData write to them.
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
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNRStatusResults extends ActionBarActivity{
	TextView tvFromPNRSR,tvTOPNRSR,tvClassPNRSR,tvTrainPNRSR,tvDatePNRSR,tvNOPPNRSR,tvCSPNRSR;
	ListView listview;
	
	Typeface font,font_bold;
	
	String results;
	/**
	 * A CharSequence rather than a String, so it keeps the small-caps span on the "Date" prefix
	 * that checkPNR builds.
	 */
	CharSequence date;
	String PNR,from_station_name,from_station_code,to_station_name,to_station_code,train_class,train_name,train_num,
	total_passengers,chart_prepared;
	String[] passenger_data;
	/**
	 * Parallel lists: index i of Passenger, CurrentStatus and BookingStatus describes the same
	 * passenger; checkPNR appends to all three together, and ListRow reads them at the same
	 * position.
	 */
	List<String> Passenger;
	List<String> CurrentStatus;
	List<String> BookingStatus;
	/**
	 * Written by checkPNR, or by the catch in SendData, on the worker thread; setData reads it on
	 * the UI thread after the task ends, and true selects the error dialog.
	 */
	Boolean error;
	
	InterstitialAd mInterstitialAd;
	/**
	 * Created only once an interstitial finishes loading, so it is null until then, which
	 * onDestroy allows for.
	 */
	Handler handler;
	
	public static Tracker tracker;
	public static GoogleAnalytics analytics;
	
	/**
	 * Like PNRStatus.onStart but without a banner: each start builds a fresh tracker and sends one
	 * event under this screen name.
	 */
	protected void onStart() {
		super.onStart();
		
		// Obtain the shared Tracker instance.
		analytics = GoogleAnalytics.getInstance(this);
	    analytics.setLocalDispatchPeriod(1800);

	    tracker = analytics.newTracker("UA-00000000-0");
	    tracker.enableExceptionReporting(true);
	    tracker.enableAdvertisingIdCollection(true);
	    tracker.enableAutoActivityTracking(true);
	    
		tracker.setScreenName("PNRStatusResults");
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("UX")
		.setAction("click")
		.setLabel("submit")
		.build());
	}
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	}
	/**
	 * Delays the show through a Handler tied to the thread that delivers onAdLoaded, so the ad
	 * appears about 5000 ms after it loads.
	 */
	private void showNewInterstitial() {
		mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            handler = new Handler();
	            handler.postDelayed(new Runnable() {
	                @Override public void run() {
	                	 mInterstitialAd.show();
	                }
	            }, 5000);
	        }
		});
	}
	// An ad still waiting to show is dropped with the screen
	@Override
	protected void onDestroy() {
		// A null token makes this remove every pending callback and message on the handler, not a
		// single one.
		if (handler != null) handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnrstatusresults);
		
		//START ADMOB
		 mInterstitialAd = new InterstitialAd(this);
		 mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		 requestNewInterstitial();
		// CustomTypeface
		font = Typeface.createFromAsset(getAssets(),"fonts/segoe-ui.ttf");
		// The bold face is used for passenger values in each list row, and the regular face
		// everywhere else.
		font_bold = Typeface.createFromAsset(getAssets(),"fonts/segoe-ui-bold.ttf");
				
		// ACTION BAR CUSTOMIZATION START
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.color.pnr_actionbar));
		bar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(PNRStatusResults.this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
		rlactionbar.setBackgroundColor(getResources().getColor(R.color.pnr_actionbar));

		LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
		lvbtnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a new PNRStatus rather than finishing this screen.
				Intent i = new Intent(PNRStatusResults.this,PNRStatus.class);
				startActivity(i);
			}
		});

		TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
		abtv.setText(getSmallCapsString("PNR Status"));
		abtv.setTypeface(font);

		ImageView view = (ImageView) mCustomView.findViewById(R.id.abbtnback);
		ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
		
		abbtnicon.setImageDrawable(getResources().getDrawable(R.drawable.pnr));

		bar.setCustomView(mCustomView);
		bar.setDisplayShowCustomEnabled(true);

		// ACTION BAR CUSTOMIZATION END
		
		TextView tvFromPNRSRUI = (TextView)findViewById(R.id.tvFromPNRSRUI);
		// Label text from the layout is rewritten in small caps and given the regular font.
		tvFromPNRSRUI.setText(getSmallCapsString(tvFromPNRSRUI.getText().toString()));
		tvFromPNRSRUI.setTypeface(font);
		TextView tvToPNRSRUI = (TextView)findViewById(R.id.tvToPNRSRUI);
		tvToPNRSRUI.setText(getSmallCapsString(tvToPNRSRUI.getText().toString()));
		tvToPNRSRUI.setTypeface(font);
		TextView tvClassPNRSRUI = (TextView)findViewById(R.id.tvClassPNRSRUI);
		tvClassPNRSRUI.setText(getSmallCapsString(tvClassPNRSRUI.getText().toString()));
		tvClassPNRSRUI.setTypeface(font);
		TextView tvTrainPNRSRUI = (TextView)findViewById(R.id.tvTrainPNRSRUI);
		tvTrainPNRSRUI.setText(getSmallCapsString(tvTrainPNRSRUI.getText().toString()));
		tvTrainPNRSRUI.setTypeface(font);
		TextView tvNOPPNRSRUI = (TextView)findViewById(R.id.tvNOPPNRSRUI);
		tvNOPPNRSRUI.setTypeface(font);
		tvNOPPNRSRUI.setText(getSmallCapsString(tvNOPPNRSRUI.getText().toString()));
		TextView tvCSPNRSRUI = (TextView)findViewById(R.id.tvCSPNRSRUI);
		tvCSPNRSRUI.setTypeface(font);
		tvCSPNRSRUI.setText(getSmallCapsString(tvCSPNRSRUI.getText().toString()));
		TextView tvPDPNRSRUI = (TextView)findViewById(R.id.tvPDPNRSRUI);
		tvPDPNRSRUI.setText(getSmallCapsString(tvPDPNRSRUI.getText().toString()));
		tvPDPNRSRUI.setTypeface(font);
		
		
		tvClassPNRSR = (TextView) findViewById(R.id.tvClassPNRSR);
		tvDatePNRSR = (TextView) findViewById(R.id.tvDatePNRSR);
		tvFromPNRSR = (TextView) findViewById(R.id.tvFromPNRSR);
		tvTOPNRSR = (TextView) findViewById(R.id.tvTOPNRSR);
		tvTrainPNRSR = (TextView) findViewById(R.id.tvTrainPNRSR);
		tvNOPPNRSR = (TextView) findViewById(R.id.tvNOPPNRSR);
		tvCSPNRSR = (TextView) findViewById(R.id.tvCSPNRSR);
		// Created before SendData starts, because checkPNR appends to these lists and ListRow
		// wraps Passenger.
		Passenger = new ArrayList<String>();
		CurrentStatus = new ArrayList<String>();
		BookingStatus = new ArrayList<String>();
		listview = (ListView) findViewById(R.id.lvPNRpassengers);
		
		Intent i = getIntent();
		// The PNR from PNRStatus, which only checked that it is ten characters long.
		PNR = i.getStringExtra("PNR");
		
		// Attaches the show-after-load listener to the ad that requestNewInterstitial is already
		// loading.
		showNewInterstitial();
		// Results appear only when SendData's onPostExecute calls setData.
		new SendData().execute();
		}
	
	private class SendData extends AsyncTask<Void,Void,Void>
	{
		private ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(PNRStatusResults.this);
			dialog.setMessage("Please Wait...");
			// Not cancelable, so the user cannot dismiss it and act on the screen before the data
			// arrives.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Network access and parsing happen here, off the UI thread, so nothing reached
				// from checkPNR may touch views.
				checkPNR();
			} catch (JSONException e) {
				e.printStackTrace();
				// show the error dialog instead of half-filled results
				error = true;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (isFinishing() || isChangingConfigurations()) return; // closed or rotated away meanwhile
			if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			// Runs on the UI thread after the dialog is gone, so it may update views directly.
			setData();
			super.onPostExecute(result);
		}
	}
	private void setData()
	{
		// Unboxes error, which checkPNR or the task's catch has set before this runs.
		if(!error)
		{
			// TextUtils.concat keeps the name's small-caps spans; e.g. name "New delhi" and code
			// "NDLS" give "NEW DELHI (NDLS)" with "EW" and "DELHI" smaller.
			tvTOPNRSR.setText(TextUtils.concat(getSmallCapsString(to_station_name), " (" + to_station_code + ")"));
			tvTOPNRSR.setTypeface(font);
			tvTrainPNRSR.setText(TextUtils.concat(getSmallCapsString(train_name), " (" + train_num + ")"));
			tvTrainPNRSR.setTypeface(font);
			tvClassPNRSR.setText(train_class);
			tvClassPNRSR.setTypeface(font);
			tvDatePNRSR.setText(date);
			tvDatePNRSR.setTypeface(font);
			tvFromPNRSR.setText(TextUtils.concat(getSmallCapsString(from_station_name), " (" + from_station_code + ")"));
			tvFromPNRSR.setTypeface(font);
			tvNOPPNRSR.setText(total_passengers);
			tvNOPPNRSR.setTypeface(font);
			tvCSPNRSR.setText(chart_prepared);
			tvCSPNRSR.setTypeface(font);
			// Built only now, after checkPNR has filled the lists; the list shows one row per
			// entry in Passenger.
			ListRow adapter = new ListRow(this);
			listview.setAdapter(adapter);
			
			
		}
		else
		{
			// Shown both when the server reports an error and when parsing threw; OK starts a new
			// PNRStatus.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Sorry the server is not responding at the moment, please try later")
			       .setTitle("Invalid PNR").setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	   public void onClick(DialogInterface dialog, int id) {
		        		   Intent i = new Intent(PNRStatusResults.this,PNRStatus.class);
		        		   startActivity (i);
		       			}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	/**
	 * Row adapter over Passenger. CurrentStatus and BookingStatus must hold at least as many
	 * entries, since getView reads all three at the same position.
	 */
	private class ListRow extends ArrayAdapter<String>
	{

		private Context context;
		public ListRow(Context context) {
			super(context, R.layout.pnrstatus_row_item,Passenger);
			this.context = context;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
	 	{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a fresh row on every call and does not reuse convertView.
			View rowView = inflater.inflate(R.layout.pnrstatus_row_item, parent, false);
			TextView tvPassengerPNRSRIUI = (TextView) rowView.findViewById(R.id.tvPassengerPNRSRIUI);
			TextView tvPassenger = (TextView) rowView.findViewById(R.id.tvPassenger);
			TextView tvBookingStatusPNRSRIUI = (TextView) rowView.findViewById(R.id.tvBookingStatusPNRSRIUI);
			TextView tvBookingStatus = (TextView) rowView.findViewById(R.id.tvBookingStatus);
			TextView tvCurrentStatusPNRSRIUI = (TextView) rowView.findViewById(R.id.tvCurrentStatusPNRSRIUI);
			TextView tvCurrentStatus = (TextView) rowView.findViewById(R.id.tvCurrentStatus);
			
			tvPassenger.setTypeface(font_bold);
			tvPassengerPNRSRIUI.setTypeface(font);
			tvBookingStatus.setTypeface(font_bold);
			tvBookingStatusPNRSRIUI.setTypeface(font);
			tvCurrentStatus.setTypeface(font_bold);
			tvCurrentStatusPNRSRIUI.setTypeface(font);
			
			// Passenger values are row numbers such as "1", with no a–z, so they stay unchanged.
			// Statuses were lower-cased in checkPNR, so they are drawn entirely in small caps,
			// e.g. "wl 12" shows as "WL 12" with "WL" smaller.
			tvPassenger.setText(getSmallCapsString(Passenger.get(position)));
			// Label text from the row layout is rewritten in small caps on each freshly inflated
			// row.
			tvPassengerPNRSRIUI.setText(getSmallCapsString(tvPassengerPNRSRIUI.getText().toString()));
			tvBookingStatus.setText(getSmallCapsString(BookingStatus.get(position)));
			tvBookingStatusPNRSRIUI.setText(getSmallCapsString(tvBookingStatusPNRSRIUI.getText().toString()));
			tvCurrentStatus.setText(getSmallCapsString(CurrentStatus.get(position)));
			tvCurrentStatusPNRSRIUI.setText(getSmallCapsString(tvCurrentStatusPNRSRIUI.getText().toString()));
			return rowView;
	 	}
	}
	
	/**
	 * Fetches the PNR JSON and fills the screen fields and passenger lists. error and the
	 * passenger count are read first, and the rest only when error is false. A missing or mistyped
	 * key throws JSONException, which SendData turns into error = true.
	 */
	private void checkPNR() throws JSONException
	{
		JSONParser obj = new JSONParser();
		JSONObject json = obj.getPNRStatus(PNR);
		
		results = json.toString();
		// getBoolean throws if "error" is absent or not boolean-like, so a malformed reply stops
		// here and the catch in SendData sets error.
		error = json.getBoolean("error");
		int totalPassengers = json.getInt("total_passengers");
		total_passengers = String.valueOf(totalPassengers);
		Log.i("TP",String.valueOf(totalPassengers));
		if(!error)
		{
			passenger_data = new String[totalPassengers];
			train_num = json.getString("train_num");
			train_name = json.getString("train_name").toLowerCase();
			// Lower-cases, then capitalises the first character: "RAJDHANI EXP" becomes "Rajdhani
			// exp".
			train_name= Character.toUpperCase(train_name.charAt(0)) + train_name.substring(1);
			chart_prepared = json.getString("chart_prepared");
			// The "Date" label, padded with spaces, keeps its small-caps span in front of the
			// "doj" value.
			date = TextUtils.concat(getSmallCapsString("Date    "), json.getString("doj"));
			train_class = json.getString("class");
			JSONObject from_station_json = json.getJSONObject("from_station");
			from_station_code = from_station_json.getString("code");
			from_station_name = from_station_json.getString("name").toLowerCase();
			from_station_name= Character.toUpperCase(from_station_name.charAt(0)) + from_station_name.substring(1);
			JSONObject to_station_json = json.getJSONObject("to_station");
			to_station_code = to_station_json.getString("code");
			to_station_name = to_station_json.getString("name").toLowerCase();
			to_station_name= Character.toUpperCase(to_station_name.charAt(0)) + to_station_name.substring(1);
			JSONArray array = json.getJSONArray("passengers");
			// Loops over the array's own length rather than total_passengers, so the lists match
			// the entries the server sent.
			for (int i=0; i<array.length(); i++) {
				JSONObject temp_array_obj = array.getJSONObject(i);
				// Rows are numbered from 1 by position in the array; toLowerCase has no effect on
				// the digits.
				Passenger.add(String.valueOf(i+1).toLowerCase());
				CurrentStatus.add(temp_array_obj.getString("current_status").toLowerCase());
				BookingStatus.add(temp_array_obj.getString("booking_status").toLowerCase());
			}
		}
	}
	/**
	 * Same small-caps routine as PNRStatus.getSmallCapsString, held as a separate copy, so a
	 * change must be made in both places.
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
	            chars[i] = (char) ((c - 'a') + 'A');
	        } else if (isLowerCaseStarted) {
	            isLowerCaseStarted = false;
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
	    for (k = 0; k < Math.min(startIndex.length, endIndex.length); k++) {
	        output.setSpan(new RelativeSizeSpan(0.8f), startIndex[k],
	                endIndex[k], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    }
	    return output;
	}
}
