/*
 * Checks on a Robolectric device how the map handles position and directions. The location
 * listener is registered only while a map is shown, and the directions button appears only once a
 * fix exists. Pressing it draws the route the test server sends as one blue line, with the camera
 * framing both ends, and no line appears when that server is stopped. Because
 * clsGeoStuff.MyLocation is static, locate records a fix on one map and each test then opens
 * another map that already knows where the user is.
 */
package com.telralor.tga.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.FakeGeocoder.class)
public class DirectionsTest extends Harness {
	
	/** Athlone's railway station, where the user stands. */
	private static final LatLng HERE = new LatLng(53.42656, -7.93542);
	
	/**
	 * Robolectric's shadow of the location service, used to read registered listeners and to send
	 * fixes.
	 */
	private ShadowLocationManager locations() {
		return shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
	}
	
	/** Opens a map, and the device reports a fix to the listener the map registered; the map is closed. */
	private void locate() throws Exception {
		open("Map", MapMainv2.class);
		waitForMap();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(HERE.latitude);
		fix.setLongitude(HERE.longitude);
		fix.setTime(System.currentTimeMillis());
		locations().simulateLocation(fix);
		// Runs the queued delivery, so the listener has the fix before the map closes.
		shadowOf(Looper.getMainLooper()).idle();
		screen.pause().stop().destroy();
	}
	
	/** Waits for the directions service's answer and returns the route drawn. */
	private static Polyline route() throws InterruptedException {
		// Up to 100 waits of 100 ms, about ten seconds in all. The request runs on a background
		// thread and posts its result to the main looper, which idle then runs.
		for (int i = 0; i < 100 && map().getPolylines().isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, map().getPolylines().size());
		return map().getPolylines().get(0);
	}
	
	private static void assertNear(LatLng expected, LatLng actual) {
		// 1e-5 degrees is the precision of the polyline.
		assertEquals(expected.latitude, actual.latitude, 1e-5);
		assertEquals(expected.longitude, actual.longitude, 1e-5);
	}
	
	/** The route runs from here to the place, in blue, and the camera shows both ends. */
	private static void assertRouteTo(MapMainv2 map, LatLng place) throws InterruptedException {
		List<LatLng> points = route().getPoints();
		assertEquals(Color.BLUE, map().getPolylines().get(0).getColor());
		assertEquals(7f, map().getPolylines().get(0).getWidth(), 0);
		assertNear(HERE, points.get(0));
		assertNear(place, points.get(points.size() - 1));
		View view = map.findViewById(R.id.map_relative_layout);
		// Each end must fall within the map layout's bounds on screen.
		for (LatLng end : new LatLng[] { HERE, place }) {
			Point p = map().getProjection().toScreenLocation(end);
			assertTrue(p.x >= 0 && p.x <= view.getWidth() && p.y >= 0 && p.y <= view.getHeight());
		}
	}
	
	/** How many of the route's points keep to here's longitude (by car the route goes north or south first). */
	private static long pointsOnHereMeridian() throws InterruptedException {
		// Decoded points move in steps of 1e-5, so a tolerance of 1e-6 counts only points at
		// exactly HERE's longitude.
		return route().getPoints().stream().filter(p -> Math.abs(p.longitude - HERE.longitude) < 1e-6).count();
	}
	
	@Test
	public void mapListensForLocationOnlyWhileShownAndAFixBecomesMyLocation() throws Exception {
		open("Connaught Trail", MapMainv2.class);
		waitForMap();
		assertTrue(locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(clsShared.LocListener));
		assertTrue(locations().getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(clsShared.LocListener));
		marker("Luan Gallery").showInfoWindow();
		// No fix exists yet, so the button is hidden.
		assertEquals(View.GONE, map().getInfoWindowView().findViewById(R.id.btn_directions).getVisibility());
		screen.pause();
		// Pausing removes the registrations for both providers.
		assertTrue(locations().getLocationUpdateListeners().isEmpty());
		screen.stop().destroy();
		
		locate();
		assertEquals(HERE.latitude, clsGeoStuff.MyLocation.getLatitude(), 0);
		open("Connaught Trail", MapMainv2.class);
		waitForMap();
		marker("Luan Gallery").showInfoWindow();
		assertEquals(View.VISIBLE, map().getInfoWindowView().findViewById(R.id.btn_directions).getVisibility());
	}
	
	@Test
	public void directionsButtonOfAPlaceRoutesThereOnFoot() throws Exception {
		locate();
		MapMainv2 map = open("Pubs", MapMainv2.class);
		waitForMap();
		tapInfoButton(map, marker("The Bounty Bar"), R.id.btn_directions);
		assertRouteTo(map, new LatLng(53.42298, -7.94409));
		// On foot, only the route's starting point keeps that longitude.
		assertEquals(1, pointsOnHereMeridian());
	}
	
	@Test
	public void directionsButtonOfATrailStopRoutesToThatStopByCar() throws Exception {
		locate();
		clsShared.UseDriving = true;
		MapMainv2 map = open("Connaught Trail", MapMainv2.class);
		waitForMap();
		tapInfoButton(map, marker("Custume Barracks"), R.id.btn_directions);
		assertRouteTo(map, marker("Custume Barracks").getPosition());
		// By car, six points keep that longitude, against one on foot.
		assertEquals(6, pointsOnHereMeridian());
		screen.pause().stop().destroy();
		map = open("Leinster Trail", MapMainv2.class);
		waitForMap();
		tapInfoButton(map, marker("Northgate Street"), R.id.btn_directions);
		assertRouteTo(map, marker("Northgate Street").getPosition());
	}
	
	@Test
	public void getDirectionsButtonOfAnItemMapRoutesToTheItem() throws Exception {
		locate();
		// allItems is sorted by name, so this is the first place alphabetically.
		clsShared.CurrentTownItem = clsShared.TGA_DBase.allItems.get(0);
		// Started directly with type "info", the way the info box's map button starts it.
		MapMainv2 map = org.robolectric.Robolectric.buildActivity(MapMainv2.class, new Intent().putExtra("type", "info")).setup().get();
		waitForMap();
		View cmdGetDir = map.findViewById(R.id.cmdGetDir);
		assertEquals(View.VISIBLE, cmdGetDir.getVisibility());
		cmdGetDir.performClick();
		assertRouteTo(map, new LatLng(clsShared.CurrentTownItem.get_latitude(), clsShared.CurrentTownItem.get_longitude()));
	}
	
	@Test
	public void noRouteIsDrawnWhenTheServiceCannotBeReached() throws Exception {
		locate();
		MapMainv2 map = open("Connaught Trail", MapMainv2.class);
		waitForMap();
		// Stopping the server makes the request fail, and the task turns that failure into no
		// result.
		server.stop(0);
		server = null;
		tapInfoButton(map, marker("Luan Gallery"), R.id.btn_directions);
		// A fixed wait, since there is no line to poll for; then the looper runs whatever the task
		// posted.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map().getPolylines().isEmpty());
	}
}
