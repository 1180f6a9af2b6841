/*
 * Helpers shared by the Robolectric tests. One backend server is started lazily and its URL is
 * written into the RestClient endpoint system property. A polling loop drives the main looper
 * until a condition holds, and readers pull the message from the newest dialog. A raw HTTP form
 * poster seeds users and profiles. A test normally calls server(), then signedInUser(), then
 * builds an activity; signedInUser() leaves the token under the access_token preference key, which
 * tests also overwrite to make requests fail.
 */
package com.belnonor.hungerzones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.belnonor.hungerzones.retrofit.RestClient;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

/**
 * Starts the backend stand-in once, points RestClient at it, and waits for the app's calls.
 */
public final class AppTestSupport {

    /**
     * Created at most once per JVM and then shared by every test that calls server(); nothing here
     * ever stops it.
     */
    private static BackendStandIn server;

    public static synchronized BackendStandIn server() {
        if (server == null) {
            server = BackendStandIn.start(0);
        }
        // Set on every call, not only the first, so a test that pointed the endpoint elsewhere
        // (the failed-order test uses a closed port) gets it back the next time server() runs.
        System.setProperty(RestClient.ENDPOINT_PROPERTY, server.url());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time, because the backend answers arrive on
        // real threads that the looper clock does not drive.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task already posted to the main looper, including callbacks that
            // background threads queued, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that becomes true on the last pass still
            // returns instead of timing out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real sleep gives background threads time to make progress between
                // looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the newest one-button or two-button dialog, once one shows. */
    public static String awaitPopup() {
        // The text is read again after the wait; nothing runs the looper between the two reads, so
        // both see the same dialog.
        waitFor(() -> popupText() != null);
        return popupText();
    }

    public static String popupText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog counts: an older dialog still showing beneath it is ignored,
        // and a dismissed latest dialog reads as no popup.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView info = dialog.findViewById(R.id.tvInfo);
        // A dialog without a tvInfo view also reads as no popup.
        return info == null ? null : info.getText().toString();
    }

    /** Posts a form to the stand-in the way the app does, and returns the answer as JSON. */
    public static JSONObject post(String path, String token, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // fields holds name, value pairs read two at a time, and only the values are URL-encoded;
        // for example ("q", "a b") gives q=a+b. An odd count makes fields[i + 1] throw.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // Going through server() makes sure the server is running and resets the endpoint
        // property, even if a test posts before building any screen.
        HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            // The lowercase bearer header is sent only when a token is given; signup and login
            // pass null.
            connection.setRequestProperty("Authorization", "bearer " + token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above the body is read from the error stream, because getInputStream
        // throws for those codes. Either way the body must be JSON, or JSONObject throws.
        boolean ok = connection.getResponseCode() < 400;
        try (Scanner in = new Scanner(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
            // The \\A delimiter makes next() return the whole stream as one token; an empty body
            // would throw NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Registers a user on the stand-in, signs in and stores the token as Login does. */
    public static String signedInUser(String email) throws Exception {
        // The signup answer is ignored, so a failed signup shows up only when the login answer has
        // no response_obj.token.
        post("/signup", null, "name", "Asha Rao", "email", email, "password", "secret1", "number", "9876543210");
        String token = post("/login", null, "email", email, "password", "secret1")
                .getJSONObject("response_obj").getString("token");
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, unlike apply(), so an activity built right after this
        // already reads the new token.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("access_token", token).commit();
        return token;
    }

    /**
     * Holds static helpers only; no instances are made.
     */
    private AppTestSupport() {
    }
}
