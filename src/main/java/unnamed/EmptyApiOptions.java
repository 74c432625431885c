package unnamed;

public final class EmptyApiOptions implements com.google.android.gms.common.api.a.d.c {

    @Override
    public final boolean equals(Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
