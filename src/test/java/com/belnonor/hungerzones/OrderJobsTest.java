/*
 * Robolectric tests for ordering, covering the menu (Menu), the cart (OrderReciept), coupons
 * (Receipt) and delivery details (Addresss). Screens pass order state through statics:
 * Menu.menuData (cart entries keyed by item id), Menu.price (the kitchen minimum),
 * HomeActivity.k_id, OrderReciept.totalAmt and the Receipt coupon fields. Each test therefore sets
 * these itself before building a screen rather than relying on an earlier test. Orders the backend
 * received are read back through ordersOf and items, so a test can check exactly what was sent, or
 * that nothing was.
 */
package com.belnonor.hungerzones;

import static com.belnonor.hungerzones.AppTestSupport.awaitPopup;
import static com.belnonor.hungerzones.AppTestSupport.post;
import static com.belnonor.hungerzones.AppTestSupport.server;
import static com.belnonor.hungerzones.AppTestSupport.signedInUser;
import static com.belnonor.hungerzones.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonor.hungerzones.Datastructures.OrderProcessing;
import com.belnonor.hungerzones.retrofit.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static int users;

    private static String newUser() {
        // nanoTime plus a counter keeps every email distinct, even for two calls in the same
        // nanosecond.
        return "order" + System.nanoTime() + "-" + (users++) + "@example.com";
    }

    /** A cart of Punjabi Tadka (kitchen 1, minimum 150): id, quantity, name, unit price per entry. */
    private static void cart(String... entries) {
        // Clearing first keeps entries from an earlier test out of the shared cart; a repeated id
        // keeps only its last entry.
        Menu.menuData.clear();
        // entries is read four at a time, and a count that is not a multiple of four makes the
        // indexing throw.
        for (int i = 0; i < entries.length; i += 4) {
            Menu.menuData.put(entries[i], new OrderProcessing(entries[i], entries[i + 1], entries[i + 2], entries[i + 3]));
        }
        HomeActivity.k_id = "1";
        // Kitchen 1 with a minimum of 150, matching what the Menu test reads from the server.
        Menu.price = 150.0;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The laid-out row whose itemname reads name. */
    private static View row(RecyclerView list, String name) {
        // The list is laid out at 480 by 1600 pixels first, because only laid-out positions have
        // holders. A missing name throws, so callers never get null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.itemname).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static List<Map<String, Object>> ordersOf(String email) {
        List<Map<String, Object>> mine = new ArrayList<>();
        // Filters every order the backend holds by its email field. Going through server() also
        // resets the endpoint property.
        for (Map<String, Object> order : server().orders()) {
            if (order.get("email").equals(email)) {
                mine.add(order);
            }
        }
        return mine;
    }

    @SuppressWarnings("unchecked")
    private static String items(Map<String, Object> order) {
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> line : (List<Map<String, Object>>) order.get("items")) {
            // Each line reads id x quantity. Sorting makes the result independent of send order: 2
            // of item 101 and 1 of item 104 read [101x2, 104x1].
            lines.add(line.get("i_id") + "x" + line.get("qty"));
        }
        lines.sort(null);
        return lines.toString();
    }

    @Test
    public void menuShowsTheKitchenAndAddsEachItemOnceBeforeCheckout() throws Exception {
        server();
        signedInUser(newUser());
        // Starts from an empty cart with a zero minimum, so the 150 checked below must come from
        // the server's kitchen data.
        Menu.menuData.clear();
        Menu.price = 0.0;
        HomeActivity.k_id = "1";
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        RecyclerView list = view(menu, R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Punjabi Tadka", ((TextView) view(menu, R.id.kitchenName1)).getText().toString());
        assertEquals("SCO 21, Sector 17-C, Chandigarh", ((TextView) view(menu, R.id.kitchenName)).getText().toString());
        assertEquals("Min. Order: ₹150", ((TextView) view(menu, R.id.minimumOrder)).getText().toString());
        assertEquals(150.0, Menu.price, 0);
        // Picasso batches its answer 200 ms later on its own thread, so the clock must move.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((ImageView) view(menu, R.id.kitchenImage)).getDrawable() != null;
        });
        // Kitchen 1 has four menu items.
        assertEquals(4, list.getAdapter().getItemCount());

        // Checkout with an empty cart is refused with a popup and starts nothing.
        view(menu, R.id.checkout).performClick();
        assertEquals("Please add items to cart.", awaitPopup());
        assertNull(started(menu));

        View chicken = row(list, "Butter Chicken");
        assertEquals("₹220", text(chicken, R.id.itemprice));
        // Two taps on one item still leave a single entry with quantity 1. The badge counts
        // distinct items, so it reads 2 after a second item is added.
        chicken.findViewById(R.id.counter).performClick();
        chicken.findViewById(R.id.counter).performClick();
        row(list, "Sweet Lassi").findViewById(R.id.counter).performClick();
        assertEquals("2", ((TextView) view(menu, R.id.count)).getText().toString());
        assertEquals(2, Menu.menuData.size());
        // Entries are keyed by item id and keep the price as a plain string, without the currency
        // sign the row shows.
        OrderProcessing entry = Menu.menuData.get("102");
        assertEquals("1", entry.ItemCount);
        assertEquals("220", entry.Price);
        assertEquals("Butter Chicken", entry.ItemName);

        view(menu, R.id.checkout).performClick();
        assertEquals(OrderReciept.class.getName(), started(menu));
    }

    @Test
    public void cartChangesQuantitiesAndTotalThenOpensTheReceipt() {
        server();
        // 140 + 15 = 155 for one of each.
        cart("101", "1", "Dal Makhani", "140", "103", "1", "Tandoori Roti", "15");
        OrderReciept screen = Robolectric.buildActivity(OrderReciept.class).setup().get();
        RecyclerView list = view(screen, R.id.listView);
        TextView total = view(screen, R.id.total);
        assertEquals("₹155.0", total.getText().toString());

        View roti = row(list, "Tandoori Roti");
        // Two adds take the roti from 1 to 3. That gives a row total of 3 x 15 = 45 and a cart
        // total of 140 + 45 = 185, and the shared cart entry follows.
        roti.findViewById(R.id.additems).performClick();
        roti.findViewById(R.id.additems).performClick();
        assertEquals("3", text(roti, R.id.itemcount));
        assertEquals("₹45.0", text(roti, R.id.itemTotal));
        assertEquals("₹185.0", total.getText().toString());
        assertEquals("3", Menu.menuData.get("103").ItemCount);
        // A rebind still shows 3, so the row's count survives rebinding.
        list.getAdapter().notifyDataSetChanged(); // as scrolling rebinds a recycled row
        roti = row(list, "Tandoori Roti");
        assertEquals("3", text(roti, R.id.itemcount));

        // Three reductions from 3 stop at 1, so the count never drops below one and the total
        // returns to 155.
        for (int i = 0; i < 3; i++) {
            roti.findViewById(R.id.reduceitems).performClick();
        }
        assertEquals("1", text(roti, R.id.itemcount));
        assertEquals("₹155.0", total.getText().toString());
        assertEquals("1", Menu.menuData.get("103").ItemCount);

        // Delete removes the entry from both the cart and the list: 155 - 15 = 140, with one row
        // left.
        roti.findViewById(R.id.delete).performClick();
        assertEquals("₹140.0", total.getText().toString());
        assertEquals("[101]", Menu.menuData.keySet().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // A second dal gives 2 x 140 = 280. Done carries that into OrderReciept.totalAmt as it
        // opens Receipt.
        row(list, "Dal Makhani").findViewById(R.id.additems).performClick();
        assertEquals("₹280.0", total.getText().toString());
        view(screen, R.id.donebtn).performClick();
        assertEquals(Receipt.class.getName(), started(screen));
        assertEquals(280.0, OrderReciept.totalAmt, 0);
    }

    @Test
    public void cartDoneChecksTheMinimumBeforeTheEmptyCart() {
        server();
        // 2 x 15 = 30, below the 150 minimum.
        cart("103", "2", "Tandoori Roti", "15");
        OrderReciept screen = Robolectric.buildActivity(OrderReciept.class).setup().get();
        view(screen, R.id.donebtn).performClick();
        assertEquals("Order value less than minimum billing amount", awaitPopup());

        // Even with the cart empty, the minimum check fires first because 0 is below 150. Only
        // with a zero minimum does the empty-cart message appear, and none of the three presses
        // starts a screen.
        row(view(screen, R.id.listView), "Tandoori Roti").findViewById(R.id.delete).performClick();
        assertTrue(Menu.menuData.isEmpty());
        view(screen, R.id.donebtn).performClick();
        assertEquals("Order value less than minimum billing amount", awaitPopup());

        Menu.price = 0.0;
        view(screen, R.id.donebtn).performClick();
        assertEquals("Please add items to cart.", awaitPopup());
        assertNull(started(screen));
    }

    @Test
    public void acceptedCouponSurvivesARebindAndProceedCarriesItsAmounts() throws Exception {
        server();
        signedInUser(newUser());
        cart("101", "1", "Dal Makhani", "140", "102", "1", "Butter Chicken", "220");
        // Clearing couponcode makes Receipt start with no discount applied.
        OrderReciept.totalAmt = 360.0;
        Receipt.couponcode = "";
        Receipt receipt = Robolectric.buildActivity(Receipt.class).setup().get();
        RecyclerView list = view(receipt, R.id.listView);
        View chicken = row(list, "Butter Chicken");
        assertEquals("₹220.0", text(chicken, R.id.fare));
        assertEquals("1", text(chicken, R.id.itemcount));
        TextView total = view(receipt, R.id.total), discount = view(receipt, R.id.discount),
                toPay = view(receipt, R.id.subtotalWithDiscount);
        // Before any coupon the discount is ₹0 and the payable equals the total, shown with one
        // decimal.
        assertEquals("₹360.0 ₹0 ₹360.0", total.getText() + " " + discount.getText() + " " + toPay.getText());

        EditText coupon = view(receipt, R.id.coupon);
        coupon.setText("WELCOME10");
        // The keyboard's DONE action applies the coupon. The field is disabled once the server
        // accepts it, which is what the wait detects.
        coupon.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> !coupon.isEnabled());
        // Accepted: 36.00 off 360 leaves 324.00, and all three amounts now show two decimals.
        assertEquals("₹360.00 ₹36.00 ₹324.00", total.getText() + " " + discount.getText() + " " + toPay.getText());

        // Rebinding the rows must not reset the applied discount.
        list.getAdapter().notifyDataSetChanged();
        row(list, "Dal Makhani");
        assertEquals("₹360.00 ₹36.00 ₹324.00", total.getText() + " " + discount.getText() + " " + toPay.getText());

        // Proceed opens Addresss and leaves the amounts in the Receipt statics as two-decimal
        // strings.
        view(receipt, R.id.proceed).performClick();
        assertEquals(Addresss.class.getName(), started(receipt));
        assertEquals("36.00", Receipt.discountamt);
        assertEquals("324.00", Receipt.subtotalWithDiscountamt);
        assertEquals("WELCOME10", Receipt.couponcode);
    }

    @Test
    public void refusedCouponShowsTheServerMessageAndProceedChecksTheMinimum() throws Exception {
        server();
        signedInUser(newUser());
        cart("101", "1", "Dal Makhani", "140");
        // A total of 140 is below the coupon's 200 threshold. The server's message is shown, the
        // field stays editable and the discount stays ₹0.
        OrderReciept.totalAmt = 140.0;
        Receipt receipt = Robolectric.buildActivity(Receipt.class).setup().get();
        EditText coupon = view(receipt, R.id.coupon);
        coupon.setText("WELCOME10");
        coupon.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Coupon WELCOME10 needs an order of at least ₹200.00", awaitPopup());
        assertTrue(coupon.isEnabled());
        assertEquals("₹0", ((TextView) view(receipt, R.id.discount)).getText().toString());

        // Dismissing first stops awaitPopup from returning this dialog's text before the next
        // popup appears.
        ShadowDialog.getLatestDialog().dismiss();
        view(receipt, R.id.proceed).performClick();
        assertEquals("Order value less than minimum billing amount", awaitPopup());
        assertNull(started(receipt));
    }

    @Test
    public void orderToTheProfileAddressIsStoredAndOkReturnsHomeWithAnEmptyCart() throws Exception {
        server();
        String email = newUser();
        // The profile address is set through the API, using the token that signedInUser returns.
        post("/updateprofile", signedInUser(email), "address", "House 5, Sector 35-B, Chandigarh");
        cart("101", "2", "Dal Makhani", "140", "104", "1", "Sweet Lassi", "60");
        // These values are what Receipt leaves behind after an accepted coupon.
        OrderReciept.totalAmt = 340.0;
        Receipt.couponcode = "WELCOME10";
        Receipt.discountamt = "34.00";
        Receipt.subtotalWithDiscountamt = "306.00";
        Addresss screen = Robolectric.buildActivity(Addresss.class).setup().get();
        EditText profileAddress = view(screen, R.id.defaultAddress), address = view(screen, R.id.addressTxt);
        // The profile address arrives asynchronously, so the field is polled.
        waitFor(() -> profileAddress.length() > 0);
        assertEquals("House 5, Sector 35-B, Chandigarh", profileAddress.getText().toString());

        View toggle = view(screen, R.id.defaultAddresstoggle);
        // Each tap flips the delivery field between the locked profile address and an empty
        // editable field. Two taps leave it empty, and the third fills and locks it.
        toggle.performClick();
        toggle.performClick();
        assertEquals("", address.getText().toString());
        assertTrue(address.isEnabled());
        toggle.performClick();
        assertEquals("House 5, Sector 35-B, Chandigarh", address.getText().toString());
        assertFalse(address.isEnabled());
        ((EditText) view(screen, R.id.nameEt)).setText("Asha Rao");
        ((EditText) view(screen, R.id.phoneNoEt)).setText("9876543210");
        view(screen, R.id.donebtn).performClick();
        assertEquals("Your nearest kitchen would contact you shortly", awaitPopup());

        // The stored order carries the discounted amount, discount and coupon from the Receipt
        // statics, not the cart total, plus each item with its quantity.
        Map<String, Object> order = ordersOf(email).get(0);
        assertEquals("1", order.get("k_id"));
        assertEquals("[101x2, 104x1]", items(order));
        assertEquals("306.00", order.get("order_amount"));
        assertEquals("34.00", order.get("discount"));
        assertEquals("WELCOME10", order.get("coupon_code"));
        assertEquals("House 5, Sector 35-B, Chandigarh", order.get("address"));
        assertEquals("9876543210 Asha Rao", order.get("phone") + " " + order.get("name"));
        // A placed order clears the coupon code.
        assertEquals("", Receipt.couponcode);

        // The dialog's yes button returns to HomeActivity with CLEAR_TOP. After that activity is
        // built from the intent, the cart is empty and totalAmt is 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertTrue(Menu.menuData.isEmpty());
        assertEquals(0.0, OrderReciept.totalAmt, 0);
    }

    @Test
    public void addressDoneChecksNameThenPhoneThenTypedAddress() throws Exception {
        server();
        String email = newUser();
        signedInUser(email);
        cart("102", "1", "Butter Chicken", "220");
        Receipt.couponcode = "";
        Receipt.discountamt = "0";
        Receipt.subtotalWithDiscountamt = "220.0";
        Addresss screen = Robolectric.buildActivity(Addresss.class).setup().get();
        EditText name = view(screen, R.id.nameEt), phone = view(screen, R.id.phoneNoEt), address = view(screen, R.id.addressTxt);
        View done = view(screen, R.id.donebtn);

        // Validation stops at the first problem and marks that field with an error, in the order
        // name, phone, address.
        done.performClick();
        assertEquals("Please enter your name", String.valueOf(name.getError()));
        name.setText("Asha Rao");
        done.performClick();
        assertEquals("Please enter your phone number", String.valueOf(phone.getError()));
        phone.setText("98765");
        // A five-digit number is refused like an empty one. The old error is cleared first so that
        // the next check proves it was set again.
        phone.setError(null);
        done.performClick();
        assertEquals("Please enter your phone number", String.valueOf(phone.getError()));
        phone.setText("9876543210");
        done.performClick();
        assertEquals("Please enter your address", String.valueOf(address.getError()));
        // A refused Done leaves the button enabled and sends no order.
        assertTrue(done.isEnabled());
        assertTrue(ordersOf(email).isEmpty());

        // With the toggle off, the typed address is the one sent.
        address.setText("Flat 9, Sector 11, Panchkula");
        done.performClick();
        assertEquals("Your nearest kitchen would contact you shortly", awaitPopup());
        assertEquals("Flat 9, Sector 11, Panchkula", ordersOf(email).get(0).get("address"));
        assertEquals("[102x1]", items(ordersOf(email).get(0)));

        // This user has no profile address, so the toggle only tells so.
        view(screen, R.id.defaultAddresstoggle).performClick();
        // The notice is a toast, and the delivery field stays editable.
        assertEquals("Please add default address in profile", ShadowToast.getTextOfLatestToast());
        assertTrue(address.isEnabled());
    }

    @Test
    public void aRefusedOrFailedOrderSaysWhyAndDoneAgainSendsEachItemOnce() throws Exception {
        server();
        String email = newUser();
        String token = signedInUser(email);
        post("/updateprofile", token, "address", "House 5, Sector 35-B, Chandigarh");
        cart("101", "1", "Dal Makhani", "140", "103", "2", "Tandoori Roti", "15");
        Receipt.couponcode = "";
        Receipt.discountamt = "0";
        Receipt.subtotalWithDiscountamt = "170.0";
        Addresss screen = Robolectric.buildActivity(Addresss.class).setup().get();
        EditText profileAddress = view(screen, R.id.defaultAddress);
        waitFor(() -> profileAddress.length() > 0);
        // The toggle turns on the profile address for this order.
        view(screen, R.id.defaultAddresstoggle).performClick();
        ((EditText) view(screen, R.id.nameEt)).setText("Asha Rao");
        ((EditText) view(screen, R.id.phoneNoEt)).setText("9876543210");

        // The toggle sends the profile address field as it stands; the user has blanked it.
        profileAddress.setText(" ");
        View done = view(screen, R.id.donebtn);
        // A blank address is caught with a popup rather than a field error, and nothing is sent.
        done.performClick();
        assertEquals("Please enter your address", awaitPopup());
        assertTrue(done.isEnabled());
        assertTrue(ordersOf(email).isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        profileAddress.setText("House 6, Sector 35-B, Chandigarh");

        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, Done fails with the connection message and the button comes
        // back. The network is restored afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        done.performClick();
        assertEquals("Connection lost. Please try again later.", awaitPopup());
        assertTrue(done.isEnabled());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(network).setActiveNetworkInfo(online);

        // A stale token brings the server's expiry message and an enabled button; the real token
        // is restored after.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("access_token", "stale").commit();
        done.performClick();
        assertEquals("Your session has expired. Please log in again.", awaitPopup());
        assertTrue(done.isEnabled());
        ShadowDialog.getLatestDialog().dismiss();
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("access_token", token).commit();

        // The port is bound and then released, so nothing listens there and the request itself
        // fails after Done.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(RestClient.ENDPOINT_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        done.performClick();
        assertEquals("Connection lost. Please try again later.", awaitPopup());
        assertTrue(done.isEnabled());
        assertTrue(ordersOf(email).isEmpty()); // ordersOf points the app at the stand-in again

        ShadowDialog.getLatestDialog().dismiss();
        // The last Done succeeds, and the stored order lists each item once with its quantity, so
        // the failed attempts added no extra lines.
        done.performClick();
        assertEquals("Your nearest kitchen would contact you shortly", awaitPopup());
        assertEquals("[101x1, 103x2]", items(ordersOf(email).get(0)));
        assertEquals("House 6, Sector 35-B, Chandigarh", ordersOf(email).get(0).get("address"));
    }
}
