package unnamed;

/** Dagger's Provider (javax.inject, not in the build) as Play Core's copies implement it: gives an instance. */
public interface Provider2 {
    Object get();
}
