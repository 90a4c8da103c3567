// Stand-in for the app's backend: master lookups (master/*), the driver's account calls before
// login (driver/account/*), the image upload (web/package/s3.php), and the driver profile object
// (Res_Driver_Info keys) the profile calls hand out.
package com.solrenia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

final class Account {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Source of the master/last-updated markers; never reset, so a reset always looks new. */
    private static final AtomicLong MARKER = new AtomicLong(System.currentTimeMillis() / 1000);
    static final List<String> UPLOAD_TYPES = Arrays.asList("drivers", "documents", "licences", "reading");

    private Account() {
    }

    static String marker() {
        return String.valueOf(MARKER.incrementAndGet());
    }

    static void register(Backend b) {
        Store s = b.store;

        // ---- master lookups ----
        b.route("/master/info/{page}", r -> {
            JsonElement p = s.infoPages.get(r.param("page"));
            return p == null ? Backend.fail("No page " + r.param("page")) : Backend.ok(p.deepCopy());
        });
        b.route("/master/city", r -> Backend.ok(J.a(s.cities)));
        b.route("/master/category/{city_id}", r -> {
            if (Store.find(s.cities, "id", r.param("city_id")) == null) return Backend.fail("Unknown city");
            return Backend.ok(J.o("category_type", J.a(s.categories), "vehicle_type", J.a(typesOfCity(s, r.param("city_id")))));
        });
        b.route("/master/model/{category_id}", r -> {
            List<JsonObject> models = new ArrayList<>();
            for (JsonObject m : s.carModels)
                if (J.s(m, "_vehicle_type_id").equals(r.param("category_id"))) models.add(m);
            return Backend.ok(J.a(models));
        });
        b.route("/master/bank", r -> Backend.ok(J.a(s.banks)));
        b.route("/master/cancel-reason", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.cancelReasons)
                if (r.param("type").isEmpty() || J.s(c, "_type").equalsIgnoreCase(r.param("type"))) out.add(c);
            return Backend.ok(J.a(out));
        });
        b.route("/master/datetime", r -> Backend.ok(J.o("datetime", s.now())));
        b.route("/master/last-updated", r -> Backend.ok(J.o("setting_update", s.settingUpdate,
                "profile_update", r.driver == null ? "0" : profileMarker(s, r.driver),
                "country_update", s.countryUpdate, "cancel_reason_update", s.cancelReasonUpdate)));

        // ---- driver account (no token) ----
        b.route("/driver/account/app-setting", r -> Backend.ok(s.settings.deepCopy()));
        b.route("/driver/account/otp-verify", r -> {
            if (Store.digits(r.param("tel_no")).length() < 6) return Backend.fail("Enter a valid mobile number");
            String otp = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
            s.otps.put(Store.digits(r.param("ccp")) + " " + Store.phone(r.param("tel_no")), otp);
            return Backend.ok("OTP sent to " + r.param("ccp") + " " + r.param("tel_no"), J.o("otp", otp));
        });
        b.route("/driver/account/check-account", r -> {
            if (!r.param("tel_no").isEmpty()) {
                JsonObject d = s.driverByPhone(r.param("tel_no"));
                boolean same = d != null && (r.param("ccp").isEmpty() || Store.digits(J.s(d, "ccp")).equals(Store.digits(r.param("ccp"))));
                return same ? Backend.fail("This mobile number is already registered") : Backend.ok("Mobile number is available", J.o());
            }
            if (!r.param("email").isEmpty())
                return s.driverByEmail(r.param("email")) != null ? Backend.fail("This email is already registered")
                        : Backend.ok("Email is available", J.o());
            return Backend.fail("Enter a mobile number or an email");
        });
        b.route("/driver/account/check-login", r -> {
            JsonObject d = byLogin(s, r);
            if (d == null) return Backend.fail("No driver account with this mobile number");
            return Backend.ok(J.o("id", J.s(d, "id"), "online_status", J.s(d, "online_status"),
                    "driver_status", J.s(d, "driver_status"), "device_id", J.s(d, "device_id")));
        });
        b.route("/driver/account/login", r -> {
            JsonObject d = byLogin(s, r);
            if (d == null) return Backend.fail("No driver account with this mobile number");
            String id = J.s(d, "id");
            s.tokens.values().removeIf(id::equals);
            String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(RANDOM.nextLong());
            s.tokens.put(token, id);
            d.addProperty("device_id", r.param("device_id"));
            d.addProperty("_device_type", r.param("device_type"));
            d.addProperty("_last_login", s.now());
            return Backend.ok("Logged in", J.o("accessToken", token));
        });
        b.route("/driver/account/signup", r -> {
            String tel = r.param("tel_no"), email = r.param("email").trim();
            if (Store.digits(tel).length() < 6) return Backend.fail("Enter a valid mobile number");
            if (r.param("fullname").trim().isEmpty()) return Backend.fail("Enter your name");
            if (s.driverByPhone(tel) != null) return Backend.fail("This mobile number is already registered");
            if (!email.isEmpty() && s.driverByEmail(email) != null) return Backend.fail("This email is already registered");
            JsonObject referrer = null;
            if (!r.param("referral").trim().isEmpty()) {
                for (JsonObject o : s.drivers.values())
                    if (J.s(o, "referral_code").equalsIgnoreCase(r.param("referral").trim())) referrer = o;
                if (referrer == null) return Backend.fail("Invalid referral code");
            }
            String id = s.id("driver");
            JsonObject d = newDriver(s, id, r);
            s.drivers.put(id, d);
            if (referrer != null) {
                d.addProperty("_referred_by", J.s(referrer, "id"));
                double bonus = J.d(s.settings, "_referral_bonus");
                if (bonus > 0) Profile.credit(s, referrer, bonus, "REFERRAL", "add", "", "", "");
            }
            return Backend.ok("Registered successfully", J.o("id", id));
        });

        // ---- image upload (multipart: file, type) ----
        b.route("/web/package/s3.php", r -> {
            if (r.driver == null) return Backend.fail("Session expired, please log in again");
            String type = r.param("type");
            if (!UPLOAD_TYPES.contains(type)) return Backend.fail("Unknown upload type '" + type + "'");
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) return Backend.fail("No file uploaded");
            String ext = file.length > 3 && file[0] == (byte) 0x89 && file[1] == 'P' && file[2] == 'N' ? "png" : "jpg";
            String name = J.s(r.driver, "id") + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "." + ext;
            s.uploads.put(name, file);
            return Backend.ok("Uploaded", J.o("image_name", type + "/" + name));
        });
    }

    static List<JsonObject> typesOfCity(Store s, String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : s.vehicleTypes)
            if (Arrays.asList(J.s(v, "_cities").split(",")).contains(cityId)) out.add(v);
        return out;
    }

    /** check-login and login find the driver by phone (or by email when no phone is given). */
    private static JsonObject byLogin(Store s, Req r) {
        if (!r.param("tel_no").isEmpty()) return s.driverByPhone(r.param("tel_no"));
        return s.driverByEmail(r.param("email"));
    }

    private static JsonObject newDriver(Store s, String id, Req r) {
        String name = r.param("fullname").trim(), surname = r.param("surname").trim();
        JsonObject d = J.o("id", id, "name", name, "surname", surname, "fullName", (name + " " + surname).trim(),
                "email", r.param("email").trim(), "email_verified", "0", "ccp", r.param("ccp"), "phone", r.param("tel_no"),
                "dob", "", "gender", "", "id_card", "", "id_no", "", "address", "", "address_image", "", "city", "", "state", "",
                "image", "", "country_short_name", r.param("country_short_name"), "device_id", "", "driver_status", "1",
                "online_status", "0", "referral_code", String.format(Locale.ROOT, "DRV%04d", Integer.parseInt(id)),
                "wallet_amount", "0", "rejected_count", "0", "last_reject_on", "",
                "_country_full_name", r.param("country_full_name"), "_created_at", s.now());
        d.add("cab_info", J.o("cab_id", "", "cab_number", "", "model_id", "", "model_name", "", "year", "", "cab_color", "",
                "city_id", "", "city_name", "", "vehicle_type_id", "", "vehicle_type_name", "", "category", "", "category_name", "",
                "vehicle_image", "", "capacity", "", "cab_marker", "", "vehicle_document", "", "vehicle_insurance", "",
                "vehicle_photo_front", "", "vehicle_photo_rear", "", "passenger_liability", ""));
        d.add("licence_info", J.o("reg_no", "", "dl_number", "", "issued", "", "expiry", "", "front_image", "", "rear_image", ""));
        d.add("account_info", J.o("bank_id", "", "bank_name", "", "account_holder_name", "", "account_number", "",
                "ifsc_code", "", "bank_document", ""));
        d.add("company_info", J.o("company_id", "", "company_name", "", "company_email", "", "company_phone", "",
                "company_reg_no", "", "company_logo", "", "contact_person", "", "country_code", "", "alt_email", "", "alt_phone", ""));
        d.add("card_info", new JsonArray());
        return d;
    }

    /** The driver as driver/profile hands it out: stored fields plus stats and pending withdrawals. */
    static JsonObject profile(Store s, JsonObject d) {
        JsonObject p = d.deepCopy();
        // Image names go out under their upload folder (the app strips it when it saves); none is the bare folder.
        folder(p, "drivers/", "image");
        folder(J.obj(p, "licence_info"), "licences/", "front_image", "rear_image");
        folder(J.obj(p, "cab_info"), "documents/", "vehicle_document", "vehicle_insurance", "vehicle_photo_front", "vehicle_photo_rear");
        String id = J.s(d, "id");
        int completed = 0, accepted = 0, cancelled = 0;
        double km = 0, min = 0, ratingSum = 0;
        int rated = 0;
        for (JsonObject ride : s.rides.values()) {
            if (!J.s(ride, "driver_id").equals(id)) continue;
            String st = J.s(ride, "booking_status");
            if (!st.equals("1")) accepted++;
            if (st.equals("9")) {
                completed++;
                km += Profile.rideKm(ride);
                min += Profile.rideMinutes(ride);
            }
            if (st.equals("7")) cancelled++;
            if (J.d(ride, "driver_rating") > 0) {
                ratingSum += J.d(ride, "driver_rating");
                rated++;
            }
        }
        int rejected = J.i(J.s(d, "rejected_count"));
        p.add("stats_info", J.o("rating", rated == 0 ? "0" : String.format(Locale.ROOT, "%.1f", ratingSum / rated),
                "acceptance_rate", accepted + rejected == 0 ? "100" : String.valueOf(Math.round(100.0 * accepted / (accepted + rejected))),
                "completed_ride", completed, "rejected_rides", rejected, "cancelled_rides", cancelled,
                "total_distance", J.money(km), "total_duration", Math.round(min)));
        JsonArray pending = new JsonArray();
        for (JsonObject w : s.withdrawRequests)
            if (J.s(w, "_driver_id").equals(id) && J.s(w, "_state").equals("pending"))
                pending.add(J.o("amount", J.s(w, "amount"), "request_at", J.s(w, "request_at")));
        p.add("withdraw_req", pending);
        return p;
    }

    private static void folder(JsonObject o, String folder, String... keys) {
        for (String k : keys)
            if (!J.s(o, k).startsWith(folder)) o.addProperty(k, folder + J.s(o, k));
    }

    /** Changes whenever anything in the driver's profile changes (master/last-updated profile_update). */
    static String profileMarker(Store s, JsonObject d) {
        return Integer.toHexString(J.str(J.wire(profile(s, d))).hashCode());
    }
}
