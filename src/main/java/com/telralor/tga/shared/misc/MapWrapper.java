/*
 * Wraps the map so it sees each touch first. While a marker's info window is shown, the touch is
 * moved into the window's coordinates and offered to the window's view, and only touches the
 * window does not handle go on to the map.
 */
package com.telralor.tga.shared.misc;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Holds the map. The map draws an info window as a picture, so touches on its buttons never reach
 * them; this passes each touch that falls on the shown window on to the window's view. The window
 * stands centred above its marker, bottomOffsetPixels (the marker's height) above the marker's point.
 */
public class MapWrapper extends RelativeLayout {
	
	private GoogleMap map;
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;
	
	public MapWrapper(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	public void init(GoogleMap map, int bottomOffsetPixels) {
		
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}
	
	/**
	 * Must be the marker whose window the map is showing, together with the view that window was
	 * drawn from.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		
		this.marker = marker;
		this.infoWindow = infoWindow;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copy = MotionEvent.obtain(ev);
			// With the marker at (300, 500), a 200 by 100 window and an offset of 40, the window's
			// top-left is (200, 360), so a touch at (250, 430) becomes (50, 70) inside the window.
			copy.offsetLocation(-point.x + infoWindow.getWidth() / 2, -point.y + infoWindow.getHeight() + bottomOffsetPixels);
			boolean handled = infoWindow.dispatchTouchEvent(copy);
			// Only the copy is recycled; ev itself stays unchanged for the map.
			copy.recycle();
			
			if (handled) {
				
				return true;
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
}
