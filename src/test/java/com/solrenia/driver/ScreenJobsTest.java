/*
 * Drives the account and money screens of the driver app under Robolectric, from the launcher to
 * Home and on through the drawer. The backend's records are built and changed directly, by
 * reflection on its store. ScreenTestBase creates an approved driver with a cab and wallet, books
 * rides and fills in their status, time and fares, adds wallet entries and saved cards, and edits
 * these records while holding the store's lock. The app then reads all of this through its own
 * calls. Waits run the main looper in 100 ms steps until a view, text or screen appears, and give
 * up after a fixed time. Tests cover the dashboard, monthly and daily earnings, paged wallet and
 * notification lists, card payments, ride tabs and settings. Some tests make an endpoint fail and
 * count the calls to check that a failed request is not sent again.
 */
package com.solrenia.driver;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.AddCartActivity;
import com.solrenia.driver.activity.AddMoneyActivity;
import com.solrenia.driver.activity.CardListActivity;
import com.solrenia.driver.activity.ChangeCurrencyActivity;
import com.solrenia.driver.activity.ChangeLanguageActivity;
import com.solrenia.driver.activity.DetailedEarningActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.NotificationViewActivity;
import com.solrenia.driver.activity.ProfileActivity;
import com.solrenia.driver.activity.RideDetailsActivity;
import com.solrenia.driver.activity.ThemeActivity;
import com.solrenia.driver.utils.SingleTonSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S1-S8 (account and money screens), each from a logged-in approved driver reaching Home. */
public class ScreenJobsTest extends ScreenTestBase {

    @Test
    public void s1_dashboardShowsTotalsChartAndSendsWithdrawRequest() throws Exception {
        driverWith("250");
        // Two rides done today; the earnings shown are bill minus commission, (120 − 20) + (60 −
        // 10) = 150.
        done(0, 120, 20);
        done(0, 60, 10);
        home();
        menu("txtMenuDashboard");
        see("txtTotalRide", "2");
        assertEquals("R 150.00", text("txtTotalEarnings"));
        assertEquals("R 250.00", text("txtBalance"));
        assertTrue(host.find("chartEarnings", 0).isShown());
        host.tap("relativeWithdraw", 0);
        host.type("edtAmount", "100");
        host.tap("relativePOPSubmit", 0);
        // The submitted amount shows in the text "R 100.00 (", and exactly one request of "100.00"
        // is stored.
        shows("R 100.00 (");
        List<JsonObject> requests = stored("withdrawRequests");
        assertEquals(1, requests.size());
        assertEquals("100.00", requests.get(0).get("amount").getAsString());
        // After the request, the withdraw button is no longer found.
        assertNull(host.find("relativeWithdraw", 0));
        host.tap("relativeRecharge", 0);
        on(AddMoneyActivity.class);
    }

    @Test
    public void s2_monthlyEarningsByMonth() throws Exception {
        driverWith("250");
        done(0, 120, 20);
        // A ride done a month ago earns 80 − 10 = 70, while today's ride earns 120 − 20 = 100; the
        // dashboard counts both.
        ride("9", LocalDateTime.now(ZoneOffset.UTC).minusMonths(1).format(UTC), 80, 10);
        home();
        menu("txtMenuDashboard");
        see("txtTotalRide", "2");
        host.tap("relativeDetails", 0);
        on(DetailedEarningActivity.class);
        // The detailed screen shows only the current month: one ride and R 100.00, then R 70.00
        // one month back.
        see("txtTotalRide", "1");
        assertEquals("R 100.00", text("txtTotalEarnings"));
        host.tap("imgMonthPrev", 0);
        see("txtTotalEarnings", "R 70.00");
        host.tap("imgMonthNext", 0);
        see("txtTotalEarnings", "R 100.00");
    }

