/*
 * Adapts an android.os.LocaleList to LocaleListStrategy by forwarding every call to the wrapped
 * list.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListStrategy {

    public final LocaleList localeList;

    /**
     * Any argument that is not a LocaleList fails here with a ClassCastException, at construction
     * rather than at first use.
     */
    public LocaleListWrapper(Object o) {
        this.localeList = (LocaleList) o;
    }

    @Override
    public String toLanguageTags() {
        return localeList.toLanguageTags();
    }

    @Override
    public Object getLocaleList() {
        return localeList;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the wrapped lists, so two wrappers of equal LocaleLists are equal; hashCode
        // forwards the same way to stay consistent with this.
        LocaleListStrategy other = (LocaleListStrategy) o;
        return localeList.equals(other.getLocaleList());
    }

    @Override
    public Locale get(int i) {
        return localeList.get(i);
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return localeList.isEmpty();
    }

    @Override
    public int size() {
        return localeList.size();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
