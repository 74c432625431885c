package unnamed;

import android.content.Context;

import javax.annotation.Nullable;

/**
 * The flags' context as {@link FlagsContext} gives it: the context and its hermetic file overrides.
 */
public abstract class FlagsContextBase {
    public abstract Context getContext();

    @Nullable
    public abstract HermeticFileOverrides getHermeticFileOverrides();
}
