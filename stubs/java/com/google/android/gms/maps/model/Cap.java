// Stand-in for Google Maps SDK's Cap: how a polyline end is drawn.
package com.google.android.gms.maps.model;

public class Cap {

    protected Cap() {
    }
}
