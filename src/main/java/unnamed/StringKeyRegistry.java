/*
 * Fills a static list at class load with one localized string table per supported locale, each
 * typed as a SupportedLocale over StringKey. The list holds 27 tables, from LocalizedStringsAR
 * through LocalizedStringsZH_HANT_TW, in the order they are added.
 */
package unnamed;

import io.card.payment.i18n.StringKey;

import java.util.ArrayList;
import java.util.List;

public class StringKeyRegistry
{
    /**
     * The reference is final, but the ArrayList behind it stays modifiable by any code that
     * reaches this field.
     */
    public static final List<io.card.payment.i18n.SupportedLocale<StringKey>> entries;
    
    static {
        // The static block runs once, on first use of the class, so entries is fully populated
        // before any reader can see it.
        entries = new ArrayList<io.card.payment.i18n.SupportedLocale<StringKey>>();
        // Each add builds a fresh instance, and adding a locale takes one more line here, which
        // raises the count.
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsAR());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsDA());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsDE());
        // Positions follow add order, so the plain EN table sits ahead of EN_AU and EN_GB, just as
        // ZH_HANT sits ahead of ZH_HANT_TW.
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsEN());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsEN_AU());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsEN_GB());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsES());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsES_MX());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsFR());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsHE());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsIS());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsIT());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsJA());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsKO());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsMS());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsNB());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsNL());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsPL());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsPT());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsPT_BR());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsRU());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsSV());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsTH());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsTR());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsZH_HANS());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsZH_HANT());
        StringKeyRegistry.entries.add(new io.card.payment.i18n.locales.LocalizedStringsZH_HANT_TW());
    }
}
