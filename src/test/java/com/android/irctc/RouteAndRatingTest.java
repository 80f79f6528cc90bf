/*
 * Robolectric tests for the trains-between-stations screen, a train's route map and the rating
 * prompt on the home screen. askTrainsBetween and askRouteMap fill an entry screen's fields, click
 * its button and return the activity that the click opens. askRouteMap then goes on to the
 * GoogleMap held by the map fragment, so tests can read back its markers, lines and camera target.
 * RailwayServiceRule.start() runs before each test. The rating test relies on shared preferences
 * staying in place across the activities it builds.
 */
package com.android.irctc;

import static com.android.irctc.EnquiryTest.results;
import static com.android.irctc.EnquiryTest.row;
import static com.android.irctc.EnquiryTest.rows;
import static com.android.irctc.EnquiryTest.screen;
import static com.android.irctc.EnquiryTest.text;
import static com.android.irctc.EnquiryTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Trains between stations, a train's route map and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class RouteAndRatingTest {

	@Before
	public void startService() throws Exception {
		RailwayServiceRule.start();
	}

	/**
	 * Codes are typed exactly as given, and the tests use both lower case ("mmct") and upper case
	 * ("MMCT").
	 */
	static StationNameResults askTrainsBetween(String source, String destination) throws InterruptedException {
		StationName entry = screen(StationName.class);
		type(entry, R.id.etSrcStationSN, source);
		type(entry, R.id.etDestStationSN, destination);
		entry.findViewById(R.id.btnGetTrainsSN).performClick();
		return results(entry, StationNameResults.class);
	}

	/** The map that TrainName opens for the train, once its route is drawn. */
	static GoogleMap askRouteMap(String train) throws InterruptedException {
		TrainName entry = screen(TrainName.class);
		type(entry, R.id.etTrainNumberTN, train);
		entry.findViewById(R.id.btnGetRouteTN).performClick();
		MapsActivity map = results(entry, MapsActivity.class);
		// getMap hands back the single GoogleMap kept by the fragment, so this is the same object
		// that MapsActivity drew the route on.
		return ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void trainsBetweenStationsListEachTrainWithItsRunningDays() throws Exception {
		StationNameResults results = askTrainsBetween("mmct", "ndls");

		// Two trains are expected in the service's answer for mmct to ndls; row 1 is the second
		// one.
		assertEquals(2, rows(results, R.id.lvTrainBetweenStations));
		View train = row(results, R.id.lvTrainBetweenStations, 1);
		assertEquals("12904", text(train, R.id.tvTrainNumberSN));
		// Runs on Sunday, not on Monday
		assertEquals(R.drawable.circle_button_green, shadowOf(train.findViewById(R.id.btnSUNSNI).getBackground()).getCreatedFromResId());
		// Comparing the Monday button's resource with green and expecting false allows any
		// background except green.
		assertEquals(false, R.drawable.circle_button_green == shadowOf(train.findViewById(R.id.btnMONSNI).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aTrainMissingADayCodeKeepsItsOwnDays() throws Exception {
		// The two trains have day lists of different length, so a day from one train would show if
		// it leaked into the other's row: train 1 has only SAT and SUN, and train 2 has only MON.
		RailwayServiceRule.answerEveryRequestWith("{\"train\": ["
				+ "{\"number\": \"1\", \"name\": \"Weekend\", \"days\": [{\"day-code\": \"SAT\", \"runs\": \"Y\"}, {\"day-code\": \"SUN\", \"runs\": \"Y\"}]},"
				+ "{\"number\": \"2\", \"name\": \"Monday\", \"days\": [{\"day-code\": \"MON\", \"runs\": \"Y\"}]}]}");
		StationNameResults results = askTrainsBetween("MMCT", "NDLS");

		View weekend = row(results, R.id.lvTrainBetweenStations, 0);
		assertEquals(R.drawable.circle_button_green, shadowOf(weekend.findViewById(R.id.btnSUNSNI).getBackground()).getCreatedFromResId());
		assertEquals(false, R.drawable.circle_button_green == shadowOf(weekend.findViewById(R.id.btnMONSNI).getBackground()).getCreatedFromResId());
		View monday = row(results, R.id.lvTrainBetweenStations, 1);
		assertEquals(R.drawable.circle_button_green, shadowOf(monday.findViewById(R.id.btnMONSNI).getBackground()).getCreatedFromResId());
		assertEquals(false, R.drawable.circle_button_green == shadowOf(monday.findViewById(R.id.btnSUNSNI).getBackground()).getCreatedFromResId());
	}

	@Test
	public void unknownStationCodesGetTheInvalidCodesDialog() throws Exception {
		// "MMCT1" is not a known code, so the latest dialog shown should be the one titled
		// "Invalid codes".
		askTrainsBetween("NDLS", "MMCT1");
		assertEquals("Invalid codes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void routeMapMarksEachStopAndJoinsNeighbours() throws Exception {
		GoogleMap drawn = askRouteMap("12951");
		assertEquals(5, drawn.getMarkers().size());
		assertEquals("Mumbai Central", drawn.getMarkers().get(0).getTitle());
		assertEquals(18.969, drawn.getMarkers().get(0).getPosition().latitude, 1e-9);
		// The first stop has no arrival, so its snippet reads "Source" as its arrival time.
		assertEquals("Code: MMCT\nState: Maharashtra\nDeparture Time: 17:00\nArrival Time: Source", drawn.getMarkers().get(0).getSnippet());
		assertEquals(4, drawn.getPolylines().size());
		PolylineOptions last = drawn.getPolylines().get(3);
		assertEquals(Color.RED, last.getColor());
		// assertSame requires the very LatLng object of each marker, not just equal coordinates.
		assertSame(drawn.getMarkers().get(3).getPosition(), last.getPoints().get(0));
		assertSame(drawn.getMarkers().get(4).getPosition(), last.getPoints().get(1));
		assertEquals(72.819, drawn.getCameraTarget().longitude, 1e-9);
	}

	@Test
	public void routeMapOfAnUnknownTrainDrawsNoMarkers() throws Exception {
		// A train number with no route still opens the map, but nothing is drawn on it.
		assertEquals(0, askRouteMap("99999").getMarkers().size());
	}

	@Test
	public void emptyFieldsGetTheirError() {
		StationName stations = screen(StationName.class);
		stations.findViewById(R.id.btnGetTrainsSN).performClick();
		// With both fields empty, only the source field's error is checked; the destination error
		// is checked after the source is filled in.
		assertEquals("Please insert source station code", ((TextView) stations.findViewById(R.id.etSrcStationSN)).getError().toString());
		type(stations, R.id.etSrcStationSN, "NDLS");
		stations.findViewById(R.id.btnGetTrainsSN).performClick();
		assertEquals("Please insert destination station code", ((TextView) stations.findViewById(R.id.etDestStationSN)).getError().toString());
		// Neither failed click started the results screen.
		assertNull(shadowOf(stations).getNextStartedActivity());

		TrainName train = screen(TrainName.class);
		train.findViewById(R.id.btnGetRouteTN).performClick();
		assertEquals("Please insert train number", ((TextView) train.findViewById(R.id.etTrainNumberTN)).getError().toString());
		assertNull(shadowOf(train).getNextStartedActivity());
	}

	@Test
	public void ratePromptShowsAfterEnoughLaunchesAndDays() {
		// Each setup counts as one launch, and the launch count alone is not enough because the
		// first-launch date is still recent.
		for (int launch = 1; launch <= AppRater.LAUNCHES_UNTIL_PROMPT; launch++) {
			Robolectric.buildActivity(MainActivity.class).setup();
		}
		assertNull("not before the days have passed", ShadowAlertDialog.getLatestAlertDialog());

		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFS_NAME, Context.MODE_PRIVATE);
		// Four days in milliseconds: 4 × 24 × 60 × 60 × 1000 = 345,600,000.
		long fourDaysAgo = System.currentTimeMillis() - 4 * 24L * 60 * 60 * 1000;
		prefs.edit().putLong("date_firstlaunch", fourDaysAgo).putLong("launch_count", AppRater.LAUNCHES_UNTIL_PROMPT - 2).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull("not before enough launches", ShadowAlertDialog.getLatestAlertDialog());

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate this app", shadowOf(prompt).getTitle());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the queued click work finish before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.android.irctc", market.getDataString());

		Robolectric.buildActivity(MainActivity.class).setup();
		// The latest dialog is still the same prompt, so no new one appeared after the user chose
		// to rate.
		assertSame("not again once rated", prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
