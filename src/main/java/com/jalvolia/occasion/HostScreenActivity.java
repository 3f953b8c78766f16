/*
 * Home screen where a guest types a host's username to open that host's invitation, with further
 * entries for a demo, a how-to video and building one's own invitation. On creation it requests
 * runtime permissions and records the default SMS app on first run. When the current default
 * differs from that record, it asks the system to switch back to it. It then either shows a
 * connectivity dialog or calls Check, which loads remote settings into the PreferenceHelper and
 * sets CheckStatus. Every button and the keyboard action depend on that flag, and they call Check
 * again while it is false.
 */
package com.jalvolia.occasion;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.jalvolia.occasion.Other.Extra;
import com.jalvolia.occasion.Other.PreferenceHelper;
import com.jalvolia.occasion.Other.RuntimePermissionsActivity;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HostScreenActivity extends RuntimePermissionsActivity implements View.OnClickListener {
    private Button btn_build, btn_submit;
    private ImageView img_view;
    private TextView txt_demo;
    private AppController appController;
    private RequestQueue requestQueue;
    private EditText auto_username;
    private PreferenceHelper preferenceHelper;
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * False until a Check response arrives with status "true" and all its fields parse. Nothing in
     * this class sets it back to false, so after one success the gated actions stay enabled for
     * the activity's lifetime.
     */
    private Boolean CheckStatus = false;
    /**
     * Installed version code, compared with the published code in Check's response. It stays 0 if
     * the package lookup fails, so any positive published code would then trigger the update
     * dialog.
     */
    private int verCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen2);
        // Runtime permission prompts exist only from API 23. Older versions grant the manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }

        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();
        // First run only: whatever app is the default SMS app at this moment is saved. Later runs
        // compare against that saved package. Telephony.Sms.getDefaultSmsPackage needs API 19,
        // hence the KitKat guards.
        if (TextUtils.isEmpty(preferenceHelper.getPackageName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                preferenceHelper.putPackageName(Telephony.Sms.getDefaultSmsPackage(HostScreenActivity.this));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // TextUtils.equals treats two nulls as equal and a single null as different. A
            // mismatch opens the system "change default SMS app" prompt naming the saved package,
            // and its result comes back in onActivityResult under DEF_SMS_REQ.
            if (!TextUtils.equals(Telephony.Sms.getDefaultSmsPackage(HostScreenActivity.this), preferenceHelper.getPackageName())) {
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, preferenceHelper.getPackageName());
                startActivityForResult(intent, DEF_SMS_REQ);
            }
        }

        // Offline, the dialog's OK button runs Check later. Online, Check runs now, and its Volley
        // callbacks are delivered on the main thread after onCreate has finished, so verCode below
        // is already set when the response is compared.
        if (!Extra.checkInternetConnection(HostScreenActivity.this)) {
            wifi_mobiledata_dialog();
        } else {
            Check();
        }

        // initializeView must run before the listener and tooltip setup because both read the view
        // fields it assigns. It also relies on preferenceHelper having been obtained above.
        initializeView();
        initializeClickListener();
        initializeTip();

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            verCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Go or Done on the keyboard behaves like the submit button. The keyboard is hidden in all
        // three branches, and returning true stops the IME from also running its default action.
        auto_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other action ids return false, so the system still handles them normally.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (CheckStatus != true) {
                        showToast("Weak Internet Connection \n Please try again...");
                        Check();
                    } else if (!auto_username.getText().toString().isEmpty()) {
                        checkUsername(auto_username.getText().toString());
                    } else {
                        showToast("Enter Username");
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(auto_username.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void checkPermission() {
        // All six permissions go through the base class in one request, with a single rationale
        // string and REQUEST_PERMISSIONS as the request code.
        super.requestAppPermissions(new String[]{
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE}
                , R.string.runtime_permissions_txt
                , REQUEST_PERMISSIONS);
    }

    /**
     * No follow-up work is done when the permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    // First-run walkthrough: each tooltip shows the next one when dismissed, and each is shown only once.
    private void initializeTip() {
        // Each step has its own preference file and flag, defaulting to true, and the flag is
        // written false right after that tip is shown. The steps run in order: demo text, video
        // icon, username field, build button. The later steps are reached only by dismissing the
        // first tip, so once "logged_in5" is false the rest never appear again, even if they were
        // never seen.
        final SharedPreferences pref5 = getSharedPreferences("MyPrefs5", Context.MODE_PRIVATE);
        Boolean logged_in5 = pref5.getBoolean("logged_in5", true);
        if (logged_in5) {
            SimpleTooltip tt = new SimpleTooltip.Builder(this)
                    .anchorView(txt_demo)
                    .text("You can view demo for this invitaion")
                    .gravity(Gravity.BOTTOM)
                    .animated(true)
                    .textColor(getResources().getColor(R.color.event_text))
                    .backgroundColor(getResources().getColor(R.color.black_trans))
                    .showArrow(true)
                    .transparentOverlay(true)
                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                        @Override
                        public void onDismiss(SimpleTooltip tooltip) {
                            // The second step starts only when the first tooltip is dismissed in
                            // this same run.
                            final SharedPreferences pref6 = getSharedPreferences("MyPrefs6", Context.MODE_PRIVATE);
                            Boolean logged_in6 = pref6.getBoolean("logged_in6", true);
                            if (logged_in6) {
                                SimpleTooltip tt1 = new SimpleTooltip.Builder(HostScreenActivity.this)
                                        .anchorView(img_view)
                                        .text("How to use ? \n You can view demo video of this App")
                                        .gravity(Gravity.BOTTOM)
                                        .animated(true)
                                        .textColor(getResources().getColor(R.color.event_text))
                                        .backgroundColor(getResources().getColor(R.color.black_trans))
                                        .showArrow(true)
                                        .transparentOverlay(true)
                                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                            @Override
                                            public void onDismiss(SimpleTooltip tooltip) {
                                                // The third step anchors on the username field and
                                                // points upward (Gravity.TOP) so the tip does not
                                                // cover the field.
                                                final SharedPreferences pref3 = getSharedPreferences("MyPrefs3", Context.MODE_PRIVATE);
                                                Boolean logged_in3 = pref3.getBoolean("logged_in3", true);
                                                if (logged_in3) {
                                                    SimpleTooltip tt = new SimpleTooltip.Builder(HostScreenActivity.this)
                                                            .anchorView(auto_username)
                                                            .text("enter username from you got the invitation message of your host")
                                                            .gravity(Gravity.TOP)
                                                            .animated(true)
                                                            .textColor(getResources().getColor(R.color.event_text))
                                                            .backgroundColor(getResources().getColor(R.color.black_trans))
                                                            .showArrow(true)
                                                            .transparentOverlay(true)
                                                            .onDismissListener(new SimpleTooltip.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(SimpleTooltip tooltip) {
                                                                    // This is the last step in the chain. Its tooltip
                                                                    // has no dismiss listener, so nothing follows it.
                                                                    final SharedPreferences pref4 = getSharedPreferences("MyPrefs4", Context.MODE_PRIVATE);
                                                                    Boolean logged_in4 = pref4.getBoolean("logged_in4", true);
                                                                    if (logged_in4) {
                                                                        SimpleTooltip tt = new SimpleTooltip.Builder(HostScreenActivity.this)
                                                                                .anchorView(btn_build)
                                                                                .text("Also create your own invitation \n like Engagement,merrage,birthday etc... and share to your friends. ")
                                                                                .gravity(Gravity.TOP)
                                                                                .animated(true)
                                                                                .textColor(getResources().getColor(R.color.event_text))
                                                                                .backgroundColor(getResources().getColor(R.color.black_trans))
                                                                                .showArrow(true)
                                                                                .transparentOverlay(true)
                                                                                .build();
                                                                        tt.show();
                                                                        SharedPreferences.Editor edit = pref4.edit();
                                                                        edit.putBoolean("logged_in4", false);
                                                                        edit.commit();
                                                                    }
                                                                }
                                                            })
                                                            .build();
                                                    tt.show();
                                                    final SharedPreferences.Editor edit = pref3.edit();
                                                    edit.putBoolean("logged_in3", false);
                                                    edit.commit();
                                                }
                                            }
                                        })
                                        .build();
                                tt1.show();
                                SharedPreferences.Editor edit = pref6.edit();
                                edit.putBoolean("logged_in6", false);
                                edit.commit();
                            }
                        }
                    })
                    .build();
            tt.show();
            // commit writes the flag synchronously, so a restart right after the tip is shown
            // still sees it as shown.
            SharedPreferences.Editor edit = pref5.edit();
            edit.putBoolean("logged_in5", false);
            edit.commit();
        }
    }

    private void initializeView() {
        btn_build = (Button) findViewById(R.id.Btn_addInvitation);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        txt_demo = (TextView) findViewById(R.id.txt_Demo);
        img_view = (ImageView) findViewById(R.id.Img_use);
        auto_username = (EditText) findViewById(R.id.ATxt_username);
        // Pre-fills the field with the last username that checkUsername resolved successfully.
        if (preferenceHelper.getUserSideUname() != null) {
            auto_username.setText(preferenceHelper.getUserSideUname());
        }
    }

    private void initializeClickListener() {
        btn_build.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        txt_demo.setOnClickListener(this);
        img_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every case first requires CheckStatus. Otherwise the user sees a weak-connection toast
        // and Check is retried, so a second tap can succeed once the settings have loaded.
        switch (view.getId()) {
            case R.id.txt_Demo:
                if (CheckStatus == true) {
                    // Demo mode stores user-side id "1" and opens MainActivity. This overwrites
                    // any id saved by an earlier username lookup.
                    preferenceHelper.putUserSideID("1");
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    showToast("Weak Internet Connection \n Please try again...");
                    Check();
                }
                break;
            case R.id.Img_use:
                // When CheckStatus is true but no video URL is stored, the else branch still
                // reports a weak connection and reruns Check.
                if (CheckStatus == true && preferenceHelper.getYoutubeUrl() != null && preferenceHelper.getYoutubeUrl() != "1") {
                    try {
                        Uri videoUri = Uri.parse(preferenceHelper.getYoutubeUrl());
                        String scheme = videoUri.getScheme();
                        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                            Intent videoIntent = new Intent(Intent.ACTION_VIEW, videoUri);
                            videoIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(videoIntent);
                        } else {
                            showToast("Coming Soon...");
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                        showToast("Coming Soon...");
                    }
                } else {
                    showToast("Weak Internet Connection \n Please try again...");
                    Check();
                }
                break;
            case R.id.btn_submit:
                if (CheckStatus == true) {
                    if (!auto_username.getText().toString().isEmpty()) {
                        if (!auto_username.getText().toString().isEmpty()) {
                            checkUsername(auto_username.getText().toString());
                        }
                    } else {
                        // The prompt mentions a mobile number, but whatever is typed is sent as
                        // the username query value either way.
                        showToast("Enter UserName Or Mobile Number");
                    }
                } else {
                    showToast("Weak Internet Connection \n Please try again...");
                    Check();
                }
                break;
            case R.id.Btn_addInvitation:
                if (CheckStatus == true) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    showToast("Weak Internet Connection \n Please try again...");
                    Check();
                }
                break;
        }
    }

    /**
     * Looks up a username and, on success, opens the host's invitation. The progress indicator is
     * dismissed on every path: success, "not found", a JSON parse failure and a network error. A
     * success response must have status "true" and a non-empty "data" array whose first element
     * has "user_id". A missing key or an empty array throws JSONException, which ends in the "Try
     * Again" toast.
     */
    private void checkUsername(final String uname) {
        Andyutil.displayCustomProgress(HostScreenActivity.this);
        HashMap<String, String> params = new HashMap<>();
        // The name goes only into the query string, and the params map stays empty. Uri.encode
        // keeps special characters from breaking the URL: "a b&c" becomes "a%20b%26c".
        CustomRequest usernameReq = new CustomRequest(Const.GET, Const.CHECK_UNAME + "?username=" + Uri.encode(uname), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("true")) {
                                Andyutil.dismissCustomProgress();
                                // Any stored user-side number is cleared before the new id and
                                // name are saved, so MainActivity starts from the values of this
                                // lookup.
                                preferenceHelper.putUserSideNumber(null);
                                JSONObject jobj = response.getJSONArray("data").getJSONObject(0);
                                preferenceHelper.putUserSideID(jobj.getString("user_id"));
                                // Saves the name exactly as typed, which initializeView uses to
                                // pre-fill the field next time.
                                preferenceHelper.putUserSideUname(uname);
                                startActivity(new Intent(HostScreenActivity.this, MainActivity.class));
                            } else {
                                Andyutil.dismissCustomProgress();
                                showToast("UserName Number Not Found");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Andyutil.dismissCustomProgress();
                            showToast("Sorry.... \n Try Again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Andyutil.dismissCustomProgress();
                System.out.println(error.toString());
                error.printStackTrace();
                showToast("Sorry.... \n Try Again.");
            }
        });

        // Uses the queue fetched in onCreate directly, whereas Check goes through
        // appController.addToRequestQueue.
        requestQueue.add(usernameReq);
    }

    /**
     * Shows a long toast at the bottom of the screen, using the custom toast_custom layout with
     * the message placed in its text view.
     */
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(HostScreenActivity.this);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Closes this activity directly rather than running the inherited back handling.
        finish();
    }

    private void wifi_mobiledata_dialog() {
        // A full-screen translucent dialog with no title. The Wi-Fi switch turns Wi-Fi on or off
        // through WifiManager each time it changes, and the mobile-data switch has an empty
        // listener, so toggling it does nothing.
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        mDialog.setContentView(R.layout.wifi_mobile_dialog);
        SwitchCompat swtchmobile = (SwitchCompat) mDialog.findViewById(R.id.switch_mobile);
        final SwitchCompat swtchwifi = (SwitchCompat) mDialog.findViewById(R.id.switch_wifi);
        swtchwifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(true);
                } else {
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(false);
                }
            }
        });
        swtchmobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        // OK dismisses the dialog and calls Check whether or not a connection now exists. If Check
        // fails, CheckStatus stays false and the gated actions keep retrying.
        mDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Check();
            }
        });
        mDialog.show();
    }

    // Loads the remote app settings and offers an update when a newer version code is published.
    public void Check() {
        // A POST carrying only the app id. The response fills the ad codes, flags, live URL and
        // video URL in preferences.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", Const.AppId);
        CustomRequest submitReq = new CustomRequest(Const.POST, Const.CHECK, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // CheckStatus becomes true only after all eight values are read and
                            // stored. A missing key throws before that line and leaves the flag
                            // unchanged.
                            if (response.getString("status").equals("true")) {
                                JSONObject jobj = response.getJSONArray("data").getJSONObject(0);
                                preferenceHelper.putAD1(jobj.getString("code1"));
                                preferenceHelper.putAD2(jobj.getString("code2"));
                                preferenceHelper.putFLAG1(jobj.getString("more1"));
                                preferenceHelper.putFLAG2(jobj.getString("more2"));
                                preferenceHelper.putFLAG3(jobj.getString("add3"));
                                preferenceHelper.putFLAG4(jobj.getString("add4"));
                                preferenceHelper.putLiveUrl(jobj.getString("url"));
                                preferenceHelper.putYoutubeUrl(jobj.getString("more"));
                                CheckStatus = true;
                                // The "add4" value is treated as the published version code. For
                                // example, with verCode 5, "7" opens the update dialog and "5"
                                // does nothing.
                                if (preferenceHelper.getFLAG4() != null) {
                                    int update_version = Integer.parseInt(preferenceHelper.getFLAG4());
                                    if (verCode < update_version) {
                                        getupdate();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error nothing is shown and CheckStatus keeps its previous value.
                // The user learns of the failure only when a gated action shows the
                // weak-connection toast.
                System.out.println(error.toString());
                error.printStackTrace();
            }
        });
        appController.addToRequestQueue(submitReq);
    }

    /**
     * "Update Now" opens this app's own store listing through an ACTION_VIEW intent built from
     * getPackageName().
     */
    public void getupdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HostScreenActivity.this);
        builder.setMessage("New Update Available.");
        builder.setTitle("Invitation : App to App");
        builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);
            }
        });
        builder.setNegativeButton("Ask Me Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stores "1" in FLAG4, so any later read compares against 1 until the next
                // successful Check overwrites it with the published code. The dialog can then
                // appear again.
                preferenceHelper.putFLAG4("1");
                dialog.dismiss();
            }
        });
        AlertDialog alt = builder.create();
        alt.show();
    }

    /**
     * Request code for the default-SMS prompts started in onCreate and re-sent from
     * onActivityResult.
     */
    private static final int DEF_SMS_REQ = 0;

    // Keeps asking to restore the stored default SMS app until the user accepts.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. Each repeat prompt is built from the stored
        // package, so it always names the app recorded on first run.
        switch (requestCode) {
            case DEF_SMS_REQ:
                if (resultCode != RESULT_OK) {
                    // Any result other than RESULT_OK, including cancellation, relaunches the same
                    // prompt and then leaves the switch.
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, preferenceHelper.getPackageName());
                    startActivityForResult(intent, DEF_SMS_REQ);
                    break;
                }
                if (resultCode == RESULT_CANCELED) {
                    Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, preferenceHelper.getPackageName());
                    startActivityForResult(intent, DEF_SMS_REQ);
                }
                break;
        }
    }
}
