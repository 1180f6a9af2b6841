/*
 * Robolectric tests of the sign-in screens against AppTestSupport's server: email and password
 * login, the forgot-password dialog, Facebook login, registration and the terms screen. A
 * successful sign-in is proved in two steps: the screen finishes and starts HomeActivity, then the
 * access token it stored is sent to /updateprofile and must come back with the expected email.
 * Facebook tests sign an account into LoginManager before the click, and @After signs it out
 * again. Each signup uses a fresh email so accounts made by different tests never clash on the
 * server.
 */
package com.belnonor.hungerzones;

import static com.belnonor.hungerzones.AppTestSupport.awaitPopup;
import static com.belnonor.hungerzones.AppTestSupport.server;
import static com.belnonor.hungerzones.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Makes two calls within the same nanosecond still give different emails.
     */
    private static int counter;

    private static String newEmail() {
        return "signin" + System.nanoTime() + "x" + (counter++) + "@example.com";
    }

    @After
    public void signOutOfFacebook() {
        // Signing in null leaves nobody signed in, which
        // facebookLoginWithNobodySignedInDoesNothing relies on.
        LoginManager.getInstance().signInAccount(null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // Null when the field shows no error.
        return e == null ? null : e.toString();
    }

    /** The email of the account whose token the screen stored (a no-op profile update). */
    private static String tokenOwner(Activity a) throws Exception {
        // An empty string when the screen stored no token.
        String token = PreferenceManager.getDefaultSharedPreferences(a).getString("access_token", "");
        return AppTestSupport.post("/updateprofile", token).getJSONObject("response_obj").getString("mail");
    }

    private static String started(Activity a) {
        // Each call takes the next started intent off the queue, so a second call sees the next
        // one or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void waitForHome(Activity a) {
        // Waits for the screen to finish, then requires that the one activity it started is
        // HomeActivity.
        waitFor(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(a));
    }

    // ---- Login with email and password ----------------------------------------------------

    @Test
    public void loginWithEmailAndPasswordOpensHome() throws Exception {
        server();
        String email = newEmail();
        // The account is created on the server first, so the login has one to match.
        AppTestSupport.post("/signup", null, "name", "Ravi K", "email", email, "password", "pass123", "number", "9876543210");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.emailEt, email);
        type(login, R.id.passwordEt, "pass123");
        login.findViewById(R.id.signInBtn).performClick();
        waitForHome(login);
        assertEquals(email, tokenOwner(login));
        // No value in the default preferences may equal the password.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("pass123"));
    }

    @Test
    public void loginChecksFieldsInOrderThenShowsServerRefusal() {
        server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With both fields empty, only the email error appears; the checks run email missing,
        // email invalid, password missing, then the server.
        login.findViewById(R.id.signInBtn).performClick();
        assertEquals("Please enter email", error(login, R.id.emailEt));
        type(login, R.id.emailEt, "not-an-email");
        login.findViewById(R.id.signInBtn).performClick();
        assertEquals("Please enter valid email", error(login, R.id.emailEt));
        type(login, R.id.emailEt, "demo@example.com");
        login.findViewById(R.id.signInBtn).performClick();
        assertEquals("Please enter password", error(login, R.id.passwordEt));
        type(login, R.id.passwordEt, "wrong-one");
        login.findViewById(R.id.signInBtn).performClick();
        // Well-formed input reaches the server, and its refusal comes back as a popup while the
        // screen stays open.
        assertEquals("Incorrect password", awaitPopup());
        assertFalse(login.isFinishing());
        assertNull(started(login));
    }

    // ---- Forgot password ------------------------------------------------------------------

    private static Dialog openForgotDialog(Login login) {
        login.findViewById(R.id.forgotPasswordTxT).performClick();
        // The forgot-password link must open a dialog that is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void forgotPasswordSendsResetAndShowsServerMessage() {
        server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Dialog dialog = openForgotDialog(login);
        ((EditText) dialog.findViewById(R.id.enterEmail)).setText("demo@example.com");
        dialog.findViewById(R.id.tvYes).performClick();
        // The dialog closes on a valid email, and the server's message follows as a popup.
        assertFalse(dialog.isShowing());
        assertEquals("Password reset instructions have been sent to demo@example.com", awaitPopup());
    }

    @Test
    public void forgotPasswordDialogChecksEmailAndCancels() {
        server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Dialog dialog = openForgotDialog(login);
        EditText email = dialog.findViewById(R.id.enterEmail);
        dialog.findViewById(R.id.tvYes).performClick();
        // The dialog checks the email the same way as the login form, in the same order, and stays
        // open on an error.
        assertEquals("Please enter email", email.getError().toString());
        email.setText("nobody@");
        dialog.findViewById(R.id.tvYes).performClick();
        assertEquals("Please enter valid email", email.getError().toString());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvNo).performClick();
        assertFalse(dialog.isShowing());
    }

    // ---- Facebook login -------------------------------------------------------------------

    @Test
    public void facebookLoginSignsInTheAccountAndOpensHome() throws Exception {
        server();
        String email = newEmail();
        // The me request answers from this JSON: each requested field is cut at its first dot, for
        // example picture.type(large) becomes picture, and copied when the account has it.
        LoginManager.getInstance().signInAccount(new JSONObject()
                .put("id", "fb-4711").put("email", email).put("first_name", "Meera").put("last_name", "Shah")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://pic/meera.png"))));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.facebookSignInBtn).performClick();
        waitForHome(login);
        // The Facebook id and the picture URL from picture.data.url end up in Data.
        assertEquals("fb-4711", Data.fbId);
        assertEquals("http://pic/meera.png", Data.fbUserPic);
        assertEquals(email, tokenOwner(login));
        Map<String, String> user = server().user(email);
        // The server record joins first and last name: Meera plus Shah gives Meera Shah.
        assertEquals("Meera Shah", user.get("name"));
    }

    @Test
    public void facebookLoginWithNobodySignedInDoesNothing() {
        server();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.facebookSignInBtn).performClick();
        // Runs everything posted to the main looper, so any response would already have happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(started(login));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- Registration ---------------------------------------------------------------------

    private static void fillRegister(Register r, String email) {
        // Values that pass every check, so only the terms tick decides whether submit proceeds.
        type(r, R.id.firstNameEt, "Nisha Verma");
        type(r, R.id.emailIdEt, email);
        type(r, R.id.passwordEt, "secret9");
        type(r, R.id.confirmPassword, "secret9");
        type(r, R.id.phoneNoEt, "9812345678");
    }

    @Test
    public void registrationSignsUpLogsInAndOpensHome() throws Exception {
        server();
        String email = newEmail();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        fillRegister(register, email);
        // Ticks the terms box; without it submit stops at the terms popup.
        register.findViewById(R.id.check).performClick();
        register.findViewById(R.id.submit).performClick();
        waitForHome(register);
        assertEquals(email, tokenOwner(register));
        Map<String, String> user = server().user(email);
        assertEquals("Nisha Verma", user.get("name"));
        // The server keeps the password and phone number exactly as typed.
        assertEquals("secret9", user.get("password"));
        assertEquals("9812345678", user.get("number"));
    }

    @Test
    public void registrationChecksFieldsInTheirFixedOrder() {
        server();
        Register r = Robolectric.buildActivity(Register.class).setup().get();
        // Each step types one field (none on the first), submits, and expects the named field to
        // show the message and hold focus. The checks run name, confirm password, password, phone
        // present, phone valid (five digits are refused), email present, email valid, then the
        // match of password and confirm, which is reported on confirm.
        Object[][] steps = {
                {null, null, R.id.firstNameEt, "Please enter name"},
                {R.id.firstNameEt, "Nisha Verma", R.id.confirmPassword, "Please confirm password"},
                {R.id.confirmPassword, "secret9", R.id.passwordEt, "Please enter password"},
                {R.id.passwordEt, "other99", R.id.phoneNoEt, "Please enter  phone number"},
                {R.id.phoneNoEt, "98123", R.id.phoneNoEt, "Please enter valid phone number"},
                {R.id.phoneNoEt, "9812345678", R.id.emailIdEt, "Please enter email"},
                {R.id.emailIdEt, "nisha.example.com", R.id.emailIdEt, "Please enter valid email"},
                {R.id.emailIdEt, newEmail(), R.id.confirmPassword, "Password mismatch"},
        };
        for (Object[] step : steps) {
            if (step[0] != null) {
                type(r, (Integer) step[0], (String) step[1]);
            }
            r.findViewById(R.id.submit).performClick();
            assertEquals((String) step[3], error(r, (Integer) step[2]));
            assertTrue(r.findViewById((Integer) step[2]).hasFocus());
        }
        // Making the passwords match leaves the unticked terms as the only failing check.
        type(r, R.id.passwordEt, "secret9");
        r.findViewById(R.id.submit).performClick();
        assertEquals("Please agree terms and conditions.", awaitPopup());
        assertFalse(r.isFinishing());
        assertNull(started(r));
    }

    @Test
    public void termsTickToggles() {
        server();
        Register r = Robolectric.buildActivity(Register.class).setup().get();
        ImageView check = r.findViewById(R.id.check);
        check.performClick();
        // The tick swaps between the filled and empty drawables on each click.
        assertEquals(R.drawable.ic_check_filled, shadowOf(check.getDrawable()).getCreatedFromResId());
        check.performClick();
        assertEquals(R.drawable.ic_check_empty, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void takenEmailIsRefusedOnLeavingTheFieldAndOnSubmit() {
        server();
        Register r = Robolectric.buildActivity(Register.class).setup().get();
        fillRegister(r, "demo@example.com");
        r.findViewById(R.id.emailIdEt).requestFocus();
        r.findViewById(R.id.passwordEt).requestFocus();
        assertEquals("This email is already registered", awaitPopup());
        ShadowDialog.getLatestDialog().dismiss();
        r.findViewById(R.id.check).performClick();
        r.findViewById(R.id.submit).performClick();
        assertEquals("This email is already registered", awaitPopup());
        assertNull(started(r));
        // The existing account keeps its name, so the refused signup changed nothing.
        assertEquals("Demo User", server().user("demo@example.com").get("name"));
    }

    // ---- Terms and conditions -------------------------------------------------------------

    @Test
    public void termsOpenFromRegisterAndInformationShowTheTextAndGoBack() {
        server();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        register.findViewById(R.id.termsConditions).performClick();
        // This intent from Register is reused below to build the terms screen.
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(TermsAndCondition.class.getName(), intent.getComponent().getClassName());
        Information info = Robolectric.buildActivity(Information.class).setup().get();
        info.findViewById(R.id.termsConditions).performClick();
        assertEquals(TermsAndCondition.class.getName(), started(info));

        TermsAndCondition terms = Robolectric.buildActivity(TermsAndCondition.class, intent).setup().get();
        TextView text = terms.findViewById(R.id.terms);
        // The text arrives asynchronously, so the test waits for text from late in the document.
        waitFor(() -> text.getText().toString().contains("Payment:"));
        assertTrue(text.getText().toString().startsWith("Terms and Conditions"));
        // No angle brackets remain, so the markup was rendered rather than shown as raw tags.
        assertFalse(text.getText().toString().contains("<"));
        // The back button finishes the terms screen.
        terms.findViewById(R.id.backBtnn).performClick();
        assertTrue(terms.isFinishing());
    }
}
