/*
 * Fetches a route off the main thread. doInBackground builds the request from the parameter map,
 * reads the JSON reply and decodes the first route's overview polyline into points. onPostExecute
 * then passes those points to the map on the main thread.
 */
package com.telralor.tga.shared.misc;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.telralor.tga.shared.R;
import com.telralor.tga.shared.activities.MapMainv2;
import com.telralor.tga.shared.adapters.wsAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Asks the directions service (string resource directions_url) for the route that findDirections
 * describes and hands its points to handleGetDirectionsResult. A failed request draws nothing.
 */
public class GetDirectionsAsyncTask extends AsyncTask<Map<String, String>, Object, ArrayList<LatLng>> {
	
	private MapMainv2 activity;
	
	public GetDirectionsAsyncTask(MapMainv2 activity) {
		
		this.activity = activity;
	}
	
	@Override
	protected ArrayList<LatLng> doInBackground(Map<String, String>... params) {
		
		// Expects the keys user_current_lat, user_current_long, destination_lat, destination_long
		// and directions_mode.
		Map<String, String> p = params[0];
		String url = activity.getString(R.string.directions_url)
				+ "?origin=" + p.get("user_current_lat") + "," + p.get("user_current_long")
				+ "&destination=" + p.get("destination_lat") + "," + p.get("destination_long")
				+ "&mode=" + p.get("directions_mode");
		
		try {
			
			JSONObject json = new JSONObject(wsAdapter.getText(url));
			// A reply with no routes throws here and ends in null.
			return decodePoly(json.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points"));
		}
		catch (Exception e) {
			
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(ArrayList<LatLng> result) {
		
		if (result != null) {
			
			activity.handleGetDirectionsResult(result);
		}
	}
	
	/** Decodes an encoded polyline (5 decimal places, zig-zag signed, 5-bit chunks). */
	static ArrayList<LatLng> decodePoly(String encoded) {
		
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		
		while (index < encoded.length()) {
			
			int[] delta = new int[2];
			
			for (int i = 0; i < 2; i++) {
				
				int b;
				int shift = 0;
				int result = 0;
				
				do {
					
					// Each character minus 63 is a 5-bit chunk, lowest bits first, and bit 0x20
					// set means another chunk follows.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				
				// Zig-zag sign: an odd value is negative, so 3 gives ~1, which is -2, and 4 gives
				// 2.
				delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			
			lat += delta[0];
			lng += delta[1];
			// The values are deltas in units of 1e-5 degrees and are summed, so a running total of
			// 5342656 gives 53.42656.
			points.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		
		return points;
	}
}
