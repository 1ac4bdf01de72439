// Stand-in for the Google Maps Android API v2 camera update: a new position, or bounds to frame.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Bounds are centred, at the largest zoom (up to 21) at which they fit the view less the padding. */
    CameraPosition resolve(CameraPosition current, Projection projection) {
        if (position != null) {
            return position;
        }
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        float zoom = 21f;
        double width = Math.max(1e-9, Projection.worldX(bounds.northeast, 0) - Projection.worldX(bounds.southwest, 0));
        double height = Math.max(1e-9, Projection.worldY(bounds.southwest, 0) - Projection.worldY(bounds.northeast, 0));
        int w = projection.width - 2 * padding;
        int h = projection.height - 2 * padding;
        // With no laid-out view (width or height not above twice the padding), the zoom stays at
        // 21 in this stub, whereas the library throws IllegalStateException for a bounds update on
        // a map that has not been laid out.
        if (w > 0 && h > 0) {
            zoom = (float) Math.min(21, Math.floor(Math.log(Math.min(w / width, h / height)) / Math.log(2)));
        }
        return new CameraPosition(centre, zoom);
    }
}
