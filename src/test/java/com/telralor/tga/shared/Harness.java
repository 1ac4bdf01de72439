/*
 * Sets up each test by starting a local HTTP server once per JVM, resetting the app's static state
 * and launching Home through Robolectric. It then gives subclasses helpers to drive the app. open
 * finds a launcher row by its text, clicks it and passes the intent Home fired to startNext, which
 * builds that activity and keeps its controller in screen so a test can pause or destroy it later.
 * The map helpers read markers from clsGeoStuffv2.gmap, so they see a populated map only after
 * waitForMap has let the map's delayed work run. tapInfoButton turns a button inside the info
 * window into screen coordinates and sends a real touch through the map's layout.
 */
package com.telralor.tga.shared;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telralor.tga.shared.activities.Home;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsGeoStuffv2;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.stubs.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Starts the app as a user does (the launcher, then one of its entries) and works its screens. */
public abstract class Harness {
	
	/** Addresses the geocoder knows; the device's geocoding service is not here. */
	@Implements(Geocoder.class)
	public static class FakeGeocoder {
		/**
		 * Keyed by the exact query string, with each value holding latitude then longitude. Tests
		 * fill it and startApp clears it, so entries never carry over from one test to the next.
		 */
		public static final Map<String, double[]> KNOWN = new HashMap<String, double[]>();
		
		/**
		 * Returns at most one address, whatever max is. An unknown name gives an empty list rather
		 * than null, which the app sees as no result.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<Address>();
			if (KNOWN.containsKey(name)) {
				Address a = new Address(Locale.UK);
				a.setLatitude(KNOWN.get(name)[0]);
				a.setLongitude(KNOWN.get(name)[1]);
				found.add(a);
			}
			return found;
		}
	}
	
	/** The stand-in web and directions service, started once for all tests. */
	protected static com.sun.net.httpserver.HttpServer server;
	protected Home home;
	protected ActivityController<? extends Activity> screen;
	
	/**
	 * server is static, so only the first test in the JVM starts it and later tests reuse it. A
	 * test that stops it must set it to null so the next startApp starts a new one.
	 */
	@Before
	public void startApp() throws Exception {
		if (server == null) {
			server = StubServer.start(StubServer.PORT, new File("stubs/data"));
		}
		// These app fields are static and outlive each test's activities. Resetting them keeps one
		// test's location, trail, current item, update flags or driving choice from changing the
		// next test.
		clsGeoStuff.MyLocation = null;
		clsGeoStuffv2.resumeCats = null;
		MapMainv2.fromItem = false;
		clsShared.CurrentTownItem = null;
		clsShared.currentTrail = 0;
		clsShared.inUpdate = false;
		clsShared.updateFailed = false;
		clsShared.UseDriving = false;
		FakeGeocoder.KNOWN.clear();
		// setup() takes Home through create, start and resume, so its list can take clicks
		// straight away.
		home = Robolectric.buildActivity(Home.class).setup().get();
	}
	
	/** Clicks the launcher's entry and starts the screen it asks for. */
	protected <T extends Activity> T open(String entry, Class<T> screen) {
		ListView list = home.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The match uses equals on the adapter item, so entry must be the exact row text; only
			// the first matching row is clicked.
			if (list.getAdapter().getItem(i).equals(entry)) {
				shadowOf(list).performItemClick(i);
				return startNext(home, screen);
			}
		}
		throw new AssertionError("no entry " + entry);
	}
	
	/** Starts the screen that from asked for last; its controller is kept in screen. */
	protected <T extends Activity> T startNext(Activity from, Class<T> cls) {
		// Each call consumes the newest started intent; if nothing was started, next is null and
		// the following line fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
		// Passing the intent lets the new activity read its extras, such as type.
		ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
		screen = controller;
		return controller.get();
	}
	
	/** Waits past the map's one-second timer and runs what it posted. */
	protected static void waitForMap() throws InterruptedException {
		// The sleep is real time with 100 ms of margin; idle then runs everything queued on the
		// main looper, including what the timer posted.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	protected static GoogleMap map() {
		return clsGeoStuffv2.gmap;
	}
	
	protected static Marker marker(String title) {
		// Returns the first marker with that title. A missing title throws AssertionError, so the
		// test fails at this point instead of getting null.
		for (Marker m : map().getMarkers()) {
			if (m.getTitle().equals(title)) {
				return m;
			}
		}
		throw new AssertionError("no marker " + title);
	}
	
	protected static List<String> titles() {
		// The list keeps getMarkers order, and tests compare it against ordered lists.
		List<String> titles = new ArrayList<String>();
		for (Marker m : map().getMarkers()) {
			titles.add(m.getTitle());
		}
		return titles;
	}
	
	/** Shows the marker's info window, as a tap on it does, and taps the window's button at its place. */
	protected static void tapInfoButton(MapMainv2 activity, Marker marker, int buttonId) {
		marker.showInfoWindow();
		View window = map().getInfoWindowView();
		View button = window.findViewById(buttonId);
		// Starts at the button's own centre. Adding each ancestor's left and top, up to the window
		// root, gives the centre's offset inside the window: a 40-wide button at left 10 inside a
		// child at left 5 gives x = 20 + 10 + 5 = 35.
		int x = button.getWidth() / 2, y = button.getHeight() / 2;
		for (View v = button; v != window; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		android.graphics.Point p = map().getProjection().toScreenLocation(marker.getPosition());
		// The window is centred on the marker's screen point, so its left edge lies half its width
		// to the left of that point.
		x += p.x - window.getWidth() / 2;
		// Its top lies the window's height plus 59 dp above the marker point; this offset must
		// match where the map screen draws the window, or the touch misses the button.
		y += p.y - window.getHeight() - MapMainv2.getPixelsFromDp(activity, 59);
		// Touches go to the wrapping layout, which must pass them on to the info window's button.
		View wrapper = activity.findViewById(R.id.map_relative_layout);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make one tap.
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
