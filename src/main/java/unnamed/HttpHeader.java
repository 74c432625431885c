package unnamed;

/** Volley's Header (Volley is not in the build): a name and a value of an HTTP response header. */
public final class HttpHeader {
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
