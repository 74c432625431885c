package unnamed;

/** The marker type of a message builder's second constructor (R8's synthetic constructor marker). */
public final class AuthProtoBuilderToken {
}
