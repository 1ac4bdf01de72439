/*
 * Holds the device's latest position where every screen can read it.
 */
package com.telralor.tga.shared.classes;

import android.location.Location;

public class clsGeoStuff {
	
	/** The last location fix, null until one arrives. */
	public static Location MyLocation;
}
