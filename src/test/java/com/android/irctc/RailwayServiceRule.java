package com.android.irctc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: starts the railway service stand-in (stubs/railway/service.py) once per test run
 * on a free port of 127.0.0.1, points JSONParser's setting at it, and lets the main looper run
 * until a screen's AsyncTask is done. A test may instead point the setting at a server of its own
 * that sends one fixed answer, to see how a screen takes an answer that the stand-in never sends.
 */
final class RailwayServiceRule {
	private static Process service;
	private static String serviceUrl;
	private static HttpServer fixedAnswer;

	static synchronized void start() throws Exception {
		if (fixedAnswer != null) {
			fixedAnswer.stop(0);
			fixedAnswer = null;
		}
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
			serviceUrl = "http://127.0.0.1:" + port;
		}
		System.setProperty(JSONParser.BASE_URL_PROPERTY, serviceUrl);
	}

	/** Until the next start(), every request gets this JSON as its answer. */
	static synchronized void answerEveryRequestWith(String json) throws Exception {
		fixedAnswer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixedAnswer.createContext("/", exchange -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fixedAnswer.start();
		System.setProperty(JSONParser.BASE_URL_PROPERTY, "http://127.0.0.1:" + fixedAnswer.getAddress().getPort());
	}

	/** Waits for the AsyncTasks started so far, then runs what they left for the main looper. */
	static void awaitBackgroundWork() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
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
