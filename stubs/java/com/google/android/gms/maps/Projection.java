// Stand-in for the Google Maps Android API v2 projection: Web Mercator, 256 px tiles, the camera's
// target at the centre of the map's view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    final int width;
    final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldX(LatLng point, float zoom) {
        return (point.longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(LatLng point, float zoom) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(worldX(point, camera.zoom) - worldX(camera.target, camera.zoom) + width / 2.0),
                (int) Math.round(worldY(point, camera.zoom) - worldY(camera.target, camera.zoom) + height / 2.0));
    }
}
