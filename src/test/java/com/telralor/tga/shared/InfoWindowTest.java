/*
 * Checks the map's info windows and what they open. Trail maps show numbered stop icons with
 * search and layers hidden. A trail stop's info button opens TrailsInfo and sets the current
 * trail. A place's info button opens an info box whose show-on-map button opens a second,
 * single-item map. It also checks all 21 trail pages against string and drawable resources whose
 * names are built from number words, and how the website link behaves online and offline.
 */
package com.telralor.tga.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.activities.TrailsInfo;
import com.telralor.tga.shared.classes.clsShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.FakeGeocoder.class)
public class InfoWindowTest extends Harness {
	
	/**
	 * Entry n-1 is the word for trail n, used to build names such as trail_<word>_title; it needs
	 * all 21 entries for the loop over 1 to 21.
	 */
	private static final String[] NUMBERS = { "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven",
		"twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty", "twentyone" };
	
	/**
	 * Fails with ClassCastException if the id does not belong to a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
	
	/**
	 * The marker count is checked only after waitForMap, because markers are plotted by the map's
	 * timer. Zoom is compared with a delta of 0, so it must match exactly.
	 */
	private void assertTrailMap(String entry, int stops, float zoom) throws Exception {
		MapMainv2 map = open(entry, MapMainv2.class);
		waitForMap();
		assertEquals(stops, map().getMarkers().size());
		assertEquals(zoom, map().getCameraPosition().zoom, 0);
		for (int id : new int[] { R.id.txtSearch, R.id.cmdSearch, R.id.cmdLayers }) {
			assertEquals(View.GONE, map.findViewById(id).getVisibility());
		}
	}
	
	@Test
	public void trailMapsShowTheirNumberedStopsWithoutSearchOrLayers() throws Exception {
		// The second open builds another map screen over Home, and map() then reads that newer
		// map.
		assertTrailMap("Connaught Trail", 12, 15f);
		// The icon's resourceId shows which numbered drawable the stop uses; the second trail uses
		// the orange set.
		assertEquals(R.drawable.twelve, marker("Left Bank District").getIcon().resourceId);
		assertTrailMap("Leinster Trail", 9, 14f);
		assertEquals(R.drawable.orange_nine, marker("Railway Station").getIcon().resourceId);
	}
	
	@Test
	public void infoButtonOfATrailStopOpensItsTrailPage() throws Exception {
		MapMainv2 map = open("Leinster Trail", MapMainv2.class);
		waitForMap();
		tapInfoButton(map, marker("Railway Station"), R.id.btn_info);
		// After the tap, the info window still shows the tapped stop.
		assertEquals("Railway Station", text(map().getInfoWindowView(), R.id.title));
		TrailsInfo page = startNext(map, TrailsInfo.class);
		// The trail number comes from the stop tapped: one stop sets 21, the other 15.
		assertEquals(21, clsShared.currentTrail);
		assertEquals("Railway Station", text(page.getWindow().getDecorView(), R.id.lblAItemName));
		
		// A second tap on the same map starts another page, and startNext takes the newest intent.
		tapInfoButton(map, marker("Northgate Street"), R.id.btn_info);
		startNext(map, TrailsInfo.class);
		assertEquals(15, clsShared.currentTrail);
	}
	