    @Test
    public void s3_earningsHistoryByDayAndRange() throws Exception {
        driverWith("250");
        JsonObject today = done(0, 120, 20);
        // The second ride is two days old, so two taps back show its 50, and the range from two
        // days ago to today sums 100 + 50 = 150 over two rows.
        done(2, 60, 10);
        home();
        menu("txtMenuEarnings");
        see("txtAmount", "R 100.00");
        assertEquals(1, rows("recyclerEarningHistory"));
        host.tap("imgPrev", 0);
        host.tap("imgPrev", 0);
        see("txtAmount", "R 50.00");
        host.tap("imgNext", 0);
        host.tap("imgNext", 0);
        see("txtAmount", "R 100.00");
        pick("item_range_vise");
        date("edtStartDate", 2);
        date("edtEndDate", 0);
        see("txtAmount", "R 150.00");
        assertEquals(2, rows("recyclerEarningHistory"));
        host.tap("relativeEarningHistory", 0);
        on(RideDetailsActivity.class);
        // Tapping the first row opens today's ride: the id extra of the intent matches its id.
        assertEquals(today.get("id").getAsString(), host.activity().getIntent().getStringExtra("id"));
    }

    @Test
    public void s4_walletBalancePagedHistoryAndWithdraw() throws Exception {
        driverWith("250");
        // Twelve entries against a first page of 10 rows, so a scroll to the end must load the
        // other 2.
        for (int i = 0; i < 12; i++) walletEntry(0, "RECHARGE", "10");
        home();
        menu("txtMenuWallet");
        see("txtBalance", "R 250.00");
        long end = System.currentTimeMillis() + 5000;
        while (rows("recyclerWalletHistory") < 10 && System.currentTimeMillis() < end) host.run(100);
        assertEquals(10, rows("recyclerWalletHistory"));
        ((RecyclerView) host.find("recyclerWalletHistory", 0)).scrollBy(0, 10000);
        end = System.currentTimeMillis() + 5000;
        while (rows("recyclerWalletHistory") < 12 && System.currentTimeMillis() < end) host.run(100);
        assertEquals(12, rows("recyclerWalletHistory"));
        host.tap("relativeWithdraw", 0);
        host.type("edtAmount", "40");
        host.tap("relativePOPSubmit", 0);
        shows("R 40.00 (");
        List<JsonObject> requests = stored("withdrawRequests");
        assertEquals("40.00", requests.get(0).get("amount").getAsString());
    }

