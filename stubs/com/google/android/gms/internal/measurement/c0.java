// Stand-in for play-services-measurement's c0 (the library is not served): its shaded Guava Suppliers, with only the
// members that the flag holders here call (a: memoize, b: ofInstance); the supplier answers under the names that each
// copy calls.
package com.google.android.gms.internal.measurement;

public final class c0 {
    public static Of a(Object supplier) { return (Of) supplier; }

    public static Of b(Object instance) { return new Of(instance); }

    public static final class Of implements unnamed.ConfigProvider, unnamed.ValueSupplier {
        private final Object instance;

        Of(Object instance) { this.instance = instance; }

        public Object get() { return instance; }

        public Object getConfig() { return instance; }
    }
}
