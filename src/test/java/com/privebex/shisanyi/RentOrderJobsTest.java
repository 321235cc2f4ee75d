package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.privebex.shisanyi.activity.CouponListActivity;
import com.privebex.shisanyi.activity.BillApplyResultActivity;
import com.privebex.shisanyi.activity.HouseRentOrderActivity;
import com.privebex.shisanyi.activity.MyOrderIndexActivity;
import com.privebex.shisanyi.activity.MyRentOrderActivity;
import com.privebex.shisanyi.activity.MyRentOrderListActivity;
import com.privebex.shisanyi.activity.OrderBillActivity;
import com.privebex.shisanyi.activity.ReceiverHandleActivity;
import com.privebex.shisanyi.activity.ReletActivity;
import com.privebex.shisanyi.activity.ReletOrderCreateActivity;
import com.privebex.shisanyi.activity.RentChangeActivity;
import com.privebex.shisanyi.activity.ReturnDepositActivity;
import com.privebex.shisanyi.activity.TerminateRentActivity;
import com.privebex.shisanyi.api.CouponPageApi;
import com.privebex.shisanyi.api.OrderCreateApi;
import com.privebex.shisanyi.api.OrderDetailApi;
import com.privebex.shisanyi.api.PersonOrderApi;
import com.privebex.shisanyi.api.RentOrderApi;
import com.privebex.shisanyi.api.ZhimaAuthApi;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.data.RentOrderOperationData;
import com.privebex.shisanyi.data.RentOrderSubmitData;
import com.privebex.shisanyi.pay.OrderListFragment;
import com.privebex.shisanyi.pay.RentOrderListFragment;
import com.privebex.shisanyi.util.ServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Renting, paying, my rent orders, lease changes and invoices. */
@RunWith(RobolectricTestRunner.class)
public class RentOrderJobsTest {
    private static final long DAY = 24L * 3600 * 1000;
    /** The seeded tenant 李租客 (data.json), its running lease (the newest) and its ended one. */
    private static final String TENANT = "13800000002", LEASE = "SY0004", ENDED = "SY0003";
    private ServerSession session;
    private String token;

    @Before
    public void setUp() {
        session = ServerSession.start();
        token = session.login(TENANT);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    // ------------------------------------------------------------ input made through the API

    private void zhimaAuth() {
        ServiceFactory.getInstance().create(ZhimaAuthApi.class).getZhimaAuth(token, "9000", "", "200", "auth", "open").blockingFirst();
    }

    private String couponId(String name) {
        for (CouponData c : ServiceFactory.getInstance().create(CouponPageApi.class).pageCoupons(token, 1).blockingFirst().getData().getList()) {
            if (c.getName().equals(name)) return c.getCouponId();
        }
        throw new AssertionError(name);
    }

    /** A day-rent order of the 南洋广场 room (¥180 a day) from tomorrow; with the free coupon and Zhima it is paid at once. */
    private String rentOrder(int days, String couponId) {
        RentOrderSubmitData body = new RentOrderSubmitData();
        body.setIdentifier("SSY1002");
        body.setDayNum(days);
        long stay = tomorrow();
        body.setStayStamp(stay);
        body.setWithdrawStamp(stay + days * DAY);
        body.setCouponId(couponId);
        return ServiceFactory.getInstance().create(OrderCreateApi.class).createRentOrder(token, body).blockingFirst().getData().getOrderNum();
    }

    private String paidOrder() {
        zhimaAuth();
        return rentOrder(1, couponId("免单体验券"));
    }

    private OrderData order(String orderNum) {
        return ServiceFactory.getInstance().create(OrderDetailApi.class).getOrder(token, orderNum).blockingFirst().getData();
    }

    private RentOrderOperationData application(String orderNum, int type) {
        return ServiceFactory.getInstance().create(RentOrderApi.class).getRentOrder(token, orderNum, type).blockingFirst().getData();
    }

    private static long tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------ screen helpers

    /** 我的订单 -> 租房订单, on the tab given. */
    private static Activity myRentOrders(int tab) {
        Activity index = Robolectric.buildActivity(MyOrderIndexActivity.class).setup().get();
        tap(index, R.id.rl_rent_order);
        Intent i = shadowOf(index).getNextStartedActivity();
        assertEquals(MyRentOrderListActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(MyRentOrderListActivity.class, i).setup().get();
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.vp_container)).setCurrentItem(tab, false);
        idle();
        return a;
    }

