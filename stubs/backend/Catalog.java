/*
 * Part of the backend stand-in (see Backend): its own configuration, as plain data, and the answers
 * that read only it: the services and businesses (with their dispatch conditions and forms) that the
 * login hands every member, the call-car routes and car kinds of the gateway, the drivers' canned
 * messages, the booking kinds and partner routes, the function buttons of the personal menu and of the help menu (with the
 * customer-service complaint page), the advertisements (an airport campaign's, to phones near the airport),
 * the header banners (none are served), and the current app version that the update alert compares against.
 */
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Catalog {
    /** The app version in the store until a test's call releases another (Backend.release); an older one gets an update alert. */
    static final String APP_VERSION = "1.0";
    static final String STORE_URL = "market://details?id=com.obtetec.airporttaxi";

    /** Bounds of the area served: south, north, west, east. */
    static final double[] AREA = {21.8, 25.4, 119.9, 122.1};

    /**
     * The service tabs of the home screens, by id: title, type ("1" call a car), booking forms; "fex" is the
     * business courier service (call-case), whose tab opens its own login.
     */
    static JSONObject services() throws JSONException {
        JSONArray forms = new JSONArray();
        for (String form : new String[] {"CallTaxi", "AirportPickUp", "AirportSeeOff", "General", "Tour"}) {
            forms.put(new JSONObject().put("name", form).put("url", form));
        }
        return new JSONObject().put("taxi", new JSONObject().put("title", "Taxi").put("type", "1").put("form", forms))
                .put("fex", new JSONObject().put("title", "Courier"));
    }

    /**
     * The businesses (fleets) that dispatch cars, each with its conditions (fares and ways to pay): the
     * taxis, and the urgent fleet that the quick call names (a coupon-priced call, or a fixed fare paid
     * by card).
     */
    static JSONArray businesses() throws JSONException {
        JSONArray conditions = new JSONArray()
                .put(condition("taxi_regular", "Taxi", "0", pay("Cash", "0")))
                .put(condition("taxi_prepaid", "Taxi, paid by card", "0", pay("Card", "1")));
        JSONArray urgent = new JSONArray()
                .put(condition("coupon_B_urgent", "Urgent taxi", "0", pay("Cash", "0")))
                .put(condition("fix0_urgent", "Urgent taxi, fixed fare", "0", pay("Card", "1")));
        return new JSONArray().put(business("Taxi", "pack-taxi", "Taxis all over the area", conditions))
                .put(business("Urgent", "pack-urgent", "The nearest taxi first", urgent));
    }

    static JSONObject business(String name, String bfleetId, String purpose, JSONArray conditions) throws JSONException {
        JSONArray forms = new JSONArray().put(new JSONObject().put("name", "CallTaxi").put("url", "CallTaxi"));
        return new JSONObject()
                .put("name", name)
                // south, north, west, east: the app reads them in reverse
                .put("range", new JSONArray().put(AREA[0]).put(AREA[1]).put(AREA[2]).put(AREA[3]))
                .put("gps", "0")
                .put("fleet_id", "B002")
                .put("bfleet_id", bfleetId)
                .put("purpose", purpose)
                .put("form", forms)
                .put("conditions", conditions);
    }

    static JSONObject pay(String title, String ui) throws JSONException {
        return new JSONObject().put("title", title).put("ui", ui)
                .put("dynamic_flag_flag", "").put("dynamic_flag", "")
                .put("dispatch_cond_flag", "").put("dispatch_cond", "")
                .put("fleet_flag", "").put("fleet", "");
    }

    static JSONObject condition(String code, String title, String carClass, JSONObject pay) throws JSONException {
        return new JSONObject()
                .put("code", code).put("title", title).put("new_name", title).put("fleet_id", "B002")
                .put("new_desc", "").put("pay", new JSONArray().put(pay)).put("phone", "0800000000")
                .put("in_dispatch", "Finding a car, please wait.")
                .put("no_car", "Sorry, no free car nearby. Cars move: calling again may find one.")
                .put("coupon_allowed", "1").put("coupon_type", "B").put("coupon-auto", "Y")
                .put("data_fleet", "B002").put("dynamic_flag", "0_").put("DphVoucherOveride", 0)
                .put("dispatch_cond", "").put("callCarButton", "").put("addr_em", "")
                .put("busyFlag", "all").put("busy_jump", "").put("stopCallCar", 0).put("tipKey", "B")
                .put("range", new JSONObject().put("on", "N")
                        .put("lat_min", String.valueOf(AREA[0])).put("lat_max", String.valueOf(AREA[1]))
                        .put("lng_min", String.valueOf(AREA[2])).put("lng_max", String.valueOf(AREA[3])))
                .put("icon_url", "").put("show", "").put("preFare", "N").put("car_class", carClass)
                .put("discount", "").put("return_trip", "0").put("routeMin", "").put("mail_check", "N");
    }

    /**
     * The prepaid call's business and condition (the first condition paid by card), then the regular
     * call's, the order in which BaseTaxiActivity.startCallCarForRoute reads them.
     */
    static JSONArray routes() throws JSONException {
        JSONArray routes = new JSONArray();
        JSONObject regular = null, prepaid = null;
        JSONArray businesses = businesses();
        for (int i = 0; i < businesses.length(); i++) {
            JSONObject business = businesses.getJSONObject(i);
            JSONArray conditions = business.getJSONArray("conditions");
            for (int j = 0; j < conditions.length(); j++) {
                JSONObject route = new JSONObject().put("Business", business.getString("bfleet_id"))
                        .put("Condition", conditions.getJSONObject(j).getString("code"));
                boolean card = !"0".equals(conditions.getJSONObject(j).getJSONArray("pay").getJSONObject(0).getString("ui"));
                if (card && prepaid == null) {
                    prepaid = route;
                } else if (!card && regular == null) {
                    regular = route;
                }
            }
        }
        return routes.put(prepaid).put(regular);
    }

    /** The car kinds of the conditions offered. */
    static JSONArray cars() throws JSONException {
        JSONArray cars = new JSONArray();
        JSONArray businesses = businesses();
        for (int i = 0; i < businesses.length(); i++) {
            JSONArray conditions = businesses.getJSONObject(i).getJSONArray("conditions");
            for (int j = 0; j < conditions.length(); j++) {
                cars.put(new JSONObject().put("car_class", conditions.getJSONObject(j).getString("car_class"))
                        .put("title", conditions.getJSONObject(j).getString("title")));
            }
        }
        return cars;
    }

    /**
     * setting (Source, Platform, Phone): the booking kinds offered, in the order of the booking screen's
     * tabs (the tour tab fourth), each with its car types (base price per kilometre), no extra fees and no
     * fixed drop-off points; the ways to pay are the taxis' conditions' ways and a company's e-bill (ui 9).
     */
    static JSONObject bookingSettings(Map<String, String> params) throws JSONException {
        String[][] kinds = {{"General", "預約叫車"}, {"AirportPickUp", "機場接機"}, {"AirportSeeOff", "機場送機"},
            {"Tour", "包車旅遊"}, {"Delivery", "專車快送"}};
        JSONArray list = new JSONArray();
        for (String[] kind : kinds) {
            list.put(new JSONObject().put("Type", kind[0]).put("Name", kind[1]).put("MidwaysCount", 2)
                    .put("DisplayHour", "Tour".equals(kind[0]))
                    .put("TourHoursList", new JSONArray().put(new JSONObject().put("Display", "4 hours").put("Hours", 4)))
                    .put("CarType", new JSONArray().put(new JSONObject().put("Id", 1).put("Name", "Sedan").put("Price", Bookings.PER_KM)
                            .put("BaseMaxPassengers", 4).put("BaseMinPassengers", 1)))
                    .put("OtherFee", new JSONArray()).put("OffLocation", new JSONArray()));
        }
        JSONArray pay = new JSONArray();
        JSONArray conditions = businesses().getJSONObject(0).getJSONArray("conditions");
        for (int i = 0; i < conditions.length(); i++) {
            pay.put(conditions.getJSONObject(i).getJSONArray("pay").getJSONObject(0));
        }
        pay.put(pay("E-bill", "9"));
        return new JSONObject().put("IsPartner", false).put("PayMethod", pay).put("BookingSettingList", list);
    }

    /** partner/route (Phone): the booking service's partner routes, each with its pick-up and drop-off address. */
    static JSONObject partnerRoutes() throws JSONException {
        String[][] routes = {{"PR1", "Taoyuan Airport T1 - Taipei Main Station", "Taoyuan Airport Terminal 1", "Taipei Main Station"},
            {"PR2", "Taipei Main Station - Hsinchu Science Park", "Taipei Main Station", "Hsinchu Science Park"}};
        JSONArray list = new JSONArray();
        for (String[] route : routes) {
            list.put(new JSONObject().put("RouteId", route[0]).put("RouteName", route[1])
                    .put("OnCarAddress", route[2]).put("OffCarAddress", route[3]));
        }
        return new JSONObject().put("RouteList", list);
    }

    /** getdrivercannedmessage: the messages that a driver may send, in use. */
    static JSONObject cannedMessages() throws JSONException {
        String[] texts = {"I am on my way", "I have arrived", "I am waiting at the door"};
        JSONArray list = new JSONArray();
        for (int i = 0; i < texts.length; i++) {
            list.put(new JSONObject().put("cannedId", String.valueOf(i + 1)).put("cannedName", texts[i]).put("cannedUse", "1"));
        }
        return new JSONObject().put("dataList", list);
    }

    /** The e-wallets offered as pay methods (the login's pay_list): id, name, order, shown and switched on. */
    static JSONArray wallets() throws JSONException {
        JSONArray list = new JSONArray();
        String[][] wallets = {{"ezpay", "EZ Pay"}, {"pxpay2", "PX Pay"}, {"icashpay", "icash Pay"}};
        for (int i = 0; i < wallets.length; i++) {
            list.put(new JSONObject().put("payid", wallets[i][0]).put("name", wallets[i][1]).put("url", "")
                    .put("seq", i + 1).put("show", "1").put("sw", "1"));
        }
        return list;
    }

    /**
     * getpersonalpage: the personal menu's function buttons: the drivers that the member blocked (in-app page
     * blacklist_drv), the corporate signing (in-app page mpayvoucher), the member's e-mail (in-app page setemail)
     * and the fare table (a web page, action 4).
     */
    static JSONObject personalPage() throws JSONException {
        return new JSONObject().put("PersonalPageData", new JSONArray().put(new JSONObject()
                .put("Id", "1").put("Name", "Blocked drivers").put("Title", "").put("Message", "")
                .put("IconUrl", "https://api.rideservice.example/icon/blacklist_drv.png")
                .put("Action", "2").put("Param", "blacklist_drv")).put(new JSONObject()
                .put("Id", "2").put("Name", "Corporate signing").put("Title", "").put("Message", "")
                .put("IconUrl", "https://api.rideservice.example/icon/mpayvoucher.png")
                .put("Action", "2").put("Param", "mpayvoucher")).put(new JSONObject()
                .put("Id", "3").put("Name", "Confirm your e-mail").put("Title", "").put("Message", "")
                .put("IconUrl", "https://api.rideservice.example/icon/setemail.png")
                .put("Action", "2").put("Param", "setemail")).put(new JSONObject()
                .put("Id", "4").put("Name", "Fare table").put("Title", "").put("Message", "")
                .put("IconUrl", "https://api.rideservice.example/icon/fares.png")
                .put("Action", "4").put("Param", FARES_URL)));
    }

    /** The web page of the fares. */
    static final String FARES_URL = "https://www.taxi.example/fares";

    /** The customer-service web page where a member complains about a trip. */
    static final String COMPLAINT_URL = "https://service.example/complaint";

    /**
     * gethelppage: the help menu's function buttons: a complaint about a trip (action 5, case category
     * "trip"), opened on the customer-service page that CustomerServiceUrl names, the questions often
     * asked (a web page, action 4, with a notice shown first) and the chat rooms (in-app page chatroom).
     */
    static JSONObject helpPage() throws JSONException {
        return new JSONObject().put("CustomerServiceUrl", COMPLAINT_URL).put("HelpPageData", new JSONArray().put(new JSONObject()
                .put("Id", "1").put("Name", "Complain about a trip").put("Title", "").put("Message", "")
                .put("IconUrl", "https://api.rideservice.example/icon/complaint.png")
                .put("Action", "5").put("Param", "trip")).put(new JSONObject()
                .put("Id", "2").put("Name", "Questions").put("Title", "Questions often asked")
                .put("Message", "The answers open in a web page.")
                .put("IconUrl", "https://api.rideservice.example/icon/faq.png")
                .put("Action", "4").put("Param", FAQ_URL)).put(new JSONObject()
                .put("Id", "3").put("Name", "Chat rooms").put("Title", "").put("Message", "")
                .put("IconUrl", "https://api.rideservice.example/icon/chatroom.png")
                .put("Action", "2").put("Param", "chatroom")));
    }

    /** The web page of the questions often asked. */
    static final String FAQ_URL = "https://service.example/faq";

    /** getadvertisement{popup,dispatch,benefit,havecar}: the ads of the campaign around the phone (Latitude, Longitude). */
    static JSONObject advertisements(String name, Map<String, String> params) throws JSONException {
        String kind = name.substring("getadvertisement".length());
        String key = "havecar".equals(kind) ? "HaveCar" : Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
        JSONArray ads = new JSONArray();
        double lat = Double.parseDouble(params.getOrDefault("Latitude", "0")), lng = Double.parseDouble(params.getOrDefault("Longitude", "0"));
        if (Places.distanceTo(AIRPORT_CAMPAIGN, lat, lng) < 3000) {
            if ("popup".equals(kind)) {
                ads.put(ad("airport-pickup", 2, "bookingairportpickup"));
            } else if ("havecar".equals(kind)) {
                ads.put(ad("airport-bus", 3, AIRPORT_BUS_URL));
            }
        }
        return new JSONObject().put("Advertisement" + key + "Data", ads);
    }

    /** The airport campaign's ads go to phones within 3 km of this known place (Taoyuan Airport Terminal 1). */
    static final int AIRPORT_CAMPAIGN = 9;
    static final String AIRPORT_BUS_URL = "https://ads-api.example/campaign/airport-bus";

    /** An image ad and what its tap does: ActionType 2 an app page, 3 a web address. */
    static JSONObject ad(String name, int actionType, String target) throws JSONException {
        return new JSONObject().put("Name", name).put("Format", "image").put("Url", "https://ads-api.example/image/" + name + ".png")
                .put("ShowSeconds", 5).put("ActionType", actionType).put("ActionTarget", target);
    }

    /** getfirstpagetoppicture: this stand-in serves no header banners. */
    static JSONObject banners() throws JSONException {
        return new JSONObject().put("banner", new JSONArray());
    }

    /**
     * getupdatealert: an alert with its buttons for a version older than the latest (dots left out); a forced
     * update has no "Later".
     */
    static JSONObject updateAlert(Map<String, String> params, String latest, boolean forced) throws JSONException {
        String version = params.getOrDefault("AppVersion", "");
        JSONObject alert = new JSONObject();
        if (!version.isEmpty() && compare(version, latest.replace(".", "")) < 0) {
            JSONArray buttons = new JSONArray().put(new JSONObject().put("Text", "Update").put("Target", STORE_URL));
            if (!forced) {
                buttons.put(new JSONObject().put("Text", "Later").put("Target", ""));
            }
            alert.put("Content", "Version " + latest + " is out.").put("AlertButtonList", buttons);
        }
        return new JSONObject().put("UpdateAlertData", alert);
    }

    /** The prompt (gateway sp_app_get_param_set1_s) that asks a rider on board, for cash and card rides: on board, or pay now. */
    static JSONArray onCarPrompts() throws JSONException {
        return new JSONArray().put(new JSONObject().put("paymethod", "0,1").put("title", "On board?")
                .put("msgremind", "Tell the driver once you are in the car.").put("key1", "On board").put("key1val", "Yes")
                .put("key2", "Pay now").put("key2val", "Pay").put("epay", "0"));
    }

    /** getoffcaraudio (Latitude, Longitude): the reminder to take one's things, recorded for the district of the nearest known place. */
    static JSONObject offCarAudio(Map<String, String> params) throws JSONException {
        Object[] place = Places.KNOWN[Places.byDistance(Double.parseDouble(params.get("Latitude")), Double.parseDouble(params.get("Longitude"))).get(0)];
        return new JSONObject().put("OffCarAudioData", new JSONObject().put("Content", "Please take your things with you. " + place[2] + place[3])
                .put("Url", "https://service.example/audio/offcar-" + place[1] + ".mp3"));
    }

    /** getwaitcarquestion: the questions that follow the on-board prompt (a special notice, then advice or a rating). */
    static JSONObject waitCarQuestion() throws JSONException {
        return new JSONObject().put("WaitCarQuestion", new JSONObject().put("NoticeMsg", "How was the wait for your car?")
                .put("AdviceOption", "Too long").put("RateOption", "Fine").put("AdviceMsg", "Tell us what went wrong.")
                .put("AdviceCancel", "No thanks").put("AdviceConfirm", "Send").put("RateMsg", "Rate the app?")
                .put("RateCancel", "Later").put("RateConfirm", "Rate"));
    }

    static int compare(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
