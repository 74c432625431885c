/*
 * Immutable request log with a header, an event list, a context and a version string, serialized
 * through ProtoEncoding using the protobuf tags on its getters. RequestLogBuilder gathers the
 * fields, and build() wraps the event list read-only before calling the constructor.
 */
package unnamed;

import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RequestLog {

    /**
     * Built from an untouched builder: null header and context, no events, and version "".
     */
    public static final RequestLog EMPTY = builder().build();

    public final RequestLogHeader header;
    public final List<RequestLogEvent> events;
    public final RequestLogContext context;
    public final String version;

    public RequestLog(RequestLogHeader header, List<RequestLogEvent> events, RequestLogContext context, String version) {
        this.header = header;
        // Stored as given; only build() wraps the list read-only, so lists passed in directly stay
        // mutable.
        this.events = events;
        this.context = context;
        this.version = version;
    }

    /**
     * Tags 1 to 4 are the field numbers in the encoded bytes, so changing one changes the wire
     * format.
     */
    @Protobuf(tag = 1)
    public RequestLogHeader getHeader() {
        return header;
    }

    @Protobuf(tag = 2)
    public List<RequestLogEvent> getEvents() {
        return events;
    }

    @Protobuf(tag = 3)
    public RequestLogContext getContext() {
        return context;
    }

    @Protobuf(tag = 4)
    public String getVersion() {
        return version;
    }

    public static RequestLogBuilder builder() {
        return new RequestLogBuilder();
    }

    public byte[] toByteArray() {
        return ProtoEncoding.encode(this);
    }

    public static final class RequestLogBuilder {
        public RequestLogHeader header = null;
        /**
         * addEvent appends in call order and keeps duplicates.
         */
        public List<RequestLogEvent> events = new ArrayList<>();
        public RequestLogContext context = null;
        public String version = "";

        public RequestLogBuilder() {}

        public RequestLogBuilder setHeader(RequestLogHeader header) {
            this.header = header;
            return this;
        }
        public RequestLogBuilder addEvent(RequestLogEvent event) {
            this.events.add(event);
            return this;
        }

        public RequestLogBuilder setContext(RequestLogContext context) {
            this.context = context;
            return this;
        }

        public RequestLogBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public RequestLog build() {
            // unmodifiableList is a view over the builder's list, so events added to this builder
            // after build() also appear in the built log.
            return new RequestLog(header, Collections.unmodifiableList(events), context, version);
        }
    }
}
