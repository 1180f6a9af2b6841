/*
 * Robolectric tests for browsing kitchens. They cover the home screen's nearby list (built from a
 * faked network location and a shadowed Geocoder), name search, the city and sector screen, and
 * the navigation drawer. Each test signs in a fresh user against the shared backend, builds an
 * activity, and waits for a RecyclerView to reach an exact row count. It then lays the list out so
 * that its rows exist to inspect. Spinner picks and drawer slides need extra looper time, which
 * the two settle helpers give. A tapped row's destination is read from HomeActivity.k_id and the
 * next started activity.
 */
package com.belnonor.hungerzones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Kitchens near you, search by name, kitchens by city and sector, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /** The host's geocoder: answers one address for the point it is asked about. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Holds the latitude and longitude of the last lookup so a test can check which point the
         * screen asked about. It is static, so it keeps an earlier test's value until it is
         * overwritten.
         */
        static double[] asked;

        /**
         * Ignores max and returns the same two-line address for any point, recording the point
         * first.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            asked = new double[] {lat, lon};
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Booth 7");
            address.setAddressLine(1, "Sector 22, Chandigarh");
            return Collections.singletonList(address);
        }
    }

    /** A geocoder that finds no match answers null. */
    @Implements(Geocoder.class)
    public static class NoMatchGeocoder {
        /**
         * Answers null rather than an empty list, which is the case that must leave the title
         * blank.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return null;
        }
    }

    /**
     * Mixed with nanoTime into each email so that users made in the same run never share an
     * address.
     */
    private static int users;

    /** A new signed-in user at this point opens the home screen. */
    private static HomeActivity home(double lat, double lon) throws Exception {
        AppTestSupport.server();
        AppTestSupport.signedInUser("browse" + (++users) + "." + System.nanoTime() + "@example.com");
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, and the last known location is set, before the
        // activity is built, so both are in place during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION);
        android.location.Location here = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // Only the network provider gets a fixed location. The geocoder assertions later show the
        // screen asked about exactly this point.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Picks a spinner entry and lets every answer it asked for arrive: a selection here fires
     * more than once, the screen sends a request each time and takes each answer as it comes.
     */
    private static void select(Spinner spinner, int position) throws InterruptedException {
        spinner.setSelection(position);
        settle();
    }

    private static void settle() throws InterruptedException {
        // Unlike waitFor this has no condition. For one real second it advances the looper clock
        // 20 ms at a time and sleeps 20 ms between steps. Delayed posts, and answers that
        // background threads deliver during that second, all get run.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        // Waits for the exact count, so a list that first shows other rows still passes once the
        // expected number arrives.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // RecyclerView creates view holders only during layout. A 1080 by 6000 pixel frame is tall
        // enough for every row of these lists to be bound, which row() relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static View row(RecyclerView list, int i) {
        // A position that was not laid out has no holder, so this throws rather than returning
        // null.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String name(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.txtNameHotel)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static String opened(Activity activity) {
        // Consumes the intent, so each call sees the next one; null means nothing was started
        // since the last call.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Lets the drawer's slide finish, as the next drawn frame would. */
    private static void settle(DrawerLayout drawer) {
        // One second of looper time covers the close animation. computeScroll then applies the
        // scroller's final position, and the last idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void kitchensNearYouListNearestFirstAndOpenTheMenu() throws Exception {
        HomeActivity home = home(30.7333, 76.7794); // at Green Leaf Kitchen, Sector 22
        // Five kitchens are in range, and the one at the device's point sorts first.
        RecyclerView list = list(home, R.id.listView, 5);

        View first = row(list, 0);
        assertEquals("Green Leaf Kitchen", name(list, 0));
        // The row's address differs from the geocoder's answer, so it comes from the kitchen's
        // data, not from the device location.
        assertEquals("Booth 7, Sector 22-B, Chandigarh", ((TextView) first.findViewById(R.id.hotelDescription)).getText().toString());
        assertEquals(View.VISIBLE, shown(first, R.id.veg));
        assertEquals(View.VISIBLE, shown(first, R.id.night));
        assertEquals(View.GONE, shown(first, R.id.nonveg));
        assertEquals(View.GONE, shown(first, R.id.card));
        assertEquals(View.GONE, shown(first, R.id.discount));
        assertEquals(View.GONE, shown(first, R.id.closed));
        // The logo loads asynchronously, so its drawable is polled for rather than checked once.
        AppTestSupport.waitFor(() -> ((ImageView) row(list, 0).findViewById(R.id.imageHotel)).getDrawable() != null); // the logo

        // The geocoder was asked about exactly the device's location, to within 1e-9 degrees.
        assertEquals(30.7333, OneAddressGeocoder.asked[0], 1e-9);
        assertEquals(76.7794, OneAddressGeocoder.asked[1], 1e-9);
        // One second of looper time lets the work that sets the title run. The title is only the
        // geocoder's second address line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Sector 22, Chandigarh", home.getSupportActionBar().getTitle().toString());

        // Tapping an open kitchen stores its id in the static HomeActivity.k_id and starts Menu.
        first.findViewById(R.id.root).performClick();
        assertEquals("2", HomeActivity.k_id);
        assertEquals(Menu.class.getName(), opened(home));
    }

    @Test
    @Config(shadows = NoMatchGeocoder.class)
    public void aPlaceTheGeocoderCannotNameLeavesTheTitleBlank() throws Exception {
        HomeActivity home = home(30.7333, 76.7794);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aClosedKitchenShowsItsOverlayAndBadgesAndDoesNotOpen() throws Exception {
        // Standing at the closed kitchen puts it first, so row 0 shows all of its badges.
        HomeActivity home = home(30.7420, 76.7870); // at Midnight Biryani House, closed
        RecyclerView list = list(home, R.id.listView, 5);
        View closed = row(list, 0);
        assertEquals("Midnight Biryani House", name(list, 0));
        assertEquals(View.VISIBLE, shown(closed, R.id.closed));
        assertEquals(View.VISIBLE, shown(closed, R.id.card));
        assertEquals(View.VISIBLE, shown(closed, R.id.imnight)); // card and night kitchen
        assertEquals(View.VISIBLE, shown(closed, R.id.discount));
        assertEquals(View.GONE, shown(closed, R.id.veg));

        // A closed kitchen explains itself in a popup and starts no screen.
        closed.findViewById(R.id.root).performClick();
        assertEquals("Sorry, this kitchen is not accepting orders right now.", AppTestSupport.awaitPopup());
        assertNull(opened(home));
    }

    @Test
    public void searchByNameReplacesTheListAndShortTextBringsBackTheNearbyList() throws Exception {
        HomeActivity home = home(30.7333, 76.7794);
        list(home, R.id.listView, 5);
        EditText field = home.findViewById(R.id.searchHotels);

        // Typing searches by itself only when the text is long enough. Seven letters give one
        // match, while two letters bring back the five nearby kitchens.
        field.setText("biryani");
        assertEquals("Midnight Biryani House", name(list(home, R.id.listView, 1), 0));

        field.setText("bi");
        assertEquals("Green Leaf Kitchen", name(list(home, R.id.listView, 5), 0));

        // The button ignores the length rule, so the same two letters match two kitchens by name.
        home.findViewById(R.id.search).performClick(); // the button searches even two letters
        RecyclerView found = list(home, R.id.listView, 2);
        assertEquals("Punjabi Tadka", name(found, 0));
        assertEquals("Midnight Biryani House", name(found, 1));

        field.setText("sushi");
        // A name with no match empties the list and shows no popup.
        list(home, R.id.listView, 0);
        assertNull(AppTestSupport.popupText());
    }

    @Test
    public void noKitchenNearGivesAnEmptyListAndAnExpiredSessionShowsTheServersMessage() throws Exception {
        // A point far from every kitchen gives zero rows, again with no error popup.
        HomeActivity far = home(51.5074, -0.1278); // no kitchen within reach
        list(far, R.id.listView, 0);
        assertNull(AppTestSupport.popupText());

        // With a token the server rejects, calling listkitchen directly repeats the request, and
        // the server's own message is shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("access_token", "expired").commit();
        far.listkitchen(far);
        assertEquals("Your session has expired. Please log in again.", AppTestSupport.awaitPopup());
    }

    @Test
    public void kitchensByCityAndSector() throws Exception {
        AppTestSupport.server();
        AppTestSupport.signedInUser("location" + System.nanoTime() + "@example.com");
        Location screen = Robolectric.buildActivity(Location.class).setup().get();
        Spinner city = screen.findViewById(R.id.citySpinner);
        Spinner sector = screen.findViewById(R.id.sector);
        // The adapter appears once the cities load. settle() then lets the spinner's initial
        // selection callbacks and the requests they send finish.
        AppTestSupport.waitFor(() -> city.getAdapter() != null);
        settle();
        // The hint is shown as the selection, but the adapter counts only the two real cities.
        assertEquals("City", city.getSelectedItem());
        assertEquals(2, city.getAdapter().getCount()); // the hint is not offered

        // Picking the first city loads its three sectors and lists two kitchens, with the
        // textextra notice hidden.
        select(city, 0);
        assertEquals(3, sector.getAdapter().getCount());
        assertEquals("Sector 17", sector.getAdapter().getItem(0));
        assertEquals("Sector 35", sector.getAdapter().getItem(2));
        RecyclerView list = list(screen, R.id.listview, 2);
        assertEquals("Punjabi Tadka", name(list, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.textextra).getVisibility());

        // The last sector has no kitchens, so the list is empty and textextra shows instead.
        select(sector, 2);
        list(screen, R.id.listview, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textextra).getVisibility());

        // Going back to the first sector restores two rows. Tapping the first row opens Menu with
        // kitchen id 1.
        select(sector, 0);
        list = list(screen, R.id.listview, 2);
        row(list, 0).findViewById(R.id.root).performClick();
        assertEquals("1", HomeActivity.k_id);
        assertEquals(Menu.class.getName(), opened(screen));
    }

    @Test
    public void theDrawerOpensEachScreenAndBackClosesItFirst() throws Exception {
        HomeActivity home = home(30.7333, 76.7794);
        // entries and screens are parallel arrays; both location and locationbtn lead to Location.
        int[] entries = {R.id.profile, R.id.orderlinear, R.id.contactus, R.id.location, R.id.locationbtn, R.id.notification, R.id.info};
        Class<?>[] screens = {Profile.class, Orderdetails.class, Contact.class, Location.class, Location.class, Notification.class, Information.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), opened(home));
        }

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so it is open at once. The restaurants entry
        // closes it and starts nothing.
        drawer.openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.resturants).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(opened(home));

        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes the open drawer and keeps the activity; only the second back
        // press finishes it.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
