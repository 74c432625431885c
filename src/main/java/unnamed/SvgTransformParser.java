/*
 * Parses an SVG transform list into an Android Matrix. parseTransform passes the remaining text to
 * applyTransform, then cuts past the first closing parenthesis and any spaces or commas, and
 * repeats. applyTransform matches the leading function name, reads the numbers with
 * PathData.parseNumbers, and pre-concatenates that step onto the shared matrix.
 */
package unnamed;

import android.graphics.Matrix;

public class SvgTransformParser {
    public static final String TAG = SvgElement.class.getSimpleName();

    public static Matrix parseTransform(String value) {
        String remainingValue = value;
        Matrix matrix = new Matrix();
        String matrixEnd = null;
        while (true) {
            applyTransform(remainingValue, matrix);
            int matrixEndIndex = remainingValue.indexOf(")");
            // Stops when there is no parenthesis, when it is the first character, or when it ends
            // the text; "translate(5) scale(2)" applies translate, then scale, then stops.
            if (matrixEndIndex <= 0 || remainingValue.length() <= matrixEndIndex + 1) {
                return matrix;
            }
            matrixEnd = remainingValue.substring(matrixEndIndex + 1);
            remainingValue = matrixEnd.replaceFirst("[\\s,]*", "");
        }
    }

    /**
     * Pre-multiplying makes the result first times second, as SVG composes a list; unknown names
     * leave the matrix unchanged.
     */
    public static void applyTransform(String transform, Matrix matrix) {
        if (transform.startsWith("matrix(")) {
            PathData values = PathData.parseNumbers(transform.substring(7));
            if (values.values.size() == 6) {
                Matrix M = new Matrix();
                // SVG gives a, b, c, d, e, f by columns while setValues takes rows, so a, c, e
                // form the top row; counts other than six are ignored.
                M.setValues(new float[]{
                        values.values.get(0),
                        values.values.get(2),
                        values.values.get(4), values.values.get(1),
                        values.values.get(3),
                        values.values.get(5),
                        0.0f, 0.0f, 1.0f});
                matrix.preConcat(M);//当前矩阵preConcat新的矩阵
            }
        } else if (transform.startsWith("translate(")) {
            PathData values = PathData.parseNumbers(transform.substring(10));
            if (values.values.size() > 0) {
                // A missing y offset becomes 0; scale with one number uses it for both axes.
                matrix.preTranslate(values.values.get(0),
                        values.values.size() > 1 ? values.values.get(1) : 0.0f);
            }
        } else if (transform.startsWith("scale(")) {
            PathData values = PathData.parseNumbers(transform.substring(6));
            if (values.values.size() > 0) {
                float sx = values.values.get(0);
                matrix.preScale(sx,
                        values.values.size() > 1 ? values.values.get(1) : sx);
            }
        } else if (transform.startsWith("skewX(")) {
            PathData values = PathData.parseNumbers(transform.substring(6));
            if (values.values.size() > 0) {
                // Skew angles are in degrees, and the tangent is the shear, so skewX(45) shears by
                // 1.
                matrix.preSkew((float) Math.tan(Math.toRadians(values.values.get(0))), 0.0f);
            }
        } else if (transform.startsWith("skewY(")) {
            PathData values = PathData.parseNumbers(transform.substring(6));
            if (values.values.size() > 0) {
                matrix.preSkew(0.0f, (float) Math.tan(Math.toRadians(values.values.get(0))));
            }
        } else if (transform.startsWith("rotate(")) {
            PathData values = PathData.parseNumbers(transform.substring(7));
            if (values.values.size() > 0) {
                float angle = values.values.get(0);
                float cx = 0.0f;
                float cy = 0.0f;
                // A centre is used only when both coordinates are given; the point is moved by
                // minus the centre, rotated, then moved back.
                if (values.values.size() > 2) {
                    cx = values.values.get(1);
                    cy = values.values.get(2);
                }
                matrix.preTranslate(cx, cy);
                matrix.preRotate(angle);
                matrix.preTranslate(-cx, -cy);
            }
        } else {
            new StringBuilder("Invalid transform (").append(transform).append(")");
        }
    }
}
