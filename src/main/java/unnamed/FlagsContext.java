/*
 * Value holder pairing a required Context with optional HermeticFileOverrides, with value-based
 * equality, hashing and a readable string form.
 */
package unnamed;

import android.content.Context;

import javax.annotation.Nullable;

public final class FlagsContext extends FlagsContextBase {
  public FlagsContext(Context context, @Nullable HermeticFileOverrides hermeticFileOverrides) {
    // Rejecting null here lets equals, hashCode and toString dereference context without checks.
    // The overrides may stay null.
    if (context == null) {
      throw new NullPointerException("Null context");
    }
    this.context = context;
    this.hermeticFileOverrides = hermeticFileOverrides;
  }

  public final Context context;
  @Nullable public final HermeticFileOverrides hermeticFileOverrides;

  @Override
  public final Context getContext() {
    return context;
  }

  @Nullable
  @Override
  public final HermeticFileOverrides getHermeticFileOverrides() {
    return hermeticFileOverrides;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any FlagsContextBase through its getters, so another subclass holding equal
    // values also counts as equal.
    if (o instanceof FlagsContextBase) {
      FlagsContextBase that = (FlagsContextBase) o;
      return (this.context.equals(that.getContext()))
          && (this.hermeticFileOverrides == null ? that.getHermeticFileOverrides() == null : this.hermeticFileOverrides.equals(that.getHermeticFileOverrides()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Multiply-and-xor over both fields with the constant 1000003. Null overrides contribute 0,
    // matching equals, where two nulls are equal.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= context.hashCode();
    h$ *= 1000003;
    h$ ^= (hermeticFileOverrides == null) ? 0 : hermeticFileOverrides.hashCode();
    return h$;
  }

  @Override
  public final String toString() {
    return "FlagsContext{"
        + "context=" + context.toString() + ", "
        + "hermeticFileOverrides=" + hermeticFileOverrides
        + "}";
  }
}