    @Test
    public void s5_addMoneyWithSavedCardEndsUnpaidAndCardIsDeleted() throws Exception {
        savedCardFor200();
        host.tap("relativeSavedCard", 0);
        shows("declined");
        host.run(500);
        // one tap, one payment: only the decline is showing, no CVV popup for a second one
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
        Map<String, JsonObject> checkouts = stored("checkouts");
        assertEquals(0, checkouts.size());
        // No checkout and no wallet transaction are stored, and the wallet stays at 250.
        assertEquals(0, ((List<?>) stored("walletTxns")).size());
        assertEquals("250", driver.get("wallet_amount").getAsString());
        host.back();
        host.tap("imgRemove", 0);
        host.tap("relativeYes", 0);
        long end = System.currentTimeMillis() + 5000;
        while (driver.getAsJsonArray("card_info").size() > 0 && System.currentTimeMillis() < end) host.run(100);
        assertEquals(0, driver.getAsJsonArray("card_info").size());
        shows("txtNoResult");
        // a new card, after the screen was left for the card form: one confirmation for the one attempt
        addCard();
        host.run(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
        // Adding a card and returning to the list leads to a single confirmation for a charge of
        // 200.
        shows("You will be charged 200.0 ZAR.");
    }

    @Test
    public void s6_upcomingAndPastRides() throws Exception {
        driverWith("250");
        done(1, 120, 20);
        // A ride at status 2 due tomorrow and marked Later goes to the first ride list; the ride
        // done yesterday goes to the second.
        JsonObject later = ride("2", LocalDateTime.now(ZoneOffset.UTC).plusDays(1).format(UTC), 0, 0);
        later.addProperty("ride_type", "Later");
        home();
        menu("txtMenuRides");
        host.run(1500);
        assertEquals(1, rows(0));
        assertEquals(1, rows(1));
        host.tap("cardRide", 0);
        on(RideDetailsActivity.class);
        assertEquals(later.get("id").getAsString(), host.activity().getIntent().getStringExtra("id"));
        // Runs up to 100 steps of 100 ms until the top window is the activity's own decor view, so
        // the back press reaches the activity itself.
        for (int i = 0; i < 100 && host.window() != host.activity().getWindow().getDecorView(); i++) host.run(100);
        host.back();
        on(HomeActivity.class);
        // After going back, both ride lists still hold one row each.
        host.run(1500);
        assertEquals(1, rows(0));
        assertEquals(1, rows(1));
        assertTrue(host.screen(), host.tapText("Past"));
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) host.find("tabLayout", 0)).getSelectedTabPosition());
    }

    @Test
    public void s7_notificationListDetailAndLink() throws Exception {
        driverWith("250");
        call("/admin/notification", "title=Fuel+bonus&message=Double+points+today&web_url=example.com%2Fbonus&driver_id="
                + driver.get("id").getAsString());
        home();
        menu("txtMenuNotification");
        see("txtNotificationHeader", "Fuel bonus");
        host.tap("txtNotificationLink", 0);
        assertTrue(host.external.toString(), host.external.toString().contains("dat=http://example.com/"));
        host.tap("linearNotification", 0);
        on(NotificationViewActivity.class);
        see("txtNotificationBody", "Double points today");
        // The recorded launches are cleared, so the check below sees only the launch made from the
        // detail screen.
        host.external.clear();
        host.tap("txtNotificationLink", 0);
        assertTrue(host.external.toString(), host.external.toString().contains("dat=http://example.com/"));
    }

    @Test
    public void s8_settings() throws Exception {
        driverWith("250");
        JsonObject past = done(1, 120, 20);
        home();
        menu("txtMenuSettings");
        see("txtNavName", "Sam Dube");
        assertEquals("ZAR", text("txtCurrencyName"));
        host.tap("switchSpeech", 0);
        // Toggling the switch stores "false" under Pref_Speech.
        assertEquals("false", SingleTonSupport.getInstance().getPref(host.app, "Pref_Speech"));
        host.tap("relativeDeleteAllRide", 0);
        long end = System.currentTimeMillis() + 5000;
        while (!past.has("_deleted_by_driver") && System.currentTimeMillis() < end) host.run(100);
        assertTrue(past.has("_deleted_by_driver"));
        host.tap("relativePaymentMethod", 0);
        on(CardListActivity.class);
        host.back();
        on(HomeActivity.class);
        host.tap("relativeTheme", 0);
        on(ThemeActivity.class);
        host.back();
        on(HomeActivity.class);
        assertEquals("English", text("txtLanguageName"));
        host.tap("relativeLanguage", 0);
        on(ChangeLanguageActivity.class);
        host.back();
        on(HomeActivity.class);
        host.tap("relativeCurrency", 0);
        on(ChangeCurrencyActivity.class);
        host.back();
        on(HomeActivity.class);
        host.tap("linearProfile", 0);
        on(ProfileActivity.class);
    }

    @Test
    public void s5_savedCardPaymentThatFailsIsNotSentAgain() throws Exception {
        savedCardFor200();
        // The counter returned by answer records the calls to the payment endpoint, which is set
        // to answer as offline.
        java.util.concurrent.atomic.AtomicInteger payments = answer(false, "payment/make-server-payment", "offline");
        host.tap("relativeSavedCard", 0);
        // the failed charge is shown and left to the driver; it is not sent again on its own
        shows(host.app.getString(R.string.error_message));
        host.run(6000);
        // Six seconds after the error shows, the payment endpoint has still been called only once.
        assertEquals(1, payments.get());
    }

    @Test
    public void s7_notificationThatFailsIsNotAskedForAgainAfterLeaving() throws Exception {
        driverWith("250");
        call("/admin/notification", "title=Fuel+bonus&message=Double+points+today&driver_id=" + driver.get("id").getAsString());
        home();
        menu("txtMenuNotification");
        see("txtNotificationHeader", "Fuel bonus");
        java.util.concurrent.atomic.AtomicInteger asks = answer(false, "driver/notification/", "offline");
        host.tap("linearNotification", 0);
        on(NotificationViewActivity.class);
        // The detail fetch must have been asked for at least once before the screen is left.
        long end = System.currentTimeMillis() + 5000;
        while (asks.get() == 0 && System.currentTimeMillis() < end) host.run(100);
        host.run(500);
        host.back();
        on(HomeActivity.class);
        // past the 5 s after which a failure is handed back: the screen is gone, nothing more is asked
        host.run(6000);
        assertEquals(1, asks.get());
    }

    @Test
    public void s4_walletHistoryPageThatFailsStopsItsSpinner() throws Exception {
        driverWith("250");
        for (int i = 0; i < 12; i++) walletEntry(0, "RECHARGE", "10");
        home();
        menu("txtMenuDashboard");
        host.tap("imgPageMenu", 0);
        assertTrue(host.screen(), host.menu("itemWalletHistory"));
        on(com.solrenia.driver.activity.WalletHistoryActivity.class);
        host.waitFor("recyclerWalletHistory", 5000);
        long end = System.currentTimeMillis() + 5000;
        while (rows("recyclerWalletHistory") < 10 && System.currentTimeMillis() < end) host.run(100);
        assertEquals(10, rows("recyclerWalletHistory"));
        // From here the next-page request of the wallet history answers as offline.
        java.util.concurrent.atomic.AtomicInteger pages = answer(false, "driver/profile/wallet-history", "offline");
        ((RecyclerView) host.find("recyclerWalletHistory", 0)).scrollBy(0, 10000);
        end = System.currentTimeMillis() + 5000;
        while (pages.get() == 0 && System.currentTimeMillis() < end) host.run(100);
        // While that request is pending, the load-more spinner is on screen.
        assertTrue(host.screen(), host.find("progressLoadMore", 0) != null);
        // the failure is handed back after 5 s
        host.run(6000);
        assertNull(host.screen(), host.find("progressLoadMore", 0));
    }

    @Test
    public void s7_aFailedNotificationListIsNotAskedForAgainOnceTheScreenIsLeft() throws Exception {
        driverWith("250");
        home();
        // Only the notification list endpoint is failed; the counter shows it is asked for once
        // when the screen opens.
        java.util.concurrent.atomic.AtomicInteger calls = answer(false, "profile/notification", "offline");
        menu("txtMenuNotification");
        host.run(1000);
        assertEquals(1, calls.get());
        // Going to Home leaves the notification screen before the failure is reported.
        menu("txtMenuHome");
        // the failure is reported 5 s late; by then the list screen is gone
        host.run(12000);
        assertEquals(1, calls.get());
    }

    @Test
    public void s1_aWithdrawRequestWhoseAnswerIsLostIsShownAndNotSentAgain() throws Exception {
        driverWith("250");
        home();
        menu("txtMenuDashboard");
        see("txtBalance", "R 250.00");
        // In "lost" mode the backend stores the request, as the single stored entry shows, yet the
        // app gets no answer.
        java.util.concurrent.atomic.AtomicInteger calls = answer(false, "withdraw-request", "lost");
        host.tap("relativeWithdraw", 0);
        host.type("edtAmount", "100");
        host.tap("relativePOPSubmit", 0);
        // Twelve seconds on, the app has sent the request only once and shows the internet alert.
        host.run(12000);
        assertEquals(1, calls.get());
        List<JsonObject> requests = stored("withdrawRequests");
        assertEquals(1, requests.size());
        shows(host.app.getString(R.string.internet_alert));
    }

    @Test
    public void s7_aRefusedNextPageOfNotificationsStopsItsSpinnerAndScrollingAsksAgain() throws Exception {
        driverWith("250");
        for (int i = 0; i < 12; i++)
            call("/admin/notification", "title=Notice+" + i + "&message=Read+me&driver_id=" + driver.get("id").getAsString());
        home();
        menu("txtMenuNotification");
        long end = System.currentTimeMillis() + 5000;
        while (rows("recyclerNotificationList") < 10 && System.currentTimeMillis() < end) host.run(100);
        assertEquals(10, rows("recyclerNotificationList"));
        // The next page is now answered with a false status rather than an offline error.
        java.util.concurrent.atomic.AtomicInteger calls = answer(false, "profile/notification", "false");
        ((RecyclerView) host.find("recyclerNotificationList", 0)).scrollBy(0, 10000);
        end = System.currentTimeMillis() + 5000;
        while (calls.get() < 1 && System.currentTimeMillis() < end) host.run(100);
        host.run(1000);
        assertEquals(1, calls.get());
        // After the refusal the spinner is GONE, not left running.
        assertEquals(View.GONE, host.activity().findViewById(R.id.progressLoadMore).getVisibility());
        answersBack();
        RecyclerView list = (RecyclerView) host.find("recyclerNotificationList", 0);
        // A small scroll up before the long scroll down gives the list a fresh move to its end,
        // and the page is asked for again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        end = System.currentTimeMillis() + 5000;
        while (rows("recyclerNotificationList") < 12 && System.currentTimeMillis() < end) host.run(100);
        assertEquals(12, rows("recyclerNotificationList"));
    }
}

