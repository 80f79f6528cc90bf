/*
 * Collects a seat-availability query (train number, travel date, source and destination stations,
 * class and quota) and hands it to SeatAvailabilityResults as Intent extras once every field
 * passes a check and CheckNetwork reports a connection. onCreate builds the custom action bar and
 * wires a guided entry chain: Next in the from-station field moves to the to-station field, Next
 * there opens the class spinner and sets first, a class pick then opens the date picker, a picked
 * date opens the quota spinner, a quota pick focuses the train number, and Done there presses the
 * availability button. The two spinner adapters restyle rows with getSmallCapsString and highlight
 * the row held in indexQuota or indexClass. One substring-matching AutoCompleteAdapter serves both
 * station fields. Spinner positions become request codes through getQuotaSA and getClassSA, and
 * getStationCode cuts the station code from the text between parentheses.
 */
package com.android.irctc;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SeatAvailability extends ActionBarActivity {

	/**
	 * Static, so every instance of this screen shares one analytics handle and tracker; each
	 * onStart replaces both.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	/**
	 * autocomplete feeds the train-number suggestions, quotaEntries and classEntries the two
	 * spinners, and stationnamesuggestion both station fields; all four are read from string-array
	 * resources in onCreate.
	 */
	String[] autocomplete, quotaEntries, classEntries,stationnamesuggestion;
	Spinner spQuotaSA, spClassSA;
	AutoCompleteTextView etTrainNumberSA, etToStationSA, etFromStationSA;
	TextView tvTravelDateSA;
	Button btnClearSA;
	Button btnGetAvailability;
	AsyncTask task;
	List<String> suggestions;
	ArrayAdapter<String> suggestion_adapter;
	String suggestion_keyword;
	Typeface font;
	InterstitialAd mInterstitialAd;
	/**
	 * Holds the last date picked; it starts at the current time, so the first picker opens on
	 * today and later ones reopen on the previous choice.
	 */
	Calendar dateAvailability = Calendar.getInstance();

	/**
	 * Writes the travel date as two-digit day, two-digit month and four-digit year joined by
	 * hyphens; this text is what travels in the travelDate extra.
	 */
	SimpleDateFormat simple_date_format = new SimpleDateFormat("dd-MM-yyyy");
	String quotaSA, classSA, trainNumber, travelDate, fromStation, toStation;
	/**
	 * Set by Next or Enter in either station field. Until then a class selection does not open the
	 * date picker, so the spinner's own first selection callback cannot pop the dialog.
	 */
	boolean first=false;
	/**
	 * Positions last chosen in each spinner; the drop-down views compare against them to highlight
	 * the current row.
	 */
	int indexQuota = 0;
	int indexClass=0;
boolean populate=false;

	/**
	 * Runs each time the activity becomes visible, so the event below is sent and the banner
	 * reloaded on every return to this screen, not only the first.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		analytics = GoogleAnalytics.getInstance(this);
		// The period is in seconds, so queued hits are dispatched in batches every 1800 seconds,
		// that is 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		tracker.setScreenName("SeatAvailability");
		tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("submit").build());
		// findViewById works here because onCreate, which sets the layout, has already run.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	/**
	 * Starts an asynchronous load into the interstitial created in onCreate; it must run after
	 * mInterstitialAd is assigned.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Only registers a listener that shows the interstitial the moment a load finishes; it
	 * requests no load itself, so the ad shows only if a load completes after this call.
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

		// The layout must be set before any findViewById below, or they would find nothing.
		setContentView(R.layout.seatavailability);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		// Loaded before the adapters are attached, because their getView methods read this field
		// every time they bind a row.
		font=Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(this.getResources().getDrawable(R.color.seat_availability_actionbar));
		bar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		RelativeLayout rlactionbar = (RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
		rlactionbar.setBackgroundColor(this.getResources().getColor(R.color.seat_availability_actionbar));
		LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
		// The custom back area starts MainActivity rather than finishing this screen.
		lvbtnback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SeatAvailability.this,MainActivity.class));
				
			}}
		);
		suggestions=new ArrayList<String>();
		TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
		// The title, and each hint and button label below, goes through getSmallCapsString so it
		// renders as small capitals.
		abtv.setText(getSmallCapsString("Seat Availability"));
		abtv.setTypeface(font);
		ImageView view1=(ImageView)mCustomView.findViewById(R.id.abbtnback);
		ImageView abbtnicon=(ImageView) mCustomView.findViewById(R.id.abbtnicon);
		abbtnicon.setImageDrawable(getResources().getDrawable(R.drawable.seatavailability));
		bar.setCustomView(mCustomView);
		bar.setDisplayShowCustomEnabled(true);

		autocomplete = this.getResources().getStringArray(R.array.TrainNumberSuggestions);
		quotaEntries = this.getResources().getStringArray(R.array.Quota);
		classEntries = this.getResources().getStringArray(R.array.Class);
		stationnamesuggestion = this.getResources().getStringArray(R.array.station_name_suggestion);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, autocomplete);

		btnClearSA = (Button) this.findViewById(R.id.btnClearSA);
		
		btnClearSA.setText(getSmallCapsString(btnClearSA.getText().toString()));
		btnClearSA.setTypeface(font);

		btnGetAvailability = (Button) this.findViewById(R.id.btnGetAvailabilitySA);
		btnGetAvailability.setText(getSmallCapsString(btnGetAvailability.getText().toString()));
		btnGetAvailability.setTypeface(font);


		etTrainNumberSA = (AutoCompleteTextView) this.findViewById(R.id.etTrainNumberSA);
		etTrainNumberSA.setHint(getSmallCapsString(etTrainNumberSA.getHint().toString()));
		etTrainNumberSA.setTypeface(font);

		btnGetAvailability.setTypeface(font);

		tvTravelDateSA = (TextView) this.findViewById(R.id.tvTravelDateSA);
		tvTravelDateSA.setHint(getSmallCapsString(tvTravelDateSA.getHint().toString()));
		tvTravelDateSA.setTypeface(font);

		etToStationSA = (AutoCompleteTextView) this.findViewById(R.id.etToStationSA);
		etToStationSA.setHint(getSmallCapsString(etToStationSA.getHint().toString()));
		etToStationSA.setTypeface(font);


		etFromStationSA = (AutoCompleteTextView) this.findViewById(R.id.etFromStationSA);
		etFromStationSA.setHint(getSmallCapsString(etFromStationSA.getHint().toString()));
		etFromStationSA.setTypeface(font);
		spQuotaSA = (Spinner) this.findViewById(R.id.spQuotaSA);
		
		// Quota and class spinners use separate adapters because each one highlights its own
		// selected index.
		MyArrayAdapter ma=new MyArrayAdapter(this, quotaEntries);
		spQuotaSA.setAdapter(ma);
		
		spClassSA = (Spinner) this.findViewById(R.id.spClassSA);
		
		MyArrayAdapter2 ma1=new MyArrayAdapter2(this, classEntries);
		spClassSA.setAdapter(ma1);
		
		etTrainNumberSA.setAdapter(adapter);
		// Station filtering starts after one typed character.
		etFromStationSA.setThreshold(1);
		// Both station fields share this single adapter, so they also share its filtered list; a
		// filter run in one field replaces the list the other shows.
		AutoCompleteAdapter ad=new AutoCompleteAdapter(this, R.layout.my_spinner_style, R.id.textView1, stationnamesuggestion);
    etFromStationSA.setAdapter(ad);
    etToStationSA.setThreshold(1);
    etToStationSA.setAdapter(ad);
    
		etFromStationSA.setOnEditorActionListener( new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v,
												  int actionId, KeyEvent event) {
						// Enter from a hardware key or the keyboard's Next action moves focus to
						// the destination field and sets first; returning false lets the default
						// editor handling run as well.
						if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								|| (actionId == EditorInfo.IME_ACTION_NEXT)) {
							// requestFocus has no effect on a view that is not focusable, so
							// focusability is set first.
							etToStationSA.setFocusable(true);
							etToStationSA.requestFocus();
							first=true;
							
						}
						return false;
					}
				});
		
		etToStationSA.setOnEditorActionListener( new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v,
												  int actionId, KeyEvent event) {
						// The same keys here open the class spinner; because first is now true,
						// the class selection continues the chain to the date picker.
						if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								|| (actionId == EditorInfo.IME_ACTION_NEXT)) {
							spClassSA.setFocusable(true);
							spClassSA.performClick();
							first=true;
							
						}
						return false;
					}
				});

		etTrainNumberSA.setOnEditorActionListener( new TextView.OnEditorActionListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onEditorAction(TextView v,
							int actionId, KeyEvent event) {
						// Done or Enter submits through the availability button's listener, so
						// validation runs exactly as for a tap.
						if ( (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								|| (actionId == EditorInfo.IME_ACTION_DONE) ) {
							btnGetAvailability.callOnClick();
						}
						return false;
					}
				});
		
		spClassSA.setOnItemSelectedListener(new OnItemSelectedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Updated on every selection, including one caused by the clear button, so the
				// drop-down highlight follows it.
				indexClass = position;
				if(first==true)
				{
					// callOnClick runs the date field's listener directly, opening the picker as a
					// tap would.
					tvTravelDateSA.callOnClick();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
		spQuotaSA.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Every quota selection moves focus to the train-number field, the last input step
				// of the chain.
				indexQuota = position;
				etTrainNumberSA.setFocusable(true);
				etTrainNumberSA.requestFocus();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

		});
		
	tvTravelDateSA.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens on the date held in dateAvailability; Calendar.DATE is the same
				// field as DAY_OF_MONTH.
				new DatePickerDialog(SeatAvailability.this, date_dialog, dateAvailability.get(Calendar.YEAR),
						dateAvailability.get(Calendar.MONTH), dateAvailability.get(Calendar.DATE)).show();

			}
		});
	// Clearing leaves dateAvailability and first as they are, so the picker reopens on the last
	// date, and once first is set a class change can still open it.
	btnClearSA.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			etTrainNumberSA.setText("");
			tvTravelDateSA.setText("");
			etToStationSA.setText("");
			etFromStationSA.setText("");
			// Resetting a spinner to position 0 goes through its selection listener when the
			// position changes, so the quota reset also moves focus to the train-number field.
			spClassSA.setSelection(0);
			spQuotaSA.setSelection(0);
			
		}});
		
	btnGetAvailability.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Codes come from the spinner positions, not from the displayed labels.
			quotaSA = getQuotaSA(spQuotaSA.getSelectedItemPosition());
			classSA = getClassSA(spClassSA.getSelectedItemPosition());
			trainNumber = etTrainNumberSA.getText().toString();

			travelDate = tvTravelDateSA.getText().toString();
			// Station texts are reduced to the code inside the parentheses; typed text without
			// such a pair yields an empty code and fails the checks below.
			fromStation = getStationCode(etFromStationSA.getText().toString());
			toStation = getStationCode(etToStationSA.getText().toString());
			// Fields are checked in the order train number, date, destination, source, and only
			// the first failing one gets an error, so a form with several gaps shows one message
			// per tap.
			if (trainNumber.length()<1) {
				etTrainNumberSA.setError("Incorrect Train Number");
			} else if (travelDate.length()<1) {
				tvTravelDateSA.setError("Incorrect Travel Date");

			} else if (toStation.length()<1) {
				etToStationSA.setError("Incorrect Station Name");
			} else if (fromStation.length()<1) {
				etFromStationSA.setError("Incorrect Station Name");
			} else {
				// The results screen opens only when CheckNetwork reports a connection; otherwise
				// a toast is shown and nothing else changes.
				if (CheckNetwork.isInternetAvailable(getApplicationContext()))

				{
					

					// All six values travel as String extras under these keys, so a rename here
					// must be matched wherever SeatAvailabilityResults reads them.
					Intent i = new Intent(SeatAvailability.this, SeatAvailabilityResults.class);
					i.putExtra("quotaSA", quotaSA);
					i.putExtra("classSA", classSA);
					i.putExtra("trainNumber", trainNumber);
					i.putExtra("travelDate", travelDate);
					i.putExtra("fromStation", fromStation);
					i.putExtra("toStation", toStation);

					startActivity(i);

				} else
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();

			}	
		}});
	}

	// Station code between the parentheses, or "" when the text has none
	private static String getStationCode(String s) {
		// indexOf finds the first of each bracket: for "Alpha (AB)" open is 6 and close is 9,
		// giving "AB"; for "A) (B)" the first ')' at 1 lies before '(' at 3, so the result is
		// empty.
		int open = s.indexOf("(");
		int close = s.indexOf(")");
		if (open < 0 || close <= open) {
			return "";
		}
		return s.substring(open + 1, close);
	}


	/**
	 * Upper-cases only ASCII a-z and shrinks each run of originally lowercase letters to
	 * 80%, so capitals keep full height. For "Seat Availability" (length 17) the runs are [1,4)
	 * "EAT" and [6,17) "VAILABILITY"; the last run has no closing character, so its end is the
	 * string length.
	 */
	public static SpannableString getSmallCapsString(String inputString) {
		// Letters are upper-cased in this array copy and the SpannableString is built from it
		// afterwards, so span indexes match the original positions.
		char[] inputCharacters = inputString.toCharArray();
		int blockNumber = 0;
		boolean isOpened = false;

		// Each run needs one start and one end slot, and there are never more runs than
		// characters, so the input length is always enough; slots past the last run keep 0 and 0.
		int[] startBlockIndexList = new int[inputCharacters.length];
		int[] endBlockIndexList = new int[inputCharacters.length];

		for (int i = 0; i < inputCharacters.length; i++) {
			// For example 'e' (101) becomes 101 - 97 + 65 = 69, which is 'E'; digits, spaces,
			// capitals and non-ASCII letters fall outside the range, stay unchanged and end a run.
			int charValue = inputCharacters[i];
			if (charValue >= 'a' && charValue <= 'z') {
				// Converting to upper case
				inputCharacters[i] = (char) (charValue - 'a' + 'A');

				if (!isOpened) {
					isOpened = true;
					startBlockIndexList[blockNumber] = i;
				}
			} else if (isOpened) {
				isOpened = false;
				endBlockIndexList[blockNumber] = i;
				blockNumber++;
			}
		}
		// A run still open at the end closes at the string length, since no later character closed
		// it.
		if (isOpened)
			endBlockIndexList[blockNumber] = inputCharacters.length;

		SpannableString output = new SpannableString(String.valueOf(inputCharacters));

		// Every slot is visited, so unused slots add zero-length spans at index 0 while each real
		// run gets 0.8 relative size.
		for (int j = 0; j < Math.min(startBlockIndexList.length, endBlockIndexList.length); j++) {

			// Setting font size
			output.setSpan(new RelativeSizeSpan(0.8f), startBlockIndexList[j], endBlockIndexList[j],
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return output;

	}
	/**
	 * Maps a quota spinner position to its request code, so the case order must match the order of
	 * R.array.Quota. Any position outside 0 to 8, including -1 when nothing is selected, falls
	 * back to the same code as position 0.
	 */
	private String getQuotaSA(int position) {
		String return_quota;
		switch (position) {
		case 0:
			return_quota = "GN";
			break;
		case 1:
			return_quota = "CK";
			break;
		case 2:
			return_quota = "LD";
			break;
		case 3:
			return_quota = "DF";
			break;
		case 4:
			return_quota = "FT";
			break;
		case 5:
			return_quota = "DP";
			break;
		case 6:
			return_quota = "HP";
			break;
		case 7:
			return_quota = "PH";
			break;
		case 8:
			return_quota = "LB";
			break;
		default:
			return_quota = "GN";
			break;
		}
		return return_quota;
	}

	/**
	 * Maps a class spinner position to its request code, in the order of R.array.Class. Unlisted
	 * positions fall back to "FC", the code of position 5, not that of position 0.
	 */
	private String getClassSA(int position) {
		String return_class;
		switch (position) {
		case 0:
			return_class = "1A";
			break;
		case 1:
			return_class = "2A";
			break;
		case 2:
			return_class = "3A";
			break;
		case 3:
			return_class = "3E";
			break;
		case 4:
			return_class = "CC";
			break;
		case 5:
			return_class = "FC";
			break;
		case 6:
			return_class = "SL";
			break;
		case 7:
			return_class = "2S";
			break;
		default:
			return_class = "FC";
			break;
		}
		return return_class;
	}

	/**
	 * Any selected menu item is treated as a Back press and reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	/**
	 * Quota spinner adapter: items are identified by position only, and getItem returns the
	 * position rather than the label.
	 */
	private class MyArrayAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		String[] entries;
		
		public MyArrayAdapter(SeatAvailability context ,String[] array) {
			mInflater =LayoutInflater.from(context);
			entries=array;
		}
		
		@Override
		public int getCount() {
			return entries.length;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Reuses convertView when given and finds the TextView through the ListContent tag set
		 * when the row was first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ListContent holder;
			if(v == null) {

				v = mInflater.inflate(R.layout.my_spinner_style, null);
				holder = new ListContent();

				holder.name = (TextView) v.findViewById(R.id.textView1);
			
				v.setTag(holder);
			} else {

				holder = (ListContent) v.getTag();
			}
			holder.name.setTypeface(font);
			holder.name.setText(getSmallCapsString(entries[position]));
			return v;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
	
				convertView = mInflater.inflate(R.layout.my_spinner_style, null);
				ListContent holder = new ListContent();
				holder.name = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} 
		
			ListContent holder = (ListContent) convertView.getTag();
			holder.name.setText(getSmallCapsString(entries[position]));
			holder.name.setPadding(10, 8, 0, 8);
			if( position == indexQuota){
				holder.name.setBackgroundColor(getResources().getColor(R.color.White));
				holder.name.setTextColor(Color.GRAY);
			}else{
				holder.name.setBackgroundColor(getResources().getColor(R.color.SEAT_AVAILABILITY));
				holder.name.setTextColor(Color.WHITE);
			}
			return convertView;
		}
	}
	/**
	 * View holder stored as a row's tag so that recycled rows skip findViewById.
	 */
	static class ListContent {
		TextView name;
	}
	
	/**
	 * Class spinner adapter, the same as MyArrayAdapter except that the highlight follows
	 * indexClass and the drop-down typeface is set once, when a row is created.
	 */
	private class MyArrayAdapter2 extends BaseAdapter {

		private LayoutInflater mInflater;
		
		String[] entries;
		
		public MyArrayAdapter2(SeatAvailability context ,String[] array) {
			mInflater =LayoutInflater.from(context);
			entries=array;
		}
		
		@Override
		public int getCount() {
			return entries.length;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ListContent holder;
			if(v == null) {

				v = mInflater.inflate(R.layout.my_spinner_style, null);
				holder = new ListContent();

				holder.name = (TextView) v.findViewById(R.id.textView1);
			
				v.setTag(holder);
			} else {

				holder = (ListContent) v.getTag();
			}
			holder.name.setTypeface(font);
			holder.name.setText(getSmallCapsString(entries[position]));
			return v;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
	
				convertView = mInflater.inflate(R.layout.my_spinner_style, null);
				ListContent holder = new ListContent();
				holder.name = (TextView) convertView.findViewById(R.id.textView1);
				holder.name.setTypeface(font);
				convertView.setTag(holder);
			} 
		
			ListContent holder = (ListContent) convertView.getTag();
			holder.name.setText(getSmallCapsString(entries[position]));
			holder.name.setPadding(10, 8, 0, 8);
			if( position == indexClass){
				holder.name.setBackgroundColor(getResources().getColor(R.color.White));
				holder.name.setTextColor(Color.GRAY);
			}else{
				holder.name.setBackgroundColor(getResources().getColor(R.color.SEAT_AVAILABILITY));
				holder.name.setTextColor(Color.WHITE);
			}
			return convertView;
		}
	}

	/**
	 * Keeps two lists: mOriginalValues holds every station entry and fullList holds the entries
	 * currently shown. getCount, getItem and getView read fullList, so the drop-down displays the
	 * latest filter result.
	 */
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
	    private ArrayList<String> fullList;
	    private ArrayList<String> mOriginalValues;
	    private ArrayFilter mFilter;
	    private LayoutInflater mInflater;

	    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
	        super(context, resource, textViewResourceId, objects);
	        this.fullList = new ArrayList<String>(Arrays.asList(objects));
	        mOriginalValues = new ArrayList<String>(fullList);
	        this.mInflater = LayoutInflater.from(context);
	    }

	    @Override
	    public int getCount() {
	        return fullList.size();
	    }

	    @Override
	    public String getItem(int position) {
	    	return fullList.get(position);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View v = convertView;
			ListContent holder;

			if(v == null) {

				v = mInflater.inflate(R.layout.my_spinner_style, null);
				holder = new ListContent();

				holder.name = (TextView) v.findViewById(R.id.textView1);
			
				v.setTag(holder);
			} else {

				holder = (ListContent) v.getTag();
			}
			// Style is reapplied on every call, since a recycled row may come from any position.
			holder.name.setTypeface(font);
			holder.name.setText(getSmallCapsString(fullList.get(position)));
			holder.name.setPadding(10, 8, 0, 8);
			holder.name.setTextColor(Color.WHITE);
			// A plain number here is taken as scaled pixels.
			holder.name.setTextSize(20);
			holder.name.setBackgroundColor(getResources().getColor(R.color.SEAT_AVAILABILITY));
			return v;

	    }

	    @Override
	    public Filter getFilter() {
	        if (mFilter == null) {
	            mFilter = new ArrayFilter();
	        }

	        return mFilter;
	    }

	    private class ArrayFilter extends Filter {
	        /**
	         * lock guards the copies taken of mOriginalValues, because performFiltering runs on
	         * the filter's worker thread.
	         */
	        private Object lock = new Object();

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            FilterResults results = new FilterResults();

	            if (mOriginalValues == null) {
	                synchronized (lock) {
	                    mOriginalValues = new ArrayList<String>(fullList);
	                }
	            }

	            // A null or empty constraint returns a fresh copy of every entry, so the list
	            // shown is a copy and not mOriginalValues itself.
	            if (prefix == null || prefix.length() == 0) {
	                synchronized (lock) {
	                    ArrayList<String> list = new ArrayList<String>(mOriginalValues);

	                    results.values = list;
	                    results.count = list.size();
	                }
	            } else {
	                // Matching is case-insensitive and can hit anywhere in the entry, not only at
	                // its start: "ab" matches "Alpha (AB)" through its code.
	                String prefixString = prefix.toString().toLowerCase();

	                ArrayList<String> values = mOriginalValues;
	                int count = values.size();

	                ArrayList<String> newValues = new ArrayList<String>(count);

	                for (int i = 0; i < count; i++) {
	                    String item = values.get(i);

	                    if (item.toLowerCase().contains(prefixString)) {
	                    	newValues.add(item);
	                    }
	                }

	                results.values = newValues;
	                results.count = newValues.size();
	            }

	            return results;
	        }

	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            if (results.values != null) {
	                fullList = (ArrayList<String>) results.values;
	            } else {
	                fullList =  new ArrayList<String>();
	            }

	            // With no match the list is empty and the data set is invalidated, telling the
	            // drop-down there is nothing to show.
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	    }
	}
		
	/**
	 * Created with the activity object, before onCreate, so it reads tvTravelDateSA and spQuotaSA
	 * only when a date is set and not at construction.
	 */
	DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
			dateAvailability.set(Calendar.YEAR, year);
			dateAvailability.set(Calendar.MONTH, monthOfYear);
			dateAvailability.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			tvTravelDateSA.setText(simple_date_format.format(dateAvailability.getTime()));
			// Opening the quota spinner continues the entry chain after the date.
			spQuotaSA.performClick();
		}

	};
}
