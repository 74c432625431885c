/*
 * Part of the backend stand-in (see Backend): the corporate signing (e-signing, 簽單) service. A company is
 * set up by a test's call (company), with its staff (phones or staff ids), bill type, tasks and their fare
 * codes, negotiated prices and whether a memo is required. A member opens the company's account in the app
 * (ebill openstep1 by the member's phone when the phone is on the staff, else openstep2 with a staff id),
 * or the company opens it (open). The gateway's ppe_* commands list the member's signings, the company's
 * negotiated prices, its fare codes, a signing's saved choice (task, pricing) and record a new one; a ride
 * is billed to a signing by the driver (bill, a test's call), which puts the signing on the work as its
 * voucher; the rider's texts for it (ppe_upd_work) are kept on that voucher, and a ride that is over is a
 * used signing (ppe_get_used_list) whose texts ppe_upd_ppe2 changes. A rider whose code the holder scans shares
 * the signing (ppe_coride_chk) until the holder deletes the rider (ppe_coride_del). A company gives a member
 * e-bills (ebill, a test's call: a QR code for a ride on a task of the member's signing), listed by the e-bill
 * service (getebillinfo); applyurl.php names the page where a member applies for a signing; b2b-amount/balance
 * gives a prepaid company's balance, which grows by the top-ups paid at the pay gateway (Payments).
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Signings {
    /** A company of the service, as a test sets it up. */
    public final class Company {
        final String id, name, billType;
        final List<String> staff = new ArrayList<>();
        final JSONArray tasks = new JSONArray(), negos = new JSONArray();
        final Map<Integer, JSONArray> fareCodes = new LinkedHashMap<>();
        boolean carpool, memoRequired;
        int balance;

        Company(String id, String name, String billType) {
            this.id = id;
            this.name = name;
            this.billType = billType;
        }

        /** The company's staff, by phone or by staff id. */
        public Company staff(String... members) {
            staff.addAll(List.of(members));
            return this;
        }

        /** A task of its signings (trips ride in task mode), with the fare codes that a ride of it is booked to. */
        public Company task(String name, String... codeAndName) throws JSONException {
            int id = ++taskIds;
            tasks.put(new JSONObject().put("taskId", id).put("Name", name)
                    .put("fare_code", codeAndName.length > 0 ? "list" : "key").put("task_quota", -1));
            JSONArray codes = new JSONArray();
            for (int i = 0; i + 1 < codeAndName.length; i += 2) {
                codes.put(new JSONObject().put("Code", codeAndName[i]).put("Name", codeAndName[i + 1]));
            }
            fareCodes.put(id, codes);
            return this;
        }

        /** A fixed price that the company negotiated for a route. */
        public Company nego(String price, String from, String to) throws JSONException {
            negos.put(new JSONObject().put("ppe_comid", id).put("price", price).put("on_addr", from).put("of_addr", to));
            return this;
        }

        /** The prepaid balance that the company holds for its signings of bill type "2". */
        public Company prepaid(int amount) {
            balance = amount;
            return this;
        }

        /** Its signings may be shared by riders (carpool) and are filled in task mode. */
        public Company carpool() {
            carpool = true;
            return this;
        }

        /** A signing of this company needs a memo. */
        public Company memoRequired() {
            memoRequired = true;
            return this;
        }
    }

    private final Rides rides;
    private final Fleet fleet;
    final Map<String, Company> companies = new LinkedHashMap<>();
    /** The signings that each member holds (company id, number), by phone. */
    final Map<String, List<JSONObject>> accounts = new LinkedHashMap<>();
    /** The choices recorded for each signing (ppe_coride_chk), by signing number. */
    public final Map<String, JSONObject> submitted = new LinkedHashMap<>();
    /** The riders' phones that share each signing (its carpool), by signing number. */
    public final Map<String, List<String>> riders = new LinkedHashMap<>();
    /** The e-bills (QR codes for one ride on a signing's task) that companies gave each member, by phone. */
    final Map<String, List<JSONObject>> ebills = new LinkedHashMap<>();
    private int numbers, taskIds;

    Signings(Rides rides, Fleet fleet) {
        this.rides = rides;
        this.fleet = fleet;
    }

    /** A company of the service: bill type "1" pays by the company's account, "2" by its prepaid balance. */
    public synchronized Company company(String id, String name, String billType) {
        Company company = new Company(id, name, billType);
        companies.put(id, company);
        return company;
    }

    /** The company opens its account for the member: a signing with its own number. */
    public synchronized JSONObject open(String phone, String companyId) throws JSONException {
        for (JSONObject held : Rides.of(accounts, phone)) {
            if (held.getString("comid").equals(companyId)) {
                return held;
            }
        }
        JSONObject account = new JSONObject().put("comid", companyId).put("ppe_id", String.format("S%05d", ++numbers));
        accounts.computeIfAbsent(phone, p -> new ArrayList<>()).add(account);
        return account;
    }

    /**
     * The driver bills the member's ride to the member's signing of the company (the rider names it on
     * board): the work's voucher names the signing and the work's pay method is signing (4).
     */
    public synchronized void bill(String workId, String companyId) throws JSONException {
        JSONObject work = fleet.work(workId);
        JSONObject account = null;
        for (JSONObject held : Rides.of(accounts, work.getString("phone"))) {
            if (held.getString("comid").equals(companyId)) {
                account = held;
            }
        }
        work.put("pay_method", 4).put("voucher", new JSONObject().put("id", account.getString("ppe_id"))
                .put("ppe_comid", companyId).put("depno", "").put("prj_id", "").put("reason", "").put("pp_memo", "")
                .put("coride_flag", companies.get(companyId).carpool));
        Fleet.restamp(work, false);
    }

    /** The company gives the member an e-bill for a ride on the member's signing of it, booked to the named task. */
    public synchronized void ebill(String phone, String companyId, String task) throws JSONException {
        Company company = companies.get(companyId);
        int id = 0;
        for (int i = 0; i < company.tasks.length(); i++) {
            if (company.tasks.getJSONObject(i).getString("Name").equals(task)) {
                id = company.tasks.getJSONObject(i).getInt("taskId");
            }
        }
        ebills.computeIfAbsent(phone, p -> new ArrayList<>()).add(new JSONObject().put("PpeName", company.name)
                .put("PpId", open(phone, companyId).getString("ppe_id")).put("TaskId", id).put("TaskName", task).put("PpeComid", companyId));
    }

    /** getebillinfo (Phone): the member's e-bills, used once a ride billed to the signing is over. */
    synchronized JSONObject ebills(Map<String, String> params) throws JSONException {
        JSONArray unused = new JSONArray(), used = new JSONArray();
        String phone = params.getOrDefault("Phone", "");
        for (JSONObject ebill : Rides.of(ebills, phone)) {
            boolean over = false;
            for (JSONObject work : Rides.of(rides.works, phone)) {
                JSONObject voucher = work.optJSONObject("voucher");
                over |= work.optBoolean("over") && voucher != null && voucher.getString("id").equals(ebill.getString("PpId"));
            }
            (over ? used : unused).put(ebill);
        }
        return new JSONObject().put("UnuseList", unused).put("UsedList", used);
    }

    /** openstep1.php (tel, ppe_comid): opened at once for a phone on the staff, else the staff id is asked for. */
    synchronized JSONObject openStep1(JSONObject request) throws JSONException {
        Company company = companies.get(request.optString("ppe_comid"));
        JSONObject payload;
        if (company == null) {
            payload = new JSONObject().put("result", "TelFail").put("msg", "No company has the code " + request.optString("ppe_comid") + ".")
                    .put("rsp", new JSONObject().put("result", "0"));
        } else if (company.staff.contains(request.optString("tel"))) {
            open(request.optString("tel"), company.id);
            payload = new JSONObject().put("result", "TelOK").put("msg", "The signing of " + company.name + " is open.")
                    .put("rsp", new JSONObject().put("result", "1"));
        } else {
            payload = new JSONObject().put("result", "NotTelOpen").put("msg", "");
        }
        return new JSONObject().put("Svc", 1).put("Api_ret", 1).put("Msg", "").put("payload", payload);
    }

    /** openstep2.php (tel, ppe_comid, member_id): opened for a staff id of the company. */
    synchronized JSONObject openStep2(JSONObject request) throws JSONException {
        Company company = companies.get(request.optString("ppe_comid"));
        JSONObject data;
        if (company != null && company.staff.contains(request.optString("member_id"))) {
            open(request.optString("tel"), company.id);
            data = new JSONObject().put("status", "OK").put("message", "The signing of " + company.name + " is open.");
        } else {
            data = new JSONObject().put("status", "ERR").put("message", "The staff id " + request.optString("member_id") + " is not known.");
        }
        return new JSONObject().put("data", data);
    }

    /** b2b-amount/balance (Individual.User, the company id): the company's prepaid balance. */
    synchronized JSONObject balance(JSONObject request) throws JSONException {
        Company company = companies.get(request.getJSONObject("Individual").optString("User"));
        if (company == null) {
            return new JSONObject().put("Status", "Fail").put("StatusMessage", "No company has this account.");
        }
        return new JSONObject().put("Status", "Ok").put("Balance", company.balance).put("PendingBalance", 0);
    }

    /** A prepaid top-up of the company that the pay gateway has paid: its balance grows by the amount. */
    synchronized void prepaid(String companyId, int amount) {
        companies.get(companyId).balance += amount;
    }

    /** applyurl.php (tel, pay_ui): the service's page where the member applies for a signing of that kind. */
    JSONObject applyUrl(JSONObject request) throws JSONException {
        return new JSONObject().put("Svc", 1).put("Api_ret", 1).put("url", "https://billing.service.example/ebill/apply.php?tel="
                + request.optString("tel") + "&pay_ui=" + request.optInt("pay_ui"));
    }

    /** The member's signing as the gateway lists it. */
    private JSONObject signing(JSONObject account) throws JSONException {
        Company company = companies.get(account.getString("comid"));
        return new JSONObject().put("ppe_comid", company.id).put("cname", company.name).put("ppe_id", account.getString("ppe_id"))
                .put("depno", "").put("bill_type", company.billType).put("nego", company.negos.length() > 0 ? "1" : "0")
                .put("task_coride_flag", company.carpool ? "Y" : "N").put("memo_flag", company.memoRequired ? "Y" : "N")
                .put("task", company.tasks).put("ver", "0");
    }

    /** The /redir gateway's signing commands (payload "command|..."), for the member mid. */
    synchronized Object gateway(JSONObject request) throws JSONException {
        String phone = request.optString("mid");
        String[] payload = request.optString("payload").split("\\|", 2);
        String args = payload.length > 1 ? payload[1] : "";
        JSONObject json = args.startsWith("{") ? new JSONObject(args) : new JSONObject();
        JSONArray packets = new JSONArray();
        switch (payload[0]) {
            case "ppe_get_list": {
                String[] filter = args.split("\\|", -1);
                for (JSONObject account : Rides.of(accounts, phone)) {
                    Company company = companies.get(account.getString("comid"));
                    if ((filter.length < 2 || filter[1].isEmpty() || filter[1].equals(company.billType))
                            && (filter.length < 3 || filter[2].isEmpty() || filter[2].equals(company.id))) {
                        packets.put(signing(account));
                    }
                }
                return new JSONObject().put("pkt_json", packets);
            }
            case "ppe_recall_rideui":
                for (JSONObject account : Rides.of(accounts, phone)) {
                    if (account.getString("ppe_id").equals(args)) {
                        return signing(account);
                    }
                }
                return null;
            case "ppe_nego_msg":
                for (JSONObject account : Rides.of(accounts, phone)) {
                    if (account.getString("ppe_id").equals(args.substring(args.indexOf('|') + 1))) {
                        packets = companies.get(account.getString("comid")).negos;
                    }
                }
                return new JSONObject().put("pkt_json", packets);
            case "ppe_coride_list": {
                JSONObject saved = submitted.getOrDefault(json.optString("ppe_id"), new JSONObject());
                return new JSONObject().put("pkt_json", packets.put(new JSONObject().put("retid", "1")
                        .put("riders", new JSONArray(riders.getOrDefault(json.optString("ppe_id"), new ArrayList<>())))
                        .put("task_id", saved.optInt("task_id", -1)).put("quota", -1)));
            }
            case "ppe_coride_chk": {
                submitted.put(json.optString("ppe_id"), new JSONObject().put("ppe_comid", json.optString("ppe_comid"))
                        .put("task_id", json.optString("task_id").isEmpty() ? -1 : json.optInt("task_id"))
                        .put("nego", json.optString("nego")).put("lmt_key", json.optString("lmt_key")));
                // A rider's code scanned in the app (its RiderTel) joins the signing's carpool.
                List<String> sharing = riders.computeIfAbsent(json.optString("ppe_id"), id -> new ArrayList<>());
                if (!json.optString("rider_qrcode").isEmpty()) {
                    String rider = new JSONObject(json.getString("rider_qrcode")).getString("RiderTel");
                    if (rider.equals(phone)) {
                        return new JSONObject().put("pkt_json", packets.put(new JSONObject().put("retid", "0")
                                .put("rtusermsg", "The holder of the signing rides on it already.")));
                    }
                    sharing.add(rider);
                }
                return new JSONObject().put("pkt_json", packets.put(new JSONObject().put("retid", "1")
                        .put("riders", new JSONArray(sharing)).put("quota", -1)));
            }
            case "ppe_coride_del": {
                List<String> sharing = riders.getOrDefault(json.optString("ppe_id"), new ArrayList<>());
                sharing.remove(json.optString("rider_tel"));
                return new JSONObject().put("pkt_json", packets.put(new JSONObject().put("retid", "1")
                        .put("riders", new JSONArray(sharing)).put("quota", -1)));
            }
            case "ppe_upd_work": {
                JSONObject work = fleet.work(json.optString("work_id"));
                if (work == null || !work.has("voucher") || !work.getJSONObject("voucher").getString("id").equals(json.optString("pay_id"))) {
                    return new JSONObject().put("retid", "0");
                }
                work.getJSONObject("voucher").put("depno", json.optString("costctr")).put("prj_id", json.optString("pakmemo"))
                        .put("reason", json.optString("memo2")).put("pp_memo", json.optString("memo"));
                Fleet.restamp(work, false);
                return new JSONObject().put("retid", "1");
            }
            case "ppe_get_used_list":
                for (JSONObject work : Rides.of(rides.works, phone)) {
                    if (work.optBoolean("over") && work.has("voucher")) {
                        packets.put(used(work));
                    }
                }
                return new JSONObject().put("pkt_json", packets);
            case "ppe_upd_ppe2": {
                String answer = "0";
                for (JSONObject work : Rides.of(rides.works, phone)) {
                    JSONObject voucher = work.optJSONObject("voucher");
                    if (work.optBoolean("over") && voucher != null && voucher.getString("id").equals(json.optString("ppe_id"))
                            && voucher.getString("depno").equals(json.optString("costctr"))) {
                        voucher.put("pp_memo", json.optString("memo")).put("reason", json.optString("memo2")).put("prj_id", json.optString("pakmemo"));
                        answer = "1";
                    }
                }
                return new JSONObject().put("retid", answer);
            }
            default:
                return null;
        }
    }

    /** A ride that is over, billed to a signing: the used signing with the rider's texts. */
    private JSONObject used(JSONObject work) throws JSONException {
        JSONObject voucher = work.getJSONObject("voucher");
        Company company = companies.get(voucher.getString("ppe_comid"));
        JSONArray points = work.getJSONArray("points");
        JSONObject to = points.length() > 0 ? points.getJSONObject(points.length() - 1) : new JSONObject();
        return new JSONObject().put("pp_comid", company.id).put("ppe_com_name", company.name).put("ppe_id", voucher.getString("id"))
                .put("depno", voucher.getString("depno")).put("costctr", voucher.getString("depno"))
                .put("memo", voucher.getString("pp_memo")).put("memo2", voucher.getString("reason")).put("pakmemo", voucher.getString("prj_id"))
                .put("fee", String.valueOf(work.optInt("fare"))).put("on_addr", work.getJSONObject("dispatch").optString("addr"))
                .put("of_addr", to.optString("display")).put("on_time", work.getString("dispatch_request_dt").substring(2))
                .put("fleet_name", "Taxi").put("carno", fleet.carOf(work).plate()).put("bill_type", company.billType);
    }

    /** farecode/search (TaskId, Keyword): the task's fare codes whose code or name has the keyword. */
    synchronized JSONObject fareCodes(Map<String, String> params) throws JSONException {
        JSONArray found = new JSONArray();
        String keyword = params.getOrDefault("Keyword", "");
        for (Company company : companies.values()) {
            JSONArray codes = company.fareCodes.getOrDefault(Integer.parseInt(params.getOrDefault("TaskId", "0")), new JSONArray());
            for (int i = 0; i < codes.length(); i++) {
                JSONObject code = codes.getJSONObject(i);
                if (code.getString("Code").contains(keyword) || code.getString("Name").contains(keyword)) {
                    found.put(code);
                }
            }
        }
        return new JSONObject().put("data", found);
    }
}
