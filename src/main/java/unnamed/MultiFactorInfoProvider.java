package unnamed;

import com.google.firebase.auth.MultiFactorInfo;

import java.util.List;

/** A user's second factors (Firebase Auth's MultiFactor), which {@link MultiFactorInfoWrapper} reads from the user. */
public abstract class MultiFactorInfoProvider {
    public abstract List<MultiFactorInfo> getMultiFactorInfos();
}
