/*
 * Shows the seat availability for one train journey and runs in a fixed order. onCreate reads the
 * journey details from the launching Intent, styles the labels and the custom action bar, starts
 * loading an interstitial ad, and then runs SendData. SendData shows a progress dialog and calls
 * checkSA on a worker thread. checkSA asks JSONParser for the availability, rewrites the station
 * and class fields for display, and fills the parallel status and date lists. On the main thread,
 * setdata then binds those lists to the ListView through ListRow, or shows an invalid-data dialog
 * when error is set.
 */
package com.android.irctc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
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

public class SeatAvailabilityResults extends ActionBarActivity {

	TextView tvFromStationSAR,tvToStationSAR,tvClassSAR,tvQuotaSAR,tvDateSAR;
	Intent i;
	/**
	 * These fields are filled from the Intent extras in onCreate and passed to JSONParser.getSA.
	 * checkSA then overwrites fromStation, toStation and classSA with display text, so setdata
	 * shows the server's names rather than the codes that were sent.
	 */
	String trainNumber,travelDate,quotaSA,toStation,fromStation,classSA;
	ListView lvSAR;		
	/**
	 * This flag is written on the worker thread by checkSA or doInBackground. It is read on the
	 * main thread in setdata, which runs only after onPostExecute.
	 */
	boolean error;
	/**
	 * status and date are parallel lists: entry n of each comes from the same availability
	 * element. ListRow reads both lists at the same position.
	 */
	List<String> status;
	List<String> date;
	String availability[];
	/**
	 * These are static and replaced on every onStart, so every instance of this screen shares the
	 * last tracker built.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	Typeface font;
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
			analytics = GoogleAnalytics.getInstance(this);
	        // The argument is in seconds, so hits queued locally are dispatched every 30 minutes.
	        analytics.setLocalDispatchPeriod(1800);
	        tracker = analytics.newTracker("UA-00000000-0");
	        tracker.enableExceptionReporting(true);
	        tracker.enableAdvertisingIdCollection(true);
	        tracker.enableAutoActivityTracking(true);
	        tracker.setScreenName("SeatAvailabilityResults");
	        tracker.send(new HitBuilders.EventBuilder().setCategory("UX")
			.setAction("click").setLabel("submit").build());
	        
	      //AdView
			AdView mAdView = (AdView) findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
	}
	
	
	InterstitialAd mInterstitialAd;
	/**
	 * The handler stays null until an interstitial finishes loading, which is why onDestroy checks
	 * it before use.
	 */
	Handler handler;

