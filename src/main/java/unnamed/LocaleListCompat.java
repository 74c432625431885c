/*
 * Locale list that works on every API level: each instance delegates all queries, equality and
 * text output to a LocaleListStrategy. On API 24 and above that strategy is a LocaleListWrapper
 * around the platform LocaleList; below it is a LocaleArrayList. Factory methods build lists from
 * Locale arrays or comma-separated language tags, parseLanguageTag turns a "-" or "_" separated
 * string into a Locale, and LocaleMatcher decides whether two locales match.
 */
package unnamed;

import android.os.Build;
import android.os.LocaleList;

import androidx.core.text.ICUCompat;

import java.util.Locale;

public final class LocaleListCompat {
   /**
    * Created once during class initialization from zero locales; getEmpty and forLanguageTags hand
    * out this shared instance.
    */
   public static final LocaleListCompat EMPTY = forLocales();
   public final LocaleListStrategy list;

   public LocaleListCompat(LocaleListStrategy list) {
      this.list = list;
   }

   public static LocaleListCompat forLocales(Locale... localeList) {
      // LocaleList exists only from API 24, so older devices get the array-backed strategy.
      return Build.VERSION.SDK_INT >= 24 ? wrap(LocaleListCompat.LocaleListApi24.create(localeList)) : new LocaleListCompat(new LocaleArrayList(localeList));
   }

   /**
    * Splits on "-" if present, else on "_", and uses up to three parts as language, country and
    * variant; any further parts are ignored. Example: "zh_TW" becomes Locale("zh", "TW"), and
    * "en-" keeps its empty trailing part, giving Locale("en", "").
    */
   public static Locale parseLanguageTag(String localeStr) {
      if (localeStr.contains("-")) {
         String[] tokens = localeStr.split("-", -1);
         if (tokens.length > 2) {
            return new Locale(tokens[0], tokens[1], tokens[2]);
         }

         if (tokens.length > 1) {
            return new Locale(tokens[0], tokens[1]);
         }

         if (tokens.length == 1) {
            return new Locale(tokens[0]);
         }
      } else {
         if (!localeStr.contains("_")) {
            return new Locale(localeStr);
         }

         String[] tokens = localeStr.split("_", -1);
         if (tokens.length > 2) {
            return new Locale(tokens[0], tokens[1], tokens[2]);
         }

         if (tokens.length > 1) {
            return new Locale(tokens[0], tokens[1]);
         }

         if (tokens.length == 1) {
            return new Locale(tokens[0]);
         }
      }

      throw new IllegalArgumentException("Can not parse language tag: [" + localeStr + "]");
   }

   public static LocaleListCompat forLanguageTags(String localeString) {
      // A null or empty string returns EMPTY rather than a list with one empty entry.
      if (localeString != null && !localeString.isEmpty()) {
         // Limit -1 keeps empty entries, so "en,,fr" yields three locales, the middle one built
         // from an empty tag.
         String[] languageTags = localeString.split(",", -1);
         Locale[] localeList = new Locale[languageTags.length];

         for (int i = 0; i < localeList.length; ++i) {
            // Tags are parsed as BCP 47 through Locale.forLanguageTag, not through
            // parseLanguageTag.
            localeList[i] = LocaleListCompat.LocaleMatcher.forLanguageTag(languageTags[i]);
         }

         return forLocales(localeList);
      } else {
         return getEmpty();
      }
   }

   public static LocaleListCompat getEmpty() {
      return EMPTY;
   }

   public static LocaleListCompat wrap(LocaleList locales) {
      return new LocaleListCompat(new LocaleListWrapper(locales));
   }

   public Locale get(int index) {
      return this.list.get(index);
   }

   public boolean isEmpty() {
      return this.list.isEmpty();
   }

   public int size() {
      return this.list.size();
   }

   public String toLanguageTags() {
      return this.list.toLanguageTags();
   }

   @Override
   public int hashCode() {
      return this.list.hashCode();
   }

   @Override
   public boolean equals(Object other) {
      // Two instances are equal only when their strategies are equal, so equality rests on the
      // strategy's own equals.
      return other instanceof LocaleListCompat && this.list.equals(((LocaleListCompat)other).list);
   }

   @Override
   public String toString() {
      return this.list.toString();
   }

   public static class LocaleMatcher {
      /**
       * The en-XA and ar-XB pseudo-locales.
       */
      public static final Locale[] SUPPORTED_PSEUDO_LOCALES = new Locale[]{new Locale("en", "XA"), new Locale("ar", "XB")};

      public static Locale forLanguageTag(String locale) {
         return Locale.forLanguageTag(locale);
      }

      public static boolean isPseudoLocale(Locale locale) {
         for (Locale pseudoLocale : SUPPORTED_PSEUDO_LOCALES) {
            if (pseudoLocale.equals(locale)) {
               return true;
            }
         }

         return false;
      }

      /**
       * Identical locales match, and different languages never do. A pseudo-locale on either side
       * matches only an identical locale. Otherwise, if supported's maximized script is non-empty,
       * the desired script must equal it. If that script is empty, the region must match unless
       * supported has no region, in which case any desired locale of the same language matches.
       */
      public static boolean matchesLocale(Locale supported, Locale desired) {
         if (supported.equals(desired)) {
            return true;
         } else if (!supported.getLanguage().equals(desired.getLanguage())) {
            return false;
         } else if (!isPseudoLocale(supported) && !isPseudoLocale(desired)) {
            String script = ICUCompat.maximizeAndGetScript(supported);
            if (script.isEmpty()) {
               String region = supported.getCountry();
               return region.isEmpty() ? true : region.equals(desired.getCountry());
            } else {
               return script.equals(ICUCompat.maximizeAndGetScript(desired));
            }
         } else {
            return false;
         }
      }
   }

   /**
    * forLocales calls create only after checking SDK_INT >= 24, the level where LocaleList was
    * added.
    */
   public static class LocaleListApi24 {
      public static LocaleList create(Locale... localeList) {
         return new LocaleList(localeList);
      }

      public static LocaleList getAdjustedDefault() {
         return LocaleList.getAdjustedDefault();
      }

      public static LocaleList getDefault() {
         return LocaleList.getDefault();
      }
   }
}
