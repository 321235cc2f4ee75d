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

import com.privebex.shisanyi.activity.OrderBillActivity;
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
import com.privebex.shisanyi.api.UserUpdateApi;
import com.privebex.shisanyi.api.ZhimaAuthApi;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.data.RentOrderOperationData;
import com.privebex.shisanyi.data.RentOrderSubmitData;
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

/** Jobs 12, 24-28, 31, 32: renting, paying, my rent orders, lease changes and invoices. */
@RunWith(RobolectricTestRunner.class)
public class RentOrderJobsTest {
    private static final long DAY = 24L * 3600 * 1000;
    private ServerSession session;
    private String token;

    @Before
    public void setUp() {
        session = ServerSession.start();
        token = session.login("13900000021");
        UserUpdateApi users = ServiceFactory.getInstance().create(UserUpdateApi.class);
        users.updateName(token, "李租客").blockingFirst();
        users.updateIdCard(token, "320585199001010022").blockingFirst();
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

    /** The intent RentOrderListFragment builds for a paid order's 退租 / 换租 / 续租 buttons. */
    private Intent leaseIntent(Class<?> screen, OrderData o) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", o.getOrderNum()).putExtra("houseId", o.getIdentifier())
                .putExtra("startTime", o.getStayStamp()).putExtra("endTime", o.getWithdrawStamp()).putExtra("unit", o.getUnit());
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

    /** Taps a view as a user does: the screens drop a second tap within 200 ms. */
    private static void tap(Activity a, int id) {
        try {
            Thread.sleep(210);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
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

    private static void waitForToast(String text) {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    // ------------------------------------------------------------ jobs

    /** Job 25: a one-day lease has its only date preset; 提交申请 files the termination for review. */
    @Test
    public void terminateLease() {
        OrderData o = order(paidOrder());
        Activity a = Robolectric.buildActivity(TerminateRentActivity.class, leaseIntent(TerminateRentActivity.class, o)).setup().get();
        idle();
        assertEquals("提交申请", text(a, R.id.btn_submit));
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, application(o.getOrderNum(), 1).getState());
    }

    /** Job 26: the target house is required; with it the move is filed with the target's number. */
    @Test
    public void moveToAnotherHouse() {
        OrderData o = order(paidOrder());
        Activity a = Robolectric.buildActivity(RentChangeActivity.class, leaseIntent(RentChangeActivity.class, o)).setup().get();
        idle();
        tap(a, R.id.btn_submit);
        assertEquals("请输入目标房源编号", ShadowToast.getTextOfLatestToast());

        ((EditText) view(a, R.id.et_id)).setText("SSY1001");
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        RentOrderOperationData apply = application(o.getOrderNum(), 2);
        assertEquals(1, apply.getState());
        assertEquals("SSY1001", apply.getAimIdent());
    }

    /** Job 27: the deposit of an order is asked back (an order with a deposit: the ¥200 of a day rent without Zhima). */
    @Test
    public void depositBack() {
        OrderData o = order(rentOrder(2, null));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReturnDepositActivity.class).putExtra("id", o.getOrderNum())
                .putExtra("houseId", o.getIdentifier()).putExtra("deposit", o.getDepositPrice());
        Activity a = Robolectric.buildActivity(ReturnDepositActivity.class, i).setup().get();
        idle();
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        RentOrderOperationData apply = application(o.getOrderNum(), 3);
        assertEquals(1, apply.getState());
        assertEquals(20000, apply.getDepositPrice());
    }

    /** Job 28: a day lease is renewed to a later leave date, then the renewal is confirmed and paid with Alipay, which answers unpaid. */
    @Test
    public void renewLeaseAndPay() {
        OrderData o = order(paidOrder());
        Activity a = Robolectric.buildActivity(ReletActivity.class, leaseIntent(ReletActivity.class, o)).setup().get();
        idle();
        tap(a, R.id.ll_time);
        pick(null, null, null, 23, 59, 59); // the first date offered: the day after the lease ends
        assertEquals("1天", text(a, R.id.tv_time));
        tap(a, R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        RentOrderOperationData apply = application(o.getOrderNum(), 4);
        assertEquals(1, apply.getState());
        assertEquals(1, apply.getDayNum());

        // after approval, 续租订单 opens the renewal's confirm page with the application's id
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReletOrderCreateActivity.class).putExtra("id", apply.getId());
        Activity c = Robolectric.buildActivity(ReletOrderCreateActivity.class, i).setup().get();
        idle();
        assertEquals("1天", text(c, R.id.tv_rent_time));
        assertEquals("¥ 180", text(c, R.id.tv_total_cost));
        tap(c, R.id.btn_check_order);
        tap(c, R.id.btn_pay);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(c, R.id.ll_pay_pal);
        tap(c, R.id.btn_pay);
        waitForToast("用户取消"); // Alipay's answer on its own thread: not paid
        String renewal = application(o.getOrderNum(), 4).getNewOrderId();
        assertEquals(18000, order(renewal).getOrderPrice());
        assertEquals(0, order(renewal).getPayState());
    }

    /** Job 31: a paid order is chosen, the form's phone is checked, then the invoice is applied for. */
    @Test
    public void applyForInvoice() {
        String orderNum = paidOrder();
        Activity a = Robolectric.buildActivity(OrderBillActivity.class).setup().get();
        idle();
        tap(a, R.id.btn_next);
        assertEquals("您尚未选择订单", ShadowToast.getTextOfLatestToast());
        RecyclerView list = view(a, R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(a, R.id.btn_next);

        ((EditText) view(a, R.id.et_name)).setText("苏州某某有限公司");
        ((EditText) view(a, R.id.et_tax_code)).setText("91320585MA1XXXXX0X");
        ((EditText) view(a, R.id.et_receiver)).setText("李租客");
        ((EditText) view(a, R.id.et_phone)).setText("1390000");
        ((EditText) view(a, R.id.et_address)).setText("太仓市城厢镇上海东路18号");
        tap(a, R.id.btn_submit);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());

        ((EditText) view(a, R.id.et_phone)).setText("13900000021");
        tap(a, R.id.btn_submit);
        assertEquals(View.VISIBLE, view(a, R.id.ll_success).getVisibility());
        assertEquals("继续提交", text(a, R.id.btn_submit));
        assertEquals(1, order(orderNum).getInvoiceState());
        assertFalse(((EditText) view(a, R.id.et_name)).isEnabled());
    }
}