/** What the screen tests share: a driver with rides and money in the stand-in, the way to Home and its menu. */
abstract class ScreenTestBase extends JobTest {
    /**
     * The phone's position, set on the driver record and given as every location fix in home.
     */
    static final double LAT = -33.9222, LNG = 18.4255;
    /**
     * The layout of the backend's times; every date written here is in UTC.
     */
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * The backend's record of the driver created by driverWith; tests read it and change it under
     * the store's lock.
     */
    protected JsonObject driver;

    // ---- backend state (the stand-in keeps it package-private: read through reflection) ----

    protected Object store() {
        return store(backend);
    }

    protected <T> T stored(String name) {
        return stored(backend, name);
    }

    protected String newId(String kind) throws Exception {
        // Calls the store's private id method by reflection to get a new id of this kind, used
        // here for wallet entries.
        Method m = store().getClass().getDeclaredMethod("id", String.class);
        m.setAccessible(true);
        return (String) m.invoke(store(), kind);
    }

    /** A call to the stand-in as the operator (admin routes) or the signup/login endpoints. */
    protected static JsonObject call(String path, String form) {
        return call("POST", path, form, null);
    }

    /** A registered, approved driver with a cab and this wallet balance, logged in on this phone. */
    protected void driverWith(String wallet) throws Exception {
        String id = call("/driver/account/signup", "fullname=Sam&surname=Dube&ccp=%2B27&tel_no=821234567"
                + "&email=sam%40example.com&country_short_name=ZA").getAsJsonObject("data").get("id").getAsString();
        call("/admin/driver-status", "id=" + id + "&status=approve");
        Map<String, JsonObject> drivers = stored("drivers");
        // The lock keeps these writes from overlapping the backend's own use of the record; the
        // record must already hold a cab_info object.
        synchronized (store()) {
            driver = drivers.get(id);
            driver.addProperty("wallet_amount", wallet);
            driver.addProperty("_lat", LAT);
            driver.addProperty("_lng", LNG);
            JsonObject cab = driver.getAsJsonObject("cab_info");
            cab.addProperty("cab_id", "1");
            cab.addProperty("cab_number", "CA 123-456");
            cab.addProperty("vehicle_type_id", "1");
            cab.addProperty("city_id", "1");
        }
        SingleTonSupport support = SingleTonSupport.getInstance();
        // Logging in with this phone's own device id makes the session valid for the app; the
        // token is saved where the app reads it.
        JsonObject login = call("/driver/account/login", "ccp=%2B27&tel_no=821234567&device_id=" + support.getDeviceId(host.app));
        support.updateToken(host.app, login.getAsJsonObject("data").get("accessToken").getAsString());
        // The language is set to English, so texts such as "English" in the settings screen
        // compare as written.
        support.setPref(host.app, "Pref_App_Language", "en");
    }

