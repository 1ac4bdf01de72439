/*
 * Keeps the newest fix from any provider in clsGeoStuff.MyLocation, replacing the previous one
 * without comparing accuracy or age.
 */
package com.telralor.tga.shared.classes;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Registered by the map for network and GPS updates; each fix becomes clsGeoStuff.MyLocation.
 */
public class clsLocListener implements LocationListener {
	
	public LocationManager locMan;
	/**
	 * Thirty seconds, in milliseconds, and ten metres between fixes.
	 */
	public long gpsUpdateInterval = 30000;
	public float gpsMoveInterval = 10;
	
	public clsLocListener() {
		
		// Needs clsShared.init to have set appContext first.
		locMan = (LocationManager) clsShared.appContext.getSystemService(Context.LOCATION_SERVICE);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		
		clsGeoStuff.MyLocation = location;
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
}
