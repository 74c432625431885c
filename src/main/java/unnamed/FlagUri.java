package unnamed;

/** Phenotype's content URI of a package's flags (measurement's flag copies name it so). */
public final class FlagUri {
    public static android.net.Uri forPackage(String packageName) {
        return android.net.Uri.parse("content://com.google.android.gms.phenotype/" + packageName);
    }
}
