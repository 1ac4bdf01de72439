/*
 * Drives the main map and the category maps through MapMainv2. It checks centring on the town, and
 * the layers dialog that saves category and map-type choices in shared preferences and redraws the
 * markers. It checks the search that steps through matching markers and wraps, and the home
 * button. It checks the "info" map, which looks up a place with no coordinates through
 * FakeGeocoder and writes the result to the database. Markers appear only after waitForMap, so
 * several tests assert an empty map before it.
 */
package com.telralor.tga.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.FakeGeocoder.class)
public class MapTest extends Harness {
	
	/**
	 * Compared as an ordered list with titles(), so order matters.
	 */
	private static final List<String> HOTELS = List.of("Hodson Bay Hotel", "Prince of Wales Hotel", "Radisson Blu Hotel Athlone", "Sheraton Athlone Hotel");
	
	/**
	 * Returns the latest dialog shown, so callers must use it before another dialog opens.
	 */
	private Dialog layers(MapMainv2 map) {
		map.findViewById(R.id.cmdLayers).performClick();
		return ShadowDialog.getLatestDialog();
	}
	
	/**
	 * Category boxes are found by tag inside llTownItems, for example "hotels".
	 */
	private CheckBox box(Dialog dlg, String tag) {
		return (CheckBox) dlg.findViewById(R.id.llTownItems).findViewWithTag(tag);
	}
	
	/**
	 * Reads the same preferences file the app saves its choices to, through Home's context.
	 */
	private SharedPreferences settings() {
		return home.getSharedPreferences(clsShared.SettingsID, Context.MODE_PRIVATE);
	}
	
	private void search(MapMainv2 map, String text) {
		((EditText) map.findViewById(R.id.txtSearch)).setText(text);
		map.findViewById(R.id.cmdSearch).performClick();
	}
	
	@Test
	public void mainMapCentresOnTownAndRedrawsTheLayersChosenBefore() throws Exception {
		MapMainv2 map = open("Map", MapMainv2.class);
		// The camera is set when the screen opens, before the timer runs, to the town-centre
		// constants.
		assertEquals(new LatLng(clsShared.CenterLatitude, clsShared.CenterLongitude), map().getCameraPosition().target);
		for (int id : new int[] { R.id.txtSearch, R.id.cmdSearch, R.id.cmdLayers }) {
			assertEquals(View.VISIBLE, map.findViewById(id).getVisibility());
		}
		waitForMap();
		Dialog dlg = layers(map);
		box(dlg, "pubs").setChecked(true);
		dlg.findViewById(R.id.cmdLayersOK).performClick();
		map.findViewById(R.id.cmdHome).performClick();
		// The first screen is fully destroyed, so the second map can learn the chosen layer only
		// from saved preferences.
		screen.pause().stop().destroy();
		
		open("Map", MapMainv2.class);
		// The map is empty just after opening; saved layers are plotted once the map's timer runs.
		assertTrue(map().getMarkers().isEmpty());
		waitForMap();
		assertEquals(List.of("Sean's Bar", "The Bounty Bar", "The Palace Bar"), titles());
	}
	
	@Test
	public void layersDialogSavesChoicesPlotsClearsAndCancels() throws Exception {
		MapMainv2 map = open("Map", MapMainv2.class);
		waitForMap();
		Dialog dlg = layers(map);
		LinearLayout items = (LinearLayout) dlg.findViewById(R.id.llTownItems);
		// The test data has four categories, one box each.
		assertEquals(4, items.getChildCount());
		// Hybrid is ticked when no map type has been saved.
		assertTrue(((android.widget.RadioButton) dlg.findViewById(R.id.optHybrid)).isChecked());
		box(dlg, "hotels").setChecked(true);
		((android.widget.RadioButton) dlg.findViewById(R.id.optRoads)).setChecked(true);
		dlg.findViewById(R.id.cmdLayersOK).performClick();
		assertFalse(dlg.isShowing());
		// OK saves each box under its tag and the map type under "roads", all as booleans.
		assertTrue(settings().getBoolean("hotels", false));
		assertTrue(settings().getBoolean("roads", false));
		// Choosing roads gives MAP_TYPE_NORMAL.
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
		assertEquals(HOTELS, titles());
		assertEquals("Gleeson Street\nAthlone\nCo. Westmeath", marker("Sheraton Athlone Hotel").getSnippet());
		// A category's markers use its cat_<name> drawable.
		assertEquals(R.drawable.cat_hotels, marker("Sheraton Athlone Hotel").getIcon().resourceId);
		
		// Clear unticks every box; Cancel keeps what was saved and shown.
		dlg = layers(map);
		assertTrue(box(dlg, "hotels").isChecked());
		dlg.findViewById(R.id.cmdLayersClear).performClick();
		assertFalse(box(dlg, "hotels").isChecked());
		dlg.findViewById(R.id.cmdLayersCancel).performClick();
		assertFalse(dlg.isShowing());
		assertTrue(settings().getBoolean("hotels", false));
		assertEquals(HOTELS, titles());
		
		// OK with nothing ticked clears the map.
		dlg = layers(map);
		dlg.findViewById(R.id.cmdLayersClear).performClick();
		dlg.findViewById(R.id.cmdLayersOK).performClick();
		// The default is true, so this passes only because OK wrote false.
		assertFalse(settings().getBoolean("hotels", true));
		assertTrue(map().getMarkers().isEmpty());
	}
	