	 private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        // This needs the ad unit id set first, as onCreate does just before calling it.
	        mInterstitialAd.loadAd(adRequest);
	    }

	 private void showNewInterstitial(){
	    	// The listener shows the ad only after it loads, and only after a delay.
	    	mInterstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	                    handler = new Handler();
	                    Runnable runnable = new Runnable() {
	                            @Override
	                            public void run() {
	                                    mInterstitialAd.show();
	                            }
	                    };
	                    // The ad is shown 10000 ms, that is 10 seconds, after it loads, unless
	                    // onDestroy removes the callback first.
	                    handler.postDelayed(runnable, 10000);
	            }
	    });			
	    	 }

	 // An ad still waiting to show is dropped with the screen
	 @Override
	 protected void onDestroy() {
		 // Passing null removes every pending callback and message on this handler, not just one
		 // runnable.
		 if (handler != null) handler.removeCallbacksAndMessages(null);
		 super.onDestroy();
	 }
	

	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout must be set before any findViewById call below, or those calls return
			// null.
			setContentView(R.layout.seatavailabilityresults);
			
			
			//Interstitial Ad
			mInterstitialAd = new InterstitialAd(this);
		    // The unit id must be set before requestNewInterstitial issues the first loadAd.
		    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    requestNewInterstitial();
		    
		    //Font	
			
			 font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");
			
			
		    
		   //Actionbar Customization
			
			android.support.v7.app.ActionBar mActionBar = getSupportActionBar();
			Drawable actionBackground = this.getResources().getDrawable(R.color.seat_availability_actionbar);
			mActionBar.setBackgroundDrawable(actionBackground);
			// The built-in title is hidden because the custom view below carries its own
			// small-caps title.
			mActionBar.setDisplayShowTitleEnabled(false);

			LayoutInflater mInflater = LayoutInflater.from(this);

			View mCustomView = mInflater.inflate(
					R.layout.custom_actionbar, null);
			
			
			RelativeLayout rlactionbar = (RelativeLayout) mCustomView
					.findViewById(R.id.rlactionbar);
			
			rlactionbar.setBackgroundColor(getResources().getColor(R.color.seat_availability_actionbar));
			
			
			LinearLayout lvbtnback = (LinearLayout) mCustomView
					.findViewById(R.id.lvbtnback);
			
			lvbtnback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This starts MainActivity instead of finishing this screen.
					startActivity(new Intent(SeatAvailabilityResults.this,MainActivity.class));					
				}
			});
			
			
			TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
			abtv.setText(getSmallCapsString("Seat Availability"));
			abtv.setTypeface(font);
			
			ImageView view = (ImageView) mCustomView.findViewById(R.id.abbtnback);
			ImageView abbtnicon = (ImageView) mCustomView
					.findViewById(R.id.abbtnicon);
			Drawable icon = getResources().getDrawable(R.drawable.seatavailability);
			abbtnicon.setImageDrawable(icon);

			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

		//Initializing List
			status = new ArrayList<String>();		
			date = new ArrayList<String>();
			
			i = getIntent();
			
			//Labels
			TextView tvFromSARUI = (TextView) findViewById(R.id.tvFromSARUI);
			tvFromSARUI.setTypeface(font);
			tvFromSARUI.setText(getSmallCapsString(tvFromSARUI.getText().toString()));
			
			
			TextView tvToSARUI = (TextView) findViewById(R.id.tvToSARUI);
			tvToSARUI.setTypeface(font);
			tvToSARUI.setText(getSmallCapsString(tvToSARUI.getText().toString()));
			
			
			TextView tvClassSARUI = (TextView) findViewById(R.id.tvClassSARUI);
			tvClassSARUI.setTypeface(font);
			tvClassSARUI.setText(getSmallCapsString(tvClassSARUI.getText().toString()));
			
			
			TextView tvQuotaSARUI = (TextView) findViewById(R.id.tvQuotaSARUI);
			tvQuotaSARUI.setTypeface(font);
			tvQuotaSARUI.setText(getSmallCapsString(tvQuotaSARUI.getText().toString()));
			
			
			TextView tvTASARUI = (TextView) findViewById(R.id.tvTASARUI);
			tvTASARUI.setTypeface(font);
			tvTASARUI.setText(getSmallCapsString(tvTASARUI.getText().toString()));
			
			
			TextView tvStatusSARUI = (TextView) findViewById(R.id.tvStatusSARUI);
			tvStatusSARUI.setTypeface(font);
			tvStatusSARUI.setText(getSmallCapsString(tvStatusSARUI.getText().toString()));
			
			
			TextView tvDateSARUI = (TextView) findViewById(R.id.tvDateSARUI);
			tvDateSARUI.setTypeface(font);
			tvDateSARUI.setText(getSmallCapsString(tvDateSARUI.getText().toString()));
			
			
			// These six extras are the query that checkSA sends.
			trainNumber = i.getStringExtra("trainNumber");
			travelDate = i.getStringExtra("travelDate");
			toStation = i.getStringExtra("toStation");
			fromStation = i.getStringExtra("fromStation");
			quotaSA = i.getStringExtra("quotaSA");
			classSA = i.getStringExtra("classSA");
			
			tvDateSAR = (TextView)findViewById(R.id.tvDateSAR);
			tvDateSAR.setTypeface(font);
			
			
			tvFromStationSAR = (TextView)findViewById(R.id.tvFromSAR);
			tvFromStationSAR.setTypeface(font);
			
			// TextUtils.concat keeps the label's size spans.
			tvDateSAR.setText(TextUtils.concat(getSmallCapsString("Date    "), travelDate));
			
			tvToStationSAR = (TextView)findViewById(R.id.tvToSAR);
			tvToStationSAR.setTypeface(font);
			
			tvClassSAR = (TextView) findViewById(R.id.tvClassSAR);
			tvClassSAR.setTypeface(font);
			
			tvQuotaSAR = (TextView)findViewById(R.id.tvQuotaSAR);
			tvQuotaSAR.setTypeface(font);
			
			lvSAR = (ListView)findViewById(R.id.lvSAR);
			
			showNewInterstitial();
			 // SendData starts last, because its onPostExecute calls setdata, which writes to
			 // views found above.
			 new SendData().execute();
		
		}//On create
			 
			 
			 //font
			 public static SpannableString getSmallCapsString(String s)
				{
					
				    // Each run of lowercase letters is uppercased and shrunk to 0.8 size, so it
				    // reads as small caps. start holds where each run begins and end where it ends
				    // (exclusive). For "Seat Availability" the runs are 1..4 and 6..17, giving
				    // "SEAT AVAILABILITY" with the S and the first A at full size.
				    char[] chars = s.toCharArray();
				    SpannableString ss;
				    int startCount = 0;
				    // The string's length bounds the number of lowercase runs, so it is a safe
				    // size for both index arrays.
				    int[] start = new int[chars.length]; int endCount = 0;
				    int[] end = new int[chars.length];
				    
				    
				    boolean inBlock = false;
				    for (int j = 0; j < chars.length; j++) {
				        // Only ASCII a to z count as lowercase. Any other character, including a
				        // space, ends the current run.
				        if (chars[j] >= 'a' && chars[j] <= 'z') {
				           if (!inBlock) {
				                inBlock = true;
				               start[startCount++] = j;
				            }
				            // Shifting by the distance from 'a' to 'A' uppercases the letter, so
				            // 'e' becomes 'E'.
				            chars[j] = (char)(chars[j] - 'a' + 'A');
				        }
				        else if (inBlock) {
				            inBlock = false;
				           // The end index is exclusive: it is the position of the first character
				           // that is not lowercase.
				           end[endCount++] = j;
				        }
				    }
				    // This closes a run that is still open at the end of the string. For "Seat
				    // Availability" that sets end[1] to 17.
				    if (inBlock)
				    	end[endCount] = chars.length;
				    ss = new SpannableString(String.valueOf(chars));
				    // The loop covers every slot of both arrays. Slots past the real runs hold 0
				    // in both start and end, so those passes add empty spans at index 0.
				    for (int j = 0; j < Math.min(start.length, end.length); j++) {
				        // SPAN_EXCLUSIVE_INCLUSIVE lets text typed at the end of a run take the
				        // smaller size, but not text typed at its start.
				        ss.setSpan(new RelativeSizeSpan(0.8f), start[j], end[j], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				    }
				    
				    return ss;
				    
				}
			 
			 //Set Data
			 public void setdata(){
					
					// The error flag is set by checkSA, and by doInBackground when checkSA threw.
					if(error == false){
					
					// By this point these hold the display strings that checkSA built, such as the
					// station name followed by its code in brackets.
					tvFromStationSAR.setText(fromStation);
					tvToStationSAR.setText(toStation);
					tvClassSAR.setText(classSA);
					tvQuotaSAR.setText(this.getQuota(quotaSA));
					// The adapter is backed by the status list that checkSA filled, so it shows
					// one row per availability entry.
					ListRow adapter = new ListRow(this);
					lvSAR.setAdapter(adapter);
					
		}
					
					else{
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						// The dialog cannot be cancelled, so OK, which opens the SeatAvailability
						// form, is the only way out.
						builder.setMessage(
								"You have entered invalid data. Kindly enter the correct data")
								.setTitle("Invalid Data")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												startActivity(new Intent(SeatAvailabilityResults.this,SeatAvailability.class));
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
						
					}
					
				}
			 
			 //Get Quota
			 private String getQuota(String q) {
				 // Any code not matched below keeps this default. For example, "CK" gives "Tatkal
				 // Quota", while an unknown code gives "General".
				 String quota = "General";
			 
					// A switch on a String compares with equals, so the codes must match exactly,
					// including case.
					switch (q){
						
						case "GN":
							quota = "General";
							break;
						case "CK":
							quota = "Tatkal Quota";
							break;
						case "LD":
							quota = "Ladies Quota";
							break;
						case "DF":
							quota = "Defence Quota";
							break;
						case "FT":
							quota = "Foreign Tourist";
							break;
						case "DP":
							quota = "Duty Pass Quota";
							break;
						case "HP":
							quota = "Handicapped Quota";
							break;
						case "PH":
							quota = "Parliament House Quota";
							break;
						case "LB":
							quota = "Lower Berth Quota";
							break;						
					}
				return quota;
				
		}

			// Back button
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				// Every menu item, including the action bar's home button, is treated as back.
				onBackPressed();
				return true;
			}
			
	 //check Seat Availability
			 public void checkSA() throws JSONException{
		
		// This runs on the worker thread through doInBackground, so it must not touch views.
		JSONParser parser = new JSONParser();
		JSONObject json = parser.getSA(trainNumber, travelDate, toStation, fromStation, quotaSA, classSA);
		// getBoolean throws JSONException when the key is missing, and doInBackground then sets
		// error to true itself.
		error = json.getBoolean("error");
		
		if(error == false){
			
			JSONObject from = json.getJSONObject("from");						
			// For a name "X" and code "Y" this builds "X  (Y)", with two spaces before the
			// bracket.
			fromStation = from.getString("name") + "  (" +from.getString("code") + ")";
			
			JSONObject to = json.getJSONObject("to");
			toStation  = to.getString("name") + "  (" + to.getString("code") + ")";
			
			JSONObject clas = json.getJSONObject("class");
			classSA = clas.getString("class_name");
			
			JSONArray arrayAvailability = json.getJSONArray("availability");
				availability = new String[arrayAvailability.length()];
				
					// An empty array leaves both lists empty, so setdata shows an adapter with no
					// rows.
					if(arrayAvailability.length()>0){
						for(int i=0;i<arrayAvailability.length();i++ ){
							JSONObject temp = arrayAvailability.getJSONObject(i);							
							String result=temp.getString("status") + "               "+temp.getString("date");
							Log.d("results", result);
							
							// status and date are appended together, keeping index n in both lists
							// for the same entry.
							status.add(temp.getString("status"));
							date.add(temp.getString("date"));
						
						}
						
						
					}
			
}

		
}
	 private class SendData extends AsyncTask<Void, Void, Void> {
			private ProgressDialog dialog;
			@Override
			protected void onPreExecute() {
				// The dialog cannot be cancelled, so the screen takes no input until onPostExecute
				// dismisses it.
				dialog = new ProgressDialog(SeatAvailabilityResults.this);
				dialog.setMessage("Please Wait...");
				dialog.setCancelable(false);
				dialog.show();

				super.onPreExecute();
			}		
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					checkSA();
				} catch (JSONException e) {
					e.printStackTrace();
					// Setting error here makes setdata show the invalid-data dialog instead of the
					// results.
					error = true;
				}
								
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (isFinishing() || isChangingConfigurations()) return; // closed or rotated away meanwhile
				// The check avoids dismissing a dialog that is no longer showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// setdata runs after the dialog is gone, so its alert or list is not covered by
				// the dialog.
				setdata();
				super.onPostExecute(result);
			}

		}
	 
	 private class ListRow extends ArrayAdapter<String>{
		 
	private Context context;
			 
			public ListRow(Context context){
				// Passing status as the backing list makes the row count equal status.size().
				super(context, R.layout.seat_availability_custom_listview_item, status);
				this.context = context;
				}
			 
			 @Override
			 public View getView( int position, View convertView, ViewGroup parent){
			 
			 LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
			 // A new row is inflated on every call; convertView is not reused.
			 View rowView = inflater.inflate(R.layout.seat_availability_custom_listview_item, parent, false);
			 
			 //components 
			 
			 TextView tvStatus = (TextView)rowView.findViewById(R.id.tvStatusSAR);
			 tvStatus.setTypeface(font);
			 
			 TextView tvDate = (TextView)rowView.findViewById(R.id.tvDateSAR);
			 tvDate.setTypeface(font);
			 			 
			 //setData
			 
			 tvStatus.setText(status.get(position));
			 // This relies on date having at least as many entries as status, which checkSA keeps
			 // by adding to both together.
			 tvDate.setText(date.get(position));
			 		 
			 return rowView;
			
		}
	 
	}

	

}//Main
