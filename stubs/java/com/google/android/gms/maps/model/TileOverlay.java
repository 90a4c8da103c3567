// Stand-in for Google Maps SDK's TileOverlay: tiles over the GoogleMap stand-in; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final List<TileOverlay> map;
    private final TileProvider tileProvider;

    /**
     * @param map the list of tile overlays on the map this overlay is added to
     */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> map) {
        this.map = map;
        tileProvider = options.tileProvider;
    }

    public void remove() {
        map.remove(this);
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
