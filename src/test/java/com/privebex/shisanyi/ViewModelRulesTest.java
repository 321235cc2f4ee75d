/*
 * Calls the view models directly, with no screens, against a ServerSession started before each
 * test and stopped after it. Each assertion reads a LiveData value right after the call that fills
 * it, so the tests rely on the answer being delivered before the call returns. Login state comes
 * either from session.login or from a token written to ConfigPrefs, and later view models in the
 * same test see it. Some tests create a second view model to show that a change was kept by the
 * server and not only in memory.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privebex.shisanyi.data.HouseData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.viewmodel.HistoryViewModel;
import com.privebex.shisanyi.viewmodel.HomeViewModel;
import com.privebex.shisanyi.viewmodel.HouseListViewModel;
import com.privebex.shisanyi.viewmodel.IncomeViewModel;
import com.privebex.shisanyi.viewmodel.IndexViewModel;
import com.privebex.shisanyi.viewmodel.LoginViewModel2;
import com.privebex.shisanyi.viewmodel.OrderViewModel3;
import com.privebex.shisanyi.viewmodel.RentOrderViewModel;
import com.privebex.shisanyi.viewmodel.UserViewModel;
import com.privebex.shisanyi.util.ConfigPrefs;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the jobs rest on in the view models, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelRulesTest {
    private ServerSession session;

    @Before
    public void start() {
        session = ServerSession.start();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void notLoggedInAnswerReachesTheScreenAsType1AndChangesNothing() {
        HistoryViewModel history = new HistoryViewModel();
        // Without a login, the history load reports a message of type 1.
        history.loadHistory(1);
        assertEquals(1, history.getMessage().getValue().getType());

        IndexViewModel index = new IndexViewModel();
        index.loadHomeData();
        HouseData house = index.getRentHouses().getValue().get(0);
        // The key names the list being changed; without a login the toggle also reports type 1 and
        // leaves the card's flag unchanged.
        index.toggleCollected("index_rent", 0, house.getId());
        assertEquals(1, index.getMessage().getValue().getType());
        assertFalse(index.getRentHouses().getValue().get(0).isCollected());
    }

    @Test
    public void homeListsHoldHousesForSaleRentalsAndClubHouses() {
        IndexViewModel index = new IndexViewModel();
        index.loadHomeData();
        index.loadBanners();
        // Houses for sale have type 0 or 1, rentals have type 2 with houseSign 0, and club houses
        // have houseSign 1; none of the five lists may be empty.
        for (HouseData h : index.getBuyHouses().getValue()) assertTrue(h.getType() == 0 || h.getType() == 1);
        for (HouseData h : index.getRentHouses().getValue()) assertTrue(h.getType() == 2 && h.getHouseSign() == 0);
        for (HouseData h : index.getShisanyiHouses().getValue()) assertEquals(1, h.getHouseSign());
        assertFalse(index.getBuyHouses().getValue().isEmpty() || index.getRentHouses().getValue().isEmpty()
                || index.getShisanyiHouses().getValue().isEmpty() || index.getUserStories().getValue().isEmpty()
                || index.getBanners().getValue().isEmpty());
        // the home shortcuts post pos, the tab bar follows tabIndex
        index.getPos().setValue(3);
        // tabIndex is never set directly, so reading 3 shows that setting pos feeds it.
        assertEquals(3, (int) index.getTabIndex().getValue());
    }

    @Test
    public void collectFlipsTheCardOnceTheServerAcceptsAndStays() {
        session.login("13800000021");
        IndexViewModel index = new IndexViewModel();
        index.loadHomeData();
        String id = index.getShisanyiHouses().getValue().get(0).getId();
        // The card flips only once the server accepts the change; a fresh view model that loads
        // again still sees it collected, and toggling there clears it.
        index.toggleCollected("index_shisanyi", 0, id);
        assertTrue(index.getShisanyiHouses().getValue().get(0).isCollected());

        IndexViewModel again = new IndexViewModel();
        again.loadHomeData();
        assertTrue(again.getShisanyiHouses().getValue().get(0).isCollected());
        again.toggleCollected("index_shisanyi", 0, id);
        assertFalse(again.getShisanyiHouses().getValue().get(0).isCollected());
    }

    @Test
    public void ownerPagesReplaceOnPageOneAppendLaterAndKeepThePageCount() {
        session.login("13800000001");
        IncomeViewModel income = new IncomeViewModel();
        // the screen reloads by the total alone: the records' first page comes with it
        income.loadTotalIncome();
        // The seeded owner's total is 500000, and the first page of two records arrives with it.
        assertEquals(500000, (int) income.getTotalIncome().getValue());
        assertEquals(2, income.getIncomes().getValue().size());
        income.loadIncomes(1);
        assertEquals(2, income.getIncomes().getValue().size());
        // Asking for page 2 of a one-page result adds nothing: the list stays at 2 and the page
        // count stays at 1.
        income.loadIncomes(2);
        assertEquals(2, income.getIncomes().getValue().size());
        assertEquals(1, income.getPage());

        HouseListViewModel houses = new HouseListViewModel();
        houses.loadHouses(1);
        // Loading page 1 twice replaces the list rather than appending to it, so it holds one
        // house, h1.
        houses.loadHouses(1);
        assertEquals("h1", houses.getHouses().getValue().get(0).getId());
        assertEquals(1, houses.getHouses().getValue().size());
        assertEquals(1, houses.getPage());
    }

    @Test
    public void rentTabSendsUnsetFiltersAsNoFilterAndServicesFollowTheirCategory() {
        HomeViewModel home = new HomeViewModel();
        home.loadFilterOptions();
        // Each filter list begins with a no-filter entry (key 不限 for area, value -1 for type), and
        // the type list holds -1 only once.
        assertEquals("不限", home.getAreaOptions().getValue().get(0).getKey());
        assertEquals("-1", home.getTypeOptions().getValue().get(0).getValue());
        assertEquals(1, home.getTypeOptions().getValue().stream().filter(q -> "-1".equals(q.getValue())).count());
        home.loadHouseList(1);
        int all = home.getHouseList().getValue().size();
        // Rent type 1 narrows the list to houses whose rent type is "1", so it is shorter than the
        // unfiltered one.
        home.getRentType().setValue("1");
        home.loadHouseList(1);
        assertTrue(home.getHouseList().getValue().size() < all);
        for (HouseData h : home.getHouseList().getValue()) assertEquals("1", h.getRentType());

        home.loadServices("c3", 1);
        // Category c3 fits on one page, so page 2 adds nothing to its two services.
        home.loadServices("c3", 2);
        assertEquals(2, home.getServices().getValue().size());
        assertEquals(1, home.getTotalServicePage());
    }

    @Test
    public void phoneLoginAfterAWeChatLoginWithoutPhoneBindsThePhone() {
        LoginViewModel2 wx = new LoginViewModel2();
        wx.wxLogin("code-77");
        // A WeChat login with an unseen code answers not registered together with a token, which
        // is saved with the APP_TOKEN= prefix so the next calls carry it.
        assertFalse(wx.getWxLoginData().getValue().isRegister());
        ConfigPrefs.putString("token", "APP_TOKEN=" + wx.getWxLoginData().getValue().getToken());

        LoginViewModel2 bind = new LoginViewModel2();
        bind.sendCode("13800000077");
        // The code is read from the server for that number; with the WeChat token in place, the
        // phone login binds the phone, so the same WeChat code then reports registered.
        bind.login("13800000077", session.server.smsCode("13800000077"));
        assertTrue(bind.getToken().getValue() != null);

        LoginViewModel2 again = new LoginViewModel2();
        again.wxLogin("code-77");
        assertTrue(again.getWxLoginData().getValue().isRegister());
    }

    @Test
    public void rentOrderGoesInByTheHouseUnitAndAnUnpaidOneCanBeCancelled() {
        session.login("13800000031");
        UserViewModel user = new UserViewModel();
        // The renter's name and ID card are set before the order is placed.
        user.updateName("李租客");
        user.updateIdCard("320585199001010012");
        RentOrderViewModel rent = new RentOrderViewModel();
        rent.getHouseId().setValue("h2");
        rent.loadHouseAndUser();
        // A stay of three days starting one day from now, priced at three times the house price;
        // the order should come back counted in days, with dayNum 3 and monthNum 0.
        long day = 24L * 3600 * 1000, stay = System.currentTimeMillis() + day;
        rent.getDurationNum().setValue(3);
        rent.getStayDate().setValue(new Date(stay));
        rent.getWithdrawDate().setValue(new Date(stay + 3 * day));
        rent.getOrderPrice().setValue(3 * rent.getHouse().getValue().getPrice());
        rent.submitRentOrder();
        assertEquals(1, (int) rent.getOrderCreated().getValue());

        OrderViewModel3 orders = new OrderViewModel3();
        // loadOrders(0, 1) fills the unpaid list, where the new order comes first and matches the
        // number from the submit.
        orders.loadOrders(0, 1);
        OrderData order = orders.getOrderNotPay().getValue().get(0);
        assertEquals(rent.getOrderResult().getValue().getOrderNum(), order.getOrderNum());
        assertEquals(3, order.getDayNum());
        assertEquals(0, order.getMonthNum());
        // Cancelling the unpaid order removes it from the unpaid list, leaving the list empty.
        orders.deleteOrder(order.getOrderNum(), 0);
        assertTrue(orders.getOrderNotPay().getValue().isEmpty());
    }
}
