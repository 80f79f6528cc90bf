/*
 * Clicks each enquiry button on the home screen and checks that the intent it starts names the
 * matching screen class. It then builds that screen from the intent to see that it comes up
 * without finishing. The last button is checked to send an ACTION_VIEW intent for the website.
 */
package com.android.irctc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachHomeButtonOpensItsScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = {R.id.btnPNRStatus, R.id.btnSeatAvailability, R.id.btnFareEnquiry, R.id.btnSchedule,
				R.id.btnStationName, R.id.btnTrainName, R.id.btnRunningTrainStatus};
		Class<?>[] screens = {PNRStatus.class, SeatAvailability.class, FareEnquiry.class, Schedule.class,
				StationName.class, TrainName.class, RunningTrainStatus.class};
		// buttons[i] and screens[i] are paired by index, so the two arrays must keep the same
		// order and length.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The screen builds and shows from the intent the button sent
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			assertEquals(false, screen.isFinishing());
		}
		home.findViewById(R.id.btnWebsite).performClick();
		Intent website = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("http://railway-login.example/index.php", website.getDataString());
	}
}
