/*
 * Sends one TaxiMessage to the back end as a JSON POST and returns its typed answer.
 * doInBackground serialises the request with Gson and posts it to server_url followed by the
 * request class's simple name. It reads the whole reply as a JSONObject and lets the request's own
 * createResponse pick the response type that parses it. onPostExecute then hands both the request
 * and the response to the listener on the main thread.
 */
package com.solteno;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galdavex.netcab.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solteno.requests.TaxiMessage;
import com.solteno.responses.TaxiMessageResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Posts a request as JSON to the app's back end and hands its answer to the listener on the main thread. */
public class SendMessageTask extends AsyncTask<TaxiMessage, Void, TaxiMessageResponse> {
    private static final String TAG = "SendMessageTask";
    /**
     * UPPER_CAMEL_CASE turns fields such as idAppUser into IdAppUser, the names the back end
     * reads.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    public interface OnTaxiServiceResponseListener {
        void onResponse(TaxiMessage req, TaxiMessageResponse resp);
    }

    private final String serverUrl;
    private final OnTaxiServiceResponseListener listener;
    /**
     * Set in doInBackground and read in onPostExecute, so it carries the request across threads.
     */
    private TaxiMessage request;

    public SendMessageTask(Context context, OnTaxiServiceResponseListener listener) {
        this.serverUrl = context.getString(R.string.server_url);
        this.listener = listener;
    }

    @Override
    protected TaxiMessageResponse doInBackground(TaxiMessage... messages) {
        request = messages[0];
        JSONObject answer = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + request.getClass().getSimpleName()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \\A delimiter makes next() return the whole body as one token.
                answer = new JSONObject(in.useDelimiter("\\A").next());
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "No answer from the back end", e);
        }
        // Runs even when sending failed: answer is then null, which the base
        // TaxiMessageResponse.fromJson reads as response -1.
        TaxiMessageResponse response = request.createResponse();
        response.fromJson(answer);
        return response;
    }

    @Override
    protected void onPostExecute(TaxiMessageResponse response) {
        listener.onResponse(request, response);
    }
}
