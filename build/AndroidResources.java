/*
 * Prepares Android resources for a Maven build that uses aapt v1 and Robolectric tests. main first
 * loads the framework's attribute names, then unpacks each AAR: jars go into target/classes and
 * resource XML is rewritten so that this aapt accepts it. It then runs aapt over the app's and the
 * libraries' resources and writes R classes for the app and for each library package. Library R
 * values come from the app's R.txt. Finally it writes the properties file that points Robolectric
 * at the manifest and the packaged resources. All state lives in static fields, so main must run
 * the steps in this order.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): puts the classes of each AAR in target/classes,
 * rewrites a copy of each AAR's res for Debian's aapt v1, runs aapt over the app's and the libraries' resources,
 * writes the app's R, a lean R for each library package, and the config that Robolectric reads.
 * Arguments: project dir, framework-res.apk.
 */
public class AndroidResources {
    /**
     * The package the app's R is generated in, and also the package that library R files must not
     * overwrite.
     */
    static final String APP_PACKAGE = "com.obtetec.airporttaxi";
    /**
     * Set by main before any unpacking, because stubbed resolves stub paths against base.
     */
    static Path base, target;
    /**
     * Filled by loadFrameworkAttrs and read by unknownAttrsIn and rewriteStyleables, so it must be
     * loaded before any AAR is unpacked.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath().normalize();
        Path frameworkRes = Paths.get(args[1]);
        target = base.resolve("target");
        Path aars = target.resolve("aars"), exploded = target.resolve("aar-res"), classes = target.resolve("classes");
        Files.createDirectories(classes);
        loadFrameworkAttrs(frameworkRes);
        List<String[]> libraries = new ArrayList<>(); // package, R.txt
        List<Path> resDirs = new ArrayList<>();
        List<Path> aarFiles;
        // Sorting fixes the order of the -S directories and libraries from build to build.
        try (Stream<Path> s = Files.list(aars)) { aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = exploded.resolve(name);
            // The marker lives inside target/classes and goes whenever that directory is removed.
            // While it exists, the exploded directory from the earlier run is reused without being
            // checked.
            Path done = classes.resolve(".aar-" + name); // unpacked once per clean build
            if (!Files.exists(done)) {
                // Clears any partial unpack left by a run that failed before writing the marker.
                deleteTree(dir);
                unpackAar(aar, dir, classes);
                Files.writeString(done, "");
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            Path rTxt = dir.resolve("R.txt");
            // An R.txt line reads "int string name 0x7f0e001b". Empty or absent files give no
            // library R.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) libraries.add(new String[]{packageOf(dir.resolve("AndroidManifest.xml")), rTxt.toString()});
        }
        // the manifest without attributes newer than API 29, for aapt and Robolectric
        Path manifest = target.resolve("manifest/AndroidManifest.xml");
        Files.createDirectories(manifest.getParent());
        String m = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // unknownAttrsIn never returns an empty list, so the alternation group is never empty.
        // Every android: attribute the framework lacks is stripped along with its value.
        Files.writeString(manifest, m.replaceAll("\\s+android:(" + String.join("|", unknownAttrsIn(m)) + ")=\"[^\"]*\"", ""));
        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("r-symbols");
        // Clearing gen removes R files of libraries that are no longer present. The symbols dir is
        // kept and its R.txt is overwritten.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        Path apk = target.resolve("resources.ap_");
        // -m creates package directories under gen, and --auto-add-overlay lets the library -S
        // dirs add resources that the app's res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest.toString(),
            "-I", frameworkRes.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.addAll(List.of("--custom-package", APP_PACKAGE, "-J", gen.toString(), "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit fails the whole build before any R or config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            // Keyed by "type name", such as "string app_name", so writeLibraryR can look up the id
            // aapt gave each library symbol.
            values.put(f[1] + " " + f[2], line);
        }
        // Seeded with the app package so that no library R replaces the app R that aapt wrote. A
        // package shared by several AARs is written once, from the first AAR in sorted order.
        Set<String> done = new HashSet<>(Set.of(APP_PACKAGE));
        for (String[] lib : libraries) {
            if (done.add(lib[0])) writeLibraryR(lib[0], Paths.get(lib[1]), values, gen);
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
            + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    static void loadFrameworkAttrs(Path frameworkRes) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        // Keeps only lines whose id begins 0x0101 and whose name is android:attr/x, and captures
        // x.
        Matcher mt = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+)").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) if (mt.reset(line).find()) frameworkAttrs.add(mt.group(1));
        }
        // Waits only after the output is read to its end; stderr is merged into that stream. The
        // exit code is not checked.
        p.waitFor();
    }

    static List<String> unknownAttrsIn(String xml) {
        Set<String> out = new TreeSet<>();
        Matcher mt = Pattern.compile("android:(\\w+)=").matcher(xml);
        while (mt.find()) if (!frameworkAttrs.contains(mt.group(1))) out.add(mt.group(1));
        // A placeholder so that callers building an alternation from this list never get an empty
        // group.
        if (out.isEmpty()) out.add("-none-");
        return new ArrayList<>(out);
    }

    static String packageOf(Path manifest) throws IOException {
        Matcher mt = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return mt.find() ? mt.group(1) : null;
    }

    static void unpackAar(Path aar, Path dir, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Entries that match none of these branches are not unpacked.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzipJar(in, classes); }
                } else if (n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Files.createDirectories(dir);
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dir.resolve(n), StandardCopyOption.REPLACE_EXISTING); }
                } else if (n.startsWith("res/") && keepResDir(n.split("/")[1])) {
                    Path out = dir.resolve(n);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML is rewritten; images and other binaries are copied byte for byte.
                    if (n.endsWith(".xml")) data = rewrite(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(out, data);
                }
            }
        }
        Path values = dir.resolve("res/values");
        // Runs after every res file is written, because macro definitions and their uses may sit
        // in different files.
        if (Files.isDirectory(values)) inlineMacros(values);
    }

    /** Translations and API 30+ variants are left out: aapt v1 knows neither their attributes nor colours. */
    static boolean keepResDir(String dir) {
        for (String q : dir.split("-")) {
            // Drops language ("fr"), BCP-47 ("b+sr+Latn") and region ("rTW") qualifiers. For
            // example, "values-zh-rTW" stops at "zh", while "values-night" is kept.
            if (q.matches("[a-z]{2}|b\\+.*|r[A-Z]{2}")) return false;
            // "drawable-v31" is dropped and "values-v21" is kept.
            if (q.matches("v\\d+") && Integer.parseInt(q.substring(1)) > 29) return false;
        }
        return true;
    }

