// Stand-in for the Google Maps Android API v2 UI settings: the map's own controls are not drawn here.
package com.google.android.gms.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
