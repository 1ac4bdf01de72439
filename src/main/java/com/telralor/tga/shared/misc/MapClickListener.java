/*
 * Tracks one press on a view through raw touch events and calls onClickConfirmed when the press
 * ends inside the view. The view's pressed look is kept in step meanwhile.
 */
package com.telralor.tga.shared.misc;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * A button inside a map info window never gets clicks, only the touches MapWrapper forwards to it.
 * This turns a press that is released inside the button into onClickConfirmed.
 */
public abstract class MapClickListener implements View.OnTouchListener {
	
	private View view;
	private boolean pressed = false;
	
	public MapClickListener(View view) {
		
		this.view = view;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Event coordinates are relative to the view, so inside means within 0 to width and 0 to
		// height.
		boolean inside = event.getX() >= 0 && event.getX() < view.getWidth() && event.getY() >= 0 && event.getY() < view.getHeight();
		
		switch (event.getActionMasked()) {
		
			case MotionEvent.ACTION_DOWN:
				pressed = inside;
				break;
				
			case MotionEvent.ACTION_UP:
				if (pressed && inside) {
					
					// The listener does not know the marker; the activity acts on its current one.
					onClickConfirmed(view, null);
				}
				pressed = false;
				break;
				
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				break;
		}
		
		view.setPressed(pressed);
		// Returns true while pressed and on every release, so a press that starts outside falls
		// through to the map. A press that goes down outside and comes up inside gives no click.
		return pressed || event.getActionMasked() == MotionEvent.ACTION_UP;
	}
	
	protected abstract void onClickConfirmed(View v, Marker marker);
}