    /** A ride of the driver booked by the operator, then put in this state at this time (UTC). */
    protected JsonObject ride(String status, String time, double bill, double commission) throws Exception {
        JsonObject booked = call("/admin/book-ride", "driver_id=" + driver.get("id").getAsString());
        // The booking must succeed; on failure the message carries the whole response.
        assertEquals(booked.toString(), "true", booked.get("status").getAsString());
        Map<String, JsonObject> rides = stored("rides");
        synchronized (store()) {
            JsonObject r = rides.get(booked.getAsJsonObject("data").get("id").getAsString());
            r.addProperty("driver_id", driver.get("id").getAsString());
            r.addProperty("booking_status", status);
            r.addProperty("booking_time", time);
            // Only a finished ride (status 9) gets a drop time, equal to its booking time; any
            // other status gets an empty one.
            r.addProperty("drop_time", status.equals("9") ? time : "");
            r.addProperty("riding_distance", "12");
            r.addProperty("riding_duration", "30");
            r.getAsJsonObject("fare_breakup").addProperty("total_bill", bill);
            r.getAsJsonObject("fare_breakup").addProperty("commission", commission);
            // The trip amount is set equal to the bill, while the fare breakup also carries the
            // commission.
            r.getAsJsonObject("trip_info").addProperty("amount", bill);
            return r;
        }
    }

