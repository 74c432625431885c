package unnamed;

import java.util.Locale;

/**
 * The locale list that LocaleListCompat wraps: the platform list (LocaleListWrapper) or its own array (LocaleArrayList).
 */
public interface LocaleListStrategy {
    Object getLocaleList();

    Locale get(int index);

    boolean isEmpty();

    int size();

    String toLanguageTags();
}
