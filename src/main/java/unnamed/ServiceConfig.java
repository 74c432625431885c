package unnamed;

/** The config that a service is located with (stand-in: the copies only name the type). */
public final class ServiceConfig {
}
