package unnamed;

import android.content.Context;

import com.github.siyamed.shapeimageview.path.parser.IoUtil;
import com.github.siyamed.shapeimageview.path.parser.PathInfo;
import com.github.siyamed.shapeimageview.path.parser.SvgToPath;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache for parsed raw resources.
 */
public class RawResourceCache {

    /**
     * Map from resource ID to cached contents.
     */
    public static final Map<Integer, PathInfo> cache = new ConcurrentHashMap<>();

    /**
     * Reads and parses a raw resource. Results are cached by resource ID.
     *
     * @param context    The context to use.
     * @param resourceId The resource ID to read.
     * @return The parsed contents of the resource.
     */
    public static final PathInfo get(Context context, int resourceId) {
        // Two threads missing at once may both parse; the later put wins, and each caller gets its
        // own parsed result.
        PathInfo result = cache.get(resourceId);
        if (result == null) {
            InputStream stream = null;
            try {
                stream = context.getResources().openRawResource(resourceId);
                result = SvgToPath.getSVGFromInputStream(stream);

                // Only reached when parsing succeeds, so failures are not cached and are retried.
                cache.put(resourceId, result);
            } finally {
                IoUtil.closeQuitely(stream);
            }
        }
        return result;
    }
}
