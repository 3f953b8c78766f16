/*
 * Signs a host in against the server, records the account and its invitation in the shared
 * preferences, then hands off to CreateInvitationHomeActivity. onCreate skips the form entirely
 * when a user id is already stored. Otherwise onClick checks the two fields and calls login; when
 * the account has no invitation id, control passes through loadInvitationList, the
 * dialog_invitation picker and addInvitation before openHome. Each network step shows a progress
 * dialog and dismisses it in both its success and its error listener.
 */
package com.jalvolia.occasion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvolia.occasion.Model.InvitationInfo;
import com.jalvolia.occasion.Other.Andyutil;
import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.CustomRequest;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a host in and stores the user and the invitation. A host whose account has no invitation
 * yet picks its type once. A stored user id goes straight on to the hub.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read only in onClick and login; they stay null when onCreate leaves early for a stored user.
     */
    private EditText edt_username, edt_pass;
    private AppController appController;
    private RequestQueue requestQueue;
    private PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appController = AppController.getInstance();
        requestQueue = appController.getRequestQueue();
        preferenceHelper = appController.getPreferenceHelper();
        // Returns before setContentView, so a returning user never sees the login layout and the
        // view and listener setup below is skipped.
        if (preferenceHelper.getUserId() != null) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edt_username = (EditText) findViewById(R.id.Edt_username);
        edt_pass = (EditText) findViewById(R.id.Edt_Pass);
        findViewById(R.id.Btn_login).setOnClickListener(this);
        findViewById(R.id.Txt_signup).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Login checks the username before the password, so only one snackbar shows per press.
        // Sign-up finishes this screen after opening SignupActivity, so back from there does not
        // return here.
        switch (view.getId()) {
            case R.id.Btn_login:
                if (TextUtils.isEmpty(edt_username.getText().toString())) {
                    Andyutil.showSnackBar(view, "Enter Username", Color.WHITE);
                } else if (TextUtils.isEmpty(edt_pass.getText().toString())) {
                    Andyutil.showSnackBar(view, "Enter Password", Color.WHITE);
                } else {
                    login();
                }
                break;
            case R.id.Txt_signup:
                startActivity(new Intent(this, SignupActivity.class));
                finish();
                break;
        }
    }

    /**
     * Posts the typed username and password to Const.Login and reads only the first object of the
     * data array.
     */
    private void login() {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", edt_username.getText().toString());
        params.put("password", edt_pass.getText().toString());
        CustomRequest loginRequest = new CustomRequest(Const.POST, Const.Login, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed before any parsing, so a JSONException below still leaves
                            // no progress dialog on screen.
                            Andyutil.dismissCustomProgress();
                            if (response.getString("status").equals("true")) {
                                JSONObject jobj = response.getJSONArray("data").getJSONObject(0);
                                // The user id is stored before the invitation branch because
                                // addInvitation reads it back from preferenceHelper rather than
                                // taking it as an argument.
                                preferenceHelper.putUserId(jobj.getString("user_id"));
                                preferenceHelper.putUserNM(jobj.getString("name"));
                                preferenceHelper.putUser_Uname(jobj.getString("username"));
                                preferenceHelper.putUserNumber(jobj.getString("contact"));
                                preferenceHelper.putUserMail(jobj.getString("email"));
                                preferenceHelper.putInviteDate(jobj.getString("date"));
                                preferenceHelper.putInviteTime(jobj.getString("time"));
                                // An empty invitation_id sends the host through the picker;
                                // otherwise the server's id and type are stored and the hub opens
                                // right away.
                                if (TextUtils.isEmpty(jobj.getString("invitation_id"))) {
                                    loadInvitationList();
                                } else {
                                    preferenceHelper.putInviteId(jobj.getString("invitation_id"));
                                    preferenceHelper.putInviteType(jobj.getString("type"));
                                    openHome();
                                }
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
        requestQueue.add(loginRequest);
    }

    /**
     * Posts no parameters to INVITATION_lIST and turns each data entry into an InvitationInfo
     * holding its id and name, in server order, for the picker. No status field is checked; a
     * missing data array ends in the JSONException log and no dialog.
     */
    private void loadInvitationList() {
        Andyutil.displayCustomProgress(this);
        CustomRequest listRequest = new CustomRequest(Const.POST, Const.INVITATION_lIST, new HashMap<String, String>(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Andyutil.dismissCustomProgress();
                            List<InvitationInfo> invitationList = new ArrayList<>();
                            JSONArray jArray = response.getJSONArray("data");
                            for (int i = 0; i < jArray.length(); i++) {
                                InvitationInfo info = new InvitationInfo();
                                info.setInvitation_id(jArray.getJSONObject(i).getString("invitation_id"));
                                info.setInvitation_name(jArray.getJSONObject(i).getString("invitation_name"));
                                invitationList.add(info);
                            }
                            dialog_invitation(invitationList);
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
        requestQueue.add(listRequest);
    }

    // The host picks the invitation's type once; add-invitation.php saves it for the account.
    private void dialog_invitation(final List<InvitationInfo> invitationList) {
        // names is built in the same order as invitationList, so the clicked index which picks the
        // matching InvitationInfo.
        String[] names = new String[invitationList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = invitationList.get(i).getInvitation_name();
        }
        // Not cancelable, so back and outside touches cannot dismiss it; the host leaves it only
        // by choosing an entry.
        new AlertDialog.Builder(this)
                .setTitle("Choose Your Invitation")
                .setCancelable(false)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addInvitation(invitationList.get(which));
                    }
                })
                .show();
    }

    /**
     * Links the chosen invitation to the stored user id. Only on status "true" does it store the
     * id and the type and open the hub; any other status shows the server's msg and stays on this
     * screen.
     */
    private void addInvitation(final InvitationInfo info) {
        Andyutil.displayCustomProgress(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", preferenceHelper.getUserId());
        params.put("invitation_id", info.getInvitation_id());
        CustomRequest addRequest = new CustomRequest(Const.POST, Const.ADD_INVITATION, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Andyutil.dismissCustomProgress();
                            if (response.getString("status").equals("true")) {
                                preferenceHelper.putInviteId(info.getInvitation_id());
                                // Here the type stored is the invitation's display name, whereas
                                // login stores the server's separate type field.
                                preferenceHelper.putInviteType(info.getInvitation_name());
                                openHome();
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
        requestQueue.add(addRequest);
    }

    /**
     * Finishing removes the login screen from the back stack, so back from the hub does not return
     * here.
     */
    private void openHome() {
        startActivity(new Intent(this, CreateInvitationHomeActivity.class));
        finish();
    }

    /**
     * Custom top-aligned long toast, used for server messages and network errors.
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
