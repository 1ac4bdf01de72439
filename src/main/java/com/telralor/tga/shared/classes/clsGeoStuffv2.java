/*
 * Keeps one Google Map for an activity in static fields and draws town items on it as markers.
 * createNewMapView must run first, since it stores the activity and map that the other methods
 * read, and it resets shownItems. The zoomTo overloads move the camera. The item overload finds
 * missing coordinates from the address on a worker thread, saves them through the database, adds a
 * marker and then calls refreshLayers. refreshLayers applies the map type from shared preferences;
 * when given categories, it clears the map and re-adds markers for the matching items, collecting
 * them in shownItems, which getInfo searches when a marker is tapped.
 */
package com.telralor.tga.shared.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import com.telralor.tga.shared.activities.MapMainv2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.io.File;
import java.util.ArrayList;

public class clsGeoStuffv2 {
    public static ArrayList<String> resumeCats;
    /**
     * Items whose category matched in the last category refresh, in insertion order; getInfo finds
     * a tapped marker's item here by title. Items are added before the coordinate check, so the
     * list can hold items that got no marker.
     */
    public static ArrayList<clsTownItem> shownItems;
    /**
     * Stays null until createNewMapView obtains a map; the methods below use it without a null
     * check.
     */
    public static GoogleMap gmap;
    /**
     * Fallback source of the map when the fragment passed to createNewMapView returns none.
     */
    public static SupportMapFragment mMapFragment;
    /**
     * Result slot written by a geocoding worker thread and read by the caller after join; it holds
     * microdegrees, with (-1, -1) marking a failed lookup.
     */
    private static GeoPoint ll;

    /**
     * Context for preferences, drawable lookup and the dialogs opened from getInfo.
     */
    private static FragmentActivity _activity;

    public static void createNewMapView(FragmentActivity activity, SupportMapFragment mapfrag) {
        // Stored first so later calls (refreshLayers, zoomTo, getInfo) have a context even if no
        // map is found.
        _activity = activity;
        shownItems = new ArrayList<clsTownItem>();

        gmap = mapfrag.getMap();

        if (gmap == null) {
            gmap = mMapFragment.getMap();
        }

        // Map settings are applied only when a map was obtained from either fragment.
        if (gmap != null) {
            gmap.setMyLocationEnabled(true);
            gmap.getUiSettings().setMyLocationButtonEnabled(true);
            gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }


    public static void zoomTo(double latitude, double longitude, String which) {
        CameraPosition cameraPosition;

        // Zoom depends on the label: 14 for "leinster trails", 15 for "connaught trails" and 10
        // for anything else; internal callers pass the string "null" to get zoom 10.
        if (which.equals("leinster trails")) {
            cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(14f)
                    .build();
            gmap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        } else if (which.equals("connaught trails")) {
            cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(15f)
                    .build();
            gmap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        } else {
            cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(10f)
                    .build();
            gmap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }
    }
    public static void zoomTo(clsTownItem centerOn, boolean allLayers, boolean withDirections) {
        // Either (-1, -1) or (0, 0) counts as having no coordinates, and the item then needs a
        // lookup from its comma-joined address.
        if ((centerOn.get_latitude() == -1 && centerOn.get_longitude() == -1) || (centerOn.get_latitude() == 0 && centerOn.get_longitude() == 0)) {
            // With no address and no coordinates, the method returns without moving the camera or
            // adding a marker.
            if (!centerOn.getAddress(",").equals("")) {
                // Look up the coordinates from the address and wait for the result
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ll = clsShared.getLLFromAddress(centerOn.getAddress(","));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ll = new GeoPoint(-1, -1);
                        }
                    }
                });

                thread.start();

