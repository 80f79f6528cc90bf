/*
 * Collects a fare enquiry (train number, start and destination stations, travel date, quota and
 * age band) and passes it as Intent extras to FareEnquiryResults. onCreate sets up the custom
 * action bar, the two spinners with their own adapters, and station autocomplete. Editor actions
 * and listeners move the user from start station to destination, then train number, the date
 * picker, the quota spinner and finally the age spinner. The submit handler takes each station
 * code from between parentheses, turns spinner positions into codes through getQuotaFE and
 * getAgeFE, and checks every field and the network before launching. indexQuota and indexAge are
 * shared by the selection listeners and the drop-down adapters, which use them to highlight the
 * current choice.
 */
package com.android.irctc;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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

public class FareEnquiry extends ActionBarActivity {
	/**
	 * Holds the chosen travel date and also seeds the picker's year, month and day, so reopening
	 * the dialog starts at the last choice; until a date is picked it is the current moment.
	 */
	Calendar dateAvailability = Calendar.getInstance();
	String[] quotaEntries;
	String[] ageEntries;
	String quotaFE;
	Spinner spAgeFE;
	String ageFE;
	Spinner spQuotaFE;
	String trainNumber;
	String startStation;
	String destination;
	String travelDate;

	TextView tvTravelDateFE;
	Button btnGetAvailabilityFE;
	Button btnClearFE;
	/**
	 * Calendar months are zero-based but this pattern prints them one-based, so a picked
	 * monthOfYear of 2 shows as "03". The formatted text becomes the travelDate extra.
	 */
	SimpleDateFormat simple_date_format = new SimpleDateFormat("dd-MM-yyyy");
	String[] autocomplete;

	Typeface font;
	AutoCompleteTextView etTrainNumberFE;
	AutoCompleteTextView etDestinationFE;
	AutoCompleteTextView etStartStationFE;
	/**
	 * Last selected quota position; the drop-down adapter highlights it, and the listener compares
	 * against it to tell a real change from the spinner's initial callback.
	 */
	int indexQuota = 0;
	/**
	 * Last selected age position, read by MyArrayAdapter2 to highlight the current row.
	 */
	int indexAge = 0;

	InterstitialAd mInterstitialAd;

	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	String[] stationnamesuggestion;

	/**
	 * Called when the user confirms a date in the picker; stores it, shows it, and moves on to the
	 * next input.
	 */
	DatePickerDialog.OnDateSetListener date_dialog = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAvailability.set(Calendar.YEAR, year);
			dateAvailability.set(Calendar.MONTH, monthOfYear);
			dateAvailability.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			tvTravelDateFE.setText(simple_date_format.format(dateAvailability
					.getTime()));
			// Opens the quota spinner right away so the form continues to the next choice without
			// an extra tap.
			spQuotaFE.performClick();

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		analytics = GoogleAnalytics.getInstance(this);

