/*
 * Confirms that a newly signed-up host owns the phone number. The number and code arrive as intent
 * extras, and onCreate shows the number and texts the code to it. The user types what arrived, and
 * verifyOtp posts contact and code to the server. A true status sends the user to the login screen
 * and closes this one, while resendOtp gets a fresh code from the server and texts it the same
 * way. Both requests show a progress dialog and report outcomes through the top-positioned toast
 * of showToast.
 */
package com.jalvolia.occasion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies a new host's number: the code from the signup answer is texted to that number, the
 * user types it, and check-otp.php verifies it. A verified number goes on to LoginActivity.
 */
public class OtpActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edt_otp;
    private String number;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Verify Number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestQueue = AppController.getInstance().getRequestQueue();
        // Must be read before sendOtp runs below, since both the on-screen text and the SMS use
        // it.
        number = getIntent().getStringExtra("number");
        edt_otp = (EditText) findViewById(R.id.Edt_otp);
        ((TextView) findViewById(R.id.Txt_number)).setText("Code sent to " + number);
        findViewById(R.id.Btn_verify).setOnClickListener(this);
        findViewById(R.id.Txt_resend).setOnClickListener(this);
        // The code is texted on every onCreate, so recreating the activity sends it again.
        sendOtp(getIntent().getStringExtra("otp"));
    }

    // Texts the code to the number; SignupActivity asked for SEND_SMS for this.
    private void sendOtp(String otp) {
        // Without the SMS permission nothing is sent and the user sees no message; the sent and
        // delivery intents are null as well, so a successful send is never reported either.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            SmsManager.getDefault().sendTextMessage(number, null, "Your Invitation verification code is " + otp, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Btn_verify:
                // An empty field is caught here, so no request goes out without a code.
                if (TextUtils.isEmpty(edt_otp.getText().toString())) {
                    Andyutil.showSnackBar(view, "Enter OTP", Color.WHITE);
                } else {
                    verifyOtp();
                }
                break;
            case R.id.Txt_resend:
                resendOtp();
                break;
        }
    }

    private void verifyOtp() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("contact", number);
        params.put("otp", edt_otp.getText().toString());
        CustomRequest otpRequest = new CustomRequest(Const.POST, Const.VERIFY_OTP, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed first inside the try, so the dialog closes even when a
                            // missing field makes a getString below throw.
                            Andyutil.dismissCustomProgress();
                            // Compared as a string: getString turns a JSON true into "true", so
                            // either form passes, and anything else shows the server's msg.
                            if (response.getString("status").equals("true")) {
                                showToast("Number Verified \n Please Login");
                                startActivity(new Intent(OtpActivity.this, LoginActivity.class));
                                // Finishing keeps Back from returning to this screen once the
                                // number is verified.
                                finish();
                            } else {
                                // A false status without a msg field throws here, which only
                                // prints the stack trace and shows nothing.
                                showToast(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                error.printStackTrace();
                // Network failures and unparseable replies both land here, since CustomRequest
                // turns bad JSON into an error.
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(otpRequest);
    }

    private void resendOtp() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("contact", number);
        CustomRequest resendRequest = new CustomRequest(Const.POST, Const.RESEND_OTP, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Andyutil.dismissCustomProgress();
                            if (response.getString("status").equals("true")) {
                                // The new code is read from the first element of the data array
                                // and texted under the same permission check as the first send.
                                sendOtp(response.getJSONArray("data").getJSONObject(0).getString("otp"));
                                showToast("Code Sent Again");
                            } else {
                                showToast(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        requestQueue.add(resendRequest);
    }

    /**
     * Used for every user-facing message on this screen: the custom layout is shown at the top of
     * the screen for the long duration.
     */
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