    protected JsonObject done(int daysAgo, double bill, double commission) throws Exception {
        // A ride finished daysAgo days before now (UTC), e.g. done(2, 60, 10) is two days old and
        // earns 50.
        return ride("9", LocalDateTime.now(ZoneOffset.UTC).minusDays(daysAgo).format(UTC), bill, commission);
    }

    /** A driver with R 250 and a saved VISA card, on the card list to add R 200 (Wallet, Recharge, the 200 tile). */
    protected void savedCardFor200() throws Exception {
        driverWith("250");
        synchronized (store()) {
            JsonObject card = new JsonObject();
            card.addProperty("card_id", "7");
            card.addProperty("card_name", "Sam Dube");
            card.addProperty("card_no", "4200000000000000");
            card.addProperty("brand", "VISA");
            // Expiry written as month and year together, December 2030.
            card.addProperty("expiry_date", "122030");
            card.addProperty("registration_id", "REG-7");
            driver.getAsJsonArray("card_info").add(card);
        }
        home();
        menu("txtMenuWallet");
        host.waitFor("relativeRecharge", 5000);
        host.tap("relativeRecharge", 0);
        on(AddMoneyActivity.class);
        // The second quick tile must fill in 200 before proceeding to the card list.
        host.tap("txtQuickMoney2", 0);
        assertEquals("200", text("edtAmount"));
        host.tap("relativeProceed", 0);
        on(CardListActivity.class);
        host.waitFor("relativeSavedCard", 5000);
    }

    /** From the card list: a new card through the card form, back on the list until its payment asks to go on. */
    protected void addCard() {
        host.tap("imgAddCard", 0);
        on(AddCartActivity.class);
        host.type("edtCardNumber", "4200000000000000");
        host.type("edtCardHolder", "Sam Dube");
        host.type("edtExpiryMonth", "12");
        host.type("edtExpiryYear", "2030");
        host.type("edtCvv", "123");
        host.tap("relativeSave", 0);
        on(CardListActivity.class);
        // Waits up to 10 s for the dialog's positive button, which shows once the new card's
        // payment asks to go on.
        host.waitFor("button1", 10000);
    }

    /** A wallet entry of the driver dated daysAgo (UTC). */
    protected void walletEntry(int daysAgo, String type, String amount) throws Exception {
        List<JsonObject> txns = stored("walletTxns");
        synchronized (store()) {
            JsonObject t = new JsonObject();
            t.addProperty("id", newId("wallet"));
            t.addProperty("amount", amount);
            t.addProperty("type", type);
            // WITHDRAW entries take money away ("less"); every other type adds it.
            t.addProperty("payment_mode", type.equals("WITHDRAW") ? "less" : "add");
            // The transaction id comes from the list's size before the add, so entries get T0, T1
            // and so on in order.
            t.addProperty("transaction_id", "T" + txns.size());
            t.addProperty("booking_id", "");
            t.addProperty("ride_id", "0");
            t.addProperty("date", LocalDateTime.now(ZoneOffset.UTC).minusDays(daysAgo).format(UTC));
            t.addProperty("_driver_id", driver.get("id").getAsString());
            txns.add(t);
        }
    }

