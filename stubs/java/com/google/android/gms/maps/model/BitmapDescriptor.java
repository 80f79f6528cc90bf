// Stand-in for play-services-maps' BitmapDescriptor, which no registry serves here: the image of
// a marker. The stand-in draws nothing, so it holds no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
