/*
 * When Firebase issues a new instance-ID token, onTokenRefresh reads it and hands it to
 * sendRegistrationToServer, which posts it with the stored user id through the app-wide Volley
 * queue. onTokenRefresh must set requestQueue and preferenceHelper first, since the send step
 * reads both fields. The server's reply is only logged.
 */
package com.jalvolia.occasion.fcm;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    private PreferenceHelper preferenceHelper;
    RequestQueue requestQueue;

    @Override
    public void onTokenRefresh() {
        requestQueue = AppController.getInstance().getRequestQueue();
        // Both fields are assigned here, before sendRegistrationToServer reads them; calling it
        // first would dereference null fields.
        preferenceHelper = new PreferenceHelper(this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer(refreshedToken);



    }

    // Posts the token with the stored user id, so the server can reach this device.
    private void sendRegistrationToServer(final String refreshedToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("token", refreshedToken);
        // add only queues the request and returns at once; one of the two listeners runs later,
        // when the server answers or the request fails.
        requestQueue.add(new CustomRequest(Const.POST, Const.NOTIFICATION, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "Token sent: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logging happens here, so the token is not sent again until onTokenRefresh
                // runs again.
                Log.e(TAG, "Token not sent", error);
            }
        }));
    }


}
