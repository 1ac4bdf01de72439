/*
 * Holds app-wide state as static fields, along with the helpers the screens share: settings,
 * screen size, the data folder, the town database and its categories, the location listener, and
 * the item and trail one screen hands to the next. init fills these in an order that matters, and
 * clsUpdater refreshes Categories and TownCategories after an update. The other methods build
 * dialogs, check the network and wire the toolbar. They find layouts and views by resource name
 * through getResourceID.
 */
package com.telralor.tga.shared.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.activities.TrailsInfo;
import com.telralor.tga.shared.adapters.dbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * State and helpers shared by every screen. init runs once, from the start screen, before any other
 * screen opens.
 */
public class clsShared {
	
	/**
	 * Name of the preferences file that holds Sounds, Distances, Temperatures and lastUpdateCheck.
	 */
	public static final String SettingsID = "TGA_Settings";
	// Athlone town centre.
	public static final double CenterLatitude = 53.4239;
	public static final double CenterLongitude = -7.9407;
	
	public static Vibrator Vib;
	public static boolean Sounds = true;
	public static boolean UseDriving = false;
	public static boolean UseMiles = false;
	public static boolean UseDegreesC = true;
	/**
	 * Read from the display metrics in init, in pixels.
	 */
	public static int ScreenWidth;
	public static int ScreenHeight;
	public static String dataPath;
	public static dbAdapter TGA_DBase;
	public static ArrayList<clsSimpleCategory> Categories;
	public static ArrayList<clsSimpleCategory> TownCategories;
	public static clsLocListener LocListener;
	/**
	 * The item a screen opens the map on. showInfoBox sets it just before it starts the map with
	 * type "info".
	 */
	public static clsTownItem CurrentTownItem;
	/**
	 * Set by showTrails just before TrailsInfo starts.
	 */
	public static int currentTrail;
	/**
	 * clsUpdater clears this when an update ends, and sets updateFailed when an update fails.
	 */
	public static boolean inUpdate = false;
	public static boolean updateFailed = false;
	
	static Context appContext;
	
	public static void init(Context context) {
		
		// The application context outlives any activity, so the database and listener built from
		// it do not hold on to the start screen.
		appContext = context.getApplicationContext();
		
		SharedPreferences settings = context.getSharedPreferences(SettingsID, Context.MODE_PRIVATE);
		Sounds = settings.getBoolean("Sounds", true);
		// Any Distances value other than "M" means kilometres, and any Temperatures value other
		// than "C" means not Celsius.
		UseMiles = settings.getString("Distances", "K").equals("M");
		UseDegreesC = settings.getString("Temperatures", "C").equals("C");
		
		Vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ScreenWidth = metrics.widthPixels;
		ScreenHeight = metrics.heightPixels;
		
		// Ends in "/", so callers append a bare file name.
		dataPath = context.getExternalFilesDir(null).getPath() + "/";
		
		TGA_DBase = new dbAdapter(appContext);
		// One town here, so the town's categories are all the categories.
		Categories = TGA_DBase.getCategories();
		TownCategories = Categories;
		
		// Built last, because its constructor reads appContext.
		LocListener = new clsLocListener();
	}
	
