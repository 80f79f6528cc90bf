/*
 * Home screen with eight buttons, each opening a feature screen or a web page. onCreate sets the
 * layout, prepares an interstitial ad and the custom font, and passes the activity and font to
 * AppRater. It then gives every button this activity as its click listener, small-caps text and
 * the font. onClick maps the clicked view's id to the screen or page to open, and onStart sends an
 * analytics event each time the screen becomes visible.
 */
package com.android.irctc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;

import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends Activity implements View.OnClickListener {
    Button btnPNRStatus;
    Button btnSeatAvailability;
    Button btnFareEnquiry;
    Button btnSchedule;
    Button btnStationName;
    Button btnTrainName;
    Button btnWebsite;
    Button btnRunningTrainStatus;
    InterstitialAd mInterstitialAd;
    EasyRatingDialog easyRatingDialog;


    /**
     * Static fields of this class, separate from the ones in FareEnquiryResults; every onStart
     * replaces them.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    protected void onStart()
    {
        super.onStart();
        analytics = GoogleAnalytics.getInstance(this);
        // Hits are batched and dispatched every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker("UA-XXXXXXXX-X"); // Replace with actual tracker/property Id
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // One UX event tagged "main screen" is sent on every start, including returns from other
        // screens.
        tracker.setScreenName("main screen");
        tracker.send(new HitBuilders.EventBuilder().setCategory("UX")
                .setAction("click")
                .setLabel("submit").build());

    }



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls, which look the buttons up in this layout.
        setContentView(R.layout.testmetroui);

        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Loaded once and shared by AppRater and all eight buttons.
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/segoe-ui.ttf");

        //Rate the app
        AppRater.app_launched(MainActivity.this, font);



        btnPNRStatus = (Button) findViewById(R.id.btnPNRStatus);
        // This activity handles all eight buttons through onClick, which tells them apart by view
        // id.
        btnPNRStatus.setOnClickListener(this);
        // The layout's text is rewritten in small caps, e.g. "PNR Status" becomes "PNR STATUS"
        // with the run "tatus" drawn at 0.8 size.
        btnPNRStatus.setText(getSmallCapsString(btnPNRStatus.getText().toString()));


        btnSeatAvailability = (Button) findViewById(R.id.btnSeatAvailability);
        btnSeatAvailability.setOnClickListener(this);
        btnSeatAvailability.setText(getSmallCapsString(btnSeatAvailability.getText().toString()));


        btnFareEnquiry = (Button) findViewById(R.id.btnFareEnquiry);
        btnFareEnquiry.setOnClickListener(this);
        btnFareEnquiry.setText(getSmallCapsString(btnFareEnquiry.getText().toString()));


        btnSchedule = (Button) findViewById(R.id.btnSchedule);
        btnSchedule.setOnClickListener(this);
        btnSchedule.setText(getSmallCapsString(btnSchedule.getText().toString()));


        btnStationName = (Button) findViewById(R.id.btnStationName);
        btnStationName.setOnClickListener(this);
        btnStationName.setText(getSmallCapsString(btnStationName.getText().toString()));


        btnTrainName = (Button) findViewById(R.id.btnTrainName);
        btnTrainName.setOnClickListener(this);
        btnTrainName.setText(getSmallCapsString(btnTrainName.getText().toString()));

        btnWebsite = (Button) findViewById(R.id.btnWebsite);
        btnWebsite.setOnClickListener(this);
        btnWebsite.setText(getSmallCapsString(btnWebsite.getText().toString()));

        btnRunningTrainStatus = (Button) findViewById(R.id.btnRunningTrainStatus);
        btnRunningTrainStatus.setOnClickListener(this);
        btnRunningTrainStatus.setText(getSmallCapsString(btnRunningTrainStatus.getText().toString()));

        btnPNRStatus.setTypeface(font);
        btnSeatAvailability.setTypeface(font);
        btnFareEnquiry.setTypeface(font);
        btnSchedule.setTypeface(font);
        btnStationName.setTypeface(font);
        btnTrainName.setTypeface(font);
        btnWebsite.setTypeface(font);
        btnRunningTrainStatus.setTypeface(font);
    }

    //Method to perform the small Caps of each text.
    public static SpannableString getSmallCapsString(String str) {
        // Each run of ASCII a-z is uppercased, and its start and exclusive end are stored at index
        // smallPos; "Train Name" gives "TRAIN NAME" with runs [1,5) and [7,10).
        int smallPos = 0;
        boolean prevSmall = false;
        char[] rawText = str.toCharArray();
        int[] bigStartPos = new int[rawText.length];
        int[] bigEndPos = new int[rawText.length];
        for (int i = 0; i < rawText.length; ++i) {
            char s = rawText[i];
            // Only 'a' to 'z' count; subtracting 32 maps them onto 'A' to 'Z', and any other
            // character ends the current run.
            if (s >= 'a' && s <= 'z') {
                if (!prevSmall) {
                    prevSmall = true;
                    bigStartPos[smallPos] = i;
                }
                rawText[i] = (char) (s - 32);
            } else if (prevSmall) {
                prevSmall = false;
                bigEndPos[smallPos++] = i;
            }
        }
        // Close a block still open at the end of the text
        if (prevSmall) {
            bigEndPos[smallPos] = rawText.length;
        }
        SpannableString result = new SpannableString(String.valueOf(rawText));
        // Both arrays are as long as the text; unused slots hold 0 and 0 and produce empty spans,
        // and an empty string returns an empty result.
        for (int j = 0; j < Math.min(bigStartPos.length, bigEndPos.length); ++j) {
            result.setSpan(new RelativeSizeSpan(0.8f), bigStartPos[j], bigEndPos[j], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return result;
    }

    // Starts Activity when the button is clicked
    @Override
    public void onClick(View v) {
        // An id with no matching case falls through the switch, and nothing is started.
        int id = v.getId();
        switch (id) {

            case R.id.btnPNRStatus:
                // Each feature screen is started on top of this one, which stays in the back
                // stack.
                Intent i = new Intent(MainActivity.this, PNRStatus.class);
                startActivity(i);
                break;
            case R.id.btnSeatAvailability:
                Intent i1 = new Intent(MainActivity.this, SeatAvailability.class);
                startActivity(i1);
                break;
            case R.id.btnFareEnquiry:
                Intent i2 = new Intent(MainActivity.this, FareEnquiry.class);
                startActivity(i2);
                break;
            case R.id.btnSchedule:
                Intent i3 = new Intent(MainActivity.this, Schedule.class);
                startActivity(i3);
                break;
            case R.id.btnStationName:
                Intent i4 = new Intent(MainActivity.this, StationName.class);
                startActivity(i4);
                break;
            case R.id.btnTrainName:
                Intent i5 = new Intent(MainActivity.this, TrainName.class);
                startActivity(i5);
                break;
            case R.id.btnWebsite:
                // The page opens in whichever app handles ACTION_VIEW for this URL; if none does,
                // startActivity throws ActivityNotFoundException.
                String url = "http://railway-login.example/index.php";
                Intent i6 = new Intent(Intent.ACTION_VIEW);
                i6.setData(Uri.parse(url));
                startActivity(i6);
                break;
            case R.id.btnRunningTrainStatus:
                Intent i7 = new Intent(MainActivity.this, RunningTrainStatus.class);
                startActivity(i7);
                break;
        }
    }

}
