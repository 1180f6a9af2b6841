/*
 * Robolectric tests that deliver pushes as intents to MyGcmListenerService and check the
 * notification it posts, the screen that notification opens, and the static Orderdetails.order_id
 * it sets. The same pushes are checked on the Notification screen, whose list must show new rows
 * while open, keep them across new instances and list the newest first. The push helper returns
 * only once the pushed message is the single notification on show, so each test reads index 0. The
 * list helper waits for the adapter's row count, then lays the RecyclerView out so row views exist
 * to read and click.
 */
package com.belnonor.hungerzones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnonor.hungerzones.gcm.MyGcmListenerService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The device token, order pushes, the notifications screen, the information screen. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void noNotificationsScreenYet() {
        // Statics outlive a test in the same JVM, so both are reset before each test.
        Notification.parsedata = null;
        Orderdetails.order_id = "";
    }

    /** A push as the push service delivers it: an intent to the app's listener service. */
    private void push(String title, String message, String actionCode, String orderId) {
        // A message-receive intent with a fixed sender and the four extras the listener reads.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000")
                .putExtra("title", title).putExtra("message", message)
                .putExtra("action_code", actionCode).putExtra("order_id", orderId);
        // startCommand with flags 0 and start id 1 runs onStartCommand on the intent, which is how
        // the service gets the push.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        // The wait ends only when exactly one notification is showing, so a second push in the
        // same test passes only if its notification replaces the first.
        AppTestSupport.waitFor(() -> {
            List<android.app.Notification> shown = shadowOf(notifications).getAllNotifications();
            return shown.size() == 1 && message.equals(shown.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        });
    }

    /**
     * Null when nothing was started, so callers can assert null for "no screen opened".
     */
    private static String opened(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Rows get view holders only after measure and layout, which findViewHolderForAdapterPosition
     * needs to return non-null.
     */
    private static RecyclerView list(Notification screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.notificationList);
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Fails with a NullPointerException if the row has no laid-out view holder.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theSignInScreenObtainsThisInstallsPushToken() throws Exception {
        AppTestSupport.server();
        // Emptied so the wait below ends only once Login has stored a token.
        Data.deviceToken = "";
        Robolectric.buildActivity(Login.class).setup();
        AppTestSupport.waitFor(() -> !Data.deviceToken.isEmpty());
        // Asking InstanceID again with the same sender id and scope gives the token for this
        // install, which the screen must have stored.
        String issued = InstanceID.getInstance(app)
                .getToken(app.getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(issued, Data.deviceToken);
    }

    @Test
    public void anOrderPushBecomesANotificationThatOpensTheOrder() {
        push("Order accepted", "Your order 1001 is being prepared", "1", "1001");

        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Order accepted", shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Your order 1001 is being prepared", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The small icon must be the notif drawable, and a large icon must be set as well.
        assertEquals(R.drawable.notif, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        // Action code "1" makes the tap open ViewOrder.
        assertEquals(ViewOrder.class.getName(), opened(shadowOf(shown.contentIntent).getSavedIntent()));
        // The push itself, not a tap, sets the order id and stores the message under "id" in the
        // "myPref" preferences.
        assertEquals("1001", Orderdetails.order_id);
        assertEquals("Your order 1001 is being prepared", app.getSharedPreferences("myPref", 0).getString("id", null));
    }

    @Test
    public void anyOtherActionCodeOpensTheNotificationsScreen() {
        push("Weekend offer", "20% off at Green Leaf Kitchen", "2", "");
        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Action code "2" with an empty order id makes the tap open the Notification screen
        // instead.
        assertEquals(Notification.class.getName(), opened(shadowOf(shown.contentIntent).getSavedIntent()));
    }

    @Test
    public void pushesArrivingOnTheOpenScreenAreListedNewestFirstAndKept() {
        Notification screen = Robolectric.buildActivity(Notification.class).setup().get();
        assertEquals("Notifications", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // With no pushes yet, the empty-list text is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noNotificationtxt).getVisibility());

        push("Weekend offer", "20% off at Green Leaf Kitchen", "2", "");
        // A push arriving while the screen is open adds a row without reopening it.
        assertEquals("Weekend offer", text(list(screen, 1), 0, R.id.title));

        // A fresh instance still lists the push, so the rows are kept outside the activity.
        screen = Robolectric.buildActivity(Notification.class).setup().get(); // kept
        assertEquals("Weekend offer", text(list(screen, 1), 0, R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.noNotificationtxt).getVisibility());
        push("Order delivered", "Enjoy your meal", "1", "1002");
        RecyclerView list = list(screen, 2);
        assertEquals("Order delivered", text(list, 0, R.id.title));
        assertEquals("Enjoy your meal", text(list, 0, R.id.message));
        // The date row uses the default locale: full month name, day without leading zero,
        // four-digit year, compared after trimming.
        assertEquals(new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(new Date()), text(list, 0, R.id.date).trim());

        // A third instance must list both pushes, the later one at position 0.
        Notification again = Robolectric.buildActivity(Notification.class).setup().get();
        list = list(again, 2);
        assertEquals("Order delivered", text(list, 0, R.id.title));
        assertEquals("Weekend offer", text(list, 1, R.id.title));

        // Cleared so the assertion below proves that the row click set the id.
        Orderdetails.order_id = "";
        // The offer row (action code "2") starts no screen when clicked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        // The order row opens ViewOrder and sets the order id from its push.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ViewOrder.class.getName(), opened(shadowOf(again).getNextStartedActivity()));
        assertEquals("1002", Orderdetails.order_id);
    }

    @Test
    public void informationShowsTheVersionAndOpensTheTerms() {
        Information info = Robolectric.buildActivity(Information.class).setup().get();
        assertEquals("Information", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());
        info.findViewById(R.id.termsConditions).performClick();
        assertEquals(TermsAndCondition.class.getName(), opened(shadowOf(info).getNextStartedActivity()));
        // Back finishes the Information screen.
        info.findViewById(R.id.back).performClick();
        assertTrue(info.isFinishing());
    }
}
