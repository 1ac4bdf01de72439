/*
 * Tests the Updates/Settings screen. It checks that unit choices are saved on Done or back and
 * read at the next start, and that updates are refused without an SD card, a network or WiFi. It
 * follows the update flow against the local server through the offer, download, refusal, cancel
 * and failure. Results of the update arrive through the main looper, so tests poll it until an
 * alert with the expected title shows, and they read clsShared.inUpdate and updateFailed to see
 * the flow's state. It also checks that an analytics session is open only while the screen is
 * shown.
 */
package com.telralor.tga.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioButton;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.activities.Preferences;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.FakeGeocoder.class)
public class PreferencesTest extends Harness {
	
	/**
	 * Set by offer or open; update clicks a button on it, so it must be set first.
	 */
	private Preferences prefs;
	
	private SharedPreferences settings() {
		return home.getSharedPreferences(clsShared.SettingsID, Context.MODE_PRIVATE);
	}
	
	/** An SD card, and a connection of this type. */
	private void network(int type) {
		// Sets both conditions the update checks: mounted storage and a connected network of the
		// given type.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
	
	/** With an SD card and WiFi, opens Updates/Settings and presses Update: places are offered. */
	private AlertDialog offer() throws InterruptedException {
		network(ConnectivityManager.TYPE_WIFI);
		prefs = open("Updates/Settings", Preferences.class);
		return update("Updates Available");
	}
	
	/** Presses Update and waits for the alert with this title. */
	private AlertDialog update(String title) throws InterruptedException {
		prefs.findViewById(R.id.cmdUpdate).performClick();
		return waitForAlert(title);
	}
	
	private static AlertDialog waitForAlert(String title) throws InterruptedException {
		// Polls up to 100 times, 100 ms apart, about ten seconds in all. Each pass idles the main
		// looper so results posted by the background work can run and show their alert.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			// Only the latest alert is checked; it must still be showing and carry exactly this
			// title.
			if (alert != null && alert.isShowing() && title.equals(shadowOf(alert).getTitle().toString())) {
				return alert;
			}
			Thread.sleep(100);
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The failure message carries the last alert's title and message, to show where the flow
		// stopped.
		throw new AssertionError("no alert " + title + (alert == null ? "" : ", last: " + shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage()));
	}
	
	private static void press(AlertDialog alert, int button) {
		// Idling runs whatever the button's click posted.
		alert.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private static clsTownItem item(String name) {
		for (clsTownItem item : clsShared.TGA_DBase.allItems) {
			if (item.get_name().equals(name)) {
				return item;
			}
		}
		// Returns null when the place is absent, which tests assert for places an update must not
		// add.
		return null;
	}
	
	@Test
	public void unitsAreSavedOnCloseAndOnBackAndReadAtTheNextStart() throws Exception {
		prefs = open("Updates/Settings", Preferences.class);
		assertTrue(((RadioButton) prefs.findViewById(R.id.btnKms)).isChecked());
		assertTrue(((RadioButton) prefs.findViewById(R.id.btnC)).isChecked());
		// Toolbar button 4 is marked as the current screen.
		assertTrue(prefs.findViewById(R.id.cmdToolbar4).isSelected());
		((RadioButton) prefs.findViewById(R.id.btnMiles)).setChecked(true);
		((RadioButton) prefs.findViewById(R.id.btnF)).setChecked(true);
		prefs.findViewById(R.id.btnDone).performClick();
		assertTrue(prefs.isFinishing());
		assertEquals("M", settings().getString("Distances", null));
		assertEquals("F", settings().getString("Temperatures", null));
		
		// Cleared by hand, so the next assertion passes only if startApp reads the saved setting
		// back.
		clsShared.UseMiles = false;
		// startApp rebuilds Home, which reads the saved units; the server keeps running.
		startApp();
		assertTrue(clsShared.UseMiles);
		assertFalse(clsShared.UseDegreesC);
		
		prefs = open("Updates/Settings", Preferences.class);
		assertTrue(((RadioButton) prefs.findViewById(R.id.btnMiles)).isChecked());
		((RadioButton) prefs.findViewById(R.id.btnKms)).setChecked(true);
		// While an update runs, back saves the choice but leaves the screen open.
		clsShared.inUpdate = true;
		prefs.onBackPressed();
		assertFalse(prefs.isFinishing());
		assertEquals("K", settings().getString("Distances", null));
		clsShared.inUpdate = false;
		prefs.onBackPressed();
		assertTrue(prefs.isFinishing());
		
		prefs = open("Updates/Settings", Preferences.class);
		// Toolbar button 0 also leaves the screen.
		prefs.findViewById(R.id.cmdToolbar0).performClick();
		assertTrue(prefs.isFinishing());
	}
	
	@Test
	public void updateIsRefusedWithoutSdCardNetworkOrWiFi() throws Exception {
		prefs = open("Updates/Settings", Preferences.class);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		update("NO SD Card");
		assertFalse(clsShared.inUpdate);
		
		network(ConnectivityManager.TYPE_WIFI);
		// network first mounts storage, then the connection is removed, so only the network check
		// fails.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		update("No Network Connection");
		assertFalse(clsShared.inUpdate);
		
		// A mobile connection passes the network check but fails the WiFi check.
		network(ConnectivityManager.TYPE_MOBILE);
		update("No WiFi Connection");
		assertFalse(clsShared.inUpdate);
	}
	
	@Test
	public void updateDownloadsThePlacesChangedSinceTheDatabaseWasMade() throws Exception {
		AlertDialog offer = offer();
		// The count comes from the server's data: two places changed since the saved last-check
		// stamp.
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("There are 2 items"));
		press(offer, DialogInterface.BUTTON_POSITIVE);
		waitForAlert("Update Complete");
		assertFalse(clsShared.inUpdate);
		assertFalse(clsShared.updateFailed);
		
		assertEquals("Libraries", item("Aidan Heavey Public Library").get_categoryName());
		assertEquals(53.42349, item("Sean's Bar").get_latitude(), 0);
		// The new category's icon is downloaded to dataPath; an unchanged category gets no file.
		assertTrue(new File(clsShared.dataPath + "cat_libraries.png").isFile());
		assertFalse(new File(clsShared.dataPath + "cat_pubs.png").exists());
		// The saved last-check stamp moves past its starting value, so the next update finds
		// nothing.
		assertTrue(settings().getString("lastUpdateCheck", "").compareTo("2026-09-02 10:00:00") > 0);
		update("No Updates");
		
		// The new place and its downloaded icon are in the map's layers.
		MapMainv2 map = open("Map", MapMainv2.class);
		waitForMap();
		map.findViewById(R.id.cmdLayers).performClick();
		Dialog layers = ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) layers.findViewById(R.id.llTownItems).findViewWithTag("libraries")).setChecked(true);
		layers.findViewById(R.id.cmdLayersOK).performClick();
		// A non-null bitmap shows the icon was built from the downloaded file rather than a
		// drawable resource.
		assertNotNull(marker("Aidan Heavey Public Library").getIcon().bitmap);
	}
	
	@Test
	public void oneChangedPlaceIsOfferedAndNoKeepsTheDatabase() throws Exception {
		// A different saved stamp changes the server's answer to one item instead of two.
		settings().edit().putString("lastUpdateCheck", "2026-08-01 00:00:00").commit();
		AlertDialog offer = offer();
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("There is 1 item"));
		press(offer, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(clsShared.inUpdate);
		// Choosing No leaves the database without the new place.
		assertNull(item("Aidan Heavey Public Library"));
	}
	
	@Test
	public void cancelStopsTheUpdate() throws Exception {
		AlertDialog offer = offer();
		// The paused executor holds the download's background work, so Cancel can be pressed while
		// it is still pending.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		press(offer, DialogInterface.BUTTON_POSITIVE);
		// After accepting the offer, the progress dialog is the latest alert.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(clsShared.inUpdate);
		press(progress, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(progress.isShowing());
		assertFalse(clsShared.inUpdate);
		// The held work runs only after Cancel, and its results must not add the place.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(item("Aidan Heavey Public Library"));
	}
	
	@Test
	public void aFailedDownloadIsReportedAndAnUnreachableServiceHasNoUpdates() throws Exception {
		AlertDialog offer = offer();
		// Stopping the server makes the download fail; setting it to null makes the next startApp
		// start a new one.
		server.stop(0);
		server = null;
		press(offer, DialogInterface.BUTTON_POSITIVE);
		waitForAlert("Update Failed");
		assertTrue(clsShared.updateFailed);
		assertFalse(clsShared.inUpdate);
		// With the server gone, the check reports no updates rather than failing.
		update("No Updates");
	}
	
	@Test
	public void analyticsSessionRunsWhileTheScreenIsShown() {
		open("Updates/Settings", Preferences.class);
		// While the screen is resumed, the session key equals the app's key; pausing and stopping
		// end the session.
		assertEquals(home.getString(R.string.flurryKey), FlurryAgent.getSessionKey());
		screen.pause().stop();
		assertNull(FlurryAgent.getSessionKey());
	}
}
