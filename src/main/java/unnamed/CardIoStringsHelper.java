/*
 * Wraps one shared localized string table for card-scan text keyed by StringKey. Lookups use the
 * table's current language, which setLanguageFromIntent takes from an intent extra, or a locale
 * parsed for a single call.
 */
package unnamed;

import android.content.Intent;

import io.card.payment.i18n.StringKey;

public final class CardIoStringsHelper {
    public static final io.card.payment.i18n.I18nManager<StringKey> stringTable = new io.card.payment.i18n.I18nManager<StringKey>(StringKey.class, StringKeyRegistry.entries);

    public static String getString(StringKey key) {
        return CardIoStringsHelper.stringTable.getString(key);
    }

    public static String getStringWithArg(StringKey key, String languageOrLocale) {
        return CardIoStringsHelper.stringTable.getString(key, CardIoStringsHelper.stringTable.getLocaleFromSpecifier(languageOrLocale));
    }

    public static void setLanguageFromIntent(Intent intent) {
        // If the intent lacks this extra, getStringExtra returns null, and null is what
        // setLanguage receives.
        CardIoStringsHelper.stringTable.setLanguage(intent.getStringExtra("io.card.payment.languageOrLocale"));
    }
}
