// Stand-in for the app's backend: the ride endpoints (driver/ride/*, ride/*, the street-pickup calls
// rider/category/list and rider/account/signup, driver/profile/callSOS) and the ride admin hooks
// (/admin/book-ride, /admin/cancel-ride, /admin/change-destination), written from the app's calls.
// Rides are kept in the app's wire shape (Res_Ride_Info keys and nested objects); "_" keys are the
// stand-in's own bookkeeping.
package com.solrenia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Rides {
    /** Seconds an offer stays open after its countdown ran out, for the app's own REJECT. */
    static final long OFFER_GRACE_SECONDS = 30;
    /** Heat map points farther than this from the driver are left out, in km. */
    static final double HEATMAP_RADIUS_KM = 25;
    /** Ride requests younger than this count as demand on the heat map, in hours. */
    static final long HEATMAP_HOURS = 24;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> FARE_KEYS = Arrays.asList("ride_fare", "advance_booking_fee", "taxes", "time_charges",
            "waiting_charges", "peak_time_charge", "night_time_charge", "cancellation_charge", "surge_fare", "round_off",
            "total_bill", "toll_fare", "commission", "extra_km_fare", "extra_min_fare", "destination_change_fare");

    private Rides() {
    }

    interface DriverHandler {
        JsonObject handle(Req r, JsonObject d) throws Exception;
    }

    /** A handler run under the store lock that needs the driver of the token. */
    private static Handler auth(Store s, DriverHandler h) {
        return r -> {
            synchronized (s) {
                return r.driver == null ? Backend.fail("Session expired, please log in again") : h.handle(r, r.driver);
            }
        };
    }

    private static Handler sync(Store s, Handler h) {
        return r -> {
            synchronized (s) {
                return h.handle(r);
            }
        };
    }

    /** Thrown to answer status "false" with the message (Backend turns exceptions into fail). */
    private static IllegalStateException no(String message) {
        return new IllegalStateException(message);
    }

    static void register(Backend b) {
        Store s = b.store;

        // ---- the poll and the ride itself ----
        b.route("/driver/ride/fetch", auth(s, (r, d) -> {
            expireOffers(b);
            JsonObject running = s.rides.get(r.header("ride_id"));
            if (running != null && mine(running, d) && isOneOf(running, "4", "11") && J.d(r.header("ride_distance")) > 0)
                running.addProperty("riding_distance", m(J.d(r.header("ride_distance"))));
            JsonArray rides = new JsonArray();
            for (JsonObject ride : sorted(s))
                if (inFetch(s, ride, d)) rides.add(wire(s, ride));
            return Backend.ok(J.o("rides", rides, "wallet_amount", J.s(d, "wallet_amount"), "online_status", J.s(d, "online_status"),
                    "driver_status", J.s(d, "driver_status"), "rejected_count", J.s(d, "rejected_count").isEmpty() ? "0" : J.s(d, "rejected_count"),
                    "last_reject_on", J.s(d, "last_reject_on")));
        }));
        b.route("/driver/ride/fetch-details/{ride_id}", auth(s, (r, d) -> {
            expireOffers(b);
            JsonObject ride = s.rides.get(r.param("ride_id"));
            if (ride == null || !(mine(ride, d) || J.s(ride, "driver_id").equals(J.s(d, "id")))) throw no("No such ride");
            JsonArray rides = new JsonArray();
            rides.add(wire(s, ride));
            return Backend.ok(J.o("rides", rides));
        }));

        b.route("/driver/ride/update-ride-request/{ride_id}", auth(s, (r, d) -> {
            expireOffers(b);
            JsonObject ride = own(s, r, d);
            prev(r, ride);
            String st = r.param("status").toUpperCase(Locale.ROOT);
            switch (st) {
                case "ACCEPT":
                    need(ride, "1");
                    if (countdown(s, ride) < 0) {
                        offerNext(b, ride);
                        throw no("This ride request has expired");
                    }
                    ride.addProperty("booking_status", "2");
                    ride.addProperty("driver_id", J.s(d, "id"));
                    ride.addProperty("accepted_time", s.now());
                    assign(ride, d);
                    boolean later = J.s(ride, "ride_type").equals("Later");
                    if (!later) busy(d, "2");
                    return Backend.ok(later ? "Ride added to your upcoming rides" : "Ride accepted", J.o());
                case "REJECT":
                    need(ride, "1");
                    if (r.param("rejected_count").equals("1")) countReject(s, d);
                    offerNext(b, ride);
                    return Backend.ok("Ride rejected", J.o());
                case "ARRIVED":
                    need(ride, "2");
                    ride.addProperty("booking_status", "3");
                    ride.addProperty("arrival_time", s.now());
                    busy(d, "2");
                    return Backend.ok("Arrival noted", J.o());
                default:
                    throw no("Unknown ride request status '" + r.param("status") + "'");
            }
        }));

        b.route("/driver/ride/start/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = own(s, r, d);
            prev(r, ride);
            need(ride, "3");
            if (J.s(s.settings, "ride_otp_need").equals("true") && !r.param("otp").isEmpty() && !r.param("otp").equals(J.s(ride, "otp")))
                throw no("Invalid OTP");
            if (J.s(ride, "category_id").equals("2")) {
                if (r.param("reading_value").trim().isEmpty() || J.d(r.param("reading_value")) <= 0) throw no("Enter the start meter reading");
                JsonObject rental = J.obj(ride, "rental");
                rental.addProperty("start_reading", r.param("reading_value").trim());
                rental.addProperty("start_reading_image", r.param("reading_image"));
            }
            JsonObject src = J.obj(J.obj(ride, "estimated_address"), "source");
            double[] p = Maps.point(r.param("lat") + "," + r.param("lng"));
            JsonObject actual = J.obj(ride, "actual_address");
            actual.add("source", address(r.param("start_address").isEmpty() ? J.s(src, "address") : r.param("start_address"),
                    p == null ? J.s(src, "latitude") : J.num(p[0]), p == null ? J.s(src, "longitude") : J.num(p[1])));
            ride.addProperty("pickup_time", s.now());
            ride.addProperty("riding_distance", "0");
            ride.addProperty("booking_status", "4");
            busy(d, "3");
            return Backend.ok("Ride started", J.o());
        }));

        b.route("/driver/ride/update-ride-waiting/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = own(s, r, d);
            prev(r, ride);
            JsonArray waiting = J.arr(ride, "ride_waiting");
            if (r.param("status").equals("11")) {
                need(ride, "4");
                waiting.add(J.o("id", s.id("waiting"), "start_time", s.now(), "end_time", "", "minute", "0"));
                ride.addProperty("booking_status", "11");
                return Backend.ok("Waiting started", J.o());
            }
            if (r.param("status").equals("4")) {
                need(ride, "11");
                JsonObject open = openWaiting(ride);
                if (open == null) throw no("No waiting period is open");
                if (!r.param("waiting_id").isEmpty() && !r.param("waiting_id").equals(J.s(open, "id")))
                    throw no("Waiting period " + r.param("waiting_id") + " is not the open one");
                closeWaiting(s, open);
                ride.addProperty("booking_status", "4");
                return Backend.ok("Waiting ended: " + J.s(open, "minute") + " min", J.o());
            }
            throw no("Waiting status must be 11 (start) or 4 (end)");
        }));

        b.route("/driver/ride/end/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = own(s, r, d);
            prev(r, ride);
            need(ride, "4", "11");
            JsonObject open = openWaiting(ride);
            if (open != null) closeWaiting(s, open);
            boolean rental = J.s(ride, "category_id").equals("2");
            double km = J.d(r.param("ride_distance"));
            if (rental) {
                JsonObject rent = J.obj(ride, "rental");
                double start = J.d(rent, "start_reading"), end = J.d(r.param("reading_value"));
                if (r.param("reading_value").trim().isEmpty() || end < start)
                    throw no("The end meter reading must not be below the start reading (" + J.s(rent, "start_reading") + ")");
                rent.addProperty("end_reading", r.param("reading_value").trim());
                rent.addProperty("end_reading_image", r.param("reading_image"));
                km = end - start;
            }
            if (km <= 0) km = Math.max(J.d(ride, "riding_distance"), J.d(ride, "estimated_distance"));
            double minutes = J.d(r.param("estimate_duration"));
            if (minutes <= 0) minutes = Math.max(1, Math.ceil((epoch(s.now()) - epoch(J.s(ride, "pickup_time"))) / 60.0));
            double waitMin = 0;
            for (JsonElement w : J.arr(ride, "ride_waiting")) waitMin += J.d(w.getAsJsonObject(), "minute");
            JsonObject fare = fareOf(s, ride, r.param("fare_breakup_id"));
            if (fare == null) throw no("No fare is set for this vehicle type and city");
            JsonObject bill = bill(fare, km, minutes, waitMin, Math.max(0, J.d(r.param("toll_fare"))), J.d(J.obj(ride, "fare_breakup"), "destination_change_fare"));
            ride.add("fare_breakup", bill);
            ride.addProperty("fare_breakup_id", J.s(fare, "id"));
            ride.addProperty("fare_breakup_type", J.s(fare, "type"));

            JsonObject src = J.obj(J.obj(ride, "actual_address"), "source");
            double[] p = Maps.point(r.param("lat") + "," + r.param("lng"));
            JsonObject dst = J.obj(J.obj(ride, "estimated_address"), "destination");
            String lat = p == null ? J.s(dst, "latitude") : J.num(p[0]), lng = p == null ? J.s(dst, "longitude") : J.num(p[1]);
            JsonObject actual = J.obj(ride, "actual_address");
            actual.add("destination", address(r.param("end_address").isEmpty() ? J.s(dst, "address") : r.param("end_address"), lat, lng));
            actual.addProperty("map_root", !r.param("map_root").isEmpty() ? r.param("map_root")
                    : Maps.line(J.d(src, "latitude"), J.d(src, "longitude"), J.d(lat), J.d(lng)));
            if (!r.param("city").isEmpty()) ride.addProperty("city_name", r.param("city"));
            ride.addProperty("drop_time", s.now());
            ride.addProperty("riding_distance", m(km));
            ride.addProperty("riding_duration", J.num(Math.round(minutes)));

            double total = J.d(bill, "total_bill"), card = 0, wallet = 0;
            String mode = J.s(ride, "payment_mode");
            if (mode.equals("2") && !J.s(ride, "_card_ok").equals("false")) card = total;
            if (mode.equals("3")) {
                JsonObject rider = s.riders.get(J.s(ride, "rider_id"));
                if (rider != null) {
                    wallet = Math.min(total, Math.max(0, J.d(rider, "wallet_amount")));
                    rider.addProperty("wallet_amount", m(J.d(rider, "wallet_amount") - wallet));
                }
            }
            double payable = round2(total - card - wallet);
            ride.add("payment_details", J.o("cash_payment", "0", "card_payment", m(card), "wallet_payment", m(wallet)));
            ride.add("trip_info", J.o("amount", m(total), "payable_amount", m(payable), "discount", "0", "distance", m(km),
                    "trip_time", J.num(Math.round(minutes)), "wait_time", J.num(waitMin)));
            if (payable <= 0) {
                complete(s, ride, d);
                return Backend.ok("Ride completed, paid by " + (mode.equals("2") ? "card" : "wallet"), J.o());
            }
            ride.addProperty("booking_status", "5");
            return Backend.ok("Ride ended, collect " + m(payable), J.o());
        }));

        b.route("/driver/ride/payment-received/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = own(s, r, d);
            prev(r, ride);
            need(ride, "5");
            JsonObject pay = J.obj(ride, "payment_details");
            pay.addProperty("cash_payment", m(J.d(pay, "cash_payment") + J.d(J.obj(ride, "trip_info"), "payable_amount")));
            complete(s, ride, d);
            return Backend.ok("Payment received", J.o());
        }));

        b.route("/ride/update-payment-method/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = own(s, r, d);
            need(ride, "5");
            String mode = r.param("payment_method").isEmpty() ? "1" : r.param("payment_method");
            if (!mode.equals("1")) throw no("Only a change to cash is possible now");
            ride.addProperty("payment_mode", "1");
            JsonObject pay = J.obj(ride, "payment_details"), trip = J.obj(ride, "trip_info");
            pay.addProperty("card_payment", "0");
            trip.addProperty("payable_amount", m(J.d(trip, "amount") - J.d(pay, "wallet_payment")));
            return Backend.ok("Payment method changed to cash", J.o());
        }));

        b.route("/driver/ride/feedback/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = s.rides.get(r.param("ride_id"));
            if (ride == null || !J.s(ride, "driver_id").equals(J.s(d, "id"))) throw no("No such ride");
            need(ride, "9");
            if (ride.has("_feedback_done")) throw no("Feedback was already given for this ride");
            double rating = J.d(r.param("rating"));
            if (rating <= 0 || rating > 5) throw no("Give a rating from 1 to 5");
            ride.addProperty("rider_rating", J.num(rating));
            ride.addProperty("rider_feedback", r.param("feedback"));
            ride.addProperty("_feedback_done", true);
            JsonObject rider = s.riders.get(J.s(ride, "rider_id"));
            if (rider != null) {
                int n = rider.has("_ratings") ? J.i(J.s(rider, "_ratings")) : 1;
                double avg = J.d(rider, "rating") > 0 ? J.d(rider, "rating") : rating;
                rider.addProperty("rating", String.format(Locale.ROOT, "%.1f", (avg * n + rating) / (n + 1)));
                rider.addProperty("_ratings", n + 1);
            }
            return Backend.ok("Thanks for your feedback", J.o());
        }));

        b.route("/driver/ride/cancel/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = own(s, r, d);
            prev(r, ride);
            if (!isOneOf(ride, "1", "2", "3")) throw no("This ride can no longer be cancelled");
            String reason = reasonText(s, r.param("cancel_reason"));
            if (reason.isEmpty()) throw no("Select a reason to cancel");
            ride.addProperty("driver_id", J.s(d, "id"));
            cancel(s, ride, "7", "driver", reason);
            ride.addProperty("cancellation_driver_read", "1");
            free(d);
            return Backend.ok("Ride cancelled", J.o());
        }));
        b.route("/driver/ride/update-cancel/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = own(s, r, d);
            need(ride, "6", "10");
            ride.addProperty("cancellation_driver_read", "1");
            return Backend.ok("", J.o());
        }));

        // ---- lists ----
        b.route("/driver/ride/rider-details/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = s.rides.get(r.param("ride_id"));
            if (ride == null || !(mine(ride, d) || J.s(ride, "driver_id").equals(J.s(d, "id")))) throw no("No such ride");
            String company = J.s(ride, "company_id");
            if (company.isEmpty() || company.equals("0")) throw no("This is not a company ride");
            List<String> only = J.s(ride, "_riders").isEmpty() ? null : Arrays.asList(J.s(ride, "_riders").split(","));
            JsonArray out = new JsonArray();
            for (JsonObject rider : s.riders.values())
                if (only != null ? only.contains(J.s(rider, "id")) : J.s(rider, "company_id").equals(company))
                    out.add(J.o("name", J.s(rider, "name"), "ccp", J.s(rider, "ccp"), "mobile", J.s(rider, "mobile"), "image", J.s(rider, "image")));
            return Backend.ok(out);
        }));
        b.route("/driver/ride/ride-list", auth(s, (r, d) -> {
            boolean upcoming = r.param("type").equals("1");
            if (!upcoming && !r.param("type").equals("2")) throw no("List type must be 1 (upcoming) or 2 (past)");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ride : sorted(s)) {
                if (!J.s(ride, "driver_id").equals(J.s(d, "id")) || ride.has("_deleted_by_driver")) continue;
                boolean past = isOneOf(ride, "5", "6", "7", "8", "9", "10");
                boolean next = isOneOf(ride, "2") && J.s(ride, "ride_type").equals("Later");
                if (upcoming ? next : past) list.add(summary(ride));
            }
            if (upcoming) list.sort(Comparator.comparing(o -> J.s(o, "booking_time")));
            else java.util.Collections.reverse(list);
            return Backend.ok(Profile.page(list, r.param("pageSize"), r.param("currentPage")));
        }));
        b.route("/ride/delete-all-ride", auth(s, (r, d) -> {
            int n = 0;
            for (JsonObject ride : s.rides.values())
                if (J.s(ride, "driver_id").equals(J.s(d, "id")) && isOneOf(ride, "6", "7", "8", "9", "10") && !ride.has("_deleted_by_driver")) {
                    ride.addProperty("_deleted_by_driver", true);
                    n++;
                }
            return Backend.ok(n + " rides removed", J.o());
        }));
        b.route("/ride/delete-all-ride/{ride_id}", auth(s, (r, d) -> {
            JsonObject ride = s.rides.get(r.param("ride_id"));
            if (ride == null || !J.s(ride, "driver_id").equals(J.s(d, "id"))) throw no("No such ride");
            if (!isOneOf(ride, "6", "7", "8", "9", "10")) throw no("Only finished rides can be removed");
            ride.addProperty("_deleted_by_driver", true);
            return Backend.ok("Ride removed", J.o());
        }));

        // ---- heat map and SOS ----
        b.route("/driver/ride/heatmap", auth(s, (r, d) -> {
            double[] c = Maps.point(r.param("lat") + "," + r.param("lng"));
            if (c == null && d.has("_lat")) c = new double[]{J.d(d, "_lat"), J.d(d, "_lng")};
            if (c == null) throw no("Your location is not known yet");
            JsonArray out = new JsonArray();
            long since = epoch(s.now()) - HEATMAP_HOURS * 3600;
            for (JsonObject ride : s.rides.values()) {
                if (epoch(J.s(ride, "request_time")) < since) continue;
                JsonObject src = J.obj(J.obj(ride, "estimated_address"), "source");
                point(out, c, J.d(src, "latitude"), J.d(src, "longitude"));
            }
            for (JsonObject o : s.drivers.values())
                if (o.has("_lat") && !J.s(o, "online_status").equals("0") && !J.s(o, "online_status").isEmpty())
                    point(out, c, J.d(o, "_lat"), J.d(o, "_lng"));
            if (out.size() == 0) throw no("No demand near you right now");
            return Backend.ok(out);
        }));
        b.route("/driver/profile/callSOS", auth(s, (r, d) -> {
            JsonObject ride = s.rides.get(r.param("ride_id"));
            if (ride == null || !mine(ride, d)) throw no("No such ride");
            J.arr(ride, "_sos").add(J.o("driver_id", J.s(d, "id"), "lat", r.param("lat"), "lng", r.param("lng"), "at", s.now()));
            return Backend.ok("SOS sent", J.o());
        }));

        // ---- street pickup ----
        b.route("/rider/category/list/{vehicle_type_id}", auth(s, (r, d) -> {
            JsonObject vt = Store.find(s.vehicleTypes, "id", r.param("vehicle_type_id"));
            if (vt == null) throw no("Unknown vehicle type");
            String cityId = cityId(s, r.param("city"), r.param("city2"), r.param("s_latitude"), r.param("s_longitude"));
            JsonObject fare = fare(s, J.s(vt, "id"), cityId, "normal", "");
            if (fare == null) throw no("No " + J.s(vt, "name") + " service in this city");
            double km = J.d(r.param("distance")), min = J.d(r.param("time"));
            if (km <= 0) km = Maps.km(J.d(r.param("s_latitude")), J.d(r.param("s_longitude")), J.d(r.param("d_latitude")), J.d(r.param("d_longitude")));
            if (min <= 0) min = Math.max(1, Math.round(Maps.seconds(km) / 60.0));
            JsonObject city = Store.find(s.cities, "id", J.s(fare, "city_id"));
            JsonObject item = J.o("id", J.s(vt, "id"), "display_name", J.s(vt, "name"), "eta", "", "ride_later_enabled", "false",
                    "image", J.s(vt, "image"), "selected_image", J.s(vt, "image"), "city_name", city == null ? "" : J.s(city, "city"),
                    "service_type", "", "cab_marker", J.s(vt, "cab_marker"), "message", "", "capacity", J.s(vt, "capacity"),
                    "fare_breakup", fare.deepCopy(),
                    "ride_estimate", J.o("distance", m(km), "travel_time_in_minutes", J.num(min),
                            "estimated_fare", m(J.d(bill(fare, km, min, 0, 0, 0), "total_bill")), "surge", "0"),
                    "near_by_cabs", new JsonArray());
            JsonArray out = new JsonArray();
            out.add(item);
            return Backend.ok(out);
        }));
        b.route("/rider/account/signup", sync(s, r -> {
            String ccp = r.param("ccp"), tel = r.param("tel_no");
            boolean walkIn = Store.phone(tel).isEmpty();
            if (!walkIn && Store.digits(tel).length() < 6) throw no("Enter a valid mobile number");
            for (JsonObject rider : s.riders.values()) {
                boolean same = walkIn ? rider.has("_walk_in")
                        : Store.phone(J.s(rider, "mobile")).equals(Store.phone(tel)) && (ccp.isEmpty() || Store.digits(J.s(rider, "ccp")).equals(Store.digits(ccp)));
                if (same) return Backend.ok("Passenger found", rider.deepCopy());
            }
            String id = s.id("rider");
            String name = r.param("fullname").trim().isEmpty() ? (walkIn ? "Street pickup passenger" : "Passenger " + tel) : r.param("fullname").trim();
            JsonObject rider = J.o("id", id, "name", name, "ccp", ccp, "mobile", walkIn ? "" : tel, "email", r.param("email"),
                    "image", "", "rating", "5", "company_id", "");
            if (walkIn) rider.addProperty("_walk_in", true);
            s.riders.put(id, rider);
            return Backend.ok("Passenger registered", rider.deepCopy());
        }));
        b.route("/ride/confirm", auth(s, (r, d) -> {
            if (!r.param("driver_id").isEmpty() && !r.param("driver_id").equals(J.s(d, "id"))) throw no("A ride can only be created for yourself");
            JsonObject rider = s.riders.get(r.param("rider_id"));
            if (rider == null) throw no("Unknown passenger");
            JsonObject busyWith = activeRide(s, d);
            if (busyWith != null) throw no("Finish ride " + J.s(busyWith, "booking_id") + " first");
            double[] a = Maps.point(r.param("s_latitude") + "," + r.param("s_longitude")), z = Maps.point(r.param("d_latitude") + "," + r.param("d_longitude"));
            if (a == null || z == null) throw no("Choose the pickup and drop locations");
            String[] fareRef = r.param("trip_info").split(",");
            JsonObject fare = Store.find(s.fares, "id", fareRef[0].trim());
            String vt = r.param("vehicle_type").isEmpty() ? J.s(J.obj(d, "cab_info"), "vehicle_type_id") : r.param("vehicle_type");
            if (fare == null) fare = fare(s, vt, cityId(s, r.param("city"), "", J.num(a[0]), J.num(a[1])), "normal", "");
            if (fare == null) throw no("No fare is set for this vehicle type and city");
            boolean later = r.param("ride_type").equals("Later");
            JsonObject ride = newRide(s, rider, null, d, a, r.param("s_address"), z, r.param("d_address"),
                    r.param("category_id").isEmpty() ? "3" : r.param("category_id"), later ? "Later" : "Now",
                    r.param("ride_datetime"), r.param("payment_method").isEmpty() ? "1" : r.param("payment_method"), vt, fare);
            if (J.d(r.param("estimated_distance")) > 0) ride.addProperty("estimated_distance", r.param("estimated_distance"));
            if (J.d(r.param("estimated_duration")) > 0) ride.addProperty("estimated_duration", r.param("estimated_duration"));
            if (J.d(r.param("estimated_fare")) > 0) ride.addProperty("estimated_fare", r.param("estimated_fare"));
            if (!r.param("map_root").isEmpty()) J.obj(ride, "estimated_address").addProperty("map_root", r.param("map_root"));
            if (!r.param("city").isEmpty()) ride.addProperty("city_name", r.param("city"));
            for (String k : new String[]{"booking_for_name", "booking_for_phone", "country_short_name", "country_full_name"})
                if (!r.param(k).isEmpty()) ride.addProperty(k, r.param(k));
            ride.addProperty("driver_id", J.s(d, "id"));
            ride.addProperty("accepted_time", s.now());
            if (later) {
                ride.addProperty("booking_status", "2");
            } else {
                ride.addProperty("booking_status", "3");
                ride.addProperty("arrival_time", s.now());
                busy(d, "2");
            }
            save(s, ride);
            return Backend.ok("Ride created", J.o("id", J.s(ride, "id"), "booking_id", J.s(ride, "booking_id")));
        }));

        // ---- admin hooks (what the passenger app and the operator do) ----
        b.route("/admin/book-ride", sync(s, r -> {
            expireOffers(b);
            JsonObject company = null, rider;
            String companyId = p(r, "company_id", "company");
            if (!companyId.isEmpty()) {
                company = s.companies.get(companyId);
                if (company == null) throw no("No company with id " + companyId);
                rider = null;
            } else {
                String riderId = p(r, "rider_id", "rider");
                rider = s.riders.get(riderId.isEmpty() ? "1" : riderId);
                if (rider == null) throw no("No rider with id " + riderId);
            }
            String driverId = p(r, "driver_id", "driver");
            JsonObject d = driverId.isEmpty() ? null : s.drivers.get(driverId);
            if (!driverId.isEmpty() && d == null) throw no("No driver with id " + driverId);
            String vt = p(r, "vehicle_type_id", "vehicle_type");
            if (vt.isEmpty() && d != null) vt = J.s(J.obj(d, "cab_info"), "vehicle_type_id");
            if (vt.isEmpty()) vt = "1";
            double[] a = Maps.point(r.param("s_lat") + "," + r.param("s_lng")), z = Maps.point(r.param("d_lat") + "," + r.param("d_lng"));
            if (a == null) a = d != null && d.has("_lat") ? new double[]{J.d(d, "_lat"), J.d(d, "_lng")}
                    : new double[]{J.d(s.places.get(0), "lat"), J.d(s.places.get(0), "lng")};
            if (z == null) {
                JsonObject far = s.places.get(s.places.size() > 1 ? 1 : 0);
                z = new double[]{J.d(far, "lat"), J.d(far, "lng")};
            }
            String category = p(r, "category_id", "category").isEmpty() ? "1" : p(r, "category_id", "category");
            JsonObject fare = category.equals("2")
                    ? fare(s, vt, cityId(s, "", "", J.num(a[0]), J.num(a[1])), "rental", r.param("package_id"))
                    : fare(s, vt, cityId(s, "", "", J.num(a[0]), J.num(a[1])), "normal", "");
            if (fare == null) throw no("No " + (category.equals("2") ? "rental " : "") + "fare for vehicle type " + vt + " here");
            String rideType = r.param("ride_type").equalsIgnoreCase("Later") ? "Later" : "Now";
            String when = r.param("booking_time");
            if (rideType.equals("Later") && when.isEmpty())
                when = LocalDateTime.parse(s.now(), Store.UTC).plusHours(1).format(Store.UTC);
            String mode = r.param("payment_mode").isEmpty() ? "1" : r.param("payment_mode");
            JsonObject ride = newRide(s, rider, company, d, a, r.param("s_address"), z, r.param("d_address"), category, rideType,
                    when, mode, vt, fare);
            if (r.param("card_ok").equals("false")) ride.addProperty("_card_ok", "false");
            if (company != null && !r.param("riders").isEmpty()) ride.addProperty("_riders", r.param("riders"));
            ride.addProperty("booking_for_name", r.param("booking_for_name"));
            ride.addProperty("booking_for_phone", r.param("booking_for_phone"));
            if (d == null) {
                d = nextDriver(s, ride);
                if (d == null) throw no("No driver is available for vehicle type " + vt);
            } else {
                JsonObject busyWith = activeRide(s, d);
                if (busyWith != null) throw no("Driver " + driverId + " is busy with ride " + J.s(busyWith, "id"));
            }
            save(s, ride);
            offer(b, ride, d);
            return Backend.ok("Ride " + J.s(ride, "id") + " offered to driver " + J.s(d, "id"), wire(s, ride));
        }));
        b.route("/admin/cancel-ride", sync(s, r -> {
            JsonObject ride = s.rides.get(r.param("ride_id"));
            if (ride == null) throw no("No ride with id " + r.param("ride_id"));
            if (!isOneOf(ride, "1", "2", "3", "4", "11")) throw no("Ride " + r.param("ride_id") + " can no longer be cancelled");
            boolean admin = r.param("by").equalsIgnoreCase("admin");
            String reason = reasonText(s, r.param("reason"));
            if (reason.isEmpty()) reason = admin ? "Cancelled by the operator" : "Cancelled by the rider";
            cancel(s, ride, admin ? "10" : "6", admin ? "admin" : "rider", reason);
            ride.addProperty("cancellation_driver_read", "0");
            JsonObject d = s.drivers.get(J.s(ride, "current_driver_id"));
            if (d != null) {
                if (activeRide(s, d) == null) free(d);
                b.publish("D_" + J.s(d, "id"), "2");
            }
            return Backend.ok("Ride " + J.s(ride, "id") + " cancelled (" + J.s(ride, "booking_status") + ")", wire(s, ride));
        }));
        b.route("/admin/change-destination", sync(s, r -> {
            JsonObject ride = s.rides.get(r.param("ride_id"));
            if (ride == null) throw no("No ride with id " + r.param("ride_id"));
            if (!isOneOf(ride, "1", "2", "3", "4", "11")) throw no("Ride " + r.param("ride_id") + " has ended");
            double[] z = Maps.point(r.param("d_lat") + "," + r.param("d_lng"));
            if (z == null) throw no("Give the new drop as d_lat and d_lng");
            JsonObject est = J.obj(ride, "estimated_address");
            JsonObject src = J.obj(est, "source");
            est.add("destination", address(r.param("d_address").isEmpty() ? placeName(s, z) : r.param("d_address"), J.num(z[0]), J.num(z[1])));
            estimate(s, ride, new double[]{J.d(src, "latitude"), J.d(src, "longitude")}, z);
            ride.addProperty("destination_change_time", s.now());
            String driver = J.s(ride, "current_driver_id");
            if (!driver.isEmpty()) b.publish("D_" + driver, "10");
            return Backend.ok("Drop of ride " + J.s(ride, "id") + " changed", wire(s, ride));
        }));
    }

    // ---- ride building ----

    private static JsonObject newRide(Store s, JsonObject rider, JsonObject company, JsonObject d, double[] a, String aAddress,
                                      double[] z, String zAddress, String category, String rideType, String when, String mode,
                                      String vehicleTypeId, JsonObject fare) {
        String now = s.now();
        JsonObject vt = Store.find(s.vehicleTypes, "id", vehicleTypeId);
        JsonObject city = Store.find(s.cities, "id", J.s(fare, "city_id"));
        JsonObject ride = J.o("id", "", "booking_id", "", "rider_id", company != null ? "0" : J.s(rider, "id"),
                "driver_id", "", "company_id", company != null ? J.s(company, "id") : "", "current_driver_id", "",
                "vehicle_type_id", vehicleTypeId, "category_id", category, "booking_status", "1",
                "otp", String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000)), "ride_type", rideType,
                "request_time", now, "booking_time", when == null || when.trim().length() < 19 ? now : when.trim().substring(0, 19),
                "datetime", now, "accepted_time", "", "arrival_time", "", "pickup_time", "", "drop_time", "", "destination_change_time", "",
                "driver_rating", "", "driver_feedback", "", "rider_rating", "", "rider_feedback", "", "canceled_by", "",
                "cancellation_reason", "", "cancellation_charge", "0", "cancellation_rider_read", "0", "cancellation_driver_read", "0",
                "payment_mode", mode, "offer_applied", "0", "estimated_fare", "0", "estimated_duration", "0", "estimated_distance", "0",
                "request_countdown", "0", "country_short_name", J.s(s.settings, "country_code"), "country_full_name", J.s(s.settings, "country"),
                "booking_for_name", "", "booking_for_phone", "", "riding_distance", "0", "riding_duration", "",
                "city_name", city == null ? "" : J.s(city, "city"), "fare_breakup_id", J.s(fare, "id"), "fare_breakup_type", J.s(fare, "type"),
                "search_latitude", J.num(a[0]), "search_longitude", J.num(a[1]));
        JsonObject who = company != null ? J.o("id", "0", "name", J.s(company, "name"), "ccp", J.s(company, "ccp"),
                "mobile", J.s(company, "mobile"), "image", J.s(company, "image"), "rating", J.s(company, "rating"))
                : J.o("id", J.s(rider, "id"), "name", J.s(rider, "name"), "ccp", J.s(rider, "ccp"), "mobile", J.s(rider, "mobile"),
                "image", J.s(rider, "image"), "rating", J.s(rider, "rating"));
        ride.add("user_info", who);
        if (company != null)
            ride.add("company_info", J.o("id", J.s(company, "id"), "name", J.s(company, "name"), "email", J.s(company, "email"),
                    "ccp", J.s(company, "ccp"), "mobile", J.s(company, "mobile"), "image", J.s(company, "image"),
                    "rating", J.s(company, "rating"), "address", J.s(company, "address"), "reg_no", J.s(company, "reg_no")));
        else ride.addProperty("company_info", "");
        ride.add("card_info", J.o("card_no", mode.equals("2") ? "XXXX XXXX XXXX 4242" : ""));
        ride.add("driver_info", J.o("fullname", "", "ccp", "", "mobile", ""));
        ride.add("vehicle_info", J.o("make", "", "model", "", "number", "", "color", "", "year", ""));
        ride.add("vehicle_type_info", J.o("display_name", vt == null ? "" : J.s(vt, "name"), "image", vt == null ? "" : J.s(vt, "image"),
                "cab_marker", vt == null ? "" : J.s(vt, "cab_marker")));
        ride.add("trip_info", J.o("amount", "0", "payable_amount", "0", "discount", "0", "distance", "0", "trip_time", "0", "wait_time", "0"));
        JsonObject fb = new JsonObject();
        for (String k : FARE_KEYS) fb.addProperty(k, "0");
        ride.add("fare_breakup", fb);
        ride.add("payment_details", J.o("cash_payment", "0", "card_payment", "0", "wallet_payment", "0"));
        ride.add("offer", new JsonObject());
        ride.add("rental", J.o("start_reading", "", "start_reading_image", "", "end_reading", "", "end_reading_image", "",
                "package_id", J.s(fare, "package_id"), "package_name", J.s(fare, "package_name")));
        ride.addProperty("cancellation_info", "");
        JsonObject est = J.o("source", address(aAddress.isEmpty() ? placeName(s, a) : aAddress, J.num(a[0]), J.num(a[1])),
                "destination", address(zAddress.isEmpty() ? placeName(s, z) : zAddress, J.num(z[0]), J.num(z[1])), "map_root", "");
        ride.add("estimated_address", est);
        ride.add("actual_address", J.o("source", "", "destination", "", "map_root", ""));
        ride.add("ride_waiting", new JsonArray());
        ride.add("_rejected_by", new JsonArray());
        estimate(s, ride, a, z);
        if (d != null) assign(ride, d);
        return ride;
    }

    /** Gives a new ride its id and booking id and stores it. */
    private static void save(Store s, JsonObject ride) {
        String id = s.id("ride");
        int pad = Math.max(1, J.i(J.s(s.settings, "pad_len")));
        ride.addProperty("id", id);
        ride.addProperty("booking_id", J.s(s.settings, "crn_prefix") + String.format(Locale.ROOT, "%0" + pad + "d", Integer.parseInt(id)));
        s.rides.put(id, ride);
    }

    /** Estimated distance, duration, route and fare between two points, from the ride's fare. */
    private static void estimate(Store s, JsonObject ride, double[] a, double[] z) {
        double km = Maps.km(a[0], a[1], z[0], z[1]), min = Math.max(1, Math.round(Maps.seconds(km) / 60.0));
        ride.addProperty("estimated_distance", m(km));
        ride.addProperty("estimated_duration", J.num(min));
        J.obj(ride, "estimated_address").addProperty("map_root", Maps.line(a[0], a[1], z[0], z[1]));
        JsonObject fare = fareOf(s, ride, "");
        if (fare != null) ride.addProperty("estimated_fare", m(J.d(bill(fare, km, min, 0, 0, 0), "total_bill")));
    }

    /** The ride's driver-side sections from the driver's profile. */
    private static void assign(JsonObject ride, JsonObject d) {
        ride.addProperty("current_driver_id", J.s(d, "id"));
        JsonObject cab = J.obj(d, "cab_info");
        String model = J.s(cab, "model_name");
        ride.add("driver_info", J.o("fullname", J.s(d, "fullName").isEmpty() ? (J.s(d, "name") + " " + J.s(d, "surname")).trim() : J.s(d, "fullName"),
                "ccp", J.s(d, "ccp"), "mobile", J.s(d, "phone")));
        ride.add("vehicle_info", J.o("make", model.contains(" ") ? model.substring(0, model.indexOf(' ')) : model, "model", model,
                "number", J.s(cab, "cab_number"), "color", J.s(cab, "cab_color"), "year", J.s(cab, "year")));
    }

    private static JsonObject address(String address, String lat, String lng) {
        return J.o("address", address, "latitude", lat, "longitude", lng);
    }

    private static String placeName(Store s, double[] p) {
        JsonArray res = Maps.geocode(s.places, p[0] + "," + p[1]).getAsJsonArray("results");
        return res.size() == 0 ? String.format(Locale.ROOT, "%.5f, %.5f", p[0], p[1]) : J.s(res.get(0).getAsJsonObject(), "formatted_address");
    }

    /** The ride as the app gets it: the server time and the seconds left on a request. */
    private static JsonObject wire(Store s, JsonObject ride) {
        JsonObject o = ride.deepCopy();
        o.addProperty("datetime", s.now());
        o.addProperty("request_countdown", J.s(ride, "booking_status").equals("1") ? String.valueOf(countdown(s, ride)) : "0");
        return o;
    }

    /** One item of driver/ride/ride-list (Res_Ride). */
    private static JsonObject summary(JsonObject ride) {
        JsonObject est = J.obj(ride, "estimated_address"), act = J.obj(ride, "actual_address");
        JsonObject es = J.obj(est, "source"), ed = J.obj(est, "destination");
        JsonObject as = act.has("source") && act.get("source").isJsonObject() ? act.getAsJsonObject("source") : new JsonObject();
        JsonObject ad = act.has("destination") && act.get("destination").isJsonObject() ? act.getAsJsonObject("destination") : new JsonObject();
        boolean billed = isOneOf(ride, "5", "9");
        return J.o("id", J.s(ride, "id"), "booking_id", J.s(ride, "booking_id"), "booking_time", J.s(ride, "booking_time"),
                "create_time", J.s(ride, "request_time"), "booking_status", J.s(ride, "booking_status"), "otp", J.s(ride, "otp"),
                "ride_type", J.s(ride, "ride_type"), "category_id", J.s(ride, "category_id"), "vehicle_type_id", J.s(ride, "vehicle_type_id"),
                "vehicle_type_name", J.s(J.obj(ride, "vehicle_type_info"), "display_name"),
                "fare", billed ? J.s(J.obj(ride, "trip_info"), "amount") : J.s(ride, "estimated_fare"),
                "s_name", "", "s_address", J.s(es, "address"), "s_latitude", J.s(es, "latitude"), "s_longitude", J.s(es, "longitude"),
                "d_name", "", "d_address", J.s(ed, "address"), "d_latitude", J.s(ed, "latitude"), "d_longitude", J.s(ed, "longitude"),
                "map_root", J.s(est, "map_root"), "country_short_name", J.s(ride, "country_short_name"),
                "actual_s_address", J.s(as, "address"), "actual_s_latitude", J.s(as, "latitude"), "actual_s_longitude", J.s(as, "longitude"),
                "actual_d_address", J.s(ad, "address"), "actual_d_latitude", J.s(ad, "latitude"), "actual_d_longitude", J.s(ad, "longitude"),
                "actual_map_root", J.s(act, "map_root"));
    }

    // ---- fares ----

    private static JsonObject fareOf(Store s, JsonObject ride, String fareId) {
        JsonObject f = fareId.isEmpty() ? null : Store.find(s.fares, "id", fareId);
        if (f == null) f = Store.find(s.fares, "id", J.s(ride, "fare_breakup_id"));
        return f;
    }

    /** The fare of a vehicle type in a city (any city when none matches); a rental one by package. */
    private static JsonObject fare(Store s, String vehicleTypeId, String cityId, String type, String packageId) {
        JsonObject any = null;
        for (JsonObject f : s.fares) {
            if (!J.s(f, "vehicle_type_id").equals(vehicleTypeId) || !J.s(f, "type").equals(type)) continue;
            if (!packageId.isEmpty() && !J.s(f, "package_id").equals(packageId)) continue;
            if (J.s(f, "city_id").equals(cityId)) return f;
            if (any == null) any = f;
        }
        return any;
    }

    /** The city of a geocoded name (district or locality), else of the nearest shipped place. */
    private static String cityId(Store s, String name1, String name2, String lat, String lng) {
        for (String n : new String[]{name1, name2}) {
            if (n.trim().isEmpty()) continue;
            for (JsonObject c : s.cities)
                if (n.toLowerCase(Locale.ROOT).contains(J.s(c, "city").toLowerCase(Locale.ROOT))) return J.s(c, "id");
        }
        JsonObject p = Maps.nearest(s.places, J.d(lat), J.d(lng), Maps.GEOCODE_RADIUS_KM);
        if (p != null)
            for (JsonObject c : s.cities)
                if (J.s(c, "city").equalsIgnoreCase(J.s(p, "locality"))) return J.s(c, "id");
        return "";
    }

    /** The fare breakup (Res_Ride_Fare_Breakup keys) of a ride of km, minutes and waiting minutes. */
    static JsonObject bill(JsonObject fare, double km, double minutes, double waitMin, double toll, double destinationChange) {
        double rideFare, time = 0, waiting = 0, extraKm = 0, extraMin = 0;
        if (J.s(fare, "type").equals("rental")) {
            rideFare = J.d(fare, "base_fare");
            extraKm = Math.max(0, km - J.d(fare, "package_km")) * J.d(fare, "extra_km_fare");
            extraMin = Math.max(0, minutes - J.d(fare, "package_hours") * 60) * J.d(fare, "extra_min_fare");
        } else {
            rideFare = J.d(fare, "base_fare") + Math.max(0, km - J.d(fare, "minimum_distance")) * J.d(fare, "cost_per_distance");
            time = Math.max(0, minutes - J.d(fare, "minimum_time")) * J.d(fare, "ride_cost_per_minute");
            waiting = Math.max(0, waitMin - J.d(fare, "free_waiting_time")) * J.d(fare, "waiting_cost_per_minute");
        }
        double sub = rideFare + time + waiting + extraKm + extraMin;
        if (sub < J.d(fare, "minimum_fare")) {
            rideFare += J.d(fare, "minimum_fare") - sub;
            sub = J.d(fare, "minimum_fare");
        }
        sub += destinationChange;
        double taxes = round2(sub * J.d(fare, "tax") / 100);
        double exact = sub + taxes + toll, total = round2(exact);
        JsonObject b = new JsonObject();
        for (String k : FARE_KEYS) b.addProperty(k, "0");
        b.addProperty("ride_fare", m(rideFare));
        b.addProperty("time_charges", m(time));
        b.addProperty("waiting_charges", m(waiting));
        b.addProperty("extra_km_fare", m(extraKm));
        b.addProperty("extra_min_fare", m(extraMin));
        b.addProperty("destination_change_fare", m(destinationChange));
        b.addProperty("taxes", m(taxes));
        b.addProperty("toll_fare", m(toll));
        b.addProperty("round_off", m(total - exact));
        b.addProperty("total_bill", m(total));
        b.addProperty("commission", m(sub * J.d(fare, "commission") / 100));
        return b;
    }

    // ---- life cycle helpers ----

    /** Status 9: card/wallet money goes to the driver's wallet, the commission comes out of it. */
    private static void complete(Store s, JsonObject ride, JsonObject d) {
        ride.addProperty("booking_status", "9");
        JsonObject pay = J.obj(ride, "payment_details");
        double paidOnline = J.d(pay, "card_payment") + J.d(pay, "wallet_payment");
        double commission = J.d(J.obj(ride, "fare_breakup"), "commission");
        if (paidOnline > 0) Profile.credit(s, d, paidOnline, "RIDE", "add", "", J.s(ride, "id"), J.s(ride, "booking_id"));
        if (commission > 0) Profile.credit(s, d, commission, "RIDE", "less", "", J.s(ride, "id"), J.s(ride, "booking_id"));
        free(d);
    }

    private static void cancel(Store s, JsonObject ride, String status, String by, String reason) {
        ride.addProperty("booking_status", status);
        ride.addProperty("canceled_by", by);
        ride.addProperty("cancellation_reason", reason);
        ride.addProperty("cancellation_charge", "0");
        ride.add("cancellation_info", J.o("cancellation_charge", "0", "cancellation_reason", reason, "cancelled_time", s.now(),
                "cancel_payment_status", "No charge"));
        JsonObject open = openWaiting(ride);
        if (open != null) closeWaiting(s, open);
    }

    private static String reasonText(Store s, String idOrText) {
        JsonObject c = Store.find(s.cancelReasons, "id", idOrText.trim());
        return c != null ? J.s(c, "reason_name") : idOrText.trim();
    }

    private static JsonObject openWaiting(JsonObject ride) {
        JsonArray w = J.arr(ride, "ride_waiting");
        if (w.size() == 0) return null;
        JsonObject last = w.get(w.size() - 1).getAsJsonObject();
        return J.s(last, "end_time").isEmpty() ? last : null;
    }

    private static void closeWaiting(Store s, JsonObject w) {
        String now = s.now();
        long secs = Math.max(0, epoch(now) - epoch(J.s(w, "start_time")));
        w.addProperty("end_time", now);
        w.addProperty("minute", String.valueOf((secs + 59) / 60));
    }

    /** Seconds left to answer a request: polling_time less the time since it was offered. */
    private static long countdown(Store s, JsonObject ride) {
        long poll = J.i(J.s(s.settings, "polling_time"));
        if (poll <= 0) poll = 30;
        return poll - (epoch(s.now()) - (long) J.d(ride, "_offered_at"));
    }

    /** Offers past their countdown and grace are rejected for the driver (no count) and passed on. */
    private static void expireOffers(Backend b) {
        for (JsonObject ride : new ArrayList<>(b.store.rides.values()))
            if (J.s(ride, "booking_status").equals("1") && countdown(b.store, ride) < -OFFER_GRACE_SECONDS) offerNext(b, ride);
    }

    /** The current driver passes: the next free driver gets the offer, or the ride ends with 8. */
    private static void offerNext(Backend b, JsonObject ride) {
        Store s = b.store;
        String cur = J.s(ride, "current_driver_id");
        if (!cur.isEmpty()) J.arr(ride, "_rejected_by").add(cur);
        JsonObject d = nextDriver(s, ride);
        if (d != null) {
            offer(b, ride, d);
        } else {
            ride.addProperty("booking_status", "8");
            ride.addProperty("canceled_by", "system");
            ride.addProperty("cancellation_reason", "No driver available");
            ride.add("cancellation_info", J.o("cancellation_charge", "0", "cancellation_reason", "No driver available",
                    "cancelled_time", s.now(), "cancel_payment_status", "No charge"));
        }
    }

    private static void offer(Backend b, JsonObject ride, JsonObject d) {
        assign(ride, d);
        ride.addProperty("booking_status", "1");
        ride.addProperty("_offered_at", epoch(b.store.now()));
        b.publish("D_" + J.s(d, "id"), "1");
    }

    /** The nearest approved, online, free driver with the ride's vehicle type who has not passed. */
    private static JsonObject nextDriver(Store s, JsonObject ride) {
        List<String> passed = new ArrayList<>();
        for (JsonElement e : J.arr(ride, "_rejected_by")) passed.add(e.getAsString());
        JsonObject src = J.obj(J.obj(ride, "estimated_address"), "source");
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject d : s.drivers.values()) {
            if (passed.contains(J.s(d, "id")) || !J.s(d, "driver_status").equals("3") || !J.s(d, "online_status").equals("1")) continue;
            if (!J.s(J.obj(d, "cab_info"), "vehicle_type_id").equals(J.s(ride, "vehicle_type_id")) || activeRide(s, d) != null) continue;
            double km = d.has("_lat") ? Maps.km(J.d(src, "latitude"), J.d(src, "longitude"), J.d(d, "_lat"), J.d(d, "_lng")) : 1e6;
            if (km < bestKm) {
                bestKm = km;
                best = d;
            }
        }
        return best;
    }

    /** A ride that keeps the driver busy now (an open offer, a Now ride from accepted to paid). */
    private static JsonObject activeRide(Store s, JsonObject d) {
        for (JsonObject ride : s.rides.values())
            if (mine(ride, d) && (isOneOf(ride, "1", "3", "4", "5", "11") || isOneOf(ride, "2") && !J.s(ride, "ride_type").equals("Later")))
                return ride;
        return null;
    }

    private static void countReject(Store s, JsonObject d) {
        String last = J.s(d, "last_reject_on");
        if (last.length() >= 19 && epoch(s.now()) - epoch(last) > J.d(s.settings, "driver_blocked_hours") * 3600)
            d.addProperty("rejected_count", "0");
        d.addProperty("rejected_count", String.valueOf(J.i(J.s(d, "rejected_count")) + 1));
        d.addProperty("last_reject_on", s.now());
    }

    private static void busy(JsonObject d, String status) {
        if (!J.s(d, "online_status").equals("0")) d.addProperty("online_status", status);
    }

    private static void free(JsonObject d) {
        if (J.s(d, "online_status").equals("2") || J.s(d, "online_status").equals("3")) d.addProperty("online_status", "1");
    }

    private static boolean inFetch(Store s, JsonObject ride, JsonObject d) {
        if (!mine(ride, d)) return false;
        switch (J.s(ride, "booking_status")) {
            case "1":
            case "3":
            case "4":
            case "5":
            case "11":
                return true;
            case "2":
                return !J.s(ride, "ride_type").equals("Later");
            case "9":
                return !ride.has("_feedback_done");
            case "6":
            case "10":
                return !J.s(ride, "cancellation_driver_read").equals("1");
            default:
                return false;
        }
    }

    private static boolean mine(JsonObject ride, JsonObject d) {
        return J.s(ride, "current_driver_id").equals(J.s(d, "id"));
    }

    /** The path's ride, offered to or driven by this driver. */
    private static JsonObject own(Store s, Req r, JsonObject d) {
        JsonObject ride = s.rides.get(r.param("ride_id"));
        if (ride == null) throw no("No such ride");
        if (!mine(ride, d)) throw no("This ride is no longer yours");
        return ride;
    }

    private static void prev(Req r, JsonObject ride) {
        String cur = J.s(ride, "booking_status");
        if (!r.param("prev_status").equals(cur))
            throw no("The ride has changed (status " + cur + "), please refresh");
    }

    private static void need(JsonObject ride, String... statuses) {
        if (!isOneOf(ride, statuses)) throw no("Not possible while the ride is in status " + J.s(ride, "booking_status"));
    }

    private static boolean isOneOf(JsonObject ride, String... statuses) {
        return Arrays.asList(statuses).contains(J.s(ride, "booking_status"));
    }

    private static List<JsonObject> sorted(Store s) {
        List<JsonObject> l = new ArrayList<>(s.rides.values());
        l.sort(Comparator.comparingInt(o -> J.i(J.s(o, "id"))));
        return l;
    }

    private static void point(JsonArray out, double[] c, double lat, double lng) {
        if (lat == 0 && lng == 0) return;
        double km = Maps.km(c[0], c[1], lat, lng);
        // The app zooms to the largest distance; 0 would zoom in without end, so 1 km is the least.
        if (km <= HEATMAP_RADIUS_KM) out.add(J.o("lat", J.num(lat), "lng", J.num(lng), "distance", m(Math.max(1, km))));
    }

    private static String p(Req r, String name, String alias) {
        return r.param(name).isEmpty() ? r.param(alias) : r.param(name);
    }

    private static long epoch(String utc) {
        if (utc == null || utc.length() < 19) return 0;
        try {
            return LocalDateTime.parse(utc.substring(0, 19).replace('T', ' '), Store.UTC).toEpochSecond(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    /** An amount as the app compares it: "0" for nothing, else up to two decimals ("12.5"). */
    private static String m(double x) {
        return J.num(round2(x) == 0 ? 0 : round2(x));
    }
}
