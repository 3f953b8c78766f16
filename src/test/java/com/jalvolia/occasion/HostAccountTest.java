/*
 * Walks the host account side under Robolectric: signing up, verifying the texted code, logging
 * in, picking an invitation type, and sending a refreshed push token. setUp calls reset() and
 * grants SEND_SMS, so the codes the app texts can be read back from the shadow SmsManager. Each
 * path starts from the host screen and follows screen changes through next(...). The test waits
 * with idleUntil for server replies before it reads toasts, preferences or started activities.
 */
package com.jalvolia.occasion;

import static com.jalvolia.occasion.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.CheckBox;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalvolia.occasion.fcm.MyFirebaseInstanceIDService;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class HostAccountTest {

    @Before
    public void setUp() {
        reset();
        // With SEND_SMS granted, the signup and OTP screens can text the code, so lastSms() has a
        // message to read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
    }

    /**
     * Reaches signup the way a user does: the add-invitation button leads to login, then the
     * signup link.
     */
    private static SignupActivity signupScreen() throws InterruptedException {
        HostScreenActivity host = startApp();
        host.findViewById(R.id.Btn_addInvitation).performClick();
        LoginActivity login = next(host, LoginActivity.class);
        login.findViewById(R.id.Txt_signup).performClick();
        return next(login, SignupActivity.class);
    }

    /**
     * Fills every field with valid values and ticks the privacy box. Tests then overwrite single
     * fields to cause one error at a time.
     */
    private static void fill(SignupActivity signup, String username, String number) {
        type(signup, R.id.Edt_name, "Ravi Kumar");
        type(signup, R.id.Edt_Number, number);
        type(signup, R.id.Edt_username, username);
        type(signup, R.id.Edt_Email, "ravi@mail.test");
        type(signup, R.id.Edt_Pass, "secret");
        type(signup, R.id.Edt_Cpass, "secret");
        ((CheckBox) signup.findViewById(R.id.Check_privacy)).setChecked(true);
    }

    /**
     * The last text recorded by the shadow of the default SmsManager, carrying both the
     * destination number and the body.
     */
    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void aNewHostSignsUpVerifiesTheTextedCodeLogsInAndReachesTheHub() throws Exception {
        SignupActivity signup = signupScreen();
        fill(signup, "ravi", "5550002");
        signup.findViewById(R.id.Btn_submit).performClick();
        idleUntil(() -> shadowOf(signup).peekNextStartedActivity() != null);
        OtpActivity otp = next(signup, OtpActivity.class);
        assertEquals("5550002", lastSms().getDestinationAddress());

        otp.findViewById(R.id.Txt_resend).performClick();
        idleUntil(() -> "Code Sent Again".equals(toast()));
        // Keeps only the digits of the last text, so a body such as "code: 4821." becomes "4821".
        // The text is read after the resend, so the code comes from the newest message.
        String code = lastSms().getText().replaceAll("\\D", "");
        type(otp, R.id.Edt_otp, code);
        otp.findViewById(R.id.Btn_verify).performClick();
        idleUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        LoginActivity login = next(otp, LoginActivity.class);

        type(login, R.id.Edt_username, "ravi");
        type(login, R.id.Edt_Pass, "secret");
        login.findViewById(R.id.Btn_login).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 of the type list is picked, and the stored invite type then reads "Engagement".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, CreateInvitationHomeActivity.class);
        assertEquals("Engagement", prefs().getInviteType());
        assertEquals("ravi", prefs().getUse_Uname());
        assertEquals("5550002", prefs().getUserNumber());
    }

    @Test
    public void signupChecksTheFormAndShowsTheTerms() throws Exception {
        SignupActivity signup = signupScreen();
        signup.findViewById(R.id.Img_privacy).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_ok).performClick();
        assertTrue(!terms.isShowing());

        signup.findViewById(R.id.Btn_submit).performClick();
        // The errors come one per submit, in order: empty name, mismatched confirm password,
        // unticked terms. None of these submits reaches the signup endpoint.
        snackbar(signup, "Enter Name");
        fill(signup, "ravi", "5550002");
        type(signup, R.id.Edt_Cpass, "other");
        signup.findViewById(R.id.Btn_submit).performClick();
        snackbar(signup, "Password Not Match");
        fill(signup, "ravi", "5550002");
        ((CheckBox) signup.findViewById(R.id.Check_privacy)).setChecked(false);
        signup.findViewById(R.id.Btn_submit).performClick();
        snackbar(signup, "Accept Terms & Condition");
        assertTrue(SERVER.requests("/api/signup.php").isEmpty());
    }

    @Test
    public void signupRefusesATakenUsernameAndSendsAnUnverifiedNumberToVerify() throws Exception {
        // "ravi" is a full host, while "asha" has only signed up. A taken username with a new
        // number is refused, and the unverified number is sent on to verify with the code from the
        // last text.
        newHost("ravi", "5550002", "secret");
        call("signup", "name", "Asha", "email", "", "contact", "5550003", "username", "asha", "password", "pw");
        SignupActivity signup = signupScreen();
        fill(signup, "ravi", "5550009");
        signup.findViewById(R.id.Btn_submit).performClick();
        idleUntil(() -> "Already used \n Mobile Number or Username".equals(toast()));

        fill(signup, "asha", "5550003");
        signup.findViewById(R.id.Btn_submit).performClick();
        idleUntil(() -> shadowOf(signup).peekNextStartedActivity() != null);
        OtpActivity otp = next(signup, OtpActivity.class);
        type(otp, R.id.Edt_otp, lastSms().getText().replaceAll("\\D", ""));
        otp.findViewById(R.id.Btn_verify).performClick();
        idleUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        next(otp, LoginActivity.class);
    }

    @Test
    public void otpRefusesAWrongOrEmptyCode() throws Exception {
        // The signup reply carries the code in data[0].otp. The OTP screen texts it on start, so
        // the last SMS contains it.
        String code = call("signup", "name", "Asha", "email", "", "contact", "5550003", "username", "asha", "password", "pw")
                .getJSONArray("data").getJSONObject(0).getString("otp");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class)
                .putExtra("number", "5550003").putExtra("otp", code);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        assertTrue(lastSms().getText().contains(code));
        otp.findViewById(R.id.Btn_verify).performClick();
        snackbar(otp, "Enter OTP");
        // Chooses a code that surely differs from the real one: "1001" when the real code is
        // "1000", otherwise "1000".
        type(otp, R.id.Edt_otp, code.equals("1000") ? "1001" : "1000");
        otp.findViewById(R.id.Btn_verify).performClick();
        idleUntil(() -> "Wrong OTP".equals(toast()));
        assertNull(shadowOf(otp).peekNextStartedActivity());
    }

    @Test
    public void loginRefusesAWrongPasswordAndAStoredHostGoesStraightOn() throws Exception {
        newHost("ravi", "5550002", "secret");
        HostScreenActivity host = startApp();
        host.findViewById(R.id.Btn_addInvitation).performClick();
        LoginActivity login = next(host, LoginActivity.class);
        type(login, R.id.Edt_username, "5550002");
        type(login, R.id.Edt_Pass, "wrong");
        login.findViewById(R.id.Btn_login).performClick();
        idleUntil(() -> "Wrong username or password".equals(toast()));
        // A failed login stores no user id.
        assertNull(prefs().getUserId());

        login("ravi", "secret");
        // Clears the login helper's dialogs. A fresh LoginActivity with a stored host then skips
        // the form, opens the hub and finishes itself.
        ShadowAlertDialog.reset();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next(again, CreateInvitationHomeActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theInvitationTypeIsPickedOnlyOnce() throws Exception {
        String id = newHost("ravi", "5550002", "secret");
        login("ravi", "secret");
        // Clearing the stored user id forces a second real login. Because the type was already
        // picked, no dialog appears, the type stays "Wedding", and add-invitation is called once.
        prefs().putUserId(null);
        ShadowAlertDialog.reset();
        login("ravi", "secret");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(id, prefs().getUserId());
        assertEquals("Wedding", prefs().getInviteType());
        assertEquals(1, SERVER.requests("/api/add-invitation.php").size());
    }

    @Test
    public void aRefreshedPushTokenIsSentWithTheStoredUserId() throws Exception {
        String id = newHost("ravi", "5550002", "secret");
        login("ravi", "secret");
        // Starting the instance-id service with the refresh action sends one add-notification
        // request carrying the stored user id and the current token.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        idleUntil(() -> SERVER.requests("/api/add-notification.php").size() == 1);
        Map<String, String> sent = SERVER.requests("/api/add-notification.php").get(0);
        assertEquals(id, sent.get("user_id"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("token"));
    }
}
