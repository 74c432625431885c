/*
 * Parses a run of numbers from the start of a path string, stopping at the first command letter or
 * ')' and recording where it stopped. parseAttribute finds the named attribute on the parser's
 * current element and hands its value to parseNumbers. That method splits on spaces, tabs,
 * newlines, commas and any minus sign that does not follow e or E. It returns the values together
 * with the end index.
 */
package unnamed;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PathData {
    // numbers parsed from the path string
    public final ArrayList<Float> values;

    // index in the path string where parsing stopped
    public final int endIndex;

    public PathData(ArrayList<Float> inValues, int inEndIndex) {
        this.values = inValues;
        this.endIndex = inEndIndex;
    }

    public static final PathData parseAttribute(String name, XmlPullParser mXmlParser) {
        for (int i = 0; i < mXmlParser.getAttributeCount(); ++i) {
            if (mXmlParser.getAttributeName(i).equals(name)) {
                String pathString = mXmlParser.getAttributeValue(i);

                return parseNumbers(pathString);
            }
        }
        // Returns null when no attribute has that name.
        return null;
    }

    public static PathData parseNumbers(String pathStr) {
        int start = 0;
        int end = pathStr.length();
        int startPosition = start;
        boolean skipWhitespaceAndComma = false;
        ArrayList<Float> data = new ArrayList<Float>();
        // The scan starts at index 1, so the first character is never tested and always begins the
        // first number's text. Example: "-1,2" yields -1 at the comma, start moves to 3, and the
        // tail gives 2 with end index 4.
        for (int i = startPosition + 1; i < end; i++) {
            // a character is not examined only while the skip flag is set
            if (skipWhitespaceAndComma) {
                skipWhitespaceAndComma = false;
            } else {
                char c = pathStr.charAt(i);
                if (c == 'M' || c == 'm' || c == 'C' || c == 'c' || c == 'A' || c == 'a'
                        || c == 'S' || c == 's' || c == 'V' || c == 'v'
                        || c == 'H' || c == 'h' || c == 'Q' || c == 'q' || c == 'Z' || c == 'z'
                        || c == 'L' || c == 'l' || c == 'T' || c == 't' || c == ')') {
                    // Text before the letter is parsed as the last number, and the letter's own
                    // index becomes the end index. Example: "3 4L" gives [3, 4] with end index 3.
                    String stringValue = pathStr.substring(startPosition, i);
                    if (stringValue.trim().length() > 0) {
                        data.add(Float.parseFloat(stringValue));
                    }

                    return new PathData(data, i);
                } else if (c == ' ' || c == '\t' || c == '\n' || c == ','
                        || (c == '-' && pathStr.charAt(i - 1) != 'e' && pathStr.charAt(i - 1) != 'E')) {
                    String stringValue = pathStr.substring(startPosition, i);
                    // Just keep moving if multiple whitespace.
                    if (stringValue.trim().length() > 0) {
                        // when we find a non-numeric character move on
                        data.add(Float.parseFloat(stringValue));
                        if (c == '-') {
                            // The minus sign begins the next number, so the start stays on it
                            // rather than moving past it.
                            startPosition = i;
                            skipWhitespaceAndComma = false;
                        }
                        else {
                            // After a number ends at a separator, the next number starts one
                            // character later. That character is still examined in the check above.
                            startPosition = i + 1;
                            skipWhitespaceAndComma = false;
                        }
                    } else {
                        // Empty text means consecutive separators. A '-' moves the start onto
                        // itself, while any other separator advances the start by one.
                        if (c == '-') {
                            startPosition = i;
                        } else {
                            startPosition++;
                        }
                    }
                }
            }
        }

        // No terminator was found, so the rest of the string is parsed as a final number.
        // Unparsable text is dropped silently, and the end index becomes the string length. An
        // empty input returns an empty list with end index 0.
        String stringValue = pathStr.substring(startPosition);
        if (stringValue.length() > 0) {
            try {
                data.add(Float.parseFloat(stringValue));
            } catch (NumberFormatException e) {

            }
            startPosition = pathStr.length();
        }

        return new PathData(data, startPosition);
    }

}
