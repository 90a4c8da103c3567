/*
 * Checks the rules behind the driver screens by driving the app through the base class's helpers:
 * the wallet withdraw limits and their currency conversion, the wallet-history and earnings date
 * filters, the paging of past rides, and the card checkout. Each test seeds data through backend
 * calls, opens a screen from Home's menu, and then asserts on the shown texts, the list row counts
 * or the records the backend stored. Taps go through the host, which clicks the nearest clickable
 * view and runs the main looper in real time, so waits are real milliseconds.
 */
package com.solrenia.driver;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solrenia.driver.activity.CardListActivity;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.activity.RideDetailsActivity;
import com.solrenia.driver.activity.WalletHistoryActivity;
import com.solrenia.driver.utils.SingleTonSupport;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the S1-S8 screens rest on: withdraw limits, currency rate, date filters, paging. */
public class ScreenRulesTest extends ScreenTestBase {

    @Test
    public void withdrawRefusesNothingAndMoreThanTheWalletAboveTheMinimumBalance() throws Exception {
        // With a minimum balance of 50 on a 250 wallet, 250 - 50 = 200 is the most that can be
        // withdrawn: 200.01 is refused and 200 is accepted.
        call("/admin/settings", "minimum_balance=50");
        driverWith("250");
        home();
        menu("txtMenuDashboard");
        see("txtBalance", "R 250.00");
        host.tap("relativeWithdraw", 0);
        host.type("edtAmount", "0");
        host.tap("relativePOPSubmit", 0);
        shows("error \"Please enter a valid amount.\"");
        host.type("edtAmount", "200.01");
        host.tap("relativePOPSubmit", 0);
        shows("error \"The amount cannot be more than your wallet balance.\"");
        // Neither refusal, the zero amount nor the amount over the limit, stores a request; only
        // the accepted 200 adds one.
        assertEquals(0, ((List<?>) stored("withdrawRequests")).size());
        host.type("edtAmount", "200");
        host.tap("relativePOPSubmit", 0);
        shows("R 200.00 (");
        assertEquals(1, ((List<?>) stored("withdrawRequests")).size());
    }

    @Test
    public void walletWithdrawIsTypedInTheUserCurrencyAndStoredInWalletUnits() throws Exception {
        driverWith("250");
        // The USD preference makes the 250 balance show as $ 13.75, a rate of 13.75 / 250 = 0.055
        // dollars per wallet unit.
        SingleTonSupport.getInstance().setPref(host.app, "Pref_User_Currency", "USD");
        home();
        menu("txtMenuWallet");
        see("txtBalance", "$ 13.75");
        host.tap("relativeWithdraw", 0);
        host.type("edtAmount", "14");
        host.tap("relativePOPSubmit", 0);
        // The limit is checked in dollars, so 14 is refused because it is above 13.75.
        shows("error \"The amount cannot be more than your wallet balance.\"");
        host.type("edtAmount", "5.5");
        host.tap("relativePOPSubmit", 0);
        shows("$ 5.50 (");
        List<JsonObject> requests = stored("withdrawRequests");
        // 5.5 dollars at 0.055 per unit is stored as 5.5 / 0.055 = 100.00 wallet units, not as the
        // typed 5.5.
        assertEquals("100.00", requests.get(0).get("amount").getAsString());
    }

    @Test
    public void walletHistoryFiltersByDayAndRange() throws Exception {
        driverWith("250");
        // The first argument acts as days back. The day view shows only today's entry, three
        // imgPrev taps reach the day-3 entry (20.00), and the range from 3 to 0 takes in the
        // entries at 0 and 3 but leaves out the one at 9.
        walletEntry(0, "RECHARGE", "10");
        walletEntry(3, "WITHDRAW", "20");
        walletEntry(9, "RECHARGE", "30");
        home();
        menu("txtMenuDashboard");
        host.waitFor("txtBalance", 5000);
        pick("itemWalletHistory");
        on(WalletHistoryActivity.class);
        host.run(1500);
        assertEquals(1, rows("recyclerWalletHistory"));
        for (int i = 0; i < 3; i++) host.tap("imgPrev", 0);
        host.run(1000);
        assertEquals(1, rows("recyclerWalletHistory"));
        assertTrue(host.screen(), host.screen().contains("20.00"));
        pick("item_range_vise");
        date("edtStartDate", 3);
        date("edtEndDate", 0);
        host.run(1000);
        assertEquals(2, rows("recyclerWalletHistory"));
    }

    @Test
    public void earningsRangeLeavesOutRidesOutsideIt() throws Exception {
        driverWith("250");
        // Each ride's earning is its second number minus its third: 120 - 20 = 100 today, 60 - 10
        // = 50 and 40 - 10 = 30. The default view shows 100, and the range from day 4 to day 1
        // holds only the day-3 ride, so it shows 50 in one row.
        done(0, 120, 20);
        done(3, 60, 10);
        done(6, 40, 10);
        home();
        menu("txtMenuEarnings");
        see("txtAmount", "R 100.00");
        pick("item_range_vise");
        date("edtStartDate", 4);
        date("edtEndDate", 1);
        see("txtAmount", "R 50.00");
        assertEquals(1, rows("recyclerEarningHistory"));
    }

    @Test
    public void pastRidesComeTenAPageAndReturningRefreshesInsteadOfAppending() throws Exception {
        driverWith("250");
        // The 12 finished rides, on days 1 to 12, need two pages: 10 rows come first.
        for (int i = 0; i < 12; i++) done(1 + i, 50, 5);
        home();
        menu("txtMenuRides");
        host.run(1500);
        assertEquals(10, rows(0));
        host.tap("cardRide", 0);
        on(RideDetailsActivity.class);
        // back once the details have loaded (a back on the loading dialog closes only that)
        long loading = System.currentTimeMillis() + 5000;
        while (host.screen().contains("dialog on top") && System.currentTimeMillis() < loading) host.run(100);
        host.back();
        on(HomeActivity.class);
        host.run(1500);
        // Still 10 rows after returning, not 20, so coming back reloads the first page rather than
        // appending it again.
        assertEquals(10, rows(0));
        ((RecyclerView) host.find("recyclerRideList", 0)).scrollBy(0, 10000);
        // Scrolling far down asks for the next page; the loop waits up to 5 s for the last 2 rows
        // to arrive.
        long end = System.currentTimeMillis() + 5000;
        while (rows(0) < 12 && System.currentTimeMillis() < end) host.run(100);
        assertEquals(12, rows(0));
    }

    @Test
    public void aNewCardIsPaidThroughThePaymentStandInWhichAnswersUnpaidSoNoCardIsSaved() throws Exception {
        driverWith("250");
        home();
        menu("txtMenuSettings");
        host.waitFor("relativePaymentMethod", 5000);
        host.tap("relativePaymentMethod", 0);
        on(CardListActivity.class);
        addCard();
        // Adding a card starts one checkout at the backend before any confirmation.
        assertEquals(1, ((Map<?, ?>) stored("checkouts")).size());
        shows("You will be charged 1.0 ZAR.");
        // button1 is the framework id of an alert dialog's positive button; the host looks in the
        // android package when the app has no such id.
        host.tap("button1", 0);
        shows("Transaction declined");
        // The declined payment leaves the driver's card_info empty, so no card is saved.
        assertEquals(0, driver.getAsJsonArray("card_info").size());
    }
}