    /** A tab's list in 我的租房订单 (0 待支付, 1 已支付). */
    private static RecyclerView tabList(Activity a, Class<?> fragment) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return f.requireView().findViewById(R.id.rv_list);
        }
        throw new AssertionError(fragment);
    }

    /** Taps a button of a paid order's row, agrees to the notice if one shows and opens the screen it starts. */
    private static <T extends Activity> T fromPaidOrder(Class<T> screen, int position, int button, String notice) {
        Activity list = myRentOrders(1);
        View b = row(tabList(list, RentOrderListFragment.class), position).findViewById(button);
        assertTrue(b.isShown());
        b.performClick();
        idle();
        if (notice != null) agree(notice);
        Intent i = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, i).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view as a user does (the screens' 200 ms throttle runs out on the test's thread, ServerSession). */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Sets the picker dialog's wheels (year, month, day, hour, minute, second; null keeps one) and taps 确定. */
    private static void pick(Integer... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> all = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), all);
        int i = 0;
        for (View v : all) {
            if (v instanceof NumberPicker && i < values.length && values[i++] != null) ((NumberPicker) v).setValue(values[i - 1]);
        }
        for (View v : all) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
        idle();
    }

    /** A row of a list, laid out as on screen. */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<View> all = new ArrayList<>();
            collect(row(list, i), all);
            for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return row(list, i);
        }
        throw new AssertionError(text);
    }

    /** Picks a coupon in the coupon list the confirm page opened, and hands the choice back. */
    private static void chooseCoupon(Activity a, String name) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, asked.intent.getIntExtra("type", 0));
        Activity coupons = Robolectric.buildActivity(CouponListActivity.class, asked.intent).setup().get();
        idle();
        rowWith(coupons.findViewById(R.id.rv_content), name).performClick();
        shadowOf(a).receiveResult(asked.intent, 2, shadowOf(coupons).getResultIntent());
        idle();
    }

    /** Confirms the agreement dialog the screen opened, after checking its title. */
    private static void agree(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    /** WeChat hands its pay result to WXPayEntryActivity, as the served SDK reads it. */
    private static void weChatAnswers(int errCode) {
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        android.os.Bundle b = new android.os.Bundle();
        resp.toBundle(b);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.privebex.shisanyi.wxapi.WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", "weixin://pay")
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", 5)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://pay", 1, "com.tencent.mm"));
        Robolectric.buildActivity(com.privebex.shisanyi.wxapi.WXPayEntryActivity.class, i).setup();
        idle();
    }

    private static void waitForToast(String text) {
        ServerSession.await(2_000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Chooses a row of the options picker the screen opened and taps 确定. */
    private static void chooseOption(int position) {
        List<View> all = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        for (View v : all) if (v instanceof android.widget.ListView) ((android.widget.ListView) v).performItemClick(null, position, position);
        for (View v : all) if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        idle();
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    // ------------------------------------------------------------ jobs

    private Activity rentScreen(String houseId, int unit) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HouseRentOrderActivity.class).putExtra("id", houseId).putExtra("type", unit);
        Activity a = Robolectric.buildActivity(HouseRentOrderActivity.class, i).setup().get();
        idle();
        return a;
    }

    /** A day rent of ¥180 a day for one night, ¥200 deposit without Zhima; Alipay answers unpaid, so the order waits unpaid. */
    @Test
    public void rentByTheDayAndPay() {
        Activity a = rentScreen("h2", 0);
        assertEquals("确认订单", text(a, R.id.tv_title));
        assertEquals("南洋广场 商务单间", text(a, R.id.tv_house_name));
        assertEquals("李租客", text(a, R.id.tv_username));
        assertEquals("未授权", text(a, R.id.tv_zhima));
        tap(a, R.id.ll_start_time);
        pick(); // the first day offered: tomorrow
        tap(a, R.id.ll_end_time);
        pick(); // the first leave day offered: the day after
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(a, R.id.tv_start_time));
        day.add(Calendar.DATE, 1);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), text(a, R.id.tv_end_time));
        assertEquals("1天", text(a, R.id.tv_rent_time));
        assertEquals("¥ 180", text(a, R.id.tv_rent_cost));
        assertEquals("¥ 200", text(a, R.id.tv_deposit));
        assertEquals("¥ 380", text(a, R.id.tv_total_cost));

        tap(a, R.id.btn_check_order);
        agree("租房协议");
        assertEquals("支付订单", text(a, R.id.tv_title));
        tap(a, R.id.btn_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ll_wx_pay);
        tap(a, R.id.btn_pay);
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ll_pay_pal);
        tap(a, R.id.btn_pay);
        waitForToast("用户取消");
        assertEquals(View.GONE, view(a, R.id.card_state).getVisibility());
        weChatAnswers(0); // had WeChat paid, its answer is checked with the server, which says unpaid
        assertEquals(View.VISIBLE, view(a, R.id.card_state).getVisibility());
        assertEquals("支付失败", text(a, R.id.tv_state));
        List<OrderData> unpaid = ServiceFactory.getInstance().create(PersonOrderApi.class).getPersonOrders(token, 0, 0, 1, false).blockingFirst().getData().getList();
        assertEquals(1, unpaid.size());
        assertEquals(38000, unpaid.get(0).getOrderPrice());
        assertEquals(1, unpaid.get(0).getDayNum());
    }

    /** Month rent: end = start + months, rent = months x price, deposit one month; a coupon is dropped when the term changes. */
    @Test
    public void monthRentAmountsAndCouponDroppedOnNewTerm() {
        Activity a = rentScreen("h1", 1);
        tap(a, R.id.ll_start_time);
        pick();
        tap(a, R.id.ll_rent_time);
        chooseOption(1); // 6个月
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 1);
        end.add(Calendar.MONTH, 6);
        assertEquals("6个月", text(a, R.id.tv_rent_time));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), text(a, R.id.tv_end_time));
        assertEquals("¥ 15000", text(a, R.id.tv_rent_cost));
        assertEquals("¥ 2500", text(a, R.id.tv_deposit));
        assertEquals("¥ 17500", text(a, R.id.tv_total_cost));

        tap(a, R.id.ll_coupon);
        chooseCoupon(a, "新人立减券");
        assertEquals("-¥50", text(a, R.id.tv_coupon));
        assertEquals("¥ 17450", text(a, R.id.tv_total_cost));

        tap(a, R.id.ll_rent_time);
        chooseOption(2); // 12个月
        assertEquals("-¥0", text(a, R.id.tv_coupon));
        assertEquals("¥ 32500", text(a, R.id.tv_total_cost));
    }

    /** Day rent dates: the leave date needs a move-in date, both are required, and move-in must come before leaving. */
    @Test
    public void dayRentDateChecks() {
        Activity a = rentScreen("h2", 0);
        tap(a, R.id.ll_end_time);
        assertEquals("请先选择入住日期", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.btn_check_order);
        assertEquals("请选择入住时间", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ll_start_time);
        pick();
        tap(a, R.id.btn_check_order);
        assertEquals("请选择退租日期", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.ll_end_time);
        pick();
        tap(a, R.id.ll_start_time);
        pick(2100, 12, 31); // the last day offered, 15 days on: after the leave date
        assertEquals("入住日期不可晚于退租日期", ShadowToast.getTextOfLatestToast());
        assertEquals("1天", text(a, R.id.tv_rent_time));
    }

    /** Paid at once: with Zhima (no deposit) and the free coupon the order costs nothing and is paid when made. */
    @Test
    public void freeRentIsPaidWhenMade() {
        zhimaAuth();
        Activity a = rentScreen("h2", 0);
        assertEquals("已授权", text(a, R.id.tv_zhima));
        tap(a, R.id.ll_start_time);
        pick();
        tap(a, R.id.ll_end_time);
        pick();
        assertEquals("¥ 0", text(a, R.id.tv_deposit));
        tap(a, R.id.ll_coupon);
        chooseCoupon(a, "免单体验券");
        assertEquals("¥ 0", text(a, R.id.tv_total_cost));
        tap(a, R.id.btn_check_order);
        agree("租房协议");
        List<OrderData> paid = ServiceFactory.getInstance().create(PersonOrderApi.class).getPersonOrders(token, 0, 1, 1, false).blockingFirst().getData().getList();
        assertEquals(3, paid.size()); // and the two seeded leases
        assertEquals(0, paid.get(0).getOrderPrice());
    }

    /** Two unpaid orders and the two seeded paid; one unpaid is cancelled, the other opened and paid with Alipay (unpaid). */
    @Test
    public void myRentOrders() {
        String first = rentOrder(1, null);
        String second = rentOrder(2, null);
        Activity a = myRentOrders(0);
        assertEquals("租房订单", text(a, R.id.tv_title));
        RecyclerView unpaid = tabList(a, OrderListFragment.class);
        assertEquals(2, unpaid.getAdapter().getItemCount());
        assertEquals(2, tabList(a, RentOrderListFragment.class).getAdapter().getItemCount());

        row(unpaid, 0).findViewById(R.id.tv_cancel_order).performClick(); // the newest first
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定取消订单吗？", ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
        d.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals(2, order(second).getPayState());
        assertEquals(1, unpaid.getAdapter().getItemCount());

        row(unpaid, 0).performClick();
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(first, i.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(MyRentOrderActivity.class, i).setup().get();
        idle();
        assertEquals("确认订单", text(detail, R.id.tv_title));
        assertEquals("南洋广场 商务单间", text(detail, R.id.tv_house_name));
        assertEquals("李租客", text(detail, R.id.tv_name));
        assertEquals("¥ 380", text(detail, R.id.tv_total)); // ¥180 and the ¥200 deposit without Zhima
        tap(detail, R.id.btn_save_order);
        assertEquals("支付订单", text(detail, R.id.tv_title));
        tap(detail, R.id.ll_pay_pal);
        tap(detail, R.id.btn_pay);
        waitForToast("用户取消");
        assertEquals(0, order(first).getPayState());
    }

    /** The pay page, turned after Alipay answered unpaid, does not start Alipay again by itself. */
    @Test
    public void turningThePayPageStartsNoSecondAlipay() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyRentOrderActivity.class).putExtra("id", rentOrder(1, null));
        org.robolectric.android.controller.ActivityController<MyRentOrderActivity> detail = Robolectric.buildActivity(MyRentOrderActivity.class, i).setup();
        idle();
        tap(detail.get(), R.id.btn_save_order);
        payWithAlipayThenTurnThePage(detail);
    }

    /** Pays with Alipay, which answers unpaid, turns the page and checks that Alipay doesn't start again by itself. */
    private static void payWithAlipayThenTurnThePage(org.robolectric.android.controller.ActivityController<?> page) {
        tap(page.get(), R.id.ll_pay_pal);
        tap(page.get(), R.id.btn_pay);
        waitForToast("用户取消");
        ShadowToast.reset();
        page.recreate();
        assertFalse(ServerSession.await(1_000, () -> ShadowToast.getTextOfLatestToast() != null));
    }

    /** The push of an invoice application's result opens it: the seeded application was approved. */
    @Test
    public void invoiceApplicationResult() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a notification without extras opens nothing
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, ""));
        idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, "{\"type\":\"billApply\",\"targetId\":\"iv1\"}"));
        idle();
        Activity handler = Robolectric.buildActivity(ReceiverHandleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Activity a = Robolectric.buildActivity(BillApplyResultActivity.class, shadowOf(handler).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("恭喜你，审核通过啦!", text(a, R.id.tv_result));
        assertEquals("苏州某某有限公司", text(a, R.id.tv_name));
        assertEquals("¥22400", text(a, R.id.tv_bill_price));
    }

    /** A one-day lease has its only date preset; 提交申请 files the termination for review. */
    @Test
    public void terminateLease() {
        OrderData o = order(paidOrder());
        Activity a = fromPaidOrder(TerminateRentActivity.class, 0, R.id.tv_unsubscribe, "退订须知");
        assertEquals("提交申请", text(a, R.id.btn_submit));
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, application(o.getOrderNum(), 1).getState());
    }

    /** A lease that has started with one whole day left ends tomorrow, not on its first day. */
    @Test
    public void terminateStartedLeaseWithOneDayLeft() {
        OrderData o = order(paidOrder());
        long now = System.currentTimeMillis();
        Activity a = Robolectric.buildActivity(TerminateRentActivity.class, new Intent()
                .putExtra("id", o.getOrderNum()).putExtra("houseId", o.getIdentifier())
                .putExtra("startTime", now - DAY).putExtra("endTime", now + 5 * DAY / 2)).setup().get();
        idle();
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(application(o.getOrderNum(), 1).getApplyStamp() > now);
    }

    /** The seeded lease's refused move is sent again; the target house is required. */
    @Test
    public void moveToAnotherHouse() {
        Activity a = fromPaidOrder(RentChangeActivity.class, 0, R.id.tv_exchange, "换租须知");
        assertEquals("未通过", text(a, R.id.tv_result));
        assertEquals("重新提交", text(a, R.id.btn_submit));
        assertTrue(view(a, R.id.btn_submit).isEnabled()); // the lease runs: a move can be asked for
        assertEquals("SSY2001", text(a, R.id.et_id));
        ((EditText) view(a, R.id.et_id)).setText("");
        tap(a, R.id.btn_submit);
        assertEquals("请输入目标房源编号", ShadowToast.getTextOfLatestToast());

        ((EditText) view(a, R.id.et_id)).setText("SSY2002");
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        RentOrderOperationData apply = application(LEASE, 2);
        assertEquals(1, apply.getState());
        assertEquals("SSY2002", apply.getAimIdent());
    }

    /** The seeded lease that has ended shows 退押金; its deposit of one month is asked back. */
    @Test
    public void depositBack() {
        Activity a = fromPaidOrder(ReturnDepositActivity.class, 1, R.id.tv_deposit, null);
        assertEquals("¥ 3200", text(a, R.id.tv_deposit));
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        RentOrderOperationData apply = application(ENDED, 3);
        assertEquals(1, apply.getState());
        assertEquals(320000, apply.getDepositPrice());
    }

    /** A day lease's renewal is filed; the seeded lease's approved one makes its order, paid with Alipay (unpaid). */
    @Test
    public void renewLeaseAndPay() {
        OrderData o = order(paidOrder());
        Activity a = fromPaidOrder(ReletActivity.class, 0, R.id.tv_relet, "续租须知");
        tap(a, R.id.ll_time);
        pick(null, null, null, 23, 59, 59); // the first date offered: the day after the lease ends
        assertEquals("1天", text(a, R.id.tv_time));
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, application(o.getOrderNum(), 4).getState());

        a = fromPaidOrder(ReletActivity.class, 1, R.id.tv_relet, "续租须知");
        assertEquals("审核通过", text(a, R.id.tv_result));
        tap(a, R.id.btn_order);
        Activity c = Robolectric.buildActivity(ReletOrderCreateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("3个月", text(c, R.id.tv_rent_time));
        assertEquals("¥ 7500", text(c, R.id.tv_total_cost));
        tap(c, R.id.btn_check_order);
        tap(c, R.id.btn_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(c, R.id.ll_pay_pal);
        tap(c, R.id.btn_pay);
        waitForToast("用户取消"); // Alipay's answer on its own thread: not paid
        String renewal = application(LEASE, 4).getNewOrderId();
        assertEquals(750000, order(renewal).getOrderPrice());
        assertEquals(0, order(renewal).getPayState());
    }

    /** The renewal's pay page, turned after Alipay answered unpaid, does not start Alipay again by itself. */
    @Test
    public void turningTheRenewalPayPageStartsNoSecondAlipay() {
        Activity a = fromPaidOrder(ReletActivity.class, 0, R.id.tv_relet, "续租须知");
        tap(a, R.id.btn_order);
        org.robolectric.android.controller.ActivityController<ReletOrderCreateActivity> c =
                Robolectric.buildActivity(ReletOrderCreateActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        idle();
        tap(c.get(), R.id.btn_check_order);
        payWithAlipayThenTurnThePage(c);
    }

    /** A paid order is chosen (the seeded invoice's is 已开票), the form's phone is checked, then the invoice is applied for. */
    @Test
    public void applyForInvoice() {
        Activity a = Robolectric.buildActivity(OrderBillActivity.class).setup().get();
        idle();
        tap(a, R.id.btn_next);
        assertEquals("您尚未选择订单", ShadowToast.getTextOfLatestToast());
        RecyclerView list = view(a, R.id.rv_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("已开票", ((TextView) row(list, 1).findViewById(R.id.tv_bill_state)).getText().toString());
        row(list, 0).performClick();
        tap(a, R.id.btn_next);

        ((EditText) view(a, R.id.et_name)).setText("苏州某某有限公司");
        ((EditText) view(a, R.id.et_tax_code)).setText("91320585MA1XXXXX0X");
        ((EditText) view(a, R.id.et_receiver)).setText("李租客");
        ((EditText) view(a, R.id.et_phone)).setText("1390000");
        ((EditText) view(a, R.id.et_address)).setText("太仓市城厢镇上海东路18号");
        tap(a, R.id.btn_submit);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());

        ((EditText) view(a, R.id.et_phone)).setText(TENANT);
        tap(a, R.id.btn_submit);
        assertEquals(View.VISIBLE, view(a, R.id.ll_success).getVisibility());
        assertEquals("继续提交", text(a, R.id.btn_submit));
        assertEquals(1, order(LEASE).getInvoiceState());
        assertFalse(((EditText) view(a, R.id.et_name)).isEnabled());
    }
}
