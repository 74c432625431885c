package unnamed;

/** Measurement's supplier of a flag holder's values, as {@code ConfigHolder} names it. */
public interface ConfigProvider {
    Object getConfig();
}
