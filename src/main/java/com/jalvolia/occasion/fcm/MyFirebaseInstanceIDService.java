package com.jalvolia.occasion.fcm;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jalvolia.occasion.Other.PreferenceHelper;

/**
 * Firebase calls onTokenRefresh whenever the instance ID token is first created or rotated, so
 * each new token passes through here.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";
    private PreferenceHelper preferenceHelper;
    RequestQueue requestQueue;

    @Override
    public void onTokenRefresh() {
        requestQueue = Volley.newRequestQueue(this);
        preferenceHelper = new PreferenceHelper(this);
        // getToken can return null before a token exists; the value is passed on unchecked.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer(refreshedToken);



    }

    private void sendRegistrationToServer(final String refreshedToken) {
    }


}
