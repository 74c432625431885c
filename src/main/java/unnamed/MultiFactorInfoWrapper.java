/*
 * Presents a stored source object as a MultiFactorInfoProvider: the constructor passes it through
 * ApiClientUtils.checkNotNull, and getMultiFactorInfos returns whatever its h2 call gives.
 */
package unnamed;

import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.internal.zzx;

import java.util.List;

/**
 * A {@link MultiFactorInfoProvider} wrapped around the {@link zzx}.
 */
public final class MultiFactorInfoWrapper extends MultiFactorInfoProvider {

    public final zzx source;

    public MultiFactorInfoWrapper(zzx mfio) {
        ApiClientUtils.checkNotNull(mfio);
        this.source = mfio;
    }

    @Override
    public final List<MultiFactorInfo> getMultiFactorInfos() {
        return source.h2();
    }
}
