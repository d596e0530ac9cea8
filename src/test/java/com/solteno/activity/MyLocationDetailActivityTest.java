/*
 * Robolectric tests for the screen that shows one saved location. A shadow replaces Geocoder, so
 * each look-up returns whatever list the test put in HostGeocoder.answer. Setup saves two
 * locations, opens the screen for home and runs only create. show() completes the lifecycle, which
 * centres the map and starts an address look-up; tests then wait until the address text is no
 * longer the searching message.
 */
package com.solteno.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdavex.netcab.R;
import com.google.gson.Gson;
import com.solteno.Waits;
import com.solteno.model.MyLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Config line swaps in HostGeocoder for every Geocoder the app creates during these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyLocationDetailActivityTest.HostGeocoder.class)
public class MyLocationDetailActivityTest {
    /** The host's geocoder, answering what the test gives it. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so it is shared by all tests; openHome resets it to null, which makes a look-up
         * report no address.
         */
        static List<Address> answer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    private SharedPreferences locations;
    private ActivityController<MyLocationDetailActivity> controller;
    private MyLocationDetailActivity activity;

    @Before
    public void openHome() {
        locations = RuntimeEnvironment.getApplication().getSharedPreferences("MyLocations", Context.MODE_PRIVATE);
        // Every location uses longitude 20.4569; home sits at latitude 44.8176.
        MyLocation home = location("home", "Knez Mihailova 1", 44.8176f);
        home.save(locations);
        // A second entry shows that deleting home leaves other locations alone.
        location("work", "Bulevar 2", 44.80f).save(locations);
        HostGeocoder.answer = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLocationDetailActivity.class)
                .putExtra("myLocation", home).putExtra("addressIdentier", "Home");
        controller = Robolectric.buildActivity(MyLocationDetailActivity.class, intent);
        // Only onCreate runs here, so the label and address come from the intent before any
        // look-up.
        activity = controller.create().get();
    }

    private static MyLocation location(String id, String address, float latitude) {
        MyLocation location = new MyLocation();
        location.Identifier = id;
        location.Address = address;
        location.Latitude = latitude;
        location.Longitude = 20.4569f;
        return location;
    }

    /** Lays the screen out and waits for the look-up that centring the map starts. */
    private void show() throws InterruptedException {
        // visible() lays the map out; centring it starts the first look-up, which waitForAddress
        // lets finish.
        controller.start().postCreate(null).resume().visible();
        waitForAddress();
    }

    private void waitForAddress() throws InterruptedException {
        Waits.until(() -> !shownAddress().equals(activity.getString(R.string.searching_address)));
    }

    private String shownAddress() {
        return ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void showsTheLabelTheAddressAndTheMapCentredOnIt() throws InterruptedException {
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tvAddressIdentifier)).getText().toString());
        assertEquals("Knez Mihailova 1", shownAddress());
        show();
        // The map is centred on home's latitude, within 1e-4.
        assertEquals(44.8176, ((MapView) activity.findViewById(R.id.map)).getMapCenter().getLatitude(), 1e-4);
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesOnlyThisLocationOnYes() throws InterruptedException {
        show();
        activity.findViewById(R.id.btnDeleteLocation).performClick();
        // No leaves the screen open and home still stored.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertTrue(locations.contains("home"));

        activity.findViewById(R.id.btnDeleteLocation).performClick();
        // Yes finishes with RESULT_OK and removes only the home key.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(locations.contains("home"));
        assertTrue(locations.contains("work"));
    }

    @Test
    public void setAsDestinationFinishesWithBookOnYes() throws InterruptedException {
        show();
        activity.findViewById(R.id.btnSetAsDestination).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent's book extra is true after Yes.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("book", false));
    }

    @Test
    public void movingTheMapLooksUpAndSavesTheAddressAtItsCentre() throws InterruptedException {
        show();
        MapView map = activity.findViewById(R.id.map);
        // An empty list makes GetLocationByCoordinates report no location, so no_address_found is
        // shown.
        HostGeocoder.answer = Collections.emptyList();
        // Scrolling 100 pixels moves the centre and starts a new look-up at once, which shows the
        // searching text.
        map.scrollBy(0, 100);
        assertEquals(activity.getString(R.string.searching_address), shownAddress());
        waitForAddress();
        assertEquals(activity.getString(R.string.no_address_found), shownAddress());

        Address found = new Address(Locale.getDefault());
        found.setAddressLine(0, "Terazije 5");
        HostGeocoder.answer = Collections.singletonList(found);
        map.scrollBy(0, 100);
        waitForAddress();
        assertEquals("Terazije 5", shownAddress());
        // The found address and the new centre are written back under home's key.
        MyLocation saved = new Gson().fromJson(locations.getString("home", null), MyLocation.class);
        assertEquals("Terazije 5", saved.Address);
        assertEquals(map.getMapCenter().getLatitude(), saved.Latitude, 1e-4);
        // The scrolls move the centre south of 44.8170, so the saved latitude is the new centre,
        // not the old one.
        assertTrue(saved.Latitude < 44.8170f);
    }
}
