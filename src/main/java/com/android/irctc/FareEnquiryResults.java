/*
 * Shows the fare for each travel class of one train between two stations. onCreate reads the train
 * number, stations, date, quota and age from the launching Intent, builds the custom action bar
 * and labels, then starts SendData. SendData's background step runs fareEnquiry, which fills the
 * fields, sets length and fills the parallel lists classFER and faresFER. onPostExecute then calls
 * setdata on the UI thread, which either shows the header and a ListRow-backed list or a dialog
 * leading back to FareEnquiry. Title and label text goes through getSmallCapsString, and banner
 * and interstitial ads plus an analytics event are set up along the way.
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

public class FareEnquiryResults extends ActionBarActivity {
    /**
     * Parallel lists filled together in fareEnquiry: index n of classFER names the class whose
     * fare is at index n of faresFER.
     */
    List<String> faresFER, classFER;
    TextView tvTrainNameFER, tvTrainNumberFER, tvFromFER, tvToFER, tvQuotaFER;
    /**
     * Request values read from the Intent; after a successful fareEnquiry, trainNumber, fromFER,
     * toFER and quotaFER hold the response's formatted values instead, and trainName is set only
     * there.
     */
    String trainNumber, fromFER, travelDate, quotaFER, toFER, ageFER, trainName;
    Intent i;
    /**
     * Size of the response's fare array, written on the background thread and read by setdata; 0
     * means there is nothing to list.
     */
    int length;
    ListView lvFER;
    InterstitialAd mInterstitialAd;
    Handler handler;
    /**
     * Static, so every onStart of this screen replaces the shared instance.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    Typeface font;

    protected void onStart()
    {
        super.onStart();
        // getInstance returns the app-wide analytics object; the dispatch period is in seconds, so
        // batched hits go out every 30 minutes.
        analytics = GoogleAnalytics.getInstance(this);
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // Every start, including a return from another screen, sends one UX event tagged with this
        // screen's name.
        tracker.setScreenName("FareEnquiryResults");
        tracker.send(new HitBuilders.EventBuilder().setCategory("UX")
                .setAction("click")
                .setLabel("submit").build());


        // This runs in onStart, after onCreate has set the layout, so a banner is requested each
        // time the screen becomes visible.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void showNewInterstitial()
    {
        // The show is tied to onAdLoaded, so it is not attempted before an ad has loaded; new
        // Handler() binds to the looper of the thread running onAdLoaded, and the delayed Runnable
        // is posted there.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInterstitialAd.show();
                    }
                }, 10000);               //displays Interstitial ad after 10 sec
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
        // The layout must be set first, because every findViewById below looks its view up in it.
        setContentView(R.layout.fareenquiryresults);

        mInterstitialAd = new InterstitialAd(FareEnquiryResults.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading starts at creation so that an ad can already be loaded when it is shown.
        requestNewInterstitial(); //Load interstitial ad.

        font= Typeface.createFromAsset(getAssets(),"fonts/segoe-ui.ttf");//Adds custom font

        //Custom Action Bar
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(getResources().getDrawable(R.color.fare_enquiry_actionbar));
        // The built-in title is hidden and replaced by mCustomView, which is attached at the end
        // of this block.
        bar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

        RelativeLayout rlactionbar=(RelativeLayout) mCustomView.findViewById(R.id.rlactionbar);
        rlactionbar.setBackgroundColor(getResources().getColor(R.color.fare_enquiry_actionbar));

        LinearLayout lvbtnback=(LinearLayout) mCustomView.findViewById(R.id.lvbtnback);
        lvbtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new MainActivity on top of the stack rather than finishing this screen.
                Intent i=new Intent(FareEnquiryResults.this,MainActivity.class);
                startActivity(i);
            }
        });

        TextView abtv = (TextView) mCustomView.findViewById(R.id.abtv);
        // Becomes "FARE ENQUIRY", with the originally lowercase runs drawn at 0.8 size.
        abtv.setText(getSmallCapsString("Fare Enquiry"));
        abtv.setTypeface(font);


        ImageView abbtnback = (ImageView) mCustomView.findViewById(R.id.abbtnback);

        ImageView abbtnicon = (ImageView) mCustomView.findViewById(R.id.abbtnicon);
        abbtnicon.setImageDrawable(getResources().getDrawable(R.drawable.fareenquiry));



        bar.setCustomView(mCustomView);
        bar.setDisplayShowCustomEnabled(true);

        // Created before SendData starts, because fareEnquiry appends to them from the background
        // thread.
        classFER=new ArrayList<String>();
        faresFER=new ArrayList<String>();

        i=getIntent();

        //Labels and Text View To set the custom text to each text view and performs the small caps method.
        TextView tvFromFERUI=(TextView) findViewById(R.id.tvFromFERUI);
        // Each label keeps the text set in the layout; only its case and size change.
        tvFromFERUI.setText(getSmallCapsString(tvFromFERUI.getText().toString()));
        tvFromFERUI.setTypeface(font);

        TextView tvToFERUI=(TextView) findViewById(R.id.tvToFERUI);
        tvToFERUI.setText(getSmallCapsString(tvToFERUI.getText().toString()));
        tvToFERUI.setTypeface(font);

        TextView tvQuotaFERUI=(TextView) findViewById(R.id.tvQuotaFERUI);
        tvQuotaFERUI.setText(getSmallCapsString(tvQuotaFERUI.getText().toString()));
        tvQuotaFERUI.setTypeface(font);

        TextView tvTFFERUI=(TextView) findViewById(R.id.tvTFFERUI);
        tvTFFERUI.setText(getSmallCapsString(tvTFFERUI.getText().toString()));
        tvTFFERUI.setTypeface(font);

        TextView tvClassFERUI=(TextView) findViewById(R.id.tvClassFERUI);
        tvClassFERUI.setText(getSmallCapsString(tvClassFERUI.getText().toString()));
        tvClassFERUI.setTypeface(font);

        TextView tvFareFERUI=(TextView) findViewById(R.id.tvFareFERUI);
        tvFareFERUI.setText(getSmallCapsString(tvFareFERUI.getText().toString()));
        tvFareFERUI.setTypeface(font);


        tvTrainNameFER=(TextView) findViewById(R.id.tvTrainNameFER);
        tvTrainNameFER.setTypeface(font);

        tvTrainNumberFER=(TextView) findViewById(R.id.tvTrainNumberFER);
        tvTrainNumberFER.setTypeface(font);

        tvFromFER=(TextView) findViewById(R.id.tvFromFER);
        tvFromFER.setTypeface(font);

        tvToFER=(TextView) findViewById(R.id.tvToFER);
        tvToFER.setTypeface(font);

        tvQuotaFER=(TextView) findViewById(R.id.tvQuotaFER);
        tvQuotaFER.setTypeface(font);

        lvFER=(ListView) findViewById(R.id.lvFER);

        //Retrieves the values passed on from the Fare Enquiry Activity
        trainNumber=i.getStringExtra("trainNumber");
        fromFER=i.getStringExtra("destination");
        toFER=i.getStringExtra("startStation");
        travelDate=i.getStringExtra("travelDate");
        quotaFER=i.getStringExtra("quotaFE");
        ageFER=i.getStringExtra("ageFE");

        //Call to fare enquiry

        new SendData().execute();

    }
    //Method to do the small caps for each text ie. lower case letters are turned to upper case and reduced in size.
    public static SpannableString getSmallCapsString(String str) {
        // Scans for runs of ASCII a-z, uppercases them and records each run's start and exclusive
        // end in bigStartPos and bigEndPos at index smallPos. For "Fare Enquiry" the runs are
        // [1,4) and [6,12), giving "FARE ENQUIRY" with those two ranges at 0.8 size.
        int smallPos = 0;
        boolean prevSmall = false;
        char[] rawText = str.toCharArray();
        // A text of n characters cannot hold more than n runs, so arrays of length n cannot
        // overflow; an empty string yields empty arrays and an empty result.
        int[] bigStartPos = new int[rawText.length];
        int[] bigEndPos = new int[rawText.length];
        for (int i = 0; i < rawText.length; ++i) {
            char s = rawText[i];
            if (s >= 'a' && s <= 'z') {
                if (!prevSmall) {
                    prevSmall = true;
                    bigStartPos[smallPos] = i;
                }
                // Only 'a' to 'z' change, and subtracting 32 maps them onto 'A' to 'Z'; digits,
                // spaces, capitals and non-ASCII letters end a run and stay as they are.
                rawText[i] = (char) (s - 32);
            } else if (prevSmall) {
                prevSmall = false;
                // The end index is the first character outside the run, so it is exclusive, and
                // smallPos moves on to the next run.
                bigEndPos[smallPos++] = i;
            }
        }
        // Close a block still open at the end of the text
        if (prevSmall) {
            bigEndPos[smallPos] = rawText.length;
        }
        SpannableString result = new SpannableString(String.valueOf(rawText));
        // Both arrays are as long as the text, so this visits every slot; slots after the last run
        // still hold 0 and 0, and their spans cover no characters.
        for (int j = 0; j < Math.min(bigStartPos.length, bigEndPos.length); ++j) {
            result.setSpan(new RelativeSizeSpan(0.8f), bigStartPos[j], bigEndPos[j], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return result;
    }

    //Goes back when an action bar item is selected
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item, including the home button, is handled as a back press and reported as
        // consumed.
        onBackPressed();
        return true;
    }

    private class ListRow extends ArrayAdapter<String> {
        private Context context;

        public ListRow(Context context)
        {
            // faresFER is the backing list, so the row count follows its size; getView reads
            // classFER at the same position.
            super(context,R.layout.seat_availability_custom_listview_item,faresFER);
            this.context=context;

        }
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on each call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.fareenquiryresults_custom_listview_item, parent, false);

            TextView tvClass = (TextView) rowView.findViewById(R.id.tvClassFER);
            tvClass.setTypeface(font);

            TextView tvFare = (TextView) rowView.findViewById(R.id.tvFareFER);
            tvFare.setTypeface(font);

            tvClass.setText(classFER.get(position));
            tvFare.setText(faresFER.get(position));

            return rowView;
        }

    }

    public void setdata()
    {
        // length is 0 when the response had no fares. It is also 0 when fareEnquiry threw, since
        // doInBackground then resets it.
        if(length>0)
        {
            tvTrainNameFER.setText(trainName);
            // After a successful fareEnquiry these fields hold the response's values, with the
            // stations and quota shaped like "Name (CODE)".
            tvTrainNumberFER.setText("("+trainNumber+")");
            tvFromFER.setText(fromFER);
            tvToFER.setText(toFER);
            tvQuotaFER.setText(quotaFER);

            // The adapter is built only now, after the background task has filled both lists.
            ListRow adapter=new ListRow(this);
            lvFER.setAdapter(adapter);
        }
        else
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            // The dialog cannot be dismissed by back or an outside touch; OK opens a new
            // FareEnquiry screen while this one stays underneath.
            builder.setMessage("No Train Found") //Message if no result found
                    .setTitle("Sorry")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Intent i=new Intent(FareEnquiryResults.this,FareEnquiry.class);
                            startActivity(i);

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
//Send data method for send the values from the Fare Enquiry Activity.
    private class SendData extends AsyncTask<Void,Void,Void>
    {
        private ProgressDialog dialog;

        protected void onPreExecute()
        {
            // Non-cancelable, so the user waits until onPostExecute dismisses it.
            dialog = new ProgressDialog(FareEnquiryResults.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        protected Void doInBackground(Void... unused)
        {

            // Only JSONException is caught. Fields assigned before the failure keep their new
            // values, but length goes back to 0 so that setdata shows no half-read fares.
            try {
                // Runs on a worker thread; the fields and lists it writes are read on the UI
                // thread only afterwards, in onPostExecute.
                fareEnquiry();
            } catch (JSONException e) {
                e.printStackTrace();
                length = 0;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (isFinishing() || isChangingConfigurations()) return; // closed or rotated away meanwhile
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Runs after the dismiss, once the background step has finished writing every result.
            setdata();
            super.onPostExecute(result);

        }
    }
//Method for Fare Enquiry: fetches the fares and then parses the results
    public void fareEnquiry() throws JSONException
    {
        JSONParser obj=new JSONParser();
        // The response is expected to hold a "fare" array and, when that is not empty, "train",
        // "from", "to" and "quota" objects.
        JSONObject fareEnquiry=obj.getFE(trainNumber,travelDate,fromFER,toFER,quotaFER,ageFER);
        // A missing "fare" key throws JSONException here, before length is set, and SendData then
        // turns that into length 0.
        JSONArray fare = fareEnquiry.getJSONArray("fare");
        length=fare.length();

        if(length>0)
        {
            JSONObject train=fareEnquiry.getJSONObject("train");
            JSONObject from=fareEnquiry.getJSONObject("from");
            JSONObject quota=fareEnquiry.getJSONObject("quota");
            JSONObject to=fareEnquiry.getJSONObject("to");

            trainName=train.getString("name");
            // Upper-cases the first character, then small-caps the rest; String.valueOf keeps only
            // the text, so every a-z ends up upper case with no size spans, e.g. "night mail"
            // gives "NIGHT MAIL".
            trainName = Character.toUpperCase(trainName.charAt(0)) + trainName.substring(1);
            trainName=String.valueOf(getSmallCapsString(trainName));
            trainNumber=train.getString("number");
            // Each location becomes its name followed by its code in brackets, e.g. name "Central"
            // and code "CNT" give "Central (CNT)".
            fromFER=from.getString("name")+" ("+from.getString("code")+")";
            toFER=to.getString("name")+" ("+to.getString("code")+")";
            quotaFER=quota.getString("name")+" ("+quota.getString("code")+")";

            for(int i=0;i<length;i++)
            {
                JSONObject fare_results = fare.getJSONObject(i);
                // The amount is added before the class, so a throw on "name" leaves faresFER one
                // entry longer, but length is then reset to 0 and the list is not shown.
                faresFER.add(fare_results.getString("fare"));
                classFER.add(fare_results.getString("name"));
            }
        }
    }

}
