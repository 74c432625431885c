// Stand-in for play-services-measurement's s (the library is not served): a message of its shaded protobuf that holds
// items (t), with only the members that MeasurementBuilder here calls (C: default instance, F: add an item, D: an item).
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public final class s {
    private final List<t> items = new ArrayList<>();

    public static s C() { return new s(); }

    public static void F(s message, t item) { message.items.add(item); }

    public t D(int index) { return items.get(index); }
}
