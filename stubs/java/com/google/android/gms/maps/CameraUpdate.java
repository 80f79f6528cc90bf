// Stand-in for play-services-maps' CameraUpdate, which no registry serves here: where to point
// the camera. The stand-in draws nothing, so the zoom is not kept.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
