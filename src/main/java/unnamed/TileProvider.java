/*
 * Supplies map tiles by x, y and zoom; EMPTY_TILE is a shared tile with width and height -1 and no
 * data.
 */
package unnamed;

import com.google.android.gms.maps.model.Tile;

public interface TileProvider {
    Tile EMPTY_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
