/*
 * Keeps a fixed locale list in an array of its own and answers size, lookup, tag and equality
 * queries from that array alone, with no platform locale list behind it.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

/**
 * A locale list kept in an array of its own (what LocaleListCompat builds below API 24).
 */
public final class LocaleArrayList implements LocaleListStrategy {
    public final Locale[] locales;

    public LocaleArrayList(Locale... locales) {
        // Cloned, so later changes to the caller's array do not change this list.
        this.locales = locales.clone();
    }

    @Override
    public Object getLocaleList() {
        // There is no platform locale list object here, so this is always null.
        return null;
    }

    @Override
    public Locale get(int index) {
        // An index outside 0..size-1 yields null instead of throwing.
        return index >= 0 && index < locales.length ? locales[index] : null;
    }

    @Override
    public boolean isEmpty() {
        return locales.length == 0;
    }

    @Override
    public int size() {
        return locales.length;
    }

    @Override
    public String toLanguageTags() {
        StringBuilder tags = new StringBuilder();
        // Tags are joined by commas, with none at either end: English (US) and Chinese (Taiwan)
        // give "en-US,zh-TW", and an empty list gives an empty string.
        for (int i = 0; i < locales.length; i++) {
            if (i > 0) {
                tags.append(',');
            }
            tags.append(locales[i].toLanguageTag());
        }
        return tags.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleArrayList && Arrays.equals(locales, ((LocaleArrayList) other).locales);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(locales);
    }

    @Override
    public String toString() {
        return Arrays.toString(locales);
    }
}