    static void unzipJar(InputStream in, Path classes) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/") || stubbed(e.getName())) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A class that stubs/ has a stand-in for (the Maps SDK's map, the fused location) is left out. */
    static boolean stubbed(String entry) {
        // Inner classes map to their outer source. "a/B$1.class" becomes "a/B.java" and is skipped
        // if base/stubs/a/B.java exists.
        return entry.endsWith(".class") && Files.exists(base.resolve("stubs/" + entry.replaceAll("(\\$.*)?\\.class$", ".java")));
    }

    static String rewrite(String name, String xml) {
        boolean isValues = name.startsWith("res/values");
        if (isValues) {
            // Turns <id> tags and percent dimens into item forms aapt v1 parses, and replaces each
            // system colour reference with a fixed grey.
            xml = xml.replaceAll("<id name=\"(\\w+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<id name=\"(\\w+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<dimen name=\"(\\w+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                .replaceAll("@android:color/system_\\w+", "#ff808080");
            xml = rewriteStyleables(xml);
        } else {
            // "@+id/" declares each referenced id where it is used. lStar moves to the app
            // namespace, and the line after adds that namespace when the file lacks it.
            xml = xml.replace("\"@id/", "\"@+id/").replace("android:lStar=", "app:lStar=");
            if (xml.contains("app:lStar=") && !xml.contains("xmlns:app=")) xml = xml.replaceFirst("xmlns:android=", "xmlns:app=\"http://schemas.android.com/apk/res-auto\" xmlns:android=");
            xml = xml.replaceAll("\\s+android:(" + String.join("|", unknownAttrsIn(xml)) + ")=\"[^\"]*\"", "");
            xml = xml.replaceAll("@android:color/system_\\w+", "#ff808080");
        }
        return xml;
    }

    static String rewriteStyleables(String xml) {
        // items of styles that set framework attributes this aapt does not know
        xml = Pattern.compile("<item name=\"android:(\\w+)\">[^<]*</item>").matcher(xml).replaceAll(r ->
            frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
        Matcher ds = Pattern.compile("(?s)<declare-styleable[^>]*>(.*?)</declare-styleable>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (ds.find()) {
            String body = ds.group(1);
            Set<String> seen = new HashSet<>();
            // Matches self-closing attrs and attrs with a body, such as enum or flag children.
            Matcher at = Pattern.compile("(?s)<attr\\s[^>]*?name=\"([\\w:]+)\"[^>]*?(/>|>(.*?)</attr>)").matcher(body);
            StringBuilder b = new StringBuilder();
            while (at.find()) {
                String n = at.group(1), rep;
                // android:lStar becomes the local android_lStar attr. A known framework attr is
                // reduced to a bodiless reference, an unknown one is dropped, and a non-framework
                // attr is kept whole.
                if (n.equals("android:lStar")) rep = "<attr name=\"android_lStar\"/>";
                else if (n.startsWith("android:")) rep = frameworkAttrs.contains(n.substring(8)) ? "<attr name=\"" + n + "\"/>" : "";
                else rep = at.group();
                // A name repeated in one styleable is removed, so the styleable lists each attr
                // once.
                if (!seen.add(n)) rep = "";
                at.appendReplacement(b, Matcher.quoteReplacement(rep));
            }
            at.appendTail(b);
            String whole = ds.group();
            // Keeps the opening declare-styleable tag as written and replaces only its body.
            ds.appendReplacement(sb, Matcher.quoteReplacement(whole.substring(0, ds.start(1) - ds.start()) + b + "</declare-styleable>"));
        }
        ds.appendTail(sb);
        xml = sb.toString();
        // lStarDefined is static, so android_lStar is declared once per run, in the first values
        // file that needs it.
        if (xml.contains("\"android_lStar\"") && !lStarDefined) {
            lStarDefined = true;
            xml = xml.replaceFirst("<resources([^>]*)>", "<resources$1><attr name=\"android_lStar\" format=\"float\"/>");
        }
        return xml;
    }
    static boolean lStarDefined;

    /** material's values define macros; aapt v1 has none: each @macro/x becomes its value. */
    static void inlineMacros(Path values) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        // Walks the whole res directory, so macros defined in any values folder are found and uses
        // in layouts are replaced too.
        try (Stream<Path> s = Files.walk(values.getParent())) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Pattern def = Pattern.compile("(?s)<macro name=\"(\\w+)\">(.*?)</macro>");
        for (Path f : files) {
            Matcher mt = def.matcher(Files.readString(f));
            while (mt.find()) macros.put(mt.group(1), mt.group(2).trim());
        }
        // Without macros, no file is read a second time.
        if (macros.isEmpty()) return;
        for (Path f : files) {
            String xml = Files.readString(f), out = def.matcher(xml).replaceAll("");
            // Three passes resolve macros whose values name other macros, up to three levels deep.
            // Unknown names stay as written.
            for (int i = 0; i < 3; i++) {
                Matcher use = Pattern.compile("@macro/(\\w+)").matcher(out);
                out = use.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            }
            // Only files that changed are rewritten.
            if (!out.equals(xml)) Files.writeString(f, out);
        }
    }

    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> values, Path gen) throws IOException {
        // A TreeMap emits the nested type classes in sorted order.
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // The library keeps its own symbol names but takes the app's ids. For example, "int id
            // toolbar 0x7f080001" becomes "public static int toolbar = 0x7f0a0123;" when the app's
            // R.txt has that value.
            String v = values.get(f[1] + " " + f[2]);
            if (v == null) continue; // left out with its resource directory
            // g[3] is copied verbatim as the initializer, including the brace list of an int[]
            // styleable.
            String[] g = v.split(" ", 4);
            byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add("public static " + (g[0].equals("int[]") ? "final int[] " : "int ") + f[2] + " = " + g[3] + ";");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (String l : e.getValue()) sb.append("    ").append(l).append('\n');
            sb.append("  }\n");
        }
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("}\n").toString());
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        // Reverse order deletes children before their directories, which Files.delete requires.
        try (Stream<Path> s = Files.walk(dir)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
    }
}
