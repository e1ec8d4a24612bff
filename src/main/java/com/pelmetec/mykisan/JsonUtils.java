/*
 * Wraps HttpURLConnection for plain GET requests and the connectivity service for a network check.
 * Every failure becomes a null result instead of an exception. getJSONArray builds on
 * getJSONString, so callers only need to test for null.
 */
package com.pelmetec.mykisan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches server answers as text and tells whether a network is up.
 */
public class JsonUtils {

    /**
     * GETs the url and returns the body as UTF-8 text, or null on any failure.
     */
    public static String getJSONString(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 seconds: connecting fails after 15 s, and reading fails after 15
            // s with no data.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getInputStream throws for HTTP status 400 and above, so an error response comes back
            // as null rather than as text.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GETs the url and parses the body as a JSON array, or returns null on any failure.
     */
    public static JSONArray getJSONArray(String url) {
        try {
            // A null string from getJSONString makes the JSONArray constructor throw. A failed
            // download and a body that is not a JSON array therefore both end as null.
            return new JSONArray(getJSONString(url));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is known but not connected counts as unavailable.
        return info != null && info.isConnected();
    }
}
