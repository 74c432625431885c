package unnamed;

/** The Dagger module that ClientComponent is built from (Play Core; stand-in: no members are called). */
public final class ClientModule {
}
