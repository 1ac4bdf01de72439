/*
 * Lays out the map screen, the layers dialog and the info box at Robolectric's default size, then
 * checks what fits. The search box must be wide enough for a sample name, and the toolbar buttons
 * and every category name must lie inside their window. The layers dialog must use a light theme.
 * The info box must show its close and map buttons whole, and hide the trail page's favourites
 * button and map row.
 */
package com.telralor.tga.shared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.classes.clsShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The map, the layers dialog and the info box as they show on Robolectric's default 320x470 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.FakeGeocoder.class)
public class SmallScreenTest extends Harness {
	
	/** Asserts that the view lies whole, and at least minWidth wide, inside the window of root. */
	private static void assertWhole(View view, View root, int minWidth) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The left edge must be at 0 or more and the right edge within root's width; height is not
		// checked.
		assertTrue(view.getWidth() >= minWidth && at[0] >= 0 && at[0] + view.getWidth() <= root.getWidth());
	}
	
	@Test
	public void searchBoxLayersNamesAndInfoBoxCloseShowWhole() throws Exception {
		MapMainv2 map = open("Map", MapMainv2.class);
		waitForMap();
		View root = map.getWindow().getDecorView();
		EditText txtSearch = (EditText) map.findViewById(R.id.txtSearch);
		txtSearch.setText("Sean's Bar");
		// Idling lets a layout pass run after setText, so widths and positions are current.
		shadowOf(Looper.getMainLooper()).idle();
		// The box must be at least as wide as the sample text measured with its own paint.
		assertWhole(txtSearch, root, (int) txtSearch.getPaint().measureText("Sean's Bar"));
		for (int id : new int[] { R.id.cmdHome, R.id.cmdSearch, R.id.cmdLayers }) {
			assertWhole(map.findViewById(id), root, 1);
		}
		
		// Every category's name has room, on a light dialog that suits the activity's dark text.
		map.findViewById(R.id.cmdLayers).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		TypedValue light = new TypedValue();
		dlg.getContext().getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
		// A light theme resolves isLightTheme to a non-zero value.
		assertTrue(light.data != 0);
		LinearLayout items = (LinearLayout) dlg.findViewById(R.id.llTownItems);
		for (int i = 0; i < items.getChildCount(); i++) {
			CheckBox box = (CheckBox) items.getChildAt(i);
			// The room left for text is the box width minus compound padding, which includes the
			// check mark.
			int textWidth = box.getWidth() - box.getCompoundPaddingLeft() - box.getCompoundPaddingRight();
			assertTrue(textWidth >= box.getPaint().measureText(box.getText().toString()));
		}
		dlg.dismiss();
		
		// The info box shows its close and map buttons whole, and none of the trail page's parts.
		clsShared.showInfoBox(map, clsShared.TGA_DBase.allItems.get(0), true);
		Dialog box = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { R.id.cmd_Done, R.id.cmdShowOnMap }) {
			assertWhole(box.findViewById(id), box.getWindow().getDecorView(), 1);
		}
		for (int id : new int[] { R.id.cmd_Favorites, R.id.llAIMap2 }) {
			// isShown is false when the view or any ancestor is not visible.
			assertFalse(box.findViewById(id).isShown());
		}
		box.findViewById(R.id.cmd_Done).performClick();
		assertFalse(box.isShowing());
	}
}
