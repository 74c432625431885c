/*
 * Options value for an API whose options are not required; it holds no fields.
 */
package unnamed;

public final class EmptyApiOptions implements com.google.android.gms.common.api.Api.ApiOptions.NotRequiredOptions {

    @Override
    public final boolean equals(Object other) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
