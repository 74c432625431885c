/*
 * Stand-in for the app's backend (not the real service): the taxi dispatch backend is not rebuilt here.
 * A small HTTPS/HTTP server on loopback that answers the requests the app's code makes, in the shapes
 * that its parsers read, computed from each request and from what earlier requests stored (Members:
 * members, SMS codes, logins; Rides: works, bookings...; Coupons: coupons, promo and referral codes; Fares: fixed-fare quotes; Tours: chartered tours and their orders; CallCases: business courier accounts and orders; Signings: corporate signing accounts and the rides billed to them; Cards: the card gateway's tokeniser, certificate server and card binding; Payments: mPay's trades and paper bills; Points: the members' points, discount points and partner tickets bought; Chats: the chat service's MQTT broker and rooms); its own
 * configuration (services, businesses, app version) is Catalog. Setup writes the files that point the JVM at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Starts one shared set of loopback servers per JVM, and on every start swaps in fresh stores
 * wired to each other, so each test sees an empty backend while the ports stay bound. Each
 * request, whatever its method, has its query string and its form, JSON or multipart body folded
 * into one parameter map. It is then routed by the last segment of its path alone; the host or the
 * fuller path decides only a few shared names such as get, route, search, balance and
 * getBindingInfo.php. An unknown name, a null answer or an exception (which is printed) gives a
 * 404 with an empty body. An Answer sets another status, byte arrays go out as image/jpeg, and
 * anything else goes out as UTF-8 JSON text.
 */
public final class Backend {
    public static final String PASSWORD = "changeit";
    private static Backend running;
    /** The system property that holds how the stand-in that has the ports stops. */
    private static final String STOP = "backend.stop";

    public Members members;
    public Rides rides;
    Fares fares;
    public Fleet fleet;
    public Offsets offsets;
    public Airports airports;
    public Tours tours;
    public Bookings bookings;
    public CallCases callCases;
    public Cards cards;
    public Wallets wallets;
    public Signings signings;
    public Payments payments;
    public Coupons coupons;
    public Points points;
    /** The app's latest version in the store, and whether the app must update to it. */
    private String latest;
    private boolean forced;
    public Chats chats;
    /** The server certificate's public key (base64), which the card gateway's certificate server hands out. */
    private static String serverKey;
    private final List<HttpServer> servers = new ArrayList<>();

