package unnamed;

/** An HTTP header of Volley's HttpResponse (Volley is not in the build; the copies only name the type). */
public final class Header {
}