		// Analytics hits are queued locally and dispatched in batches every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker("UA-00000000-0");

		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		tracker.setScreenName("FareEnquiry");
		// This event goes out on every onStart, not when the submit button is pressed.
		tracker.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("click").setLabel("submit").build());
		
		// A fresh banner ad request is made each time the activity becomes visible.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
	}

	/**
	 * Starts loading the interstitial; nothing is shown until a listener calls show().
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Installs a listener that shows the interstitial as soon as a load finishes, so it only
	 * affects loads that complete after this call.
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
		setContentView(R.layout.fareenquiry);
		

		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
																			
		// The interstitial starts loading as soon as the activity is created.
		requestNewInterstitial();

		autocomplete = getResources().getStringArray(R.array.TrainNumberSuggestions);
		quotaEntries = getResources().getStringArray(R.array.Quota);
		ageEntries = getResources().getStringArray(R.array.Age);
		stationnamesuggestion = getResources().getStringArray(R.array.station_name_suggestion);
		font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.color.fare_enquiry_actionbar));
		ab.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);
		final RelativeLayout rlactionbar = (RelativeLayout) mCustomView
				.findViewById(R.id.rlactionbar);
		rlactionbar.setBackgroundColor(getResources().getColor(R.color.fare_enquiry_actionbar));
		LinearLayout lvbtnback = (LinearLayout) mCustomView.findViewById(R.id.lvbtnback);

		lvbtnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back area starts MainActivity with a new Intent instead of finishing this
				// activity.
				startActivity(new Intent(FareEnquiry.this, MainActivity.class));

			}
		});
		TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
		abtv.setText(getSmallCapsString("Fare Enquiry"));
		abtv.setTypeface(font);
		ImageView abbtnback = (ImageView) mCustomView.findViewById(R.id.abbtnback);
		ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
		Drawable icon = getResources().getDrawable(R.drawable.fareenquiry);
		abbtnicon.setImageDrawable(icon);
		ab.setCustomView(mCustomView);
		ab.setDisplayShowCustomEnabled(true);

		// Train number suggestions come from a resource array and use the platform's plain list
		// row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				FareEnquiry.this, android.R.layout.simple_list_item_1,
				autocomplete);

		etTrainNumberFE = (AutoCompleteTextView) findViewById(R.id.etTrainNumberFE);
		etTrainNumberFE.setHint(getSmallCapsString(etTrainNumberFE.getHint().toString()));
		etTrainNumberFE.setTypeface(font);
		
		etDestinationFE = (AutoCompleteTextView) findViewById(R.id.etDestinationFE);
		etDestinationFE.setHint(getSmallCapsString(etDestinationFE.getHint().toString()));
		etDestinationFE.setTypeface(font);
		
		etStartStationFE = (AutoCompleteTextView) findViewById(R.id.etStartStationFE);
		etStartStationFE.setHint(getSmallCapsString(etStartStationFE.getHint().toString()));
		etStartStationFE.setTypeface(font);
		
		tvTravelDateFE = (TextView) findViewById(R.id.tvTravelDateFE);
		tvTravelDateFE.setHint(getSmallCapsString(tvTravelDateFE.getHint().toString()));
		tvTravelDateFE.setTypeface(font);
		
		spQuotaFE = (Spinner) findViewById(R.id.spQuotaFE);
		MyArrayAdapter adapter1 = new MyArrayAdapter(FareEnquiry.this,
				quotaEntries);
		spQuotaFE.setAdapter(adapter1);

		spAgeFE = (Spinner) findViewById(R.id.spAgeFE);
		MyArrayAdapter2 adapter2 = new MyArrayAdapter2(FareEnquiry.this,
				ageEntries);
		spAgeFE.setAdapter(adapter2);

		etTrainNumberFE.setAdapter(adapter);
		// Preselects age position 1, which getAgeFE maps to "12".
		spAgeFE.setSelection(1);
		tvTravelDateFE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(FareEnquiry.this, date_dialog,
						dateAvailability.get(Calendar.YEAR),
						dateAvailability.get(Calendar.MONTH),
						dateAvailability.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		btnGetAvailabilityFE = (Button) findViewById(R.id.btnGetAvailabilityFE);
		btnGetAvailabilityFE.setText(getSmallCapsString(btnGetAvailabilityFE
						.getText().toString()));
		btnGetAvailabilityFE.setTypeface(font);
		
		btnClearFE = (Button) findViewById(R.id.btnClearFE);
		btnClearFE.setText(getSmallCapsString(btnClearFE.getText().toString()));
		btnClearFE.setTypeface(font);

		// Enter or the Next action moves focus to the destination field; returning false lets the
		// default editor handling still run.
		etStartStationFE.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) 
					{
						etDestinationFE.requestFocus();
						handled = false;
					}
					return handled;
			}
		});
		// Enter or Next on the destination moves focus to the train number field.
		etDestinationFE.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) 
					{
						etTrainNumberFE.requestFocus();
						handled = false;
					}
					return handled;
			}
		});
		
		// On the train number, Enter or Next opens the date picker by simulating a tap on the date
		// field.
		etTrainNumberFE.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) 
					{
					tvTravelDateFE.performClick();
						handled = false;
					}
					return handled;
			}
		});


		// Clears only the four text fields; spinner positions and dateAvailability keep their
		// values.
		btnClearFE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etTrainNumberFE.setText("");
				tvTravelDateFE.setText("");
				etStartStationFE.setText("");
				etDestinationFE.setText("");
			}
		});

		btnGetAvailabilityFE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Spinner positions are turned into the codes sent onward; see getQuotaFE and
				// getAgeFE for the mapping.
				quotaFE = getQuotaFE(spQuotaFE.getSelectedItemPosition());
				ageFE=getAgeFE(spAgeFE.getSelectedItemPosition());
				
				trainNumber = etTrainNumberFE.getText().toString();
				// the station code is the part between the parentheses
				String startStationTemp=etStartStationFE.getText().toString();
				// For "Some Town (ABC)", open is 10 and close is 14, so substring(11, 14) gives
				// "ABC". Text with no parentheses, or with ")" before "(", gives "", which fails
				// the checks below.
				int open = startStationTemp.indexOf("(");
				int close = startStationTemp.indexOf(")");
				startStation = (open >= 0 && close > open) ? startStationTemp.substring(open + 1, close) : "";
				// The same temporary string is reused to pull the destination code in the same
				// way.
				startStationTemp=etDestinationFE.getText().toString();
				open = startStationTemp.indexOf("(");
				close = startStationTemp.indexOf(")");
				destination = (open >= 0 && close > open) ? startStationTemp.substring(open + 1, close) : "";
				travelDate = tvTravelDateFE.getText().toString();
				
				// Checks run in order and only the first empty field gets an error. The date is
				// empty until picked, and again after Clear.
				if (trainNumber.length() < 1) {
					etTrainNumberFE.setError("Please insert train number");
				} 
				else if (startStation.length() < 1) {
					etStartStationFE.setError("Please insert start Station");
				}
				else if (destination.length() < 1) {
					etDestinationFE.setError("Please insert your destination");
				}
				else if (travelDate.length() < 1) {
					tvTravelDateFE.setError("Please select date");
				}
				else if (!CheckNetwork.isInternetAvailable(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
				}
				else {
					// The extra keys here are what FareEnquiryResults must read.
					Intent i = new Intent(FareEnquiry.this,
							FareEnquiryResults.class);
					i.putExtra("quotaFE", quotaFE);
					i.putExtra("ageFE", ageFE);
					i.putExtra("trainNumber", trainNumber);
					i.putExtra("travelDate", travelDate);
					i.putExtra("startStation", startStation);
					i.putExtra("destination", destination);
					startActivity(i);

				}

			}
		});

		// Moving to a different quota opens the age spinner, continuing the form flow.
		spQuotaFE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The spinner's first call, made as it is laid out, keeps indexQuota and opens nothing
				if (position != indexQuota)
					spAgeFE.performClick();
				// Updated after the comparison so the next callback compares against this choice.
				indexQuota = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spAgeFE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Only records the choice, which the age drop-down uses for its highlight.
				indexAge = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Suggestions appear after one typed character. Both station fields share adapterD, and so
		// share its current filtered list.
		etDestinationFE.setThreshold(1);
		AutoCompleteAdapter adapterD = new AutoCompleteAdapter(FareEnquiry.this, R.layout.my_spinner_style, R.id.textView1, stationnamesuggestion);
		etDestinationFE.setAdapter(adapterD);
		
		etStartStationFE.setThreshold(1);
		etStartStationFE.setAdapter(adapterD);
		
	}

	/**
	 * Maps quota spinner position 0 to 8 onto a two-letter code; any other position falls back to
	 * "GN". Matching is by position only, so reordering the Quota string array changes which code
	 * is sent.
	 */
	private String getQuotaFE(int position) {

		String text = "GN";
		switch (position) {
		case 0:
			text = "GN";
			break;
		case 1:
			text = "CK";
			break;
		case 2:
			text = "LD";
			break;
		case 3:
			text = "DF";
			break;
		case 4:
			text = "FT";
			break;
		case 5:
			text = "DP";
			break;
		case 6:
			text = "HP";
			break;
		case 7:
			text = "PH";
			break;
		case 8:
			text = "LB";
			break;

		}
		return text;

	}

	/**
	 * Maps age positions 0 to 3 onto "5", "12", "58" and "60"; any other position falls back to
	 * "5". Like the quota mapping, it depends only on position in the Age array.
	 */
	private String getAgeFE(int position) {

		String text = "5";
		switch (position) {
		case 0:
			text = "5";
			break;
		case 1:
			text = "12";
			break;
		case 2:
			text = "58";
			break;
		case 3:
			text = "60";
			break;

		}
		return text;

	}
	
	/**
	 * Uppercases ASCII a to z and shrinks each run of originally lowercase letters to 0.8 size,
	 * while existing capitals stay full size, giving a small-caps look. For "Fare Enquiry", "are"
	 * covers [1,4) and "nquiry" covers [6,12), and the output text is "FARE ENQUIRY". Other
	 * characters, including non-ASCII letters, are left unchanged.
	 */
	public static SpannableString getSmallCapsString(String stringToConvert) {
		char[] chars = stringToConvert.toCharArray(); //Returns a newly allocated character array whose contents are the characters of the string.

		int currentBlock = 0;
		// There can be no more blocks than characters, so the length is a safe upper bound for
		// both arrays.
		int [] startIndexes = new int[chars.length];
		int [] endIndexes = new int[chars.length];
		boolean startNewBlock = false;

	    for(int i = 0; i < chars.length; i++) {
	        char c = chars[i];
	        // Only ASCII lowercase starts or continues a block; uppercase, digits, spaces and
	        // punctuation end it.
	        boolean isLetter = c >= 'a' && c <= 'z';

	        if(!isLetter) {
	            if(startNewBlock) {
	                // existing block came to an end
	                endIndexes[currentBlock] = i;
	                currentBlock++;
	                startNewBlock = false;
	            }

	        } else {
	            if(!startNewBlock) {
	                // create a new block
	                startNewBlock = true;
	                startIndexes[currentBlock] = i;
	            }
	            chars[i] = (char) (c - 'a' + 'A');
	        }
	    }
	    // Close a block still open at the end of the text
	    if (startNewBlock)
	    	endIndexes[currentBlock] = chars.length;

	    SpannableString output = new SpannableString(String.valueOf(chars));

	    // Runs over every slot; slots past the last block keep 0 and 0 and add empty spans at
	    // index 0.
	    for(int i = 0; i < Math.min(startIndexes.length, endIndexes.length); i++) {
	        output.setSpan(new RelativeSizeSpan(0.8f), startIndexes[i], endIndexes[i], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	    }

	    return output;
	}

	
	
	
	/**
	 * View holder stored in each row's tag, so recycled rows reuse their TextView without another
	 * lookup.
	 */
	static class ListContent {
		TextView name;
	}

	/**
	 * Spinner adapter for the quota entries; closed and drop-down rows share one layout, and
	 * drop-down rows are coloured by indexQuota.
	 */
	private class MyArrayAdapter extends BaseAdapter {
		String[] entries;

		private LayoutInflater mInflater;

		public MyArrayAdapter(FareEnquiry context, String[] array) {
			mInflater = LayoutInflater.from(context);
			
			entries = array;
		}

		@Override
		public int getCount() {
			return entries.length;
		}

		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ListContent holder;

			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.my_spinner_style, null);

				holder = new ListContent();

				holder.name = (TextView) v.findViewById(R.id.textView1);
				v.setTag(holder);
			} else {
				holder = (ListContent) v.getTag();
			}
			// Typeface and text are set on every call because a recycled row may hold another
			// position.
			holder.name.setTypeface(font);
			holder.name.setText(getSmallCapsString(entries[position]));

			return v;

		}

		/**
		 * The row at indexQuota gets a white background and gray text, and every other row gets
		 * the fare enquiry colour with white text. Colours are reapplied on every call because
		 * rows are recycled.
		 */
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			ListContent holder;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.my_spinner_style,
						null);
				holder = new ListContent();

				holder.name = (TextView) convertView.findViewById(R.id.textView1);

				holder.name.setText(getSmallCapsString(entries[position]));

				holder.name.setPadding(10, 8, 0, 8);
				
				convertView.setTag(holder);
			} else {
				holder = (ListContent) convertView.getTag();
			}
			holder.name.setText(getSmallCapsString(entries[position]));

			if (position == indexQuota) {
				holder.name.setBackgroundColor(getResources().getColor(
						R.color.White));
				holder.name.setTextColor(Color.GRAY);
			} else {
				holder.name.setBackgroundColor(getResources().getColor(
						R.color.FARE_ENQUIRY));
				holder.name.setTextColor(Color.WHITE);
			}

			return convertView;

		}
	}

	/**
	 * Same pattern as MyArrayAdapter for the age entries, highlighting the row at indexAge; here
	 * padding is applied on every drop-down call, not only on inflation.
	 */
	private class MyArrayAdapter2 extends BaseAdapter {

		private LayoutInflater mInflater;
		String[] entries;

		public MyArrayAdapter2(FareEnquiry context, String[] array) {
			mInflater = LayoutInflater.from(context);
			entries = array;
		}

		@Override
		public int getCount() {
			return entries.length;
		}

		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ListContent holder;

			View mview = convertView;
			if (mview == null) {
				mview = mInflater.inflate(R.layout.my_spinner_style,
						null);
				holder = new ListContent();

				holder.name = (TextView) mview.findViewById(R.id.textView1);

				mview.setTag(holder);
			} else {
				holder = (ListContent) mview.getTag();
			}
			holder.name.setTypeface(font);
			holder.name.setText(getSmallCapsString(entries[position]));

			return mview;

		}

		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			ListContent holder;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.my_spinner_style,
						null);
				holder = new ListContent();
				holder.name = (TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ListContent) convertView.getTag();
			}
			holder.name.setText(getSmallCapsString(entries[position]));

			holder.name.setPadding(10, 8, 0, 8);

			if (position == indexAge) {

				holder.name.setBackgroundColor(getResources().getColor(
						R.color.White));
				holder.name.setTextColor(Color.GRAY);
			} else {

				holder.name.setBackgroundColor(getResources().getColor(
						R.color.FARE_ENQUIRY));
				holder.name.setTextColor(Color.WHITE);
			}

			return convertView;

		}

	}

	
	/**
	 * Station suggestion adapter that keeps its own lists. mOriginalValues holds every entry, and
	 * fullList holds what is shown now. getCount, getItem and getView all read fullList, so a
	 * filter result replaces the rows on screen.
	 */
	public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable 
	{

	    private ArrayList<String> fullList;
	    private ArrayList<String> mOriginalValues;
	    private ArrayFilter mFilter;
	    private LayoutInflater mInflater;

	    
	    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, String[] strings) {
	        super(context, resource, textViewResourceId, strings);
	        // Copies the array into lists so filtering replaces lists and never touches the
	        // caller's array.
	        fullList = new ArrayList<String>(Arrays.asList(strings));
	        mOriginalValues = new ArrayList<String>(fullList);
	        mInflater = LayoutInflater.from(context);
	    }

	    @Override
	    public int getCount(){
	       return fullList.size();
	    }

	    @Override
	    public String getItem(int position){
	       return fullList.get(position);
	    }

	    /**
	     * Each suggestion row is styled in code with white 20sp text on the fare enquiry colour,
	     * whatever the layout defines.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	ListContent holder;
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.my_spinner_style, null);
				holder = new ListContent();
				holder.name = (TextView) v.findViewById(R.id.textView1);
				v.setTag(holder);
			} else {
				holder = (ListContent) v.getTag();
			}
			holder.name.setTypeface(font);
			holder.name.setText(getSmallCapsString(fullList.get(position)));
			holder.name.setPadding(10, 8, 0, 8);
			holder.name.setTextColor(Color.WHITE);
			holder.name.setTextSize(20);
			holder.name.setBackgroundColor(getResources().getColor(R.color.FARE_ENQUIRY));
			return v;
	    }

	    /**
	     * One filter instance is created lazily and reused for every keystroke.
	     */
	    @Override
	    public Filter getFilter() {
	       if (mFilter == null) {
	          mFilter = new ArrayFilter();
	       }
	       return mFilter;
	    }
	    
	    private class ArrayFilter extends Filter { 
	    	 
	    	   private Object lock;
	    	 
	    	   @Override
	    	   protected FilterResults performFiltering(CharSequence prefix) {
	    	      FilterResults results = new FilterResults();
	    	 
	    	      if (mOriginalValues == null) {
	    	         synchronized (lock) {
	    	            mOriginalValues = new ArrayList<String>(fullList);
	    	         }
	    	      }
	    	 
	    	      if (prefix == null || prefix.length() == 0) {
	    	         synchronized (lock) {
	    	            ArrayList<String> list = new ArrayList<String>(mOriginalValues);
	    	            results.values = list;
	    	            results.count = list.size();
	    	         }
	    	      } else {
	    	         String prefixString = prefix.toString().toLowerCase();
	    	 
	    	         // Reads from the unfiltered list, so each new constraint searches all
	    	         // stations and not just the previous matches.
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
	    	         fullList = new ArrayList<String>();
	    	      }
	    	      if (results.count > 0) {
	    	         notifyDataSetChanged();
	    	      } else {
	    	         notifyDataSetInvalidated();
	    	      }
	    	   }
	    	}
}

	/**
	 * Every options item, including the action bar home button, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

}
