/*
 * Merges two locale lists into one list in which each locale appears once, keeping the order of
 * first appearance.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class LocaleListMerger {
    /**
     * Combines both lists, the locales of {@code recent} first, dropping duplicates and nulls.
     */
    public static LocaleListCompat merge(LocaleListCompat recent, LocaleListCompat current) {
        Set<Locale> resultSet = new LinkedHashSet<>();
        // One index walks both lists. With recent size 2 and current size 3, i 0–1 reads recent
        // and i 2–4 reads current at i−2.
        for (int i = 0; i < recent.size() + current.size(); i++) {
            Locale locale;
            if (i < recent.size()) {
                locale = recent.get(i);
            } else {
                locale = current.get(i - recent.size());
            }
            if (locale != null) {
                //add 是 table 配 equals() hashCode() 第一次加入才生效。所以不同物件,但內容相同非null輸入者，皆視為相同物件
                //例如第一次廣東話，第二次也廣東話，就只吃第一次
                resultSet.add(locale);
            }
        }
        // LinkedHashSet keeps insertion order, so recent locales precede current ones in the
        // result.
        return LocaleListCompat.forLocales(resultSet.toArray(new Locale[resultSet.size()]));
    }

    /**
     * A null or empty recent list yields an empty list even when current has locales; otherwise
     * this is the same as merge.
     */
    public static LocaleListCompat mergeIfNotEmpty(LocaleListCompat recent, LocaleListCompat current) {
        if (recent == null || recent.isEmpty()) {
            return LocaleListCompat.getEmpty();
        }
        return merge(recent, current);
    }
}
