/*
 * Shows the stops and running days of one train, starting from the train number passed in the
 * Intent. onCreate builds a custom action bar, styles the fixed labels and starts SendData, whose
 * background step calls checkSchedule. checkSchedule fills five index-aligned lists and seven day
 * flags, all shared activity fields, and setdata reads them on the UI thread to colour the day
 * buttons and bind ListRow to the list view. When no route comes back, an invalid-data dialog is
 * shown instead. onStart and onCreate set up analytics, a banner ad and an interstitial that is
 * shown ten seconds after it loads.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleResults extends ActionBarActivity {

	/**
	 * Starts as the Intent extra; checkSchedule overwrites it with the number the response reports
	 * before setdata displays it.
	 */
	String trainNumber;
	Intent i;
	TextView tvTrainNumberSR;
	TextView tvTrainNameSR;

	Button btnSUNSR;
	Button btnMONSR;
	Button btnTUESR;
	Button btnWEDSR;
	Button btnTHUSR;
	Button btnFRISR;
	Button btnSATSR;

	ListView lvSR;

	Typeface font;

	/**
	 * Route entry count from the last response, also forced to 0 when parsing throws; any value of
	 * 0 or less makes setdata show the invalid-data dialog.
	 */
	int length;

	/**
	 * Parallel lists indexed by stop: position n in each list describes the same station, so they
	 * must grow together and stay the same length for ListRow.
	 */
	List<String> scharr;
	List<String> schdep;
	List<String> fullname;
	List<String> state;
	List<String> code;

	String trainName;

	/**
	 * Each flag starts false and is set only for a day whose entry reads runs "Y", so a day
	 * missing from the response stays unmarked.
	 */
	boolean sun = false;
	boolean mon = false;
	boolean tue = false;
	boolean wed = false;
	boolean thu = false;
	boolean fri = false;
	boolean sat = false;
	
	/**
	 * Static, so one tracker is shared by every instance; each onStart replaces it with a new one.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	/**
	 * Runs after onCreate, so the layout holding the banner exists by now; the UX event is sent on
	 * every start, not only the first.
	 */
	@Override
	 protected void onStart() {
	  super.onStart();
	  analytics = GoogleAnalytics.getInstance(this);
	  // The GoogleAnalytics dispatch period is in seconds, so queued hits are sent every 30
	  // minutes.
	  analytics.setLocalDispatchPeriod(1800);
	  tracker = analytics.newTracker("UA-XXXXXXXX-X");
	  tracker.enableExceptionReporting(true);
	  tracker.enableAdvertisingIdCollection(true);
	  tracker.enableAutoActivityTracking(true);
	  tracker.setScreenName("ScheduleResults");
	  tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("submit").build());
	  
	  AdView mAdView = (AdView) findViewById(R.id.adView);
	  AdRequest adRequest = new AdRequest.Builder().build();
	  mAdView.loadAd(adRequest);
	 }
	
	 InterstitialAd mInterstitialAd;
	 /**
	  * Created only once the interstitial has loaded, so it is null until then.
	  */
	 Handler handler;
	
	 /**
	  * Only loads; showing is driven by the listener that showNewInterstitial attaches.
	  */
	 private void requestNewInterstitial() {
		     AdRequest adRequest = new AdRequest.Builder().build();

		     mInterstitialAd.loadAd(adRequest);
		 }
	
	 /**
	  * Replaces any earlier listener. On load it posts a show to the main thread 10000 ms later,
	  * and onDestroy removes that pending post.
	  */
	 private void showNewInterstitial() {
		 
		 	mInterstitialAd.setAdListener(new AdListener() {
		 			@Override
		 			public void onAdLoaded() {
		 			handler = new Handler();
		 				handler.postDelayed(new Runnable() {
		 					@Override
		 					public void run() {
		 						mInterstitialAd.show();
		 					}
		 				}, 10000);
		 			}
		 		});
		 	}

	 // An ad still waiting to show is dropped with the screen
	 @Override
	 protected void onDestroy() {
		 if (handler != null) handler.removeCallbacksAndMessages(null);
		 super.onDestroy();
	 }
		/**
		 * Views are looked up only after setContentView, and the lists are created before SendData
		 * starts, because its background step appends to them.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.scheduleresults);
			
			mInterstitialAd = new InterstitialAd(this);
		    mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		    requestNewInterstitial();
		    
			font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");

			ActionBar bar = getSupportActionBar();

			bar.setBackgroundDrawable(getResources().getDrawable(
					R.color.schedule_actionbar));

			// The platform title is hidden so that only the inflated custom view is shown in the
			// bar.
			bar.setDisplayShowTitleEnabled(false);
			LayoutInflater inflator = LayoutInflater
					.from(ScheduleResults.this);
			View mCustomView = inflator.inflate(R.layout.custom_actionbar, null);

			RelativeLayout rlactionbar = (RelativeLayout) mCustomView
					.findViewById(R.id.rlactionbar);
			rlactionbar.setBackgroundColor(getResources().getColor(
					R.color.schedule_actionbar));

			LinearLayout lvbtnback = (LinearLayout) mCustomView
					.findViewById(R.id.lvbtnback);
			// The back area starts MainActivity as a new screen instead of finishing this one.
			lvbtnback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(ScheduleResults.this,
							MainActivity.class));
				}
			});

			TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
			abtv.setText(getSmallCapsString("Schedule"));
			abtv.setTypeface(font);

			ImageView view = (ImageView) mCustomView
					.findViewById(R.id.abbtnback);

			ImageView abbtnicon = (ImageView) mCustomView
					.findViewById(R.id.abbtnicon);
			abbtnicon.setImageDrawable(getResources().getDrawable(
					R.drawable.schedule));

			bar.setCustomView(mCustomView);
			bar.setDisplayShowCustomEnabled(true);

			code = new ArrayList<String>();
			fullname = new ArrayList<String>();
			state = new ArrayList<String>();
			schdep = new ArrayList<String>();
			scharr = new ArrayList<String>();

			i = getIntent();
			trainNumber = i.getStringExtra("trainNumber");
			
			TextView tvTrainNameSRUI = (TextView) findViewById(R.id.tvTrainNameSRUI);
			// Each fixed label keeps its layout text and only gets the small-caps style and font.
			tvTrainNameSRUI.setText(getSmallCapsString(tvTrainNameSRUI
					.getText().toString()));
			tvTrainNameSRUI.setTypeface(font);

			TextView tvTrainNumberSRUI = (TextView) findViewById(R.id.tvTrainNumberSRUI);
			tvTrainNumberSRUI.setText(getSmallCapsString(tvTrainNumberSRUI
					.getText().toString()));
			tvTrainNumberSRUI.setTypeface(font);

			TextView tvTRISRUI = (TextView) findViewById(R.id.tvTRISRUI);
			tvTRISRUI.setText(getSmallCapsString(tvTRISRUI.getText().toString()));
			tvTRISRUI.setTypeface(font);

			tvTrainNameSR = (TextView) findViewById(R.id.tvTrainNameSR);
			tvTrainNameSR.setTypeface(font);

			tvTrainNumberSR = (TextView) findViewById(R.id.tvTrainNumberSR);
			tvTrainNumberSR.setTypeface(font);

			btnSUNSR = (Button) findViewById(R.id.btnSUNSR);
			btnSUNSR.setTypeface(font);

			btnMONSR = (Button) findViewById(R.id.btnMONSR);
			btnMONSR.setTypeface(font);

			btnTUESR = (Button) findViewById(R.id.btnTUESR);
			btnTUESR.setTypeface(font);

			btnWEDSR = (Button) findViewById(R.id.btnWEDSR);
			btnWEDSR.setTypeface(font);

			btnTHUSR = (Button) findViewById(R.id.btnTHUSR);
			btnTHUSR.setTypeface(font);

			btnFRISR = (Button) findViewById(R.id.btnFRISR);
			btnFRISR.setTypeface(font);

			btnSATSR = (Button) findViewById(R.id.btnSATSR);
			btnSATSR.setTypeface(font);

			lvSR = (ListView) findViewById(R.id.lvSR);

			showNewInterstitial();
			
			new SendData().execute();
		}
		
		/**
		 * Every menu item, including the Up arrow, acts as Back; returning true marks the event as
		 * handled.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {
			onBackPressed();
			return true;
		}

		/**
		 * The adapter is backed by fullname, so its row count is fullname's size; getView reads
		 * the other four lists at the same position.
		 */
		private class ListRow extends ArrayAdapter<String> {

			private Context context;

			public ListRow(Context ctx) {
				super(ctx, R.layout.seat_availability_custom_listview_item,
						fullname);
				context = ctx;
			}

			/**
			 * A new row is inflated on every call. The four caption views only get the style, and
			 * the four value views are filled from the lists.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rowView = inflater.inflate(
						R.layout.schedule_custom_listview_item, parent, false);

				TextView tvStationNameSRUI = (TextView) rowView
						.findViewById(R.id.tvStationNameSRUI);
				tvStationNameSRUI.setText(getSmallCapsString(tvStationNameSRUI
						.getText().toString()));
				tvStationNameSRUI.setTypeface(font);

				TextView tvStateNameSRUI = (TextView) rowView
						.findViewById(R.id.tvStateNameSRUI);
				tvStateNameSRUI.setText(getSmallCapsString(tvStateNameSRUI
						.getText().toString()));
				tvStateNameSRUI.setTypeface(font);

				TextView tvscharrSRUI = (TextView) rowView
						.findViewById(R.id.tvscharrSRUI);
				tvscharrSRUI.setText(getSmallCapsString(tvscharrSRUI.getText()
						.toString()));
				tvscharrSRUI.setTypeface(font);

				TextView tvschdepSRUI = (TextView) rowView
						.findViewById(R.id.tvschdepSRUI);
				tvschdepSRUI.setText(getSmallCapsString(tvschdepSRUI.getText()
						.toString()));
				tvschdepSRUI.setTypeface(font);

				TextView tvStationNameSR = (TextView) rowView
						.findViewById(R.id.tvStationNameSR);
				// For fullname "Pune Jn" and code "PUNE" the text becomes "PUNE JN (PUNE)", with
				// "une" and the second "n" drawn at 0.8 size.
				tvStationNameSR.setText(getSmallCapsString(fullname.get(position)
						+ " (" + code.get(position) + ")"));
				tvStationNameSR.setTypeface(font);

				TextView tvStateNameSR = (TextView) rowView
						.findViewById(R.id.tvStateNameSR);
				tvStateNameSR.setText(getSmallCapsString(state.get(position)));
				tvStateNameSR.setTypeface(font);

				TextView tvscharrSR = (TextView) rowView
						.findViewById(R.id.tvscharrSR);
				tvscharrSR.setText(getSmallCapsString(scharr.get(position)));
				tvscharrSR.setTypeface(font);

				TextView tvschdepSR = (TextView) rowView
						.findViewById(R.id.tvschdepSR);
				tvschdepSR.setText(getSmallCapsString(schdep.get(position)));
				tvschdepSR.setTypeface(font);

				return rowView;

			}

		}

		/**
		 * Runs on SendData's background thread. It reads the "route" array, then the "train"
		 * object with "days", "number" and "name". Any missing key throws JSONException to the
		 * caller.
		 */
		public void checkSchedule() throws JSONException {
			JSONParser obj = new JSONParser();
			JSONObject json = obj.checkSchedule(trainNumber);
			JSONArray route = json.getJSONArray("route");
			length = route.length();

			// With an empty route the train object is never read, so trainName stays null and
			// setdata takes the dialog branch.
			if (length > 0) {
				for (int i = 0; i < route.length(); i++) {
					JSONObject routeObject = route.getJSONObject(i);
					// getString throws JSONException when a key is absent. doInBackground catches
					// it and sets length to 0, so the half-filled lists are never shown.
					code.add(routeObject.getString("code"));
					fullname.add(routeObject.getString("fullname"));
					state.add(routeObject.getString("state"));
					schdep.add(routeObject.getString("schdep"));
					scharr.add(routeObject.getString("scharr"));
				}

				JSONObject trainsObject = json.getJSONObject("train");

				JSONArray daysArray = trainsObject.getJSONArray("days");

				// Each entry's "day-code" is compared with the seven codes; an unknown code, or
				// runs other than "Y", changes nothing.
				for (int j = 0; j < daysArray.length(); j++) {
					JSONObject dayObject = daysArray.getJSONObject(j);

					if (dayObject.getString("day-code").equals("SUN")
							&& dayObject.getString("runs").equals("Y")) {
						sun = true;

					} else if (dayObject.getString("day-code").equals("MON")
							&& dayObject.getString("runs").equals("Y")) {
						mon = true;

					} else if (dayObject.getString("day-code").equals("TUE")
							&& dayObject.getString("runs").equals("Y")) {
						tue = true;

					} else if (dayObject.getString("day-code").equals("WED")
							&& dayObject.getString("runs").equals("Y")) {
						wed = true;

					} else if (dayObject.getString("day-code").equals("THU")
							&& dayObject.getString("runs").equals("Y")) {
						thu = true;

					} else if (dayObject.getString("day-code").equals("FRI")
							&& dayObject.getString("runs").equals("Y")) {
						fri = true;

					} else if (dayObject.getString("day-code").equals("SAT")
							&& dayObject.getString("runs").equals("Y")) {
						sat = true;
					}
				}

				// Replaces the number passed in the Intent with the one the response reports,
				// also when the "days" array is empty.
				trainNumber = trainsObject.getString("number");
				trainName = trainsObject.getString("name");
			}

		}

		/**
		 * Called from onPostExecute, so it runs on the UI thread. Any exception is printed and the
		 * screen stays as it was.
		 */
		public void setdata() {
			try {
				if (length > 0) {
					tvTrainNameSR.setText(getSmallCapsString(trainName));
					tvTrainNumberSR.setText(getSmallCapsString(trainNumber));

					if (sun) {
						btnSUNSR.setBackground(getResources().getDrawable(
								R.drawable.circle_button_green));
					}
					if (mon) {
						btnMONSR.setBackground(getResources().getDrawable(
								R.drawable.circle_button_green));
					}
					if (tue) {
						btnTUESR.setBackground(getResources().getDrawable(
								R.drawable.circle_button_green));
					}
					if (wed) {
						btnWEDSR.setBackground(getResources().getDrawable(
								R.drawable.circle_button_green));
					}
					if (thu) {
						btnTHUSR.setBackground(getResources().getDrawable(
								R.drawable.circle_button_green));
					}
					if (fri) {
						btnFRISR.setBackground(getResources().getDrawable(
								R.drawable.circle_button_green));
					}
					if (sat) {
						btnSATSR.setBackground(getResources().getDrawable(
								R.drawable.circle_button_green));
					}

					// Built after the flags are applied; the adapter reads the lists that the
					// background step has already filled.
					ListRow adapter = new ListRow(this);
					lvSR.setAdapter(adapter);
				} else {

					// The dialog cannot be cancelled, so OK, which opens the Schedule screen, is
					// the only way out of it.
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					builder.setMessage(
							"You have entered invalid data. Kindly enter the correct data")
							.setTitle("Invalid Data").setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
											startActivity(new Intent(
													ScheduleResults.this,
													Schedule.class));
										}
									});
					final AlertDialog alert = builder.create();
					alert.show();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Takes and returns nothing. Results travel through the activity fields, which
		 * checkSchedule fills before onPostExecute runs setdata.
		 */
		private class SendData extends AsyncTask<Void, Void, Void> {
			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				// Not cancellable, so the user waits until the background step ends.
				dialog = new ProgressDialog(ScheduleResults.this);
				dialog.setMessage("Please Wait...");
				dialog.setCancelable(false);
				dialog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					checkSchedule();
				} catch (JSONException e) {
					e.printStackTrace();
					// Leaves any entries already added in the lists, but a length of 0 keeps
					// setdata from showing them.
					length = 0;
				}
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
				if (isFinishing() || isChangingConfigurations()) return; // closed or rotated away meanwhile
				// Dismissed before setdata, so an invalid-data dialog is not stacked under the
				// progress dialog.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				setdata();
				super.onPostExecute(result);

			}
		}

		// Uppercases the text and shrinks the letters that were lowercase.
		public static SpannableString getSmallCapsString(String str) {
			char[] characters = str.toCharArray();

			// A string of n characters holds at most n lowercase runs, so n slots are always
			// enough. Slots past the last run keep start and end 0.
			int[] startIndex = new int[characters.length];
			int[] endIndex = new int[characters.length];

			int block = 0;
			boolean open = false;
			for (int i = 0; i < characters.length; i++) {
				char character = characters[i];
				// Only ASCII a–z count as lowercase; other letters and digits are left as they are
				// and end a run.
				if (character >= 'a' && character <= 'z') {
					if (!open) {
						startIndex[block] = i;
						open = true;
					}
					// Shifting by the a-to-A distance uppercases the letter in place, e.g. 'c'
					// becomes 'C'.
					characters[i] = (char) (character - 'a' + 'A');
				} else {
					if (open) {
						endIndex[block] = i;
						block++;
						open = false;
					}
				}
			}

			// Closes a run that reaches the end of the string, which the loop cannot close itself.
			if (open) {
				endIndex[block] = characters.length;
			}

			SpannableString spannableString = new SpannableString(String.valueOf(characters));
			// For "Schedule", the run from 1 to 8 is spanned, giving "SCHEDULE" with "CHEDULE" at
			// 0.8 size. The remaining slots add spans from 0 to 0.
			for (int j = 0; j < Math.min(startIndex.length, endIndex.length); j++) {
				spannableString.setSpan(new RelativeSizeSpan(0.8f), startIndex[j], endIndex[j], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			return spannableString;
		}

	}
