/*
 * Runs the account-creation screen: it reads six text fields and a terms checkbox, validates them
 * locally, and only then posts the details to the signup endpoint through the app-wide Volley
 * queue. The JSON reply decides the next step. A new account, or an existing one whose number is
 * unverified, goes to OtpActivity with the number and the returned otp, and this screen closes. A
 * taken number or username only shows a toast. On Android 6.0 and later the screen also asks for
 * the SEND_SMS permission as soon as it is created.
 */
package com.jalvolia.occasion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.RuntimePermissionsActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends RuntimePermissionsActivity implements View.OnClickListener {
    private EditText Edt_name, edt_username, edt_pass, edtcpass, edt_number, edt_email;
    private Button btn_register;
    private TextView txt_already;
    private RequestQueue requestQueue;
    private AppController appController;
    /**
     * Request code handed to requestAppPermissions so the permission result can be matched to this
     * request.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    private CheckBox Check_privacy;
    private ImageView Img_privacy;
    /**
     * Filled only by onPermissionsGranted with the code of the granted request.
     */
    private int requestCode;
    static Dialog customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // Keeps the soft keyboard closed when the screen opens, even though the first view is a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Create Account");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar's up arrow just closes this screen rather than navigating to a parent
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appController=AppController.getInstance();
        requestQueue=appController.getRequestQueue();
        // Views must be looked up before listeners are attached, otherwise initializeClickListener
        // would dereference null fields.
        initializeView();
        initializeClickListener();
        // Runtime permission requests exist only from API 23 (M); older devices grant SEND_SMS at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Records which request was granted; nothing else happens here.
        this.requestCode=requestCode;
    }

    private void initializeClickListener() {
        btn_register.setOnClickListener(this);
        txt_already.setOnClickListener(this);
        Img_privacy.setOnClickListener(this);
    }

    private void initializeView() {
        Edt_name=(EditText)findViewById(R.id.Edt_name);
        edt_username=(EditText)findViewById(R.id.Edt_username);
        edt_pass=(EditText)findViewById(R.id.Edt_Pass);
        edtcpass=(EditText)findViewById(R.id.Edt_Cpass);
        edt_number=(EditText)findViewById(R.id.Edt_Number);
        edt_email=(EditText)findViewById(R.id.Edt_Email);
        btn_register=(Button)findViewById(R.id.Btn_submit);
        txt_already=(TextView)findViewById(R.id.Txt_already);
        Img_privacy=(ImageView)findViewById(R.id.Img_privacy);
        Check_privacy=(CheckBox)findViewById(R.id.Check_privacy);
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in initializeClickListener reach this switch; any other
        // id falls through and is ignored.
        switch (view.getId()) {
            case R.id.Btn_submit:
                // The clicked button is passed along so the validation snackbar has a view to
                // anchor to.
                if (notEmptyField(view))
                    Signup();
                break;
            case R.id.Txt_already:
                startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                // Finishing here means Back from the login screen does not return to signup.
                finish();
                break;
            case R.id.Img_privacy:
                terms();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one snackbar appears. For
     * example, an empty name plus a bad email shows only "Enter Name". The result is true only
     * when every check passes. The number is only checked for being non-empty, and the email must
     * match Patterns.EMAIL_ADDRESS, so an empty email also fails.
     */
    private boolean notEmptyField(View view) {
        boolean bool = false;
        if (TextUtils.isEmpty(Edt_name.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Name", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_number.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Valid Number", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_username.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Username", Color.WHITE);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString()).matches()) {
            Andyutil.showSnackBar(view, "Enter Email", Color.WHITE);
        } else if (TextUtils.isEmpty(edt_pass.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Password", Color.WHITE);
        } else if (TextUtils.isEmpty(edtcpass.getText().toString())) {
            Andyutil.showSnackBar(view, "Enter Password", Color.WHITE);
        } else if (!edt_pass.getText().toString().equals(edtcpass.getText().toString())) {
            Andyutil.showSnackBar(view, "Password Not Match", Color.WHITE);
        } else if (!Check_privacy.isChecked()) {
            Andyutil.showSnackBar(view, "Accept Terms & Condition", Color.WHITE);
        } else {
            bool = true;
        }
        return bool;
    }
    /**
     * Sends name, email, contact and username, plus the password once; the confirmation field and
     * checkbox are only used locally. The progress dialog shown first is dismissed in every reply
     * branch and on network error.
     */
    private void Signup() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("name",Edt_name.getText().toString());
        params.put("email",edt_email.getText().toString());
        params.put("contact",edt_number.getText().toString());
        params.put("username", edt_username.getText().toString());
        params.put("password", edt_pass.getText().toString());
        CustomRequest signupRequest = new CustomRequest(Const.POST, Const.Signup, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The status is compared as the string "true", so a JSON boolean true
                            // still matches only if the server's value reads back as that text.
                            if (response.getString("status").equals("true")) {
                                Andyutil.dismissCustomProgress();
                                // On success the otp is taken from the first object of the "data"
                                // array.
                                String otp = response.getJSONArray("data").getJSONObject(0).getString("otp");
                                Intent i1=new Intent(SignupActivity.this,OtpActivity.class);
                                // The number is read from the field when the reply arrives, not
                                // when the request was sent.
                                i1.putExtra("number",edt_number.getText().toString());
                                i1.putExtra("otp",otp);
                                startActivity(i1);
                                finish();
                            } else {
                                Andyutil.dismissCustomProgress();
                                // On failure "data" is read as a single object, not an array as in
                                // the success branch.
                                JSONObject jobj = response.getJSONObject("data");
                                // flag "0": account exists but the number is not verified yet
                                if (jobj.getString("flag").equals("0")) {
                                    showToast("Verify Number");
                                    Intent i1=new Intent(SignupActivity.this,OtpActivity.class);
                                    i1.putExtra("number",edt_number.getText().toString());
                                    i1.putExtra("otp",jobj.getString("otp"));
                                    startActivity(i1);
                                    finish();
                                } else {
                                    // Any flag other than "0" ends here and the user stays on the
                                    // form.
                                    showToast("Already used \n Mobile Number or Username");
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network or HTTP failures; the form stays filled so the user can
                // retry.
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });
        // The request runs asynchronously; Volley delivers both listeners on the main thread, so
        // they can touch views directly.
        requestQueue.add(signupRequest);
    }

    /**
     * Inflates the custom toast layout, sets its text, and shows it at the top of the screen for
     * the long duration.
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

    @Override
    public void onBackPressed() {
        // Back simply closes the screen, matching the toolbar arrow.
        finish();
    }

    private void checkPermission() {
        // Delegates to the parent class with R.string.sms as the rationale text and code 20; a
        // grant comes back through onPermissionsGranted.
        super.requestAppPermissions(new
                        String[]{
                        android.Manifest.permission.SEND_SMS}, R.string.sms,
                REQUEST_PERMISSIONS);
    }

    private void terms() {
        // A full-screen translucent dialog shows the terms over a semi-transparent black
        // background. Closing it with the OK button does not tick Check_privacy; the user must
        // still check the box.
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        mDialog.setContentView(R.layout.dialog_terms);
        Button btn_done = (Button) mDialog.findViewById(R.id.btn_ok);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
