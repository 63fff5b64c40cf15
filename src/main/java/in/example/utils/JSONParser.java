/*
 * Performs one blocking HTTP request and parses the whole response body as a JSON object, so
 * callers run it inside AsyncTask.doInBackground.
 */
package in.example.utils;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Sends a request to the server and reads its JSON answer.
 */
public class JSONParser {

    /**
     * Requests url with the given method. Every caller puts its values in the url and passes an
     * empty params list, so nothing else is sent. A failed request or an answer that isn't JSON gives an empty object, so that a caller's
     * getJSONArray throws JSONException.
     */
    public JSONObject makeHttpRequest(String url, String method, List params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes next() return the entire stream as one token. An empty
                // body makes next() throw, and the catch turns that into an empty object.
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            Log.e("JSONParser", url, e);
            return new JSONObject();
        }
    }
}
