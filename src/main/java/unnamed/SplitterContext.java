package unnamed;

/** The splitting strategy that creates a PatternSeparator (a type only: PatternSeparator calls no member). */
public interface SplitterContext {
}
