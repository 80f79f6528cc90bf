package com.android.irctc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: launches MainActivity under Robolectric, as the launcher would, and prints what
 * the home screen shows. The railway service is the one named by -Drailway.url (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launch() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Railway service: " + System.getProperty(JSONParser.BASE_URL_PROPERTY));
		print(home.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof Button && view.isShown()) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