	@Test
	public void searchGoesToEachMatchInTurnAndWraps() throws Exception {
		MapMainv2 map = open("Map", MapMainv2.class);
		waitForMap();
		Dialog dlg = layers(map);
		box(dlg, "hotels").setChecked(true);
		dlg.findViewById(R.id.cmdLayersOK).performClick();
		
		// Search ignores case, and "ATHLONE" matches two hotels. The first search goes to the
		// first match, a second click goes to the next, and the third, from the keyboard, wraps
		// back to the first.
		search(map, "ATHLONE");
		assertEquals(marker("Radisson Blu Hotel Athlone").getPosition(), map().getCameraPosition().target);
		// A found match is shown at zoom 19.
		assertEquals(19f, map().getCameraPosition().zoom, 0);
		map.findViewById(R.id.cmdSearch).performClick();
		assertEquals(marker("Sheraton Athlone Hotel").getPosition(), map().getCameraPosition().target);
		// The keyboard's action key searches too.
		((EditText) map.findViewById(R.id.txtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(marker("Radisson Blu Hotel Athlone").getPosition(), map().getCameraPosition().target);
		
		// New text starts again from its own first match.
		search(map, "bay");
		assertEquals(marker("Hodson Bay Hotel").getPosition(), map().getCameraPosition().target);
		search(map, "castle");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, no items found"));
		// Text of only spaces gets the enter-text toast, not a failed search.
		search(map, "  ");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please enter some text"));
	}
	
	@Test
	public void homeButtonClosesTheMap() throws Exception {
		MapMainv2 map = open("Map", MapMainv2.class);
		map.findViewById(R.id.cmdHome).performClick();
		assertTrue(map.isFinishing());
		// Waiting after the screen finishes lets the timer posted at open run on a finishing
		// screen; the test fails if that throws.
		waitForMap();
	}
	
	@Test
	public void categoryMapPlotsThatCategoryOnly() throws Exception {
		open("Shopping", MapMainv2.class);
		assertTrue(map().getMarkers().isEmpty());
		waitForMap();
		assertEquals(List.of("Athlone Towncentre", "Golden Island Shopping Centre"), titles());
	}
	
	@Test
	public void infoMapGeocodesAnItemWithNoPositionAndSavesIt() throws Exception {
		// The key must equal the exact string the app looks up for this item.
		FakeGeocoder.KNOWN.put("Chapel Street,Athlone,Co. Westmeath", new double[] { 53.4219074, -7.9439018 });
		// The item comes from the loaded database, so the position found can be saved back to it.
		for (clsTownItem item : clsShared.TGA_DBase.allItems) {
			if (item.get_name().equals("Dean Crowe Theatre")) {
				clsShared.CurrentTownItem = item;
			}
		}
		// The screen is built directly, not through the launcher; type "info" together with
		// CurrentTownItem selects the single-item map.
		Robolectric.buildActivity(MapMainv2.class, new Intent().putExtra("type", "info")).setup();
		waitForMap();
		// These are the geocoded numbers rounded to six decimals (53.4219074 to 53.421907,
		// -7.9439018 to -7.943902). LatLng compares exact doubles, so the app must round the same
		// way.
		LatLng found = new LatLng(53.421907, -7.943902);
		assertEquals(found, marker("Dean Crowe Theatre").getPosition());
		assertEquals(found, map().getCameraPosition().target);
		// reload reads the database again, so the check sees what was saved rather than the item
		// in memory.
		clsShared.TGA_DBase.reload();
		for (clsTownItem item : clsShared.TGA_DBase.allItems) {
			if (item.get_name().equals("Dean Crowe Theatre")) {
				assertEquals(found, new LatLng(item.get_latitude(), item.get_longitude()));
			}
		}
	}
	
	@Test
	public void infoMapOfAnAddressNobodyKnowsShowsNoMarker() throws Exception {
		// The item has -1 coordinates and an address FakeGeocoder does not know.
		clsShared.CurrentTownItem = new clsTownItem(99, "Lost Place", "Sights", "cat_sights", new String[] { "Nowhere Lane", "", "" }, -1, -1);
		Robolectric.buildActivity(MapMainv2.class, new Intent().putExtra("type", "info")).setup();
		waitForMap();
		assertTrue(map().getMarkers().isEmpty());
		// A latest dialog must exist, and it must be closed once the lookup has failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
