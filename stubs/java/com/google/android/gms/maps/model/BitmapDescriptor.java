// Stand-in for play-services-maps' BitmapDescriptor, which no registry serves here: the image of
// a marker, kept as its drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