    /** From the launcher to Home, as the driver's phone does: permissions given, a location fix. */
    protected void home() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Drawing over other apps is allowed, so the app is not held back by that permission on
        // the way to Home.
        ShadowSettings.setCanDrawOverlays(true);
        host.launch(Index.class);
        long end = System.currentTimeMillis() + 30000;
        // Gives a location fix each second for up to 30 s until HomeActivity is on top; the
        // assertion then reports the screen if it never comes.
        while (!(host.activity() instanceof HomeActivity) && System.currentTimeMillis() < end) {
            host.fix(LAT, LNG);
            host.run(1000);
        }
        assertTrue(host.screen(), host.activity() instanceof HomeActivity);
        host.run(500);
    }

    /** Opens a menu screen by its drawer item. */
    protected void menu(String item) {
        assertTrue(host.screen(), host.tap("imgAppMenu", 0));
        assertNotNull(host.screen(), host.waitFor(item, 3000));
        assertTrue(host.screen(), host.tap(item, 0));
        // The pause lets the drawer close and the chosen screen load.
        host.run(500);
    }

    protected String text(String id) {
        // Waits up to 5 s for the view; a view that is not a TextView fails on the cast.
        View v = host.waitFor(id, 5000);
        assertNotNull(host.screen(), v);
        return ((TextView) v).getText().toString();
    }

    /** Runs until the view shows this text (10 s at most). */
    protected void see(String id, String expected) {
        long end = System.currentTimeMillis() + 10000;
        String got = null;
        while (System.currentTimeMillis() < end) {
            View v = host.find(id, 0);
            // A missing view or one that is not a TextView counts as null text, so on timeout the
            // failure shows the last text seen.
            got = v instanceof TextView ? ((TextView) v).getText().toString() : null;
            if (expected.equals(got)) return;
            host.run(100);
        }
        assertEquals(host.screen(), expected, got);
    }

    /** Runs until the top screen is of this class (10 s at most). */
    protected void on(Class<?> screen) {
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isInstance(host.activity()) && System.currentTimeMillis() < end) host.run(100);
        assertTrue(host.screen(), screen.isInstance(host.activity()));
    }

    /** Runs until the screen shows this text somewhere (10 s at most). */
    protected void shows(String part) {
        long end = System.currentTimeMillis() + 10000;
        while (!host.screen().contains(part) && System.currentTimeMillis() < end) host.run(100);
        assertTrue(host.screen(), host.screen().contains(part));
    }

    protected int rows(int n) {
        View v = host.find("recyclerRideList", n);
        // Counts the rows of the nth ride list on screen, or returns −1 when there is no such
        // list, so a missing list is told apart from an empty one.
        return v == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount();
    }

    /** Rows the list of this id holds. */
    protected int rows(String id) {
        View v = host.find(id, 0);
        assertNotNull(host.screen(), v);
        // Unlike rows(int), a missing list fails the test at once.
        return ((RecyclerView) v).getAdapter().getItemCount();
    }

    /** Picks an item of the page's popup menu (the filter or dashboard menu). */
    protected void pick(String menuItem) {
        host.tap("imgPageMenu", 0);
        assertTrue(host.screen(), host.menu(menuItem));
    }

    /** Sets a date field through its date picker, daysAgo before today. */
    protected void date(String field, int daysAgo) {
        assertTrue(host.screen(), host.tap(field, 0));
        // The picker is set to the UTC date daysAgo days back, the same clock used to date rides
        // and wallet entries.
        assertTrue(host.screen(), host.date(LocalDateTime.now(ZoneOffset.UTC).minusDays(daysAgo).toLocalDate()));
        host.run(500);
    }
}
