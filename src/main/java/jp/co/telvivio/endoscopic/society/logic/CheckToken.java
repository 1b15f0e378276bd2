/*
 * Returns at once when a token is stored and stays valid for more than another minute. Otherwise
 * it posts the stored refresh token with the app's client to the token endpoint and saves the new
 * token with its expiry. A missing refresh token, a non-200 status, or an I/O or JSON error
 * returns false and leaves the stored values unchanged. readAll drains a response body to a string
 * and is shared with AddGoogleCalendar.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the calendar access token (PREFERENCES_FILE "Token") fresh: when it has expired
 * ("TokenExpire", ms), a new one is asked for with the stored "RefreshToken". Runs on the caller's
 * (background) thread.
 */
public class CheckToken {

	public static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
	/** Deployer-supplied OAuth client of the app. */
	static final String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
	static final String CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";

	/** True when a valid token is stored after the call. */
	public static boolean checkRefreshToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		// The 60-second margin renews a token that would lapse during the request; a token
		// expiring 30 s from now is refreshed, while one expiring in 90 s is kept.
		if (settings.getString("Token", "").length() > 0
				&& settings.getLong("TokenExpire", 0) > System.currentTimeMillis() + 60000) {
			return true;
		}
		String refreshToken = settings.getString("RefreshToken", "");
		if (refreshToken.length() == 0) {
			return false;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")
					+ "&client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET;
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			JSONObject json = new JSONObject(readAll(conn.getInputStream()));
			settings.edit().putString("Token", json.getString("access_token"))
					.putLong("TokenExpire", System.currentTimeMillis() + json.optLong("expires_in", 3600) * 1000).commit();
			return true;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		}
	}

	static String readAll(InputStream in) throws IOException {
		// The \A delimiter matches only the start of input, so one next() returns the whole
		// stream; an empty stream yields an empty string.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return text;
	}
}
