package unnamed;

/** The Dagger component interface that ClientComponent and RegistryHolder name (Play Core; stand-in: no members are called). */
public interface ComponentApi {
}
