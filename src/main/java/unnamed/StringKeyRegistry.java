package unnamed;

import io.card.payment.i18n.StringKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every locale string table in one fixed list, filled once when the class loads.
 */
public class StringKeyRegistry
{
    public static final List<LocaleStrings<StringKey>> entries;
    
    static {
        // Entries are added in a fixed order, so any lookup that scans the list sees them in this
        // order. Regional variants sit right after their base language, for example English, then
        // Australian and British English. Adding a locale means appending it here; nothing else
        // registers locales. The list is public and mutable, so code elsewhere could change it
        // after initialization.
        entries = new ArrayList<LocaleStrings<StringKey>>();
        StringKeyRegistry.entries.add(new ArabicStrings());
        StringKeyRegistry.entries.add(new DanishStrings());
        StringKeyRegistry.entries.add(new GermanStrings());
        StringKeyRegistry.entries.add(new EnglishStrings());
        StringKeyRegistry.entries.add(new AustralianEnglishStrings());
        StringKeyRegistry.entries.add(new BritishEnglishStrings());
        StringKeyRegistry.entries.add(new SpanishStrings());
        StringKeyRegistry.entries.add(new MexicanSpanishStrings());
        StringKeyRegistry.entries.add(new FrenchStrings());
        StringKeyRegistry.entries.add(new HebrewStrings());
        StringKeyRegistry.entries.add(new IcelandicStrings());
        StringKeyRegistry.entries.add(new ItalianStrings());
        StringKeyRegistry.entries.add(new JapaneseStrings());
        StringKeyRegistry.entries.add(new KoreanStrings());
        StringKeyRegistry.entries.add(new MalayStrings());
        StringKeyRegistry.entries.add(new NorwegianStrings());
        StringKeyRegistry.entries.add(new DutchStrings());
        StringKeyRegistry.entries.add(new PolishStrings());
        StringKeyRegistry.entries.add(new PortugueseStrings());
        StringKeyRegistry.entries.add(new BrazilianPortugueseStrings());
        StringKeyRegistry.entries.add(new RussianStrings());
        StringKeyRegistry.entries.add(new SwedishStrings());
        StringKeyRegistry.entries.add(new ThaiStrings());
        StringKeyRegistry.entries.add(new TurkishStrings());
        StringKeyRegistry.entries.add(new SimplifiedChineseStrings());
        StringKeyRegistry.entries.add(new TraditionalChineseStrings());
        StringKeyRegistry.entries.add(new TaiwanChineseStrings());
    }
}
