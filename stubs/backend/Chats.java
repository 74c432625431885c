/*
 * Stand-in for the chat service (not the real one): an MQTT broker (moquette) on loopback, the
 * connection settings that it hands the app (userGetConnParam), the rooms that it opens for a work
 * with the work's driver (widChatRoom) or for a driver's ring (widChatAnswer), its image service
 * (uploadimage; image serves the pictures kept), and its own MQTT client, which plays the drivers'
 * side of the rooms: it keeps what the riders publish and sends what a test's call has a driver do
 * (say, show, ring, read).
 * Its hosts (mqtt.*, on the address that Setup gives them) have an HTTPS front of their own, as
 * the app's chat tasks send raw JSON in their URLs, which the JDK's server refuses; the front
 * hands each request to Backend's routes.
 */
package backend;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Chats {
    /** The broker's port, MQTT's own. */
    static final int PORT = 1883;
    /** The chat service's host that the app's chat tasks name; the broker is served there too. */
    static final String HOST = "mqtt.backend.example";
    private static MqttClient service;
    private static ServerSocket front;
    private static Server broker;
    private static Chats current;

    private final Fleet fleet;
    /** What reached the service's client: each message with the topic that it came "on", in order. */
    private final List<JSONObject> received = new ArrayList<>();
    /** The pictures that the image service keeps, by key. */
    private final Map<String, byte[]> images = new HashMap<>();
    /** The members whose chat settings the service refuses. */
    private final Set<String> refused = new HashSet<>();

    /** Keeps what comes in anew, from each start of the stand-in. */
    Chats(Fleet fleet) {
        this.fleet = fleet;
        synchronized (Chats.class) {
            current = this;
        }
    }

    /** Starts the HTTPS front, the broker and the service's client, on the chat host's address. */
    static void serve(SSLContext tls) throws Exception {
        InetAddress address = InetAddress.getByName(HOST);
        ServerSocket front = tls.getServerSocketFactory().createServerSocket(443, 50, address);
        Chats.front = front;
        Thread accepting = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = front.accept();
                    Thread answering = new Thread(() -> answer(socket));
                    answering.setDaemon(true);
                    answering.start();
                } catch (IOException e) {
                    if (!front.isClosed()) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        Properties config = new Properties();
        config.setProperty("host", address.getHostAddress());
        config.setProperty("port", String.valueOf(PORT));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config));
        service = new MqttClient("tcp://" + HOST + ":" + PORT, "chat-service", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        service.connect(options);
        service.subscribe(new String[] {"chat/#", "cmd/#"}, new int[] {2, 2},
                new IMqttMessageListener[] {Chats::arrived, Chats::arrived});
    }

    /** Stops the service's client, the broker and the front. */
    static void stop() {
        try {
            service.disconnect();
            service.close();
            front.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        broker.stopServer();
    }

    /** One request on the front: the request line and headers read as sent, the answer of Backend's routes. */
    private static void answer(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // The target is all between the method and the version, blanks that the app left in it too.
            String line0 = in.readLine();
            String target = line0.substring(line0.indexOf(' ') + 1, line0.lastIndexOf(' '));
            String host = HOST;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("host:")) {
                    host = line.substring(5).trim();
                }
            }
            int query = target.indexOf('?');
            Map<String, String> params = new HashMap<>();
            if (query >= 0) {
                for (String pair : target.substring(query + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            Object answer = Backend.get().route(host, query >= 0 ? target.substring(0, query) : target, params);
            byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void arrived(String topic, MqttMessage message) throws JSONException {
        JSONObject json = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
        synchronized (Chats.class) {
            current.received.add(json.put("on", topic));
        }
    }

    /** userGetConnParam (phone): the broker on the host that was asked, the member's client id and command topic; ERR for a refused member. */
    JSONObject connParam(JSONObject request, String host) throws JSONException {
        String phone = request.optString("phone");
        if (phone.isEmpty() || refused(phone)) {
            return new JSONObject().put("status", "ERR").put("msg", "no chat for " + phone);
        }
        return new JSONObject().put("status", "OK").put("client_id", "user." + phone)
                .put("host", host.replaceAll(":\\d+$", "")).put("port", PORT).put("mode", 0)
                .put("topic_list", new JSONArray().put(new JSONObject().put("topic", "cmd/user." + phone)));
    }

    /** From now on the service refuses the member's chat settings (a test's call). */
    public synchronized void refuse(String phone) {
        refused.add(phone);
    }

    private synchronized boolean refused(String phone) {
        return refused.contains(phone);
    }

    /** The driver's client id in the rooms of a work. */
    private String driver(JSONObject work) {
        return "driver.D" + fleet.carOf(work).number;
    }

    /**
     * widChatRoom (work_id, client_id): a room of the work with its driver, once a car took it. Its
     * topics go to the member's command topic ("talk", kept by the broker until the app subscribes),
     * and the answer names the driver.
     */
    JSONObject room(JSONObject request) throws Exception {
        JSONObject work = fleet.work(request.optString("work_id"));
        String user = request.optString("client_id");
        if (work == null || work.getInt("state") < 2 || !user.equals("user." + work.getString("phone"))) {
            return new JSONObject().put("result", "ERR").put("msg", "no such ride");
        }
        String workId = work.getString("work_id");
        String driver = driver(work);
        String name = Fleet.DRIVERS[fleet.carOf(work).number % Fleet.DRIVERS.length];
        JSONObject talk = new JSONObject().put("cmd", "talk").put("work_id", workId).put("time_stamp", now())
                .put("topic", new JSONObject().put("publish", "chat/" + workId + "/" + user + "/" + driver)
                        .put("subscribe", "chat/" + workId + "/" + driver + "/" + user).put("pub_qos", 2).put("sub_qos", 2))
                .put("from", new JSONObject().put("client_id", driver).put("username", name));
        service.publish("cmd/" + user, talk.toString().getBytes(StandardCharsets.UTF_8), 2, true);
        return new JSONObject().put("result", "OK").put("username", name);
    }

    /**
     * uploadimage (multipart "file"): the chat image service keeps the picture under a new key; the
     * answer gives where it is kept, the key and the side that fetches it. No file is a 404.
     */
    JSONObject upload(Map<String, String> params) throws JSONException {
        String file = params.get("file");
        if (file == null || file.isEmpty()) {
            return null;
        }
        return new JSONObject().put("url", IMAGES).put("image_key", keep(file.getBytes(StandardCharsets.ISO_8859_1)))
                .put("target", "driver");
    }

    /** Where the image service serves the pictures that it keeps. */
    private static final String IMAGES = "https://chat-image.rideservice.example/api/v1/image";

    private synchronized String keep(byte[] picture) {
        String key = UUID.randomUUID().toString();
        images.put(key, picture);
        return key;
    }

    /** image (image_key): the picture kept under the key, or a 404. */
    synchronized byte[] image(Map<String, String> params) {
        return images.get(params.get("image_key"));
    }

    /** The work's driver sends a picture in the room (a test's call): kept by the image service, its link sent. */
    public String show(String workId, byte[] picture) throws Exception {
        return send(workId, new JSONObject().put("file", IMAGES + "?image_key=" + keep(picture) + "&target=user"));
    }

    /** The work's driver says a text in the room (a test's call); the message id is returned. */
    public String say(String workId, String text) throws Exception {
        return send(workId, new JSONObject().put("text", text));
    }

    /**
     * widChatAnswer (work_id, client_id, from_client_id): for a driver's ring, the room's topic that
     * the rider subscribes (detail) and the driver's name (message).
     */
    JSONObject answer(JSONObject request) throws JSONException {
        JSONObject work = fleet.work(request.optString("work_id"));
        if (work == null || work.getInt("state") < 2 || !driver(work).equals(request.optString("from_client_id"))) {
            return new JSONObject().put("status", "ERR");
        }
        String name = Fleet.DRIVERS[fleet.carOf(work).number % Fleet.DRIVERS.length];
        return new JSONObject().put("status", "OK").put("topic_list", new JSONArray().put(new JSONObject().put("title", "driver")
                .put("detail", "chat/" + work.getString("work_id") + "/" + driver(work) + "/" + request.optString("client_id"))
                .put("message", name)));
    }

    /** The work's driver rings the rider to chat (a test's call): the ring that the work's state carries from then on. */
    public void ring(String workId) throws Exception {
        JSONObject work = fleet.work(workId);
        synchronized (fleet) {
            work.put("ring_list", new JSONArray().put(new JSONObject().put("work_id", workId)
                    .put("client_id", driver(work)).put("dt", now())));
        }
    }

    /** The work's driver reads the rider's messages (a test's call): the receipt of the last one, on the rider's command topic. */
    public void read(String workId) throws Exception {
        JSONObject work = fleet.work(workId);
        String user = "user." + work.getString("phone");
        String driver = driver(work);
        List<JSONObject> said = said(workId);
        JSONObject receipt = new JSONObject().put("cmd", "msg_read").put("msg_id", said.get(said.size() - 1).getString("msg_id"))
                .put("client_id", driver).put("from_client_id", user).put("mine", false).put("time_stamp", now())
                .put("topic", "chat/" + workId + "/" + driver + "/" + user);
        service.publish("cmd/" + user, receipt.toString().getBytes(StandardCharsets.UTF_8), 2, false);
    }

    private String send(String workId, JSONObject chat) throws Exception {
        JSONObject work = fleet.work(workId);
        String user = "user." + work.getString("phone");
        String driver = driver(work);
        String id = UUID.randomUUID().toString();
        JSONObject message = new JSONObject().put("chat", chat).put("client_id", driver).put("msg_id", id)
                .put("time_stamp", now()).put("cmd", "").put("mine", true);
        service.publish("chat/" + workId + "/" + driver + "/" + user, message.toString().getBytes(StandardCharsets.UTF_8), 2, false);
        return id;
    }

    /** What the rider of the work published in its rooms, in order. */
    public List<JSONObject> said(String workId) {
        return received("chat/" + workId + "/user.", null);
    }

    /** The read receipts that the work's driver got on its command topic, in order. */
    public List<JSONObject> receipts(String workId) {
        return received("cmd/driver.", "chat/" + workId + "/");
    }

    private List<JSONObject> received(String on, String room) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (Chats.class) {
            for (JSONObject message : received) {
                if (message.optString("on").startsWith(on) && (room == null || message.optString("topic").startsWith(room))) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
