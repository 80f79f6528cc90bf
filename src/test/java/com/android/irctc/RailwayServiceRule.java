package com.android.irctc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts the railway service stand-in (stubs/railway/service.py) once per test run
 * on a free port of 127.0.0.1, points JSONParser's setting at it, and lets the main looper run
 * until a screen's AsyncTask is done.
 */
final class RailwayServiceRule {
	private static Process service;

	static synchronized void start() throws Exception {
		if (service == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			service = new ProcessBuilder("python3", "stubs/railway/service.py", String.valueOf(port))
					.directory(new File(System.getProperty("user.dir"))).inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
			long deadline = System.currentTimeMillis() + 10000;
			while (true) {
				try (Socket probe = new Socket("127.0.0.1", port)) {
					break;
				} catch (java.io.IOException e) {
					if (System.currentTimeMillis() > deadline) throw e;
					Thread.sleep(50);
				}
			}
			System.setProperty(JSONParser.BASE_URL_PROPERTY, "http://127.0.0.1:" + port);
		}
	}

	/** Runs the main looper until no "Please Wait..." progress dialog shows. */
	static void awaitResults() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) return;
		} while (System.currentTimeMillis() < deadline);
		throw new AssertionError("the screen's request did not finish");
	}

	private RailwayServiceRule() {
	}
}
