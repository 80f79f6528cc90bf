/*
 * Counts app launches in the private "apprater" preferences and, once both thresholds are met,
 * shows a rating dialog in the caller's typeface. app_launched updates the stored count and
 * first-launch time on each call and passes the same preferences to showRateDialog. That dialog's
 * Rate and No, Thanks handlers set the dontshowagain flag, which makes every later call return at
 * once.
 */
package com.android.irctc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch. Rating or "No, Thanks" stops the
 * asking for good; "Later" asks again on the next launch.
 */
public class AppRater {
	static final String PREFS_NAME = "apprater";
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context, Typeface font) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// The count is raised before the check, so the seventh call is the first that can prompt.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch was stored yet, so the current time is recorded once and then
		// kept.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

		// Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, worked out in long arithmetic
		// because of 24L.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs, font);
		}
	}

	/**
	 * Later has a null listener, so it only closes the dialog and leaves the flag unset.
	 */
	private static void showRateDialog(final Context context, final SharedPreferences prefs, Typeface font) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean("dontshowagain", true).apply();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						prefs.edit().putBoolean("dontshowagain", true).apply();
					}
				})
				.show();
		((TextView) dialog.findViewById(android.R.id.message)).setTypeface(font);
		// getButton is called only after show(), since the dialog's buttons are created then.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(font);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTypeface(font);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(font);
	}
}
