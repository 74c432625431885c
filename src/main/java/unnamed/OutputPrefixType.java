package unnamed;

/** How a key's output is prefixed (Tink's OutputPrefixType): none without an id requirement, TINK with one. */
public enum OutputPrefixType {
    RAW, TINK;

    public static OutputPrefixType fromIdRequirement(Integer idRequirement) {
        return idRequirement == null ? RAW : TINK;
    }
}