	public static int getResourceID(Context context, String name, String type) {
		
		// Returns 0 when no resource has that name and type. clsUpdater uses this to tell a
		// bundled icon from one it must download.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	/**
	 * Index of the first item at or after startIndex whose name contains text, or -1. The fourth
	 * argument is null at every call and is not read.
	 */
	public static int findInList(ArrayList<clsTownItem> items, int startIndex, String text, String unused, boolean ignoreCase) {
		
		String find = ignoreCase ? text.toLowerCase() : text;
		
		// A negative start counts as 0. For the names "Abbey", "Bar" and "Crab" with text "ab" and
		// ignoreCase, start 0 gives 0 and start 1 gives 2, so passing the last hit plus one finds
		// the next match.
		for (int iCount = Math.max(startIndex, 0); iCount < items.size(); iCount++) {
			
			String name = items.get(iCount).get_name();
			
			if ((ignoreCase ? name.toLowerCase() : name).contains(find)) {
				
				return iCount;
			}
		}
		
		return -1;
	}
	
	/**
	 * Geocodes an address. The point is in micro-degrees; GeoPoint(-1, -1) when nothing is found.
	 */
	public static GeoPoint getLLFromAddress(String address) {
		
		try {
			
			// Asks for at most one match. No match, a null list or any failure all fall through to
			// the (-1, -1) point.
			List<Address> found = new Geocoder(appContext).getFromLocationName(address, 1);
			
			if (found != null && found.size() > 0) {
				
				// Degrees are multiplied by a million and rounded, so 53.4239 becomes 53423900.
				return new GeoPoint((int) Math.round(found.get(0).getLatitude() * 1E6), (int) Math.round(found.get(0).getLongitude() * 1E6));
			}
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return new GeoPoint(-1, -1);
	}
	
	public static void showTrails(Activity activity, int trail) {
		
		currentTrail = trail;
		activity.startActivity(new Intent(activity, TrailsInfo.class));
	}
	
	/**
	 * The item's name, address and category in the shared trails_view layout. With showMapButton its
	 * "Show on map" button opens the map on the item.
	 */
	public static void showInfoBox(final Activity activity, final clsTownItem item, boolean showMapButton) {
		
		// The style and layout are looked up by name, so both must exist in the app's resources.
		final Dialog idg = new Dialog(activity, getResourceID(activity, "sc_dialog", "style"));
		idg.setContentView(getResourceID(activity, "trails_view", "layout"));
		
		((TextView) idg.findViewById(getResourceID(activity, "lblAItemName", "id"))).setText(item.get_name());
		((TextView) idg.findViewById(getResourceID(activity, "lblAIAddress", "id"))).setText(item.getAddress("\n"));
		((TextView) idg.findViewById(getResourceID(activity, "lblAIInfo", "id"))).setText(item.get_categoryName());
		
		// The box fills none of these, so it hides them as TrailsInfo does.
		for (String unused : new String[] { "cmd_Favorites", "lblAISmall", "llAIMap2" }) {
			
			// Each of these ids must be present in trails_view.
			idg.findViewById(getResourceID(activity, unused, "id")).setVisibility(View.GONE);
		}
		
		idg.findViewById(getResourceID(activity, "cmd_Done", "id")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				idg.dismiss();
			}
		});
		
		View cmdShowOnMap = idg.findViewById(getResourceID(activity, "cmdShowOnMap", "id"));
		
		if (showMapButton) {
			
			cmdShowOnMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The Intent carries only the type, so the item reaches the map through
					// CurrentTownItem.
					CurrentTownItem = item;
					idg.dismiss();
					activity.startActivity(new Intent(activity, MapMainv2.class).putExtra("type", "info"));
				}
			});
		}
		else {
			
			cmdShowOnMap.setVisibility(View.GONE);
		}
		
		idg.show();
	}
	
	public static void showWebPage(Activity activity, String url, String title) {
		
		Dialog idg = new Dialog(activity);
		idg.setTitle(title);
		
		WebView web = new WebView(activity);
		// Without a WebViewClient, tapped links would open in a browser outside the dialog.
		web.setWebViewClient(new WebViewClient());
		idg.setContentView(web);
		web.loadUrl(url);
		
		idg.show();
	}
	
	public static void showOKMessage(Activity activity, String title, String message, DialogInterface.OnClickListener ok) {
		
		// A null listener just closes the dialog when OK is pressed.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", ok).show();
	}
	
	public static void showYesNoMessage(Activity activity, String title, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
		
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("Yes", yes).setNegativeButton("No", no).show();
	}
	
	public static boolean amIOnline(Context context) {
		
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Gives false when there is no active network, and also when one is known but not
		// connected.
		return info != null && info.isConnected();
	}
	
	public static boolean isWiFi(Context context) {
		
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Gives false for mobile data.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * Asks for a network connection, offering the wireless settings.
	 */
	public static void requestNetwork(final Activity activity, boolean cancelable) {
		
		// cancelable decides whether Back can close the dialog without a choice being made.
		new AlertDialog.Builder(activity)
			.setTitle("No Network Connection")
			.setMessage("This needs a network connection. Do you want to open the wireless settings?")
			.setCancelable(cancelable)
			.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}
	
	/**
	 * The bottom toolbar: button "cmdToolbar" + index is marked as the current one, and the home
	 * button (cmdToolbar0) goes back to the start.
	 */
	public static void initGlobalToolbar(final Activity activity, int index) {
		
		// Toolbar buttons are found by name, so index 2 marks cmdToolbar2. A layout without that
		// button is left unchanged.
		View current = activity.findViewById(getResourceID(activity, "cmdToolbar" + index, "id"));
		
		if (current != null) {
			
			current.setSelected(true);
		}
		
		View home = activity.findViewById(getResourceID(activity, "cmdToolbar0", "id"));
		
		if (home != null) {
			
			home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Home closes this screen and returns to the one below it, which is the start
					// screen when that screen opened this one.
					activity.finish();
				}
			});
		}
	}
}
