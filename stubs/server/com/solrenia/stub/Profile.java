// Stand-in for the app's backend: the logged-in driver's calls (driver/profile/*, the Volley
// update-location, driver/notification/{id}), the wallet, cards, the payment provider's side of
// payment/* (which never reports a payment as paid), and the ride receipt.
package com.solrenia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Profile {
    private Profile() {
    }

    /** A handler that needs the driver of the Authorization token. */
    interface DriverHandler {
        JsonObject handle(Req r, JsonObject d) throws Exception;
    }

    static Handler auth(DriverHandler h) {
        return r -> r.driver == null ? Backend.fail("Session expired, please log in again") : h.handle(r, r.driver);
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("/driver/profile", auth((r, d) -> Backend.ok(Account.profile(s, d))));
        b.route("/driver/profile/logout", auth((r, d) -> {
            s.tokens.values().removeIf(J.s(d, "id")::equals);
            d.addProperty("device_id", "");
            d.addProperty("online_status", "0");
            return Backend.ok("Logged out", J.o());
        }));
        b.route("/driver/profile/update-token", auth((r, d) -> {
            d.addProperty("_fcm_token", r.param("fcmToken"));
            d.addProperty("_device_type", r.param("device_type"));
            return Backend.ok("Token updated", J.o());
        }));
        b.route("/driver/profile/update-location", auth((r, d) -> {
            double[] p = Maps.point(r.param("lat") + "," + r.param("lng"));
            if (p == null) return Backend.fail("Invalid location");
            d.addProperty("_lat", p[0]);
            d.addProperty("_lng", p[1]);
            d.addProperty("_location_at", s.now());
            return Backend.ok("Location updated", J.o());
        }));
        b.route("/driver/profile/update-status", auth((r, d) -> {
            String st = r.param("status");
            if (!st.equals("0") && !st.equals("1")) return Backend.fail("Status must be 0 or 1");
            if (st.equals("1")) {
                String why = cannotGoOnline(s, d);
                if (why != null) return Backend.fail(why);
            }
            d.addProperty("online_status", st);
            return Backend.ok(st.equals("1") ? "You are online" : "You are offline", J.o("online_status", st));
        }));

        // ---- documents ----
        b.route("/driver/profile/update-profile", auth((r, d) -> {
            if (r.param("name").trim().isEmpty()) return Backend.fail("Enter your name");
            JsonObject other = s.driverByPhone(r.param("phone"));
            if (other != null && other != d) return Backend.fail("This mobile number is already registered");
            other = s.driverByEmail(r.param("email"));
            if (other != null && other != d) return Backend.fail("This email is already registered");
            if (!r.param("email").trim().equalsIgnoreCase(J.s(d, "email"))) d.addProperty("email_verified", "0");
            String name = r.param("name").trim(), surname = r.param("surname").trim();
            set(d, "name", name, "surname", surname, "fullName", (name + " " + surname).trim(), "ccp", r.param("ccp"),
                    "phone", r.param("phone"), "email", r.param("email").trim(), "dob", r.param("dob"), "gender", r.param("gender"),
                    "id_card", r.param("id_card"), "id_no", r.param("id_card"), "address", r.param("address"),
                    "city", r.param("city_name"), "state", r.param("state"), "address_image", r.param("address_proof"),
                    "image", r.param("profile_pic"));
            afterEdit(d, r.param("driver_status"));
            return Backend.ok("Personal information updated", J.o());
        }));
        b.route("/driver/profile/update-licence", auth((r, d) -> {
            if (r.param("licence_number").trim().isEmpty()) return Backend.fail("Enter the licence number");
            set(J.obj(d, "licence_info"), "reg_no", r.param("reg_no"), "dl_number", r.param("licence_number"),
                    "issued", r.param("issued_on"), "expiry", r.param("expiry_on"),
                    "front_image", r.param("licence_front"), "rear_image", r.param("licence_rear"));
            afterEdit(d, r.param("driver_status"));
            return Backend.ok("Licence information updated", J.o());
        }));
        b.route("/driver/profile/update-cab", auth((r, d) -> {
            JsonObject city = Store.find(s.cities, "id", r.param("city_id"));
            if (city == null) return Backend.fail("Choose a city");
            JsonObject type = Store.find(Account.typesOfCity(s, r.param("city_id")), "id", r.param("vehicle_type_id"));
            if (type == null) return Backend.fail("Choose a vehicle type available in " + J.s(city, "city"));
            List<String> allowed = Arrays.asList(J.s(type, "available").split(","));
            List<String> names = new ArrayList<>();
            for (String c : r.param("category").split(",")) {
                JsonObject cat = Store.find(s.categories, "id", c.trim());
                if (cat == null || !allowed.contains(c.trim())) return Backend.fail("Choose the ride categories of this vehicle type");
                names.add(J.s(cat, "name"));
            }
            JsonObject model = Store.find(s.carModels, "id", r.param("model_id"));
            if (model != null && !J.s(model, "_vehicle_type_id").equals(J.s(type, "id")))
                return Backend.fail("This car model is not of the chosen vehicle type");
            if (model == null) {
                String name = r.param("model_name").trim();
                if (!r.param("model_id").equals("0") || name.isEmpty() || !J.s(s.settings, "allow_driver_add_car_model").equals("true"))
                    return Backend.fail("Choose a car model");
                for (JsonObject m : s.carModels)
                    if (J.s(m, "_vehicle_type_id").equals(J.s(type, "id")) && J.s(m, "name").equalsIgnoreCase(name)) model = m;
                if (model == null) {
                    model = J.o("id", s.id("model"), "name", name, "image", "", "_vehicle_type_id", J.s(type, "id"));
                    s.carModels.add(model);
                }
            }
            if (r.param("vehicle_number").trim().isEmpty()) return Backend.fail("Enter the vehicle number");
            JsonObject cab = J.obj(d, "cab_info");
            if (J.s(cab, "cab_id").isEmpty()) cab.addProperty("cab_id", s.id("cab"));
            set(cab, "cab_number", r.param("vehicle_number").trim(), "model_id", J.s(model, "id"),
                    "model_name", J.s(model, "name"), "year", r.param("year"), "cab_color", r.param("color"),
                    "city_id", J.s(city, "id"), "city_name", J.s(city, "city"), "vehicle_type_id", J.s(type, "id"),
                    "vehicle_type_name", J.s(type, "name"), "category", r.param("category"), "category_name", String.join(", ", names),
                    "vehicle_image", J.s(type, "image"), "capacity", J.s(type, "capacity"), "cab_marker", J.s(type, "cab_marker"),
                    "vehicle_document", r.param("vehicle_document"), "vehicle_insurance", r.param("vehicle_insurance"),
                    "vehicle_photo_front", r.param("vehicle_photo_front"), "vehicle_photo_rear", r.param("vehicle_photo_rear"),
                    "passenger_liability", r.param("passenger_liability"), "_vehicle_fc", r.param("vehicle_fc"),
                    "_vehicle_permit", r.param("vehicle_permit"), "_vehicle_pollution_certificate", r.param("vehicle_pollution_certificate"));
            afterEdit(d, r.param("driver_status"));
            return Backend.ok("Vehicle information updated", J.o());
        }));
        b.route("/driver/profile/update-bank", auth((r, d) -> {
            if (r.param("acc_no").trim().isEmpty()) return Backend.fail("Enter the account number");
            if (r.param("bank_name").trim().isEmpty()) return Backend.fail("Choose a bank");
            JsonObject bank = Store.find(s.banks, "name", r.param("bank_name").trim());
            String bankId = bank != null ? J.s(bank, "id") : r.param("bank_id").isEmpty() ? "0" : r.param("bank_id");
            set(J.obj(d, "account_info"), "bank_id", bankId, "bank_name", r.param("bank_name").trim(),
                    "account_holder_name", r.param("acc_holder_name"), "account_number", r.param("acc_no").trim(),
                    "ifsc_code", r.param("ifsc_code"), "bank_document", r.param("passbook"));
            afterEdit(d, r.param("driver_status"));
            return Backend.ok("Bank information updated", J.o());
        }));
        b.route("/driver/profile/request-approval", auth((r, d) -> {
            String st = J.s(d, "driver_status");
            if (st.equals("2")) return Backend.fail("Your documents are already waiting for approval");
            if (!st.equals("1") && !st.equals("5") && !st.equals("6")) return Backend.fail("Nothing to approve");
            if (J.s(d, "dob").isEmpty() || J.s(J.obj(d, "cab_info"), "cab_number").isEmpty()
                    || J.s(J.obj(d, "licence_info"), "dl_number").isEmpty() || J.s(J.obj(d, "account_info"), "account_number").isEmpty())
                return Backend.fail("Complete your personal, vehicle, licence and bank details first");
            d.addProperty("driver_status", "2");
            d.addProperty("online_status", "0");
            return Backend.ok("Sent for approval", J.o());
        }));
        b.route("/driver/profile/email-verification", auth((r, d) -> {
            if (J.s(d, "email").isEmpty()) return Backend.fail("Add an email address first");
            if (J.s(d, "email_verified").equals("1")) return Backend.fail("Your email is already verified");
            d.addProperty("_verification_sent_at", s.now());
            return Backend.ok("Verification mail sent to " + J.s(d, "email"), J.o());
        }));

        // ---- money ----
        b.route("/driver/profile/wallet", auth((r, d) -> {
            double amount = J.d(r.param("amount"));
            if (amount <= 0) return Backend.fail("Enter a valid amount");
            if (r.param("transaction_id").trim().isEmpty()) return Backend.fail("No payment transaction given");
            credit(s, d, amount, "RECHARGE", "add", r.param("transaction_id").trim(), "", "");
            return Backend.ok("Wallet recharged with " + J.money(amount), J.o("wallet_amount", J.s(d, "wallet_amount")));
        }));
        b.route("/driver/profile/withdraw-request", auth((r, d) -> {
            double amount = J.d(r.param("amount"));
            if (amount <= 0) return Backend.fail("Enter a valid amount");
            if (!J.s(J.obj(d, "company_info"), "company_id").isEmpty()) return Backend.fail("Company drivers are paid by their company");
            for (JsonObject w : s.withdrawRequests)
                if (J.s(w, "_driver_id").equals(J.s(d, "id")) && J.s(w, "_state").equals("pending"))
                    return Backend.fail("You already have a pending withdraw request");
            double max = J.d(d, "wallet_amount") - J.d(s.settings, "minimum_balance");
            if (amount > max + 1e-9) return Backend.fail("You can withdraw at most " + J.money(Math.max(0, max)));
            JsonObject w = J.o("id", s.id("withdraw"), "amount", J.money(amount), "request_at", s.now(), "_driver_id", J.s(d, "id"),
                    "_state", "pending", "_country_short_name", r.param("country_short_name"));
            s.withdrawRequests.add(w);
            return Backend.ok("Withdraw request sent", w);
        }));
        b.route("/driver/profile/wallet-history", auth((r, d) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.walletTxns)
                if (J.s(t, "_driver_id").equals(J.s(d, "id")) && inRange(J.s(t, "date"), r.param("start_date"), r.param("end_date")))
                    out.add(t);
            Collections.reverse(out);
            return Backend.ok(page(out, r.param("pageSize"), r.param("currentPage")));
        }));
        b.route("/driver/profile/earning-history", auth((r, d) -> {
            JsonArray result = new JsonArray();
            double total = 0;
            List<JsonObject> rides = completedRides(s, J.s(d, "id"));
            Collections.reverse(rides);
            for (JsonObject ride : rides) {
                String date = rideDate(ride);
                if (!inRange(date, r.param("start_date"), r.param("end_date"))) continue;
                double e = earning(ride);
                total += e;
                result.add(J.o("amount", J.money(e), "booking_id", J.s(ride, "booking_id"), "date", date, "ride_id", J.s(ride, "id")));
            }
            return Backend.ok(J.o("total_earnings", J.money(total), "result", result));
        }));
        b.route("/driver/profile/dashboard", auth((r, d) -> {
            String id = J.s(d, "id");
            Map<YearMonth, double[]> months = new LinkedHashMap<>();
            YearMonth now = YearMonth.from(LocalDate.parse(s.now().substring(0, 10)));
            for (int i = 11; i >= 0; i--) months.put(now.minusMonths(i), new double[4]);
            double[] all = new double[4];
            for (JsonObject ride : completedRides(s, id)) {
                double[] v = {1, earning(ride), rideMinutes(ride), rideKm(ride)};
                double[] m = months.get(YearMonth.from(LocalDate.parse(rideDate(ride).substring(0, 10))));
                for (int k = 0; k < 4; k++) {
                    all[k] += v[k];
                    if (m != null) m[k] += v[k];
                }
            }
            JsonArray detailed = new JsonArray();
            for (Map.Entry<YearMonth, double[]> e : months.entrySet())
                if (e.getValue()[0] > 0)
                    detailed.add(J.o("total_ride", Math.round(e.getValue()[0]), "earnings", J.money(e.getValue()[1]),
                            "month", e.getKey().getMonthValue(), "year", e.getKey().getYear(),
                            "ride_duration", Math.round(e.getValue()[2]), "ride_distance", J.money(e.getValue()[3])));
            double referral = 0;
            int referred = 0;
            for (JsonObject t : s.walletTxns)
                if (J.s(t, "_driver_id").equals(id) && J.s(t, "type").equals("REFERRAL")) referral += J.d(t, "amount");
            for (JsonObject o : s.drivers.values())
                if (J.s(o, "_referred_by").equals(id)) referred++;
            return Backend.ok(J.o("total_ride", Math.round(all[0]), "referral_earnings", J.money(referral),
                    "total_earning", J.money(all[1]), "balance", J.money(J.d(d, "wallet_amount")),
                    "total_duration", Math.round(all[2]), "total_distance", J.money(all[3]),
                    "referral_count", referred, "detailed_earning", detailed));
        }));
        b.route("/driver/profile/dashboard/{month}/{year}", auth((r, d) -> {
            int month = J.i(r.param("month")), year = J.i(r.param("year"));
            if (month < 1 || month > 12 || year < 2000 || year > 2100) return Backend.fail("Invalid month");
            Map<LocalDate, double[]> days = new LinkedHashMap<>();
            double[] all = new double[4];
            for (JsonObject ride : completedRides(s, J.s(d, "id"))) {
                LocalDate day = LocalDate.parse(rideDate(ride).substring(0, 10));
                if (day.getMonthValue() != month || day.getYear() != year) continue;
                double[] v = {1, earning(ride), rideMinutes(ride), rideKm(ride)};
                double[] m = days.computeIfAbsent(day, k -> new double[4]);
                for (int k = 0; k < 4; k++) {
                    all[k] += v[k];
                    m[k] += v[k];
                }
            }
            JsonArray detailed = new JsonArray();
            days.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> detailed.add(J.o("date", e.getKey().toString(),
                    "total_ride", Math.round(e.getValue()[0]), "earnings", J.money(e.getValue()[1]),
                    "ride_duration", Math.round(e.getValue()[2]), "ride_distance", J.money(e.getValue()[3]))));
            return Backend.ok(J.o("total_ride", Math.round(all[0]), "total_earning", J.money(all[1]), "month", month, "year", year,
                    "total_duration", Math.round(all[2]), "total_distance", J.money(all[3]), "detailed_earning", detailed));
        }));

        // ---- messages, feedback, notifications ----
        b.route("/driver/profile/app_feedback", auth((r, d) -> {
            if (r.param("feedback").trim().isEmpty()) return Backend.fail("Write your feedback first");
            JsonObject f = J.o("_driver_id", J.s(d, "id"), "at", s.now());
            for (String k : new String[]{"feedback", "user", "mobile", "email", "app_version", "app_package", "mobile_os",
                    "mobile_os_version", "device_id"}) f.addProperty(k, r.param(k));
            s.feedbacks.add(f);
            return Backend.ok("Thank you for your feedback", J.o());
        }));
        b.route("/driver/profile/notify", auth((r, d) -> message(s, d, "rider", r.param("rider_id"), r.param("ride_id"), r.param("message"))));
        b.route("/driver/profile/fleet-notify", auth((r, d) -> message(s, d, "fleet", r.param("fleet_id"), "", r.param("message"))));
        b.route("/driver/profile/notification", auth((r, d) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : s.notifications) if (visible(n, d)) out.add(n);
            Collections.reverse(out);
            return Backend.ok(page(out, r.param("pageSize"), r.param("currentPage")));
        }));
        b.route("/driver/notification/{id}", auth((r, d) -> {
            JsonObject n = Store.find(s.notifications, "id", r.param("id"));
            return n == null || !visible(n, d) ? Backend.fail("Notification not found") : Backend.ok(n);
        }));

        // ---- cards and the payment provider ----
        b.route("/cards", auth((r, d) -> {
            String no = Store.digits(r.param("card_no")), exp = Store.digits(r.param("card_expiry_date"));
            if (no.length() < 12 || no.length() > 19) return Backend.fail("Invalid card number");
            if (exp.length() != 6 || J.i(exp.substring(0, 2)) < 1 || J.i(exp.substring(0, 2)) > 12) return Backend.fail("Invalid expiry date");
            JsonArray cards = J.arr(d, "card_info");
            for (JsonElement c : cards)
                if (J.s(c.getAsJsonObject(), "card_no").equals(no)) return Backend.fail("This card is already saved");
            JsonObject card = J.o("card_id", s.id("card"), "card_name", r.param("card_name"), "card_no", no, "brand", r.param("brand"),
                    "expiry_date", exp, "registration_id", r.param("registration_id"));
            cards.add(card);
            return Backend.ok("Card added", card);
        }));
        b.route("/cards/{card_id}", auth((r, d) -> {
            JsonArray cards = J.arr(d, "card_info");
            for (int i = 0; i < cards.size(); i++)
                if (J.s(cards.get(i).getAsJsonObject(), "card_id").equals(r.param("card_id"))) {
                    cards.remove(i);
                    return Backend.ok("Card deleted", J.o());
                }
            return Backend.fail("Card not found");
        }));
        b.route("/payment/checkout", r -> {
            if (r.driver == null) return J.o("result", J.o("code", "800.900.300", "description", "invalid authentication information"));
            double amount = J.d(r.param("amount"));
            if (amount <= 0) return J.o("result", J.o("code", "200.300.404", "description", "invalid or missing parameter: amount"));
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            s.checkouts.put(id, J.o("id", id, "amount", J.money(amount), "currency", J.s(s.settings, "currency"),
                    "_driver_id", J.s(r.driver, "id"), "created_at", s.now()));
            return J.o("result", J.o("code", "000.200.100", "description", "successfully created checkout"), "id", id,
                    "ndc", id, "timestamp", s.now());
        });
        // the payment provider's side: what it holds of a checkout, as its SDK asks for it
        b.route("/v1/checkouts/{id}", r -> {
            JsonObject c = s.checkouts.get(r.param("id"));
            if (c == null) return J.o("result", J.o("code", "200.300.404", "description", "No such checkout"));
            return J.o("result", J.o("code", "000.200.100", "description", "checkout found"), "id", J.s(c, "id"),
                    "amount", J.s(c, "amount"), "currency", J.s(c, "currency"));
        });
        b.route("/payment/status", r -> {
            JsonObject c = s.checkouts.get(r.param("id"));
            if (r.driver == null || c == null || !J.s(c, "_driver_id").equals(J.s(r.driver, "id")))
                return unpaid("No such checkout");
            return unpaid("The payment was not completed");
        });
        b.route("/payment/make-server-payment", r -> {
            if (r.driver == null) return unpaid("Session expired, please log in again");
            for (JsonElement c : J.arr(r.driver, "card_info"))
                if (J.s(c.getAsJsonObject(), "registration_id").equals(r.param("registration_id")) && !r.param("registration_id").isEmpty())
                    return unpaid("The payment was declined by the card issuer");
            return unpaid("Unknown card");
        });
    }

    private static JsonObject unpaid(String message) {
        return J.o("payment_status", "false", "transaction_id", "", "registration_id", "", "message", message);
    }

    private static void set(JsonObject o, String... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
    }

    /**
     * A document save keeps the driver's status, except the "6" (edited after approval) the app
     * sends for an approved or blocked driver; such a driver goes offline until approved again.
     */
    private static void afterEdit(JsonObject d, String sent) {
        String cur = J.s(d, "driver_status");
        if (sent.equals("6") && (cur.equals("3") || cur.equals("4"))) {
            d.addProperty("driver_status", "6");
            d.addProperty("online_status", "0");
        }
    }

    /** Why the driver may not go online, or null. */
    static String cannotGoOnline(Store s, JsonObject d) {
        if (!J.s(d, "driver_status").equals("3")) return "Your account is not approved";
        String cab = J.s(J.obj(d, "cab_info"), "cab_number");
        if (cab.isEmpty() || cab.equals("0")) return "Add your vehicle before going online";
        if (J.s(J.obj(d, "company_info"), "company_id").isEmpty() && J.d(d, "wallet_amount") < J.d(s.settings, "minimum_balance"))
            return "Your wallet balance is below the minimum balance, please recharge";
        int allowed = J.i(J.s(s.settings, "reject_allowed"));
        String last = J.s(d, "last_reject_on").replace("T", " ").replace(".000Z", "");
        if (allowed > 0 && J.i(J.s(d, "rejected_count")) >= allowed && last.length() >= 19) {
            LocalDateTime until = LocalDateTime.parse(last.substring(0, 19), Store.UTC).plusHours(J.i(J.s(s.settings, "driver_blocked_hours")));
            if (until.isAfter(LocalDateTime.parse(s.now(), Store.UTC)))
                return "You rejected too many rides; you can go online again after " + until.format(Store.UTC) + " UTC";
        }
        return null;
    }

    /** Adds a wallet entry and moves the driver's balance ("add" credits, anything else debits). */
    static JsonObject credit(Store s, JsonObject d, double amount, String type, String mode, String transactionId,
                             String rideId, String bookingId) {
        double bal = J.d(d, "wallet_amount") + (mode.equals("add") ? amount : -amount);
        d.addProperty("wallet_amount", J.money(bal));
        JsonObject t = J.o("id", s.id("wallet"), "amount", J.money(amount), "type", type, "payment_mode", mode,
                "transaction_id", transactionId, "booking_id", bookingId, "ride_id", rideId.isEmpty() ? "0" : rideId,
                "date", s.now(), "_driver_id", J.s(d, "id"));
        s.walletTxns.add(t);
        return t;
    }

    private static JsonObject message(Store s, JsonObject d, String toKind, String to, String rideId, String text) {
        if (text.trim().isEmpty()) return Backend.fail("Type a message");
        if (to.isEmpty()) return Backend.fail("No recipient");
        s.messages.add(J.o("from_driver_id", J.s(d, "id"), "to_kind", toKind, "to_id", to, "ride_id", rideId, "message", text, "at", s.now()));
        return Backend.ok("Message sent", J.o());
    }

    private static boolean visible(JsonObject n, JsonObject d) {
        String to = J.s(n, "_driver_id");
        return to.isEmpty() || to.equals(J.s(d, "id"));
    }

    /** Dates "yyyy-MM-dd…" within [start, end] (days, inclusive); an empty bound is open. */
    private static boolean inRange(String date, String start, String end) {
        if (date.length() < 10) return false;
        String day = date.substring(0, 10);
        return (start.length() < 10 || day.compareTo(start.substring(0, 10)) >= 0) && (end.length() < 10 || day.compareTo(end.substring(0, 10)) <= 0);
    }

    static JsonObject page(List<JsonObject> all, String pageSize, String currentPage) {
        int size = Math.max(1, J.i(pageSize.isEmpty() ? "10" : pageSize)), cur = Math.max(0, J.i(currentPage));
        JsonArray result = new JsonArray();
        for (int i = cur * size; i < Math.min(all.size(), (cur + 1) * size); i++) result.add(all.get(i));
        return J.o("result", result, "totalHits", all.size(), "pageSize", size, "currentPage", cur,
                "totalPages", (all.size() + size - 1) / size);
    }

    /** The driver's completed rides (status 9), oldest first. */
    static List<JsonObject> completedRides(Store s, String driverId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ride : s.rides.values())
            if (J.s(ride, "driver_id").equals(driverId) && J.s(ride, "booking_status").equals("9") && rideDate(ride).length() >= 10)
                out.add(ride);
        out.sort((a, c) -> rideDate(a).compareTo(rideDate(c)));
        return out;
    }

    /** When the ride ended ("yyyy-MM-dd HH:mm:ss" UTC), or "" when it has no usable date. */
    static String rideDate(JsonObject ride) {
        String t = J.s(ride, "drop_time");
        if (t.isEmpty()) t = J.s(ride, "booking_time");
        try {
            LocalDate.parse(t.substring(0, 10));
            return t;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** What the driver earns on a ride: the bill less the commission. */
    static double earning(JsonObject ride) {
        JsonObject fare = ride.has("fare_breakup") && ride.get("fare_breakup").isJsonObject() ? ride.getAsJsonObject("fare_breakup") : null;
        if (fare != null && !J.s(fare, "total_bill").isEmpty()) return J.d(fare, "total_bill") - J.d(fare, "commission");
        JsonObject trip = ride.has("trip_info") && ride.get("trip_info").isJsonObject() ? ride.getAsJsonObject("trip_info") : new JsonObject();
        return J.d(trip, "amount");
    }

    static double rideKm(JsonObject ride) {
        JsonObject trip = ride.has("trip_info") && ride.get("trip_info").isJsonObject() ? ride.getAsJsonObject("trip_info") : new JsonObject();
        return J.s(ride, "riding_distance").isEmpty() ? J.d(trip, "distance") : J.d(ride, "riding_distance");
    }

    static double rideMinutes(JsonObject ride) {
        JsonObject trip = ride.has("trip_info") && ride.get("trip_info").isJsonObject() ? ride.getAsJsonObject("trip_info") : new JsonObject();
        return J.s(ride, "riding_duration").isEmpty() ? J.d(trip, "trip_time") : J.d(ride, "riding_duration");
    }

    /** The receipt document of a ride (web/package/receipt.php?id=). */
    static byte[] receipt(Store s, String rideId) {
        JsonObject ride = s.rides.get(rideId);
        List<String> lines = new ArrayList<>();
        if (ride == null || !(J.s(ride, "booking_status").equals("9") || J.s(ride, "booking_status").equals("5"))) {
            lines.add("No receipt for ride " + rideId);
            return Blobs.pdf(lines);
        }
        JsonObject fare = J.obj(ride.deepCopy(), "fare_breakup"), trip = J.obj(ride.deepCopy(), "trip_info");
        JsonObject user = J.obj(ride.deepCopy(), "user_info"), addr = J.obj(ride.deepCopy(), "actual_address");
        JsonObject driver = s.drivers.get(J.s(ride, "driver_id"));
        String cur = J.s(s.settings, "currency_symbol");
        lines.add("Receipt - booking " + J.s(ride, "booking_id"));
        lines.add("Date: " + rideDate(ride) + " UTC");
        lines.add("Rider: " + J.s(user, "name"));
        lines.add("Driver: " + (driver == null ? "" : J.s(driver, "fullName")));
        lines.add("From: " + J.s(J.obj(addr, "source"), "address"));
        lines.add("To: " + J.s(J.obj(addr, "destination"), "address"));
        lines.add("Distance: " + J.money(rideKm(ride)) + " km, time: " + Math.round(rideMinutes(ride)) + " min");
        for (Map.Entry<String, JsonElement> e : fare.entrySet())
            if (!e.getKey().startsWith("_") && !e.getKey().equals("commission") && e.getValue().isJsonPrimitive() && J.d(fare, e.getKey()) != 0)
                lines.add(e.getKey().replace('_', ' ') + ": " + cur + " " + J.money(J.d(fare, e.getKey())));
        lines.add("Amount payable: " + cur + " " + J.money(J.d(trip, "payable_amount")));
        lines.add("Payment: " + (J.s(ride, "payment_mode").equals("2") ? "card" : J.s(ride, "payment_mode").equals("3") ? "wallet" : "cash"));
        return Blobs.pdf(lines);
    }
}
