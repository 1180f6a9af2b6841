/*
 * Robolectric tests that drive the Profile, Contact, Orderdetails and ViewOrder screens against a
 * local test server and check both what the screens show and what the server stores. Each test
 * starts the server through AppTestSupport and signs in a user with a fresh email, so no two tests
 * share an account, and relies on waitFor or awaitPopup because the screens' server calls finish
 * asynchronously. Orders are placed directly with post so the history and detail screens have
 * data, and the static Orderdetails.order_id carries the chosen order into ViewOrder.
 */
package com.belnonor.hungerzones;

import static com.belnonor.hungerzones.AppTestSupport.awaitPopup;
import static com.belnonor.hungerzones.AppTestSupport.popupText;
import static com.belnonor.hungerzones.AppTestSupport.post;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Incremented on each newEmail call so two addresses built in the same nanosecond still
     * differ.
     */
    private static int counter;

    private static String newEmail() {
        return "account" + System.nanoTime() + "-" + (++counter) + "@example.com";
    }

    /**
     * Reads a TextView's current text from an activity; the View overload below does the same
     * inside a dialog form or a list row.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void fill(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * The validation error the screen set on a field, or null if none; tests compare it through
     * toString because getError returns a CharSequence.
     */
    private static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    /** Places an order at Punjabi Tadka (kitchen 1) on the stand-in and returns its id. */
    private static String placeOrder(String token, String items, String coupon, String discount, String amount)
            throws Exception {
        // Sends the order straight to the confirmorder endpoint without the cart screens; items is
        // a JSON array of i_id and qty pairs, and the caller passes matching figures, such as
        // amount 280 for two of item 101 in the tests below.
        return post("/confirmorder", token, "k_id", "1", "coupon_code", coupon, "discount", discount,
                "order_amount", amount, "address", "House 5, Sector 22", "phone", "9876543210",
                "name", "Asha Rao", "items", items).getJSONObject("response_obj").getString("order_id");
    }

    /** The laid-out row view at this position once the list holds rows rows. */
    private static View row(RecyclerView list, int rows, int position) {
        // The list fills only after the server answers, so this waits until the adapter exists and
        // holds exactly rows entries.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // A forced measure and layout at 1080 by 4000 pixels binds the rows, so
        // findViewHolderForAdapterPosition has a holder to return; 4000 is tall enough for the few
        // rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The caller must set Orderdetails.order_id first, since that picks the order; orderId only
     * serves to recognise the header Order Id- followed by the id, which shows the details answer
     * has arrived.
     */
    private static ViewOrder openViewOrder(String orderId) {
        ViewOrder screen = Robolectric.buildActivity(ViewOrder.class).setup().get();
        waitFor(() -> text(screen, R.id.orderId).equals("Order Id-" + orderId));
        return screen;
    }

    /**
     * Profile opens with its fields disabled; edit unlocks them, done saves, and an address typed
     * with surrounding spaces is stored and shown trimmed, after which the form locks again.
     */
    @Test
    public void profileLoadsReadOnlyAndSavesEdits() throws Exception {
        BackendStandIn server = AppTestSupport.server();
        String email = newEmail();
        AppTestSupport.signedInUser(email);
        Profile p = Robolectric.buildActivity(Profile.class).setup().get();
        EditText name = p.findViewById(R.id.firstNameEt), address = p.findViewById(R.id.address);
        waitFor(() -> text(p, R.id.emailIdEt).equals(email));
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("9876543210", text(p, R.id.phoneNoEt));
        // Before edit is tapped neither field accepts input.
        assertFalse(name.isEnabled() || address.isEnabled());

        p.findViewById(R.id.edit).performClick();
        assertTrue(name.isEnabled() && address.isEnabled());
        assertEquals(View.VISIBLE, p.findViewById(R.id.updateLayout).getVisibility());
        fill(p.findViewById(android.R.id.content), R.id.firstNameEt, "Asha R");
        fill(p.findViewById(android.R.id.content), R.id.phoneNoEt, "9000000001");
        fill(p.findViewById(android.R.id.content), R.id.address, "  House 5, Sector 22  ");
        p.findViewById(R.id.donebtn).performClick();

        // The success popup marks the end of the update round trip, so only then is the server's
        // copy read.
        assertEquals("Profile updated Successfully", awaitPopup());
        Map<String, String> user = server.user(email);
        assertEquals("Asha R", user.get("name"));
        assertEquals("9000000001", user.get("number"));
        assertEquals("House 5, Sector 22", user.get("address"));
        assertEquals("House 5, Sector 22", address.getText().toString()); // refilled from the answer
        assertEquals(email, text(p, R.id.emailIdEt));
        assertFalse(name.isEnabled() || address.isEnabled());
        assertEquals(View.GONE, p.findViewById(R.id.updateLayout).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.edit).getVisibility());
    }

    /**
     * An address of only spaces is refused on the device: the field gets an error, no popup
     * appears and the server keeps the old name; cancel then relocks the form without saving.
     */
    @Test
    public void profileBlankAddressIsRefusedAndCancelLocksAgain() throws Exception {
        BackendStandIn server = AppTestSupport.server();
        String email = newEmail();
        AppTestSupport.signedInUser(email);
        Profile p = Robolectric.buildActivity(Profile.class).setup().get();
        waitFor(() -> text(p, R.id.emailIdEt).equals(email));
        p.findViewById(R.id.edit).performClick();
        fill(p.findViewById(android.R.id.content), R.id.firstNameEt, "Someone Else");
        fill(p.findViewById(android.R.id.content), R.id.address, "   ");
        p.findViewById(R.id.donebtn).performClick();
        // Running queued main-thread work first means any popup the click had posted would already
        // be showing when the test asserts there is none.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please Enter Address", error(p.findViewById(android.R.id.content), R.id.address).toString());
        assertNull(popupText());
        assertEquals("Asha Rao", server.user(email).get("name"));

        p.findViewById(R.id.cancel).performClick();
        assertFalse(p.findViewById(R.id.firstNameEt).isEnabled() || p.findViewById(R.id.address).isEnabled());
        assertEquals(View.GONE, p.findViewById(R.id.updateLayout).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.edit).getVisibility());
    }

    /**
     * After a successful change the server's login accepts the new password and answers Incorrect
     * password for secret1, the password the signed-in user starts with.
     */
    @Test
    public void changePasswordMakesTheNewOneTheLoginPassword() throws Exception {
        AppTestSupport.server();
        String email = newEmail();
        AppTestSupport.signedInUser(email);
        Profile p = Robolectric.buildActivity(Profile.class).setup().get();
        p.findViewById(R.id.changePassword).performClick();
        // The change password form is a dialog, so its fields are reached through the dialog's
        // content view, not the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.findViewById(android.R.id.content);
        fill(form, R.id.oldPassword, "secret1");
        fill(form, R.id.newPassword, "fresh42");
        fill(form, R.id.confirmPassword, "fresh42");
        dialog.findViewById(R.id.tvYes).performClick();

        assertEquals("Password changed successfully", awaitPopup());
        assertEquals("1", post("/login", null, "email", email, "password", "fresh42").getString("response_code"));
        assertEquals("Incorrect password",
                post("/login", null, "email", email, "password", "secret1").getString("response_message"));
    }

    /**
     * Each click fills one more field, and only the first empty one gets an error, in the order
     * old, new, confirm; differing new and confirm values are stopped on the device with the
     * dialog left open. Only a complete, matching form reaches the server, whose refusal of the
     * wrong old password shows as a popup while the stored password stays secret1.
     */
    @Test
    public void changePasswordChecksEachFieldThenShowsTheServersRefusal() throws Exception {
        BackendStandIn server = AppTestSupport.server();
        String email = newEmail();
        AppTestSupport.signedInUser(email);
        Profile p = Robolectric.buildActivity(Profile.class).setup().get();
        p.findViewById(R.id.changePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.findViewById(android.R.id.content);
        View ok = dialog.findViewById(R.id.tvYes);

        ok.performClick();
        assertEquals("Please enter old password", error(form, R.id.oldPassword).toString());
        assertNull(error(form, R.id.newPassword));
        fill(form, R.id.oldPassword, "wrong99");
        ok.performClick();
        assertEquals("Please enter new password", error(form, R.id.newPassword).toString());
        assertNull(error(form, R.id.confirmPassword));
        fill(form, R.id.newPassword, "fresh42");
        ok.performClick();
        assertEquals("Please confirm password", error(form, R.id.confirmPassword).toString());
        fill(form, R.id.confirmPassword, "fresh24");
        ok.performClick();
        assertEquals("Password mismatch", error(form, R.id.confirmPassword).toString());
        assertTrue(dialog.isShowing());

        fill(form, R.id.confirmPassword, "fresh42");
        ok.performClick();
        assertEquals("Old password is incorrect", awaitPopup());
        assertEquals("secret1", server.user(email).get("password"));
    }

    /**
     * A filled form reaches the server under the user's email; the message is picked out by that
     * email because other tests' messages share the server, and no popup should follow.
     */
    @Test
    public void contactSendsSubjectAndMessage() throws Exception {
        BackendStandIn server = AppTestSupport.server();
        String email = newEmail();
        AppTestSupport.signedInUser(email);
        Contact c = Robolectric.buildActivity(Contact.class).setup().get();
        View form = c.findViewById(android.R.id.content);
        fill(form, R.id.subject, "Late delivery");
        fill(form, R.id.message, "Order 1001 came an hour late.");
        c.findViewById(R.id.donebtn).performClick();

        // Sending is asynchronous, so the test waits until a message from this user appears before
        // reading its fields.
        waitFor(() -> server.contactMessages().stream().anyMatch(m -> email.equals(m.get("email"))));
        Map<String, String> sent = server.contactMessages().stream()
                .filter(m -> email.equals(m.get("email"))).findFirst().get();
        assertEquals("Late delivery", sent.get("subject"));
        assertEquals("Order 1001 came an hour late.", sent.get("message"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popupText());
    }

    /**
     * Subject is checked before message, and a message of only spaces counts as empty; with either
     * missing nothing reaches the server.
     */
    @Test
    public void contactNeedsSubjectThenMessage() throws Exception {
        BackendStandIn server = AppTestSupport.server();
        String email = newEmail();
        AppTestSupport.signedInUser(email);
        Contact c = Robolectric.buildActivity(Contact.class).setup().get();
        View form = c.findViewById(android.R.id.content);
        fill(form, R.id.message, "Hello");
        c.findViewById(R.id.donebtn).performClick();
        assertEquals("Please enter subject", error(form, R.id.subject).toString());
        assertNull(error(form, R.id.message));

        fill(form, R.id.subject, "Hi");
        fill(form, R.id.message, "  ");
        c.findViewById(R.id.donebtn).performClick();
        assertEquals("Please enter message", error(form, R.id.message).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.contactMessages().stream().noneMatch(m -> email.equals(m.get("email"))));
    }

    /**
     * Two orders placed in turn list newest first, each row showing id, kitchen name, today's date
     * as dd MMM yyyy, phone, amount with two decimals and status name. Tapping a row stores its id
     * in Orderdetails.order_id and starts ViewOrder for it.
     */
    @Test
    public void orderHistoryListsOrdersAndOpensTheTappedOne() throws Exception {
        AppTestSupport.server();
        String token = AppTestSupport.signedInUser(newEmail());
        String first = placeOrder(token, "[{\"i_id\":\"101\",\"qty\":\"2\"}]", "", "0", "280");
        String second = placeOrder(token, "[{\"i_id\":\"102\",\"qty\":\"1\"}]", "", "0", "220");
        // order_id is static and outlives activities, so it is cleared first to prove the tap is
        // what sets it.
        Orderdetails.order_id = null;
        Orderdetails screen = Robolectric.buildActivity(Orderdetails.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.orderDetail);

        View newest = row(list, 2, 0);
        assertEquals(second, text(newest, R.id.orderidTV));
        assertEquals("Punjabi Tadka", text(newest, R.id.kitchennameTV));
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(newest, R.id.order_history_dateTV));
        assertEquals("9876500001", text(newest, R.id.Phone));
        assertEquals("220.00", text(newest, R.id.amountTxt));
        assertEquals("Pending", text(newest, R.id.deliverystatus));
        // The older order, placed with amount 280, is the second row.
        assertEquals("280.00", text(row(list, 2, 1), R.id.amountTxt));

        row(list, 2, 1).performClick();
        assertEquals(first, Orderdetails.order_id);
        // Robolectric records started activities instead of running them, so the intent is read
        // back and ViewOrder is built from it here.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewOrder.class.getName(), started.getComponent().getClassName());
        ViewOrder detail = Robolectric.buildActivity(ViewOrder.class, started).setup().get();
        waitFor(() -> text(detail, R.id.orderId).equals("Order Id-" + first));
    }

    /**
     * For each of six status codes the test changes the order on the server and reopens both
     * screens; history shows the bare status name and the details screen prefixes it with Status:.
     */
    @Test
    public void eachStatusCodeShowsItsNameInHistoryAndDetails() throws Exception {
        BackendStandIn server = AppTestSupport.server();
        String token = AppTestSupport.signedInUser(newEmail());
        String id = placeOrder(token, "[{\"i_id\":\"101\",\"qty\":\"2\"}]", "", "0", "280");
        String[][] codes = {{"P", "Pending"}, {"PR", "Preparing"}, {"OD", "Out For Delivery"},
                {"UD", "Undelivered"}, {"DL", "Delivered"}, {"RJ", "Rejected"}};
        for (String[] code : codes) {
            server.setOrderStatus(id, code[0]);
            Orderdetails history = Robolectric.buildActivity(Orderdetails.class).setup().get();
            assertEquals(code[1], text(row(history.findViewById(R.id.orderDetail), 1, 0), R.id.deliverystatus));
            // ViewOrder takes the order to show from the static order_id, so it is set before each
            // open.
            Orderdetails.order_id = id;
            assertEquals("Status: " + code[1], text(openViewOrder(id), R.id.status));
        }
    }

    /**
     * An order of item 101 twice and 104 once, with coupon WELCOME10, discount 34 and amount 306,
     * shows the kitchen's name, address and contact, today's date, the status, discount and total,
     * and one list line per item with its name and price.
     */
    @Test
    public void viewOrderShowsKitchenBillAndItems() throws Exception {
        AppTestSupport.server();
        String token = AppTestSupport.signedInUser(newEmail());
        String id = placeOrder(token, "[{\"i_id\":\"101\",\"qty\":\"2\"},{\"i_id\":\"104\",\"qty\":\"1\"}]",
                "WELCOME10", "34", "306");
        Orderdetails.order_id = id; // as a notification row or a push sets it
        ViewOrder v = openViewOrder(id);

        assertEquals("Punjabi Tadka", text(v, R.id.kitchenName12));
        assertEquals("SCO 21, Sector 17-C, Chandigarh", text(v, R.id.address));
        assertEquals("0172-2700101", text(v, R.id.contact));
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(v, R.id.date));
        assertEquals("Status: Pending", text(v, R.id.status));
        // Discount and total carry a rupee sign and two decimals, while item prices below show two
        // decimals with no sign.
        assertEquals("₹34.00", text(v, R.id.discount));
        assertEquals("₹306.00", text(v, R.id.total));
        RecyclerView items = v.findViewById(R.id.listview);
        View line = row(items, 2, 0);
        assertEquals("Dal Makhani", text(line, R.id.itemname));
        assertEquals("280.00", text(line, R.id.itemprice));
        assertEquals("Sweet Lassi", text(row(items, 2, 1), R.id.itemname));
    }

    /**
     * Asking for another user's order brings the server's Order not found as a popup, and a stale
     * access token in preferences makes the history screen show the session expired message.
     */
    @Test
    public void serverRefusalsShowAsPopups() throws Exception {
        AppTestSupport.server();
        String otherToken = AppTestSupport.signedInUser(newEmail());
        String othersOrder = placeOrder(otherToken, "[{\"i_id\":\"101\",\"qty\":\"2\"}]", "", "0", "280");
        // Signing in a second user makes the first user's order foreign to the current session.
        AppTestSupport.signedInUser(newEmail());
        Orderdetails.order_id = othersOrder;
        ViewOrder v = Robolectric.buildActivity(ViewOrder.class).setup().get();
        assertEquals("Order not found", awaitPopup());

        // commit writes synchronously, so the history screen started next already reads the stale
        // token.
        PreferenceManager.getDefaultSharedPreferences(v).edit().putString("access_token", "stale").commit();
        Robolectric.buildActivity(Orderdetails.class).setup();
        // The popup comes from an asynchronous answer, so the test polls popupText until that
        // exact message shows.
        waitFor(() -> "Your session has expired. Please log in again.".equals(popupText()));
    }
}
