/*
 * Opens an HttpURLConnection to a URL, optionally writes form-encoded parameters as the request
 * body, reads the whole response as UTF-8 text and parses it as a JSON object. The one-argument
 * fetch delegates to the three-argument form with GET and no parameters. Any Exception along the
 * way is logged and becomes a null result, and the finally block disconnects whatever connection
 * was opened.
 */
package com.dorderia.pizzarecipe;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends a request to the recipe server and reads its answer as a JSON object. Each call returns
 * null when the request or the parsing fails.
 */
public class JsonFetcher {

    public JSONObject fetch(String url) {
        return fetch(url, "GET", null);
    }

    /**
     * Sends params form-encoded in the body, with the given method.
     */
    public JSONObject fetch(String url, String method, List<BasicNameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (BasicNameValuePair param : params) {
                    // The separator goes only between pairs, so the pairs a=1 and b=2 give
                    // "a=1&b=2".
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // URLEncoder turns a space into '+', so the name "my key" is sent as "my+key";
                    // a null name or value makes encode throw, and the catch below returns null.
                    body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                // setDoOutput must come before getOutputStream, which otherwise throws and ends
                // the call with null.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // For an HTTP error status of 400 or above, getInputStream throws, so error responses
            // also come back as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded at once, so a multibyte character split across two
            // 4096-byte reads is still decoded whole; text that is not a JSON object, such as a
            // top-level array, throws JSONException and gives null.
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JsonFetcher", "Request to " + url + " failed: " + e);
            return null;
        } finally {
            // connection stays null when the URL is malformed or openConnection throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
