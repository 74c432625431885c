// Stand-in (map renderer): tiles for the builds without Google map data; no tile source is known.
package unnamed;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

/**
 * Tiles for the builds without Google map data (TaxiApp.usesNonGoogleCallcar()). The code names no
 * tile source, so this stand-in gives no tile and the map stays blank under its markers.
 */
public class MapTileProvider implements TileProvider {
    @Override
    public Tile getTile(int x, int y, int zoom) {
        return NO_TILE;
    }
}
