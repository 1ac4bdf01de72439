/*
 * Checks that the launcher lists exactly eight entries, with this text and in this order, then
 * opens each entry. The first seven must give a MapMainv2 that is not finishing, and the last must
 * give Preferences. The home field and the open and waitForMap calls come from Harness, and
 * Harness.FakeGeocoder shadows the Geocoder for every test here.
 */
package com.telralor.tga.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.activities.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.FakeGeocoder.class)
public class StartTest extends Harness {
	
	@Test
	public void launcherListsEveryScreenAndEachOpens() throws Exception {
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < home.getListAdapter().getCount(); i++) {
			entries.add((String) home.getListAdapter().getItem(i));
		}
		assertEquals(List.of("Map", "Connaught Trail", "Leinster Trail", "Hotels", "Pubs", "Shopping", "Sights", "Updates/Settings"), entries);
		
		// subList(0, 7) covers indices 0 to 6, which is every entry before Updates/Settings; that
		// entry opens Preferences, not the map, so it is checked apart.
		for (String entry : entries.subList(0, 7)) {
			MapMainv2 map = open(entry, MapMainv2.class);
			waitForMap();
			assertFalse(map.isFinishing());
		}
		assertFalse(open("Updates/Settings", Preferences.class).isFinishing());
	}
}
