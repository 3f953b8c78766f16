package com.jalvolia.occasion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiServer;

import com.jalvolia.occasion.Other.AppController;
import com.jalvolia.occasion.Other.Const;
import com.jalvolia.occasion.Other.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: the web API's stand-in, started once in this process and pointed at through the
 * occasion.url and occasion.check settings; the paused main looper idled until a screen shows an
 * answer; the app started as a phone starts it; started activities followed.
 */
final class StandIn {

    static final ApiServer SERVER = start();

    private StandIn() {
    }

    private static ApiServer start() {
        try {
            ApiServer server = new ApiServer(0, Paths.get("stubs/api/settings.properties"));
            server.start();
            String base = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("occasion.url", base + "api/");
            System.setProperty("occasion.check", base + "app_detail.php");
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties the stand-in and gives the phone a default SMS app, as every start needs one. */
    static void reset() {
        assertTrue("Const was read before the stand-in started", Const.URL.endsWith(SERVER.port() + "/api/"));
        SERVER.reset();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
    }

    /** Posts a form to an endpoint of the stand-in, as a test's own seeding. */
    static JSONObject call(String endpoint, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Const.URL + endpoint + ".php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** Signs a host up and verifies its number through the stand-in; gives its user id. */
    static String newHost(String username, String contact, String password) throws Exception {
        JSONObject signup = call("signup", "name", "Host " + username, "email", username + "@mail.test",
                "contact", contact, "username", username, "password", password);
        JSONObject row = signup.getJSONArray("data").getJSONObject(0);
        call("check-otp", "contact", contact, "otp", row.getString("otp"));
        return row.getString("user_id");
    }

    /** Idles the main looper, where Volley delivers its answers, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /**
     * Starts the launcher screen and waits until it has stored the app settings. Its permission
     * request is passed over, so that the next started screen is one that a tap opens.
     */
    static HostScreenActivity startApp() throws InterruptedException {
        prefs().putFLAG4(null); // a later start in the same test waits for its own answer too
        HostScreenActivity activity = Robolectric.buildActivity(HostScreenActivity.class).setup().get();
        idleUntil(() -> prefs().getFLAG4() != null);
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Opens the screen that the activity started last, as the phone would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started for " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Logs a verified host in from the app's start, as a user would, picking the first invitation
     * type when the account has none yet; gives the hub it reaches.
     */
    static CreateInvitationHomeActivity login(String username, String password) throws InterruptedException {
        HostScreenActivity host = startApp();
        host.findViewById(R.id.Btn_addInvitation).performClick();
        LoginActivity login = next(host, LoginActivity.class);
        type(login, R.id.Edt_username, username);
        type(login, R.id.Edt_Pass, password);
        login.findViewById(R.id.Btn_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        if (shadowOf(login).peekNextStartedActivity() == null) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        }
        return next(login, CreateInvitationHomeActivity.class);
    }

    /** Opens a host's invitation as a guest does: the username typed on the start screen. */
    static MainActivity openInvitation(String username) throws InterruptedException {
        HostScreenActivity host = startApp();
        type(host, R.id.ATxt_username, username);
        host.findViewById(R.id.btn_submit).performClick();
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        return next(host, MainActivity.class);
    }

    static PreferenceHelper prefs() {
        return AppController.getInstance().getPreferenceHelper();
    }

    /** Lays the screen out at a phone's size, so that lists and pagers make their rows and pages. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a snackbar on the screen shows the text. */
    static void snackbar(Activity activity, String text) throws InterruptedException {
        idleUntil(() -> shows(activity.getWindow().getDecorView(), text));
    }

    private static boolean shows(View view, String text) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) view).getText().toString().equals(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the latest toast that the app's showToast showed. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }
}