    /**
     * Starts the server once on 443 (HTTPS), 80 (HTTP) and the other ports that Setup found in the app's URLs,
     * on 127.0.0.1, with the key that Setup wrote beside the hosts file that jdk.net.hosts.file names. Each
     * start begins with no members, records or cars, as a test begins.
     */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            // The ports are the JVM's: a test class in another Robolectric sandbox (another class loader, as native
            // graphics gives one) has its own stand-in, which stops here before this one binds them.
            Runnable other = (Runnable) System.getProperties().remove(STOP);
            if (other != null) {
                other.run();
            }
            Path dir = Paths.get(System.getProperty("jdk.net.hosts.file")).getParent();
            Backend backend = new Backend();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            serverKey = Base64.getEncoder().encodeToString(keys.getCertificate("backend").getPublicKey().getEncoded());
            InetAddress loopback = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
            List<String> ports = new ArrayList<>(List.of("https 443", "http 80"));
            ports.addAll(Files.readAllLines(dir.resolve("ports")));
            for (String port : ports) {
                InetSocketAddress address = new InetSocketAddress(loopback, Integer.parseInt(port.substring(port.indexOf(' ') + 1)));
                if (port.startsWith("https")) {
                    HttpsServer https = HttpsServer.create(address, 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(tls));
                    backend.servers.add(https);
                } else {
                    backend.servers.add(HttpServer.create(address, 0));
                }
            }
            for (HttpServer server : backend.servers) {
                server.createContext("/", backend::handle);
                server.start();
            }
            Chats.serve(tls);
            running = backend;
            System.getProperties().put(STOP, (Runnable) Backend::stop);
        }
        running.members = new Members();
        running.rides = new Rides();
        running.fares = new Fares();
        running.fleet = new Fleet(running.rides, running.fares);
        running.offsets = new Offsets(running.rides);
        running.airports = new Airports(running.members);
        running.tours = new Tours();
        running.bookings = new Bookings(running.rides);
        running.callCases = new CallCases();
        running.cards = new Cards(serverKey);
        running.wallets = new Wallets();
        running.signings = new Signings(running.rides, running.fleet);
        running.coupons = new Coupons();
        running.points = new Points();
        running.payments = new Payments(running.points, running.signings);
        running.release(Catalog.APP_VERSION, false);
        running.chats = new Chats(running.fleet);
        return running;
    }

    /** Stops the servers and the chat service, and lets the ports go, for another sandbox's stand-in. */
    private static synchronized void stop() {
        for (HttpServer server : running.servers) {
            server.stop(0);
        }
        Chats.stop();
        running = null;
    }

    /** A new version of the app put in the store; a forced one must be installed before going on. */
    public void release(String version, boolean forced) {
        latest = version;
        this.forced = forced;
    }

    public static Backend get() {
        return running;
    }

    /** The member's frequent addresses as the place service keeps them (type, name, addr, lat, lng). */
    public List<JSONObject> favorites(String phone) {
        return Rides.of(rides.favorites, phone);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            params.put("json", text);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseParts(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(text, params);
        }
        Object answer;
        try {
            answer = route(exchange.getRequestHeaders().getFirst("Host"), path, params);
        } catch (Exception e) {
            answer = null;
            e.printStackTrace();
        }
        int code = answer == null ? 404 : 200;
        if (answer instanceof Answer) {
            code = ((Answer) answer).code;
            answer = ((Answer) answer).body;
        }
        byte[] out = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** An answer sent with another status than 200, as a service's refusal. */
    static final class Answer {
        final int code;
        final Object body;

        Answer(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** The answer to one request, or null (404) for one that this stand-in does not serve. */
    Object route(String host, String path, Map<String, String> params) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject json = params.containsKey("json") && params.get("json").startsWith("{")
                ? new JSONObject(params.get("json")) : new JSONObject();
        switch (name) {
            case "ccappPhonePasswdSms":
                return members.sendPasswordSms(json);
            case "packLoginV4":
                return coupons.login(members.login(json));
            case "getemailstatus":
                return members.emailStatus(params);
            case "setemailconfirm":
                return members.confirmEmailRequest(json);
            case "setmemberprofile":
                return members.saveProfile(json);
            case "memPaneltyGet":
                return members.penalty(json);
            case "pids":
                return coupons.pids(params);
            case "promocode":
                return coupons.redeem(json);
            case "InviteQry.ashx":
                return coupons.inviteQuery(params);
            case "InviteCount.ashx":
                return coupons.inviteCount(params);
            case "FriendList.ashx":
                return coupons.friends(params);
            case "userGetConnParam":
                return chats.connParam(json, host);
            case "widChatRoom":
                return chats.room(json);
            case "widChatAnswer":
                return chats.answer(json);
            case "uploadimage":
                return chats.upload(params);
            case "image":
                return chats.image(params);
            case "getdrivercannedmessage":
                return Catalog.cannedMessages();
            case "setting":
                return Catalog.bookingSettings(params);
            case "gettourlist":
                return Tours.list(params);
            case "tourcreateorder":
                return tours.create(json);
            case "getpersonalpage":
                return members.refused(params.getOrDefault("Phone", "")) ? null : Catalog.personalPage();
            case "gethelppage":
                return members.refused(params.getOrDefault("Phone", "")) ? null : Catalog.helpPage();
            case "sethistory":
                return members.refused(json.optString("Phone")) ? null : rides.setHistory(json);
            case "getadvertisementbenefit":
                return Coupons.benefits();
            case "getadvertisementpopup":
            case "getadvertisementdispatch":
            case "getadvertisementhavecar":
                return Catalog.advertisements(name, params);
            case "getfirstpagetoppicture":
                return Catalog.banners();
            case "getupdatealert":
                return Catalog.updateAlert(params, latest, forced);
            case "getlatestversion":
                return new JSONObject().put("Version", latest);
            case "widListGet":
                return rides.workList(json);
            case "list":
                return airports.appointmentList(json);
            case "reserve":
                return airports.change(json);
            case "cancel":
                return airports.cancel(json);
            case "orderstate":
                return rides.orderState(params);
            case "estimate":
                Object airport = airports.estimate(json);
                return airport != null ? airport : bookings.estimate(params, json);
            case "appcreateorder":
                return airports.estimates.containsKey(json.optString("FareId")) ? airports.createOrder(json) : bookings.create(json);
            case "orderdetail":
                return bookings.detail(params);
            case "delaywaittime":
                return bookings.delay(json);
            case "cancelorder":
                return bookings.cancel(json);
            case "notyetstarted":
                return members.refused(json.optString("Phone")) ? null : bookings.remind(json);
            case "notyetstartedlist":
                return members.refused(params.getOrDefault("Phone", "")) ? null : bookings.remindList(params);
            case "doact":
                return rides.placeAction(json);
            case "redir":
                String[] payload = json.optString("payload").split("\\|", -1);
                if (payload.length > 1 && payload[1].equals("sp_mpay_set_pay_s")) {
                    return payments.request(payload);
                }
                if (payload.length > 1 && payload[1].equals("sp_get_wid_car_s")) {
                    return payments.state(payload);
                }
                if (payload.length > 1 && payload[1].equals("sp_mid_get_charge_s")) {
                    return payments.charge(payload);
                }
                switch (json.optString("token")) {
                    case "sp_dist_get_carlist_s":
                        return fleet.carList(json);
                    case "sp_trk_get_mid_gpsxy_bywid_s":
                        return fleet.track(json);
                    case "sp_pay_get_order_info_s":
                        Object trade = payments.orderInfo(json);
                        JSONObject orders = trade != null ? (JSONObject) trade : fleet.orderInfo(json);
                        return orders.getJSONArray("pkt_json").length() == 0 && json.optString("paywid").isEmpty()
                                ? payments.topUp(json) : orders;
                    case "sp_pay_get_ecid_s":
                        return payments.ecid(json);
                    case "sp_drv_get_photo_s":
                        return fleet.photo(json);
                    case "sp_dph_get_drv_phone_s":
                        return fleet.driverPhone(json);
                    case "sp_cpn_get_coupon_s":
                        return coupons.list(json);
                    default:
                        return json.optString("token").startsWith("ppe_") ? signings.gateway(json) : rides.gateway(json);
                }
            case "dispatchV3":
                return fleet.dispatch(json);
            case "widStateGet":
                return fleet.state(json);
            case "widDetailGet":
                return fleet.detail(json);
            case "widCancelV1":
                return fleet.cancel(json);
            case "widLampColorGet":
                return fleet.lampColor(json);
            case "widOrderAction":
                return fleet.onBoardAnswer(json, "action");
            case "widOnCarPressChk":
                return fleet.onBoardAnswer(json, "btnval");
            case "getoffcaraudio":
                return Catalog.offCarAudio(params);
            case "getwaitcarquestion":
                return Catalog.waitCarQuestion();
            case "route":
                return path.endsWith("partner/route") ? Catalog.partnerRoutes() : Places.route(params);
            case "widMkOnCar2Drv":
                return fleet.markOnCar(json);
            case "widPointUpdate":
                return fleet.updatePoints(json);
            case "getfixfare":
                return fares.quote(json);
            case "getFareInfo":
                return fares.quotes.get(json.optString("fareid"));
            case "getratingdetail":
                return fleet.ratingDetail(params);
            case "setrating":
                return fleet.rate(json);
            case "setcomment":
                return members.refused(json.optString("Phone")) ? new JSONObject().put("Status", "ERR") : fleet.comment(json);
            case "getcomment":
                return fleet.comments(params);
            case "widShareGet":
                return fleet.share(json);
            case "GetOffsetList":
                return offsets.list(params);
            case "UpdateOffset":
                return offsets.update(json);
            case "reverse":
                return Places.reverse(params);
            case "geocode":
                return Places.geocode(params);
            case "nearby":
                return Places.nearby(params);
            case "detail":
                return Places.detail(params);
            case "GetAirportList":
                return Airports.list(params);
            case "login":
                return callCases.login(json);
            case "querypickuphistory":
                return callCases.history(json, "pickupHistoryList");
            case "querydeliverhistory":
                return callCases.history(json, "deliverHistoryList");
            case "querycasecategory":
                return callCases.options(json, "casesCategoryList");
            case "querypaymenttype":
                return callCases.options(json, "paymentTypeList");
            case "createcallorder":
                return callCases.create(json);
            case "queryorderhistory":
                return callCases.placed(json);
            case "querysignbillbybillno":
                return callCases.bill(params);
            case "getprimeforapp":
                return cards.prime(json);
            case "get":
                return host != null && host.contains("-crt.tappaysdk.com") ? cards.certificate() : null;
            case "BindCard3D.php":
                return cards.bind(json);
            case "checkBonus.php":
                return cards.bonus(json);
            case "RemoveCard.php":
                return cards.remove(json);
            case "getBindingUrl.php":
                return wallets.ezPayLink(json);
            case "getMemberBinding.php":
                return wallets.ezPayMember(json);
            case "getBindingInfo.php":
                return host != null && host.startsWith("payapi.example") ? wallets.icashInfo(json) : wallets.ezPayInfo(json);
            case "cancelBinding.php":
                return wallets.icashCancel(json);
            case "BindingUrl":
                return wallets.pxLink(json);
            case "AccountToken":
                return wallets.pxAccount(json);
            case "BindingsStatus":
                return wallets.pxStatus(json);
            case "Unbind":
                return wallets.pxUnbind(json);
            case "openstep1.php":
                return signings.openStep1(json);
            case "openstep2.php":
                return signings.openStep2(json);
            case "applyurl.php":
                return signings.applyUrl(json);
            case "search":
                return path.endsWith("farecode/search") ? signings.fareCodes(params) : null;
            case "getebillinfo":
                return signings.ebills(params);
            case "payTradeOpen":
                return payments.open(json);
            case "paytoken3dV2.php":
                return payments.cardCharge(json);
            case "credit_log":
                return payments.creditLog(json);
            case "balance":
                if (path.endsWith("b2b-amount/balance")) {
                    return signings.balance(json);
                }
            case "slip-statement":
            case "sale-items":
                String kind = path.substring(0, path.lastIndexOf('/'));
                kind = kind.substring(kind.lastIndexOf('/') + 1);
                return kind.matches("p-amount|d-amount|sd-amount") ? points.answer(kind, name, json, members) : null;
            case "UploadPaperBill.php":
                return payments.upload(params);
            default:
                return null;
        }
    }

    /** The parts of a multipart form, each under its name: text, or a file's bytes one char each (ISO-8859-1). */
    static void parseParts(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head) {
                String value = part.substring(head + 4);
                into.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

}
