/*
 * Part of the backend stand-in (see Backend): run at build time, it writes the files that point a JVM at the
 * stand-in without changing the app: a hosts file (jdk.net.hosts.file) that maps each `*.example` host named
 * in the app's code, and the card tokeniser's `*.tappaysdk.com` hosts, to 127.0.0.1 (the chat service's to 127.0.0.2, see Chats), the ports other than 443 and 80 that those URLs name (ports: scheme and
 * port a line), a key store with the server's own certificate for those hosts, and a trust store
 * (javax.net.ssl.trustStore) of the JDK's CAs plus that certificate.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Setup {
    /** Arguments: the app's source dir, the dir to write hosts, ports, server.p12 and trust.jks into. */
    public static void main(String[] args) throws Exception {
        Path sources = Paths.get(args[0]);
        Path dir = Paths.get(args[1]);
        Files.createDirectories(dir);
        TreeSet<String> hosts = new TreeSet<>(), ports = new TreeSet<>();
        Pattern url = Pattern.compile("(https?)://([\\w.-]+\\.(?:example|tappaysdk\\.com))\\b(?::(\\d+))?");
        try (Stream<Path> files = Files.walk(sources)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = url.matcher(Files.readString(file));
                while (m.find()) {
                    hosts.add(m.group(2));
                    if (m.group(3) != null) {
                        ports.add(m.group(1) + " " + m.group(3));
                    }
                }
            }
        }
        StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String host : hosts) {
            // The chat service's hosts (mqtt.*) go to another loopback address, where Chats answers them:
            // their requests carry raw JSON in the URL, which the JDK's server refuses.
            lines.append(host.startsWith("mqtt.") ? "127.0.0.2 " : "127.0.0.1 ").append(host).append('\n');
            san.append(",dns:").append(host);
        }
        Files.writeString(dir.resolve("hosts"), lines);
        Files.write(dir.resolve("ports"), ports);
        Path server = dir.resolve("server.p12"), cert = dir.resolve("server.cer"), trust = dir.resolve("trust.jks");
        for (Path p : new Path[] {server, cert, trust}) {
            Files.deleteIfExists(p);
        }
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=backend stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", server.toString(), "-storepass", Backend.PASSWORD);
        run(keytool, "-exportcert", "-alias", "backend", "-keystore", server.toString(), "-storepass", Backend.PASSWORD,
                "-file", cert.toString());
        run(keytool, "-importkeystore", "-srckeystore",
                Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toString(),
                "-srcstorepass", Backend.PASSWORD, "-destkeystore", trust.toString(), "-deststoretype", "JKS",
                "-deststorepass", Backend.PASSWORD, "-noprompt");
        run(keytool, "-importcert", "-alias", "backend", "-file", cert.toString(), "-keystore", trust.toString(),
                "-storepass", Backend.PASSWORD, "-noprompt");
    }

    static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + out);
        }
    }

}
