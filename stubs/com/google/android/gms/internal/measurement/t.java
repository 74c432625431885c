// Stand-in for play-services-measurement's t (the library is not served): an item message of its shaded protobuf; no
// member is called.
package com.google.android.gms.internal.measurement;

public final class t {
}