                try {
                    // join blocks the calling thread until the lookup finishes, so ll holds this
                    // item's result before it is read below.
                    thread.join();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Only a result where both parts are -1 counts as failure. GeoPoint stores
                // microdegrees, so 53423000 becomes 53.423 degrees after dividing by 1000000.0.
                if (ll.getLatitudeE6() != -1 || ll.getLongitudeE6() != -1) {
                    centerOn.set_latitude(ll.getLatitudeE6() / 1000000.0);
                    centerOn.set_longitude(ll.getLongitudeE6() / 1000000.0);

                    // Saving the found coordinates means later calls skip the lookup for this
                    // item.
                    clsShared.TGA_DBase.updateItemLatLng(centerOn);
                }
                else {
                    return;
                }
            }
            else {
                return;
            }
        }
        zoomTo(centerOn.get_latitude(), centerOn.get_longitude(),"null");

        LatLng latLng = new LatLng(centerOn.get_latitude(), centerOn.get_longitude());
        String address;

        // The marker snippet is the newline-joined address, or the category name when the address
        // is empty.
        if (centerOn.getAddress("\n").equals(""))
            address = centerOn.get_categoryName();
        else
            address = centerOn.getAddress("\n");

        int rID = clsShared.getResourceID(_activity, centerOn.get_categoryImageName(), "drawable");
        BitmapDescriptor catIcon = BitmapDescriptorFactory.fromResource(rID);

        // A zero resource ID is handled as no bundled drawable; the icon is then read from
        // dataPath plus the image name plus ".png", if that file exists.
        if (rID == 0) {
            String filePath = clsShared.dataPath + centerOn.get_categoryImageName() + ".png";

            File docFile = new File(filePath);
            if (docFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                Bitmap scaledBitmap = Bitmap
                        .createScaledBitmap(bitmap, 60, 60, false);
                catIcon = BitmapDescriptorFactory.fromBitmap(scaledBitmap);
            }
        }

        gmap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(centerOn.get_name()).snippet(address).icon(catIcon));

        // The four-argument refreshLayers always returns false, so the second call with oneItem
        // true always runs. When allLayers is set, the camera first goes to the shared centre and
        // then ends on the item at zoom 10.
        boolean isVis = false;
        if (allLayers) {
            isVis = refreshLayers(centerOn, false, withDirections);
        }
        if (!isVis)
            refreshLayers(centerOn, true, withDirections);
    }
    /**
     * Zoom 19 is a close, street-level view of a single item.
     */
    public static void zoomTo(clsTownItem searchItem) {
        CameraPosition cameraPosition;

        cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(searchItem.get_latitude(), searchItem.get_longitude())).zoom(19f)
                .build();
        gmap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));
    }
    public static void refreshLayers(int TownID, ArrayList<String> checkedCats) {
        // No item to centre on, so this path only redraws category markers and sets the map type,
        // leaving the camera where it is.
        refreshLayers(null, false, false, TownID, checkedCats);
    }
    public static void refreshLayers() {
        // Reaches the four-argument overload with oneItem false, which sets the map type and
        // recentres on the shared centre without redrawing markers.
        refreshLayers(null, false, false);
    }
    public static boolean refreshLayers(clsTownItem amIVisible, boolean oneItem, boolean withDirections) {
        return refreshLayers(amIVisible, oneItem, withDirections, -1);
    }
    public static boolean refreshLayers(clsTownItem amIVisible, boolean oneItem, boolean withDirections, int TownID) {
        // Nothing assigns this flag, so the method returns false.
        boolean isVisible = false;

        SharedPreferences pref = _activity.getSharedPreferences(
                clsShared.SettingsID, Context.MODE_PRIVATE);

        // Preference priority: roads gives normal; otherwise hybrid, which defaults to true, wins;
        // satellite is reached only when hybrid is stored as false. With all three false, the map
        // type is left unchanged.
        if ((pref.getBoolean("roads", false))) {
            gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if ((pref.getBoolean("hybrid", true))) {
            gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if ((pref.getBoolean("satellite", true))) {
            gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }

            // oneItem centres on amIVisible at zoom 10 and requires it to be non-null; otherwise
            // the camera goes to the shared centre.
            if (oneItem) {
                zoomTo(amIVisible.get_latitude(), amIVisible.get_longitude(),"null");
            }
            else
                zoomTo(clsShared.CenterLatitude, clsShared.CenterLongitude,"null");

        return isVisible;
    }

    public static boolean refreshLayers(clsTownItem amIVisible, boolean oneItem, boolean withDirections, int TownID, ArrayList<String> checkedCats) {
        boolean isVisible = false;

        SharedPreferences pref = _activity.getSharedPreferences(
                clsShared.SettingsID, Context.MODE_PRIVATE);

        if ((pref.getBoolean("roads", false))) {
            gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if ((pref.getBoolean("hybrid", true))) {
            gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if ((pref.getBoolean("satellite", true))) {
            gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }

        // A null or empty category list leaves existing markers and shownItems untouched.
        if (checkedCats != null && checkedCats.size() != 0) {

            ArrayList<clsTownItem> businesses = clsShared.TGA_DBase.allItems;
            // Clearing removes every marker, including one added by the item zoomTo, before the
            // checked categories are redrawn.
            gmap.clear();

            shownItems = new ArrayList<clsTownItem>();

            for (String catname : checkedCats) {
                for (clsTownItem bidness : businesses) {
                    // Only the item's category is lowercased, so checked names must already be
                    // lowercase: "Pubs" becomes "pubs" and matches "pubs" but not "Pubs". An item
                    // is added once for each matching entry, so a repeated name adds it twice.
                    if (bidness.get_categoryName().toLowerCase().equals(catname)) {
                        shownItems.add(bidness);

                        String address;
                        if (bidness.getAddress("\n").equals(""))
                            address = bidness.get_categoryName();
                        else
                            address = bidness.getAddress("\n");

                        boolean goDo = true;

                        // Unlike the item zoomTo, only (-1, -1) triggers a lookup here; (0, 0)
                        // items are drawn at that point.
                        if ((bidness.get_latitude() == -1 && bidness.get_longitude() == -1)) {
                            if (!bidness.getAddress(",").equals("")) {
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ll = clsShared.getLLFromAddress(bidness.getAddress(","));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ll = new GeoPoint(-1, -1);
                                        }
                                    }
                                });

                                thread.start();

                                try {
                                    // Each lookup blocks the loop until it finishes, so a refresh
                                    // takes as long as all of its lookups together.
                                    thread.join();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (ll.getLatitudeE6() != -1 || ll.getLongitudeE6() != -1) {
                                    bidness.set_latitude(ll.getLatitudeE6() / 1000000.0);
                                    bidness.set_longitude(ll.getLongitudeE6() / 1000000.0);

                                    clsShared.TGA_DBase.updateItemLatLng(bidness);
                                } else goDo = false;
                            } else goDo = false;
                        }

                        BitmapDescriptor catIcon;

                        int rID = clsShared.getResourceID(_activity, bidness.get_categoryImageName(), "drawable");
                        catIcon = BitmapDescriptorFactory.fromResource(rID);

                        if (rID == 0) {
                            String filePath = clsShared.dataPath + bidness.get_categoryImageName() + ".png";

                            File docFile = new File(filePath);
                            if (docFile.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                                catIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                            }
                        }

                        if (goDo) {
                            LatLng latLng = new LatLng(bidness.get_latitude(), bidness.get_longitude());

                            gmap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .title(bidness.get_name()).snippet(address).icon(catIcon));
                        }
                    }
                }
            }
        }

        return isVisible;
    }
    public static void getInfo(Marker marker) {
        // Each fixed landmark title opens the trail screen with its own number, from 1 to 21; any
        // other title opens the info box for a town item.
        if (marker.getTitle().equals("Athlone Castle"))
            clsShared.showTrails(_activity,1);
        else if (marker.getTitle().equals("St.Peters and Paul Church"))
            clsShared.showTrails(_activity, 2);
        else if (marker.getTitle().equals("Luan Gallery"))
            clsShared.showTrails(_activity, 3);
        else if (marker.getTitle().equals("Custume Barracks"))
            clsShared.showTrails(_activity, 4);
        else if (marker.getTitle().equals("Athlone Boat Club"))
            clsShared.showTrails(_activity, 5);
        else if (marker.getTitle().equals("Railway Bridge"))
            clsShared.showTrails(_activity, 6);
        else if (marker.getTitle().equals("Old Railway Station"))
            clsShared.showTrails(_activity, 7);
        else if (marker.getTitle().equals("Magazine Road"))
            clsShared.showTrails(_activity, 8);
        else if (marker.getTitle().equals("Connaught Street"))
            clsShared.showTrails(_activity,9);
        else if (marker.getTitle().equals("Dean Crowe Memorial Hall"))
            clsShared.showTrails(_activity, 10);
        else if (marker.getTitle().equals("Goldsmith Terrace"))
            clsShared.showTrails(_activity, 11);
        else if (marker.getTitle().equals("Left Bank District"))
            clsShared.showTrails(_activity, 12);
        else if (marker.getTitle().equals("Athlone Jetty"))
            clsShared.showTrails(_activity, 13);
        else if (marker.getTitle().equals("Abbey Road"))
            clsShared.showTrails(_activity, 14);
        else if (marker.getTitle().equals("Northgate Street"))
            clsShared.showTrails(_activity, 15);
        else if (marker.getTitle().equals("Court Devenish"))
            clsShared.showTrails(_activity, 16);
        else if (marker.getTitle().equals("Strand Street"))
            clsShared.showTrails(_activity, 17);
        else if (marker.getTitle().equals("Friary Lane"))
            clsShared.showTrails(_activity, 18);
        else if (marker.getTitle().equals("St Mary's Church"))
            clsShared.showTrails(_activity, 19);
        else if (marker.getTitle().equals("Garden Vale"))
            clsShared.showTrails(_activity, 20);
        else if (marker.getTitle().equals("Railway Station"))
            clsShared.showTrails(_activity, 21);
        else {
            clsTownItem bidness;
            // When the map was opened from an item, the current item is shown whatever marker was
            // tapped.
            if (MapMainv2.fromItem) {
                bidness = clsShared.CurrentTownItem;
            }
            else {
                // The tapped marker's title is looked up among the items drawn by the last
                // category refresh.
                int retVal = clsShared.findInList(shownItems, 0, marker.getTitle(), null, true);
                bidness = shownItems.get(retVal);

            }
            clsShared.showInfoBox(_activity, bidness, true);
        }
    }

    public static void clearMap(Activity activity) {
        // Removes all markers from the shared map; shownItems keeps its contents until the next
        // category refresh.
        gmap.clear();
    }
}
