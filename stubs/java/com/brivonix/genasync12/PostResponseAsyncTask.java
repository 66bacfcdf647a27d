/*
 * Stand-in for the genasync12 library (not served by any registry): posts the given fields
 * form-encoded to the URL (a query string in the URL stays) and hands the reply body to the
 * AsyncResponse on the main thread; "" when the request fails.
 */
package com.brivonix.genasync12;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PostResponseAsyncTask extends AsyncTask<String, Void, String> {
    private final AsyncResponse delegate;
    private final Map<String, String> postData;

    /**
     * The context argument is never used in this stub, so no loading dialog appears; the library's
     * task uses the context to show a progress dialog while the request runs.
     */
    public PostResponseAsyncTask(Context context, AsyncResponse delegate) {
        this(context, new HashMap<String, String>(), delegate);
    }

    public PostResponseAsyncTask(Context context, Map<String, String> postData, AsyncResponse delegate) {
        this.postData = postData;
        this.delegate = delegate;
    }

    public Map<String, String> getPostData() {
        return postData;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : postData.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; in != null && (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e("PostResponseAsyncTask", "request failed: " + urls[0], e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);
    }
}
