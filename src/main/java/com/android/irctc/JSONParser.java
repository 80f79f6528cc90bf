package com.android.irctc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the railway enquiry service and returns its answer. Each call is a blocking HTTP GET, so it
 * is only made from an AsyncTask's doInBackground. The service's base address is the system
 * property "railway.url", read on every call.
 */
public class JSONParser {
	public static final String BASE_URL_PROPERTY = "railway.url";
	static final String DEFAULT_BASE_URL = "http://localhost:8000";

	public JSONObject getPNRStatus(String pnr) throws JSONException {
		return get("pnr", "pnr", pnr);
	}

	// Seat availability. Both callers pass the destination code before the source code.
	public JSONObject getSA(String train, String date, String destination, String source, String quota, String classCode) throws JSONException {
		return get("seats", "train", train, "date", date, "dest", destination, "source", source, "quota", quota, "class", classCode);
	}

	// Fare enquiry, with the destination code before the source code as for getSA.
	public JSONObject getFE(String train, String date, String destination, String source, String quota, String age) throws JSONException {
		return get("fare", "train", train, "date", date, "dest", destination, "source", source, "quota", quota, "age", age);
	}

	public JSONObject checkSchedule(String train) throws JSONException {
		return get("route", "train", train);
	}

	public JSONObject getTrainBetweenStation(String source, String destination) throws JSONException {
		return get("between", "source", source, "dest", destination);
	}

	public JSONObject getRunningTrainStatus(String train, String date) throws JSONException {
		return get("live", "train", train, "date", date);
	}

	/**
	 * GETs the path with the given name/value pairs as its query. A service that can't be reached
	 * throws JSONException, the failure every caller already handles.
	 */
	private JSONObject get(String path, String... query) throws JSONException {
		StringBuilder url = new StringBuilder(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)).append('/').append(path);
		try {
			for (int i = 0; i < query.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(query[i]).append('=').append(URLEncoder.encode(String.valueOf(query[i + 1]), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			StringBuilder body = new StringBuilder();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					body.append(line);
				}
				reader.close();
			} finally {
				connection.disconnect();
			}
			return new JSONObject(body.toString());
		} catch (IOException e) {
			throw new JSONException("No answer from " + url + ": " + e);
		}
	}
}
