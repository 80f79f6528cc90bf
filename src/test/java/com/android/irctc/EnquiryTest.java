/*
 * Drives each enquiry the way a user would under Robolectric. A helper opens the entry screen,
 * types into its fields, picks dates through the real DatePickerDialog and clicks submit.
 * results() then builds the activity from the intent that click started and waits on
 * RailwayServiceRule until its progress dialog is gone. The tests read the results screen's text
 * views and list rows. Other tests swap in fixed answers, close screens before their request runs,
 * enter bad input or take the network away, and check that no results screen starts.
 */
package com.android.irctc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The enquiries as a user runs them, against the railway service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

	/**
	 * Runs before every test: it starts the service only on first use and resets the base URL to
	 * it, which also drops any fixed-answer server a previous test set up.
	 */
	@Before
	public void startService() throws Exception {
		RailwayServiceRule.start();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners are
	 * ready.
	 */
	static <T extends Activity> T screen(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Looks the id up under the given view, so a list row's fields can be read as well as a
	 * screen's.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * month is 1-based here and is turned into DatePicker's 0-based month. The click is expected
	 * to open a DatePickerDialog, and idling the main looper runs any work the OK click left
	 * pending.
	 */
	static void pickDate(Activity screen, int id, int year, int month, int day) {
		screen.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the results screen that the entry screen started and waits for its answer. */
	static <T extends Activity> T results(Activity entry, Class<T> type) throws InterruptedException {
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// the entry started.
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Building from the started intent hands the results screen the extras that the entry
		// screen put in.
		T results = Robolectric.buildActivity(type, started).setup().get();
		RailwayServiceRule.awaitResults();
		return results;
	}

	/**
	 * Asks the adapter for a fresh view with no recycled one, so rows outside the visible list can
	 * be read too.
	 */
	static View row(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	static int rows(Activity screen, int listId) {
		return ((ListView) screen.findViewById(listId)).getAdapter().getCount();
	}

	static String alertTitleAndMessage() {
		// Gives "title: message", so one assertion covers both parts of the dialog.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage();
	}

	static PNRStatusResults askPnrStatus(String pnr) throws InterruptedException {
		PNRStatus entry = screen(PNRStatus.class);
		type(entry, R.id.etPNRStatus, pnr);
		entry.findViewById(R.id.btnGetPNRStatus).performClick();
		return results(entry, PNRStatusResults.class);
	}

	/** Mumbai Central to New Delhi on 20-12-2026, General quota, age 12. */
	static FareEnquiryResults askFare(String train) throws InterruptedException {
		// The station fields take the same "Name (CODE)" text that the station suggestions offer.
		FareEnquiry entry = screen(FareEnquiry.class);
		type(entry, R.id.etTrainNumberFE, train);
		type(entry, R.id.etStartStationFE, "Mumbai Central (MMCT)");
		type(entry, R.id.etDestinationFE, "New Delhi (NDLS)");
		pickDate(entry, R.id.tvTravelDateFE, 2026, 12, 20);
		((Spinner) entry.findViewById(R.id.spAgeFE)).setSelection(1);
		entry.findViewById(R.id.btnGetAvailabilityFE).performClick();
		return results(entry, FareEnquiryResults.class);
	}

	/** 12951 from Mumbai Central to New Delhi on 20-12-2026, Tatkal quota, Second AC. */
	static SeatAvailabilityResults askSeats() throws InterruptedException {
		SeatAvailability entry = screen(SeatAvailability.class);
		type(entry, R.id.etTrainNumberSA, "12951");
		type(entry, R.id.etFromStationSA, "Mumbai Central (MMCT)");
		type(entry, R.id.etToStationSA, "New Delhi (NDLS)");
		pickDate(entry, R.id.tvTravelDateSA, 2026, 12, 20);
		((Spinner) entry.findViewById(R.id.spQuotaSA)).setSelection(1);
		((Spinner) entry.findViewById(R.id.spClassSA)).setSelection(1);
		entry.findViewById(R.id.btnGetAvailabilitySA).performClick();
		return results(entry, SeatAvailabilityResults.class);
	}

	static ScheduleResults askSchedule(String train) throws InterruptedException {
		Schedule entry = screen(Schedule.class);
		type(entry, R.id.etTrainNumberS, train);
		// btnGetPNRStatusS is the schedule form's submit button.
		entry.findViewById(R.id.btnGetPNRStatusS).performClick();
		return results(entry, ScheduleResults.class);
	}

	/** The train that left on 1 January 2020. */
	static RunningTrainStatusResults askRunningStatus(String train) throws InterruptedException {
		RunningTrainStatus entry = screen(RunningTrainStatus.class);
		type(entry, R.id.etTrainNumberRT, train);
		pickDate(entry, R.id.tvTravelDateRT, 2020, 1, 1);
		entry.findViewById(R.id.btnStatusRT).performClick();
		return results(entry, RunningTrainStatusResults.class);
	}

	@Test
	public void pnrStatusShowsTheBookingAndEachPassenger() throws Exception {
		PNRStatusResults results = askPnrStatus("8106543210");

		assertEquals("MUMBAI RAJDHANI (12951)", text(results, R.id.tvTrainPNRSR));
		assertEquals("MUMBAI CENTRAL (MMCT)", text(results, R.id.tvFromPNRSR));
		assertEquals("3", text(results, R.id.tvNOPPNRSR));
		// Three passengers give three list rows, matching the passenger count shown above.
		assertEquals(3, rows(results, R.id.lvPNRpassengers));
		// Four seats of the train's Tatkal 2A share went to an earlier PNR, so this one's second passenger waits
		assertEquals("CNF", text(row(results, R.id.lvPNRpassengers, 0), R.id.tvCurrentStatus));
		assertEquals("WL 1", text(row(results, R.id.lvPNRpassengers, 1), R.id.tvCurrentStatus));
	}

	@Test
	public void seatAvailabilityShowsTheNextRunningDays() throws Exception {
		SeatAvailabilityResults results = askSeats();

		// Six rows, one per running day, the first being the travel date that was picked.
		assertEquals(6, rows(results, R.id.lvSAR));
		View first = row(results, R.id.lvSAR, 0);
		assertEquals("20-12-2026", text(first, R.id.tvDateSAR));
		// 5 Tatkal seats in 2A, 7 passengers booked on that day
		assertEquals("WL 3", text(first, R.id.tvStatusSAR).toUpperCase());
		// Case is ignored because only the words and the number are checked; the next running day
		// still has all five seats.
		assertEquals("AVAILABLE 5", text(row(results, R.id.lvSAR, 1), R.id.tvStatusSAR).toUpperCase());
	}

	@Test
	public void fareEnquiryShowsTheFareOfEachClass() throws Exception {
		FareEnquiryResults results = askFare("12951");

		// The train name comes back in capitals, while the station fields show the text typed on
		// the form.
		assertEquals("MUMBAI RAJDHANI", text(results, R.id.tvTrainNameFER));
		assertEquals("Mumbai Central (MMCT)", text(results, R.id.tvFromFER));
		assertEquals("New Delhi (NDLS)", text(results, R.id.tvToFER));
		assertEquals(3, rows(results, R.id.lvFER));
		// 1386 km at 3.6 a km in First AC, full fare for age 12
		View firstAc = row(results, R.id.lvFER, 0);
		assertEquals("First AC", text(firstAc, R.id.tvClassFER));
		// 1386 × 3.6 = 4989.6, which the screen is expected to show as 4990.
		assertEquals("4990", text(firstAc, R.id.tvFareFER));
	}

	@Test
	public void fareFormSuggestsStationsAsTyped() throws Exception {
		FareEnquiry entry = screen(FareEnquiry.class);
		AutoCompleteTextView start = (AutoCompleteTextView) entry.findViewById(R.id.etStartStationFE);
		start.setText("mum");
		// Suggestions arrive later than the typing, so the looper is idled every 10 ms until some
		// appear or 5 seconds pass.
		long deadline = System.currentTimeMillis() + 5000;
		while (start.getAdapter().getCount() == 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one station matches "mum", in the same form the fare tests type.
		assertEquals(1, start.getAdapter().getCount());
		assertEquals("Mumbai Central (MMCT)", start.getAdapter().getItem(0));
	}

	@Test
	public void scheduleListsEachStopOfTheTrain() throws Exception {
		ScheduleResults results = askSchedule("12951");

		assertEquals("MUMBAI RAJDHANI", text(results, R.id.tvTrainNameSR));
		assertEquals(5, rows(results, R.id.lvSR));
		// Row 1 is the second stop, after the starting station in row 0.
		View surat = row(results, R.id.lvSR, 1);
		assertEquals("SURAT (ST)", text(surat, R.id.tvStationNameSR));
		assertEquals("19:43", text(surat, R.id.tvscharrSR));
	}

	@Test
	public void runningStatusShowsWhereTheTrainIs() throws Exception {
		RunningTrainStatusResults results = askRunningStatus("12951");

		// Due at New Delhi 08:32 on its second day, 12 minutes late
		assertEquals("ARRIVED AT NDLS AT 08:44", text(results, R.id.tvPositionRTSR));
		assertEquals(5, rows(results, R.id.lvLTSR));
		// Row 4 is the last of the five stops, where the actual arrival is 08:32 + 12 minutes =
		// 08:44.
		assertEquals("08:44", text(row(results, R.id.lvLTSR, 4), R.id.tvacharr));
	}

	@Test
	public void unknownPnrOrTrainGetsTheErrorDialog() throws Exception {
		// Each lookup opens a fresh entry screen, and the latest alert after its answer carries
		// that screen's error title.
		askPnrStatus("1111111111");
		assertEquals("Invalid PNR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		askSchedule("99999");
		assertEquals("Invalid Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		askRunningStatus("99999");
		assertEquals("Invalid Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		askFare("99999");
		assertEquals("Sorry: No Train Found", alertTitleAndMessage());
	}

	@Test
	public void answersMissingAFieldGetTheErrorDialog() throws Exception {
		// Until the next start(), answers come from a local server that sends this fixed JSON
		// instead of the service.
		RailwayServiceRule.answerEveryRequestWith("{\"error\": false}");
		askSeats();
		assertEquals("Invalid Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The second fare has no class name
		RailwayServiceRule.answerEveryRequestWith("{\"train\": {\"name\": \"Mumbai Rajdhani\", \"number\": \"12951\"},"
				+ " \"from\": {\"name\": \"Mumbai Central\", \"code\": \"MMCT\"}, \"to\": {\"name\": \"New Delhi\", \"code\": \"NDLS\"},"
				+ " \"quota\": {\"name\": \"General Quota\", \"code\": \"GN\"}, \"fare\": [{\"name\": \"First AC\", \"fare\": 4990}, {\"fare\": 2911}]}");
		// One fare without its name is enough to turn the whole answer into the no-train dialog
		// rather than a partial list.
		askFare("12951");
		assertEquals("Sorry: No Train Found", alertTitleAndMessage());
	}

	@Test
	public void screensClosedBeforeTheirAnswerShowNothing() throws Exception {
		RunningTrainStatus entry = screen(RunningTrainStatus.class);
		// 99999 would normally end in the Invalid Data alert, so any such alert here would mean
		// the closed screen still reacted.
		type(entry, R.id.etTrainNumberRT, "99999");
		pickDate(entry, R.id.tvTravelDateRT, 2020, 1, 1);
		entry.findViewById(R.id.btnStatusRT).performClick();
		closeBeforeTheAnswer(entry, RunningTrainStatusResults.class);
		// ProgressDialog is an AlertDialog subclass, so finding the progress dialog as the latest
		// alert shows that nothing came after it.
		assertEquals("no alert after its progress dialog", ProgressDialog.class, ShadowAlertDialog.getLatestAlertDialog().getClass());

		TrainName train = screen(TrainName.class);
		type(train, R.id.etTrainNumberTN, "12951");
		train.findViewById(R.id.btnGetRouteTN).performClick();
		// A null markers field is taken to mean no answer reached the destroyed map screen.
		assertNull("no markers placed", closeBeforeTheAnswer(train, MapsActivity.class).markers);
	}

	/** Opens the screen that the entry screen started, and the user closes it before its request runs. */
	static <T extends Activity> T closeBeforeTheAnswer(Activity entry, Class<T> type) throws InterruptedException {
		// The first job on AsyncTask's serial executor blocks on this semaphore. Because the
		// executor runs one job at a time, any task the screen queues during setup() cannot start
		// yet.
		Semaphore closed = new Semaphore(0);
		AsyncTask.SERIAL_EXECUTOR.execute(closed::acquireUninterruptibly);
		ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(entry).getNextStartedActivity()).setup();
		screen.get().finish();
		// The screen is finished and taken through pause, stop and destroy before its task may
		// run.
		screen.pause().stop().destroy();
		// Releasing lets the held-up task run; awaitBackgroundWork waits for it and idles the
		// looper, so anything the task posted back is handled.
		closed.release();
		RailwayServiceRule.awaitBackgroundWork();
		// Returns the destroyed activity so its fields can still be inspected.
		return screen.get();
	}

	@Test
	public void formsRejectWrongInputWithoutLeaving() {
		PNRStatus pnr = screen(PNRStatus.class);
		// Nine digits, where the valid PNR used elsewhere has ten.
		type(pnr, R.id.etPNRStatus, "810654321");
		pnr.findViewById(R.id.btnGetPNRStatus).performClick();
		assertEquals("Incorrect PNR", ((TextView) pnr.findViewById(R.id.etPNRStatus)).getError().toString());
		assertNull(shadowOf(pnr).getNextStartedActivity());

		SeatAvailability seats = screen(SeatAvailability.class);
		// An empty form is expected to flag the train number field.
		seats.findViewById(R.id.btnGetAvailabilitySA).performClick();
		assertEquals("Incorrect Train Number", ((TextView) seats.findViewById(R.id.etTrainNumberSA)).getError().toString());
		assertNull(shadowOf(seats).getNextStartedActivity());

		FareEnquiry fare = screen(FareEnquiry.class);
		fare.findViewById(R.id.btnGetAvailabilityFE).performClick();
		assertEquals("Please insert train number", ((TextView) fare.findViewById(R.id.etTrainNumberFE)).getError().toString());
		assertNull(shadowOf(fare).getNextStartedActivity());

		RunningTrainStatus live = screen(RunningTrainStatus.class);
		type(live, R.id.etTrainNumberRT, "12951");
		live.findViewById(R.id.btnStatusRT).performClick();
		assertEquals("Please travel date", ((TextView) live.findViewById(R.id.tvTravelDateRT)).getError().toString());
		assertNull(shadowOf(live).getNextStartedActivity());
		pickDate(live, R.id.tvTravelDateRT, 2020, 1, 1);
		// Clear must also forget the picked date: only the number is typed again, and no screen
		// may start.
		live.findViewById(R.id.btnClearRT).performClick();
		type(live, R.id.etTrainNumberRT, "12951");
		live.findViewById(R.id.btnStatusRT).performClick();
		assertNull("no date once the form is cleared", shadowOf(live).getNextStartedActivity());
	}

	@Test
	public void offlineEnquiryShowsToastAndStays() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, CheckNetwork's null check makes it report offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PNRStatus pnr = screen(PNRStatus.class);
		type(pnr, R.id.etPNRStatus, "8106543210");
		pnr.findViewById(R.id.btnGetPNRStatus).performClick();
		// The toast is the only sign; no results screen is started.
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pnr).getNextStartedActivity());
	}
}
