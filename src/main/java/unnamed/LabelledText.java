/*
 * Holds a text and subtitle pair exposed through TextSource, plus a public kind value that starts
 * at 0.
 */
package unnamed;

public class LabelledText implements TextSource {
    public String text;
    public String subtitle;
    public int kind = 0;

    public LabelledText(String text, String subtitle) {
        this.text = text;
        this.subtitle = subtitle;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public String getText() {
        return text;
    }
}