	@Test
	public void infoButtonOfAPlaceOpensItsInfoBoxWhichShowsItOnTheMap() throws Exception {
		MapMainv2 map = open("Hotels", MapMainv2.class);
		waitForMap();
		tapInfoButton(map, marker("Prince of Wales Hotel"), R.id.btn_info);
		assertEquals("Church Street\nAthlone\nCo. Westmeath", text(map().getInfoWindowView(), R.id.snippet));
		// The info box is a dialog, not an activity, so the test reads it from the latest shown
		// dialog.
		Dialog box = ShadowDialog.getLatestDialog();
		assertEquals("Prince of Wales Hotel", text(box.getWindow().getDecorView(), R.id.lblAItemName));
		assertEquals("Church Street\nAthlone\nCo. Westmeath", text(box.getWindow().getDecorView(), R.id.lblAIAddress));
		assertEquals("Hotels", text(box.getWindow().getDecorView(), R.id.lblAIInfo));
		
		box.findViewById(R.id.cmdShowOnMap).performClick();
		// Show on map starts a second MapMainv2 with type "info" and CurrentTownItem set to the
		// place.
		MapMainv2 info = startNext(map, MapMainv2.class);
		assertEquals("info", info.getIntent().getStringExtra("type"));
		assertEquals("Prince of Wales Hotel", clsShared.CurrentTownItem.get_name());
		waitForMap();
		// The camera centres on the item's stored coordinates.
		assertEquals(new LatLng(53.42394, -7.94006), map().getCameraPosition().target);
		assertEquals("Prince of Wales Hotel", marker("Prince of Wales Hotel").getTitle());
		screen.pause().stop().destroy();
		
		// A main map opened after an item's map, with no location known, shows the tapped place.
		map = open("Map", MapMainv2.class);
		waitForMap();
		// The hotels layer is ticked so that the marker exists on this fresh main map.
		map.findViewById(R.id.cmdLayers).performClick();
		Dialog layers = ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) layers.findViewById(R.id.llTownItems).findViewWithTag("hotels")).setChecked(true);
		layers.findViewById(R.id.cmdLayersOK).performClick();
		// The box must name the hotel just tapped, not the CurrentTownItem left over from the
		// item's map.
		tapInfoButton(map, marker("Sheraton Athlone Hotel"), R.id.btn_info);
		assertEquals("Sheraton Athlone Hotel", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lblAItemName));
	}
	
	@Test
	public void eachTrailPageShowsItsOwnTitleTextAndPicture() {
		for (int n = 1; n <= 21; n++) {
			// showTrails starts TrailsInfo straight from home, with no map involved.
			clsShared.showTrails(home, n);
			TrailsInfo page = startNext(home, TrailsInfo.class);
			View root = page.getWindow().getDecorView();
			assertEquals(home.getString(clsShared.getResourceID(home, "trail_" + NUMBERS[n - 1] + "_title", "string")), text(root, R.id.lblAItemName));
			assertEquals("Athlone", text(root, R.id.lblAIAddress));
			assertEquals(home.getString(clsShared.getResourceID(home, "trail_" + NUMBERS[n - 1] + "_description", "string")), text(root, R.id.lblAIInfo));
			// getCreatedFromResId tells which drawable resource built the picture.
			assertEquals(clsShared.getResourceID(home, "trail_" + NUMBERS[n - 1], "drawable"),
					shadowOf(((ImageView) root.findViewById(R.id.imgItem)).getDrawable()).getCreatedFromResId());
			// Only trails 1 to 8 and 11 show the website link: n = 9 expects GONE, n = 11 expects
			// VISIBLE.
			boolean linked = n <= 8 || n == 11;
			assertEquals("trail " + n, linked ? View.VISIBLE : View.GONE, root.findViewById(R.id.lblWebsite).getVisibility());
		}
	}
	
	@Test
	public void visitWebsiteOpensTheWebViewOnlineAndAsksForANetworkOffline() {
		clsShared.showTrails(home, 1);
		TrailsInfo page = startNext(home, TrailsInfo.class);
		TextView website = (TextView) page.findViewById(R.id.lblWebsite);
		assertEquals("Visit Website", website.getText().toString());
		
		website.performClick();
		Dialog web = ShadowDialog.getLatestDialog();
		assertEquals("Web Site", shadowOf(web).getTitle());
		// The WebView is the first child of the dialog's content view.
		WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.athlone.ie/visit/castle-athlone/", shadowOf(view).getLastLoadedUrl());
		
		// With no active network, the next click takes the offline path.
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		website.performClick();
		assertEquals("No Network Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The web dialog is the second-to-last dialog shown, so the offline click opened exactly
		// one new dialog, the alert.
		assertSame(web, ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2));
		
		page.findViewById(R.id.cmd_Done).performClick();
		// Done finishes the page.
		assertTrue(page.isFinishing());
	}
}
