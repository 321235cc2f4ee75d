/*
 * Robolectric tests that drive the app's home-service screens against the stub backend from
 * ServerSession and check both what the screens show and what the server then holds. Each test
 * usually logs a phone in, seeds addresses or orders through the app's own API interfaces, builds
 * an activity, taps its views, and follows the intents it starts with the helpers below. Server
 * state is read back through the same APIs with the stored token. The computation scheduler is
 * swapped for a TestScheduler, so a repeated tap on the same view only registers after clickAgain
 * moves that clock. Each test gets a fresh session, token and clock.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.privebex.shisanyi.activity.CouponListActivity;
import com.privebex.shisanyi.activity.DailyServiceInfoActivity;
import com.privebex.shisanyi.activity.DailyServiceOrderActivity;
import com.privebex.shisanyi.activity.MainActivity;
import com.privebex.shisanyi.activity.MyServiceOrderActivity;
import com.privebex.shisanyi.activity.MyServiceOrderListActivity;
import com.privebex.shisanyi.activity.NormalCleanServeOrderActivity;
import com.privebex.shisanyi.activity.NormalCleanServiceActivity;
import com.privebex.shisanyi.activity.ServeDetailActivity;
import com.privebex.shisanyi.activity.ServiceAddressActivity;
import com.privebex.shisanyi.activity.ServiceSetInfoActivity;
import com.privebex.shisanyi.activity.ServiceSetOrderActivity;
import com.privebex.shisanyi.adapter.CouponAdapter;
import com.privebex.shisanyi.api.AddressCreateApi;
import com.privebex.shisanyi.api.AddressDetailApi;
import com.privebex.shisanyi.api.AddressPageApi;
import com.privebex.shisanyi.api.CouponPageApi;
import com.privebex.shisanyi.api.OrderCreateApi;
import com.privebex.shisanyi.api.OrderDetailApi;
import com.privebex.shisanyi.api.ServiceCollectApi;
import com.privebex.shisanyi.api.PersonOrderApi;
import com.privebex.shisanyi.data.CouponData;
import com.privebex.shisanyi.data.OrderData;
import com.privebex.shisanyi.data.ServiceOrderSubmitData;
import com.privebex.shisanyi.pay.OrderListFragment2;
import com.privebex.shisanyi.pay.OrderListFragment3;
import com.privebex.shisanyi.pay.ServeListFragment;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.DownloadHelper;
import com.privebex.shisanyi.util.ServiceFactory;
import com.privebex.shisanyi.viewmodel.ServiceOrderViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Home services, their orders and payment, addresses, my service orders. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Created anew for every test in setUp and stopped in tearDown; its server holds the backend
     * state, such as orders, addresses and coupons, that the test reads back.
     */
    private ServerSession session;
    /** The clock of the clicks' 200 ms throttle. */
    private final TestScheduler clock = new TestScheduler();

    /**
     * Must run after ServerSession.start, because start installs a trampoline computation handler
     * that the next step replaces.
     */
    @Before
    public void setUp() {
        // Clears the stored token, so each test begins logged out and must call login before using
        // any API that needs a token.
        session = ServerSession.start();
        // Replaces start's trampoline with the TestScheduler. Timed operators then wait until the
        // test moves the clock instead of firing at once. If this ran before start, the trampoline
        // would win and the throttle windows would end immediately.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    /**
     * Runs even when a test fails.
     */
    @After
    public void tearDown() {
        // Resets both Rx plugin registries, which also drops the TestScheduler handler set in
        // setUp, and shuts the stub server.
        session.stop();
    }

    /**
     * Runs every task queued on the main looper, such as posted network results and fragment
     * transactions, before the test asserts on the screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out so that its rows exist, and returns the row at {@code pos}. */
    private static View row(RecyclerView list, int pos) {
        // Both specs are EXACTLY, so the list is 1080 by 6000 pixels whatever its parent. That
        // height leaves room for every row these tests look at.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        // Without a layout pass the RecyclerView creates no view holders, and the lookup below
        // would return null and throw.
        list.layout(0, 0, 1080, 6000);
        // Throws a NullPointerException when pos is beyond the rows that fit in the 6000-pixel
        // height or beyond the adapter's count.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Reads the shown text of the view with that id under root. It throws ClassCastException if
     * the view is not a TextView and NullPointerException if no such view exists.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    /** A second tap on a view: the app's clicks are throttled to one per 200 ms. */
    private void clickAgain(View v) {
        // 250 ms is more than the 200 ms window, so the throttle lets the next tap through.
        // Advancing also runs any other task that became due on the test clock.
        clock.advanceTimeBy(250, TimeUnit.MILLISECONDS);
        // Without the advance, a second tap on the same view within the window would be dropped,
        // and the assertion that follows would see the earlier state.
        v.performClick();
    }

    /** Confirms the picker that is showing, with the choice it starts on. */
    private static void pickerSubmit() {
        // Only the most recently shown dialog is touched, so this must come right after the tap
        // that opened the picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Unwraps the window's content frame to reach the picker's own root layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // Lets the main thread process whatever the confirm posts before the caller reads the
        // chosen value.
        idle();
    }

    /** Waits for the Alipay thread to answer and lets its message reach the main thread. */
    private static void awaitAlipay() {
        // Any toast ends the wait, so callers reset ShadowToast before paying; otherwise an older
        // toast would end it at once. The boolean result is ignored: a timeout shows up as a
        // failed toast assertion in the caller.
        ServerSession.await(2_000, () -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Needs a token, so login must run first. The street depends only on the name's length, for
     * example "张三" has 2 characters and gives "东亭路2号". Returns the new address's id.
     */
    private String address(String name, boolean isDefault) {
        return ServiceFactory.getInstance().create(AddressCreateApi.class)
                .createAddress(ConfigPrefs.getString("token"), name, "13900001111", "d1", "东亭路" + name.length() + "号", isDefault)
                .blockingFirst().getData().getId();
    }

    /** The user's service orders on the server: state 0 unpaid, otherwise paid (done or not). */
    private static ArrayList<OrderData> serverOrders(int state, boolean done) {
        // Reads the orders with the stored token. Tests take get(0) of this list, so they rely on
        // the newest matching order being first.
        return ServiceFactory.getInstance().create(PersonOrderApi.class)
                .getServiceOrders(ConfigPrefs.getString("token"), 1, state, done, 1, false).blockingFirst().getData().getList();
    }

    /** Opens the screen that {@code from} started, with the intent it used. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the oldest started intent that has not been taken yet and removes it, so each
        // started screen can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with a readable mismatch when the tap started a different screen; a tap that
        // started nothing gives a null intent and throws here.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start, resume and the rest of the start-up lifecycle with the very
        // intent the caller sent, extras included.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        // Delivers the network answers the new screen asked for while starting, so its views are
        // filled before the caller reads them.
        idle();
        return screen;
    }

    /** Hands what {@code screen} finished with back to {@code caller}. */
    private static void returnResult(Activity caller, Activity screen) {
        // A screen that has not called finish has sent no result yet, so passing one on would test
        // nothing.
        assertTrue(screen.isFinishing());
        // Delivers the result code and data to the caller's onActivityResult under the request
        // code that went with the screen's intent. This is how a started screen's choice reaches
        // the order page here.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Lets the caller finish any refresh it posts after receiving the result.
        idle();
    }

    /** Picks the coupon of that name on the order's coupon screen. */
    private static void chooseCoupon(Activity caller, View couponRow, String name) {
        // Must be the first tap on that view within the throttle window, because this helper does
        // not advance the clock.
        couponRow.performClick();
        // Calls follow with the order page as the starting activity, so that page's coupon screen
        // is taken from its started intents.
        CouponListActivity coupons = follow(caller, CouponListActivity.class);
        RecyclerView list = coupons.findViewById(R.id.rv_content);
        // The cast assumes the coupon screen fills rv_content with a CouponAdapter.
        CouponAdapter adapter = (CouponAdapter) list.getAdapter();
        // Scans the adapter positions from 0 until one carries the wanted coupon name.
        int pos = 0;
        while (!name.equals(adapter.getCoupon(pos).getName())) pos++;
        // Tapping the row selects that coupon and finishes the screen, which returnResult then
        // requires.
        row(list, pos).performClick();
        // Sends the picked coupon back to the order page.
        returnResult(caller, coupons);
    }

    /**
     * Checks that picking a category in the sort list filters the service list, and that tapping a
     * service opens its package page with the service's id.
     */
    @Test
    public void servicesByCategory() throws Exception {
        // MainActivity (where the splash leads), its "生活美学" tab
        Robolectric.setupContentProvider(DownloadHelper.DownloadProvider.class); // the manifest's, as Android starts it
        // MainActivity is built directly, without the splash screen in front of it.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 1 is the tab checked here; tab returns the fragment's view after the looper has
        // run.
        View tab = ServerSession.tab(host, 1);
        RecyclerView sorts = tab.findViewById(R.id.rv_index);
        RecyclerView services = tab.findViewById(R.id.rv_content);
        // The seeded backend has 3 categories; the first is selected at start and holds 2
        // services.
        assertEquals(3, sorts.getAdapter().getItemCount());
        assertEquals("日常保洁", text(row(sorts, 0), R.id.tv_title));
        assertEquals(2, services.getAdapter().getItemCount());
        assertEquals("深度保洁", text(row(services, 1), R.id.tv_title));

        // Selecting the second category leaves 1 service, and that service is a package with id
        // "s3".
        row(sorts, 1).performClick();
        idle();
        assertEquals(1, services.getAdapter().getItemCount());
        row(services, 0).performClick();
        // The started intent is only inspected, not launched.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ServiceSetInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s3", next.getStringExtra("id"));
    }

    /**
     * Full hourly order: 6 hours at ¥80 an hour gives ¥480, and the ¥50 coupon brings it to ¥430.
     * The server stores 43000, the amount in cents.
     */
    @Test
    public void orderAnHourlyServiceAndPay() throws Exception {
        // Each test logs in a different phone, so its orders and addresses do not mix with those
        // of other tests on the same server.
        session.login("13900000201");
        // A default address, so the order page fills in the name "张三" without a visit to the
        // address screen.
        address("张三", true);
        DailyServiceInfoActivity info = Robolectric.buildActivity(DailyServiceInfoActivity.class,
                new Intent().putExtra("id", "s2")).setup().get();
        idle();
        assertEquals("深度保洁", text(info.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("4小时起", text(info.getWindow().getDecorView(), R.id.tv_tag));
        // Ordering from the info page starts DailyServiceOrderActivity with the same service.
        info.findViewById(R.id.btn_order).performClick();
        idle();
        DailyServiceOrderActivity order = follow(info, DailyServiceOrderActivity.class);
        View page = order.getWindow().getDecorView();
        assertEquals("张三", text(page, R.id.tv_name));
        // The hourly service starts at 4 hours, matching the "4小时起" tag.
        assertEquals("4", text(page, R.id.tv_duration));

        // A service date must be picked before saving; the picker is confirmed with its first
        // choice.
        order.findViewById(R.id.tv_service_date).performClick();
        pickerSubmit();
        // One tap on plus moves the duration from 4 to 6 hours.
        order.findViewById(R.id.iv_plus).performClick();
        assertEquals("6", text(page, R.id.tv_duration));
        assertEquals("¥ 480", text(page, R.id.tv_service_cost));
        chooseCoupon(order, order.findViewById(R.id.ll_coupon), "新人立减券");
        assertEquals("-¥50", text(page, R.id.tv_coupon));
        // The bottom total is the service cost minus the coupon: 480 - 50 = 430.
        assertEquals("¥ 430", text(page, R.id.tv_buttom_cost));

        // Saving creates the order on the server and turns the same page into the pay page.
        order.findViewById(R.id.btn_save_order).performClick();
        idle();
        assertEquals("支付订单", text(order.findViewById(R.id.layout_bar), R.id.tv_title));
        // The newest unpaid order is the one just made; 6 is the hour count, not the package
        // count.
        OrderData made = serverOrders(0, false).get(0);
        assertEquals(43000, made.getOrderPrice());
        assertEquals(6, made.getServiceTime());

        // No pay method is selected yet, so the tap only shows the "请选择支付方式" toast.
        order.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ll_wx_pay).performClick();
        // clickAgain, because btn_pay was just tapped within the throttle window. With no WeChat
        // app installed, the app shows a toast instead of paying.
        clickAgain(order.findViewById(R.id.btn_pay));
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ll_pay_pal).performClick();
        // Cleared so that only the Alipay thread's answer can end awaitAlipay.
        ShadowToast.reset();
        clickAgain(order.findViewById(R.id.btn_pay));
        awaitAlipay();
        // Alipay answers with a user cancel. The page stays open and the order stays unpaid
        // (payState 0).
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
        assertEquals(0, serverOrders(0, false).get(0).getPayState());

        // The pay result the app asks for after Alipay's success answer, here unpaid: back opens the unpaid tab
        ServiceOrderViewModel model = ViewModelProviders.of(order).get(ServiceOrderViewModel.class);
        // Asks the server for the pay state, as the app does after a successful Alipay answer. The
        // test waits because the answer arrives from another thread.
        model.fetchPayResult();
        assertTrue(ServerSession.await(2_000, () -> model.getPayResult().getValue() != null));
        // Back on the pay page with an unpaid result opens the order list with no "pos" extra, so
        // the default -1 is read.
        order.findViewById(R.id.layout_bar).findViewById(R.id.ll_back).performClick();
        Intent list = shadowOf(order).getNextStartedActivity();
        assertEquals(MyServiceOrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(-1, list.getIntExtra("pos", -1));
    }

    /**
     * Covers the info page's side actions: collecting reaches the server, sharing to WeChat fails
     * without the app, and consulting opens the chat screen.
     */
    @Test
    public void serviceInfoCollectsSharesAndConsults() {
        session.login("13900000204");
        DailyServiceInfoActivity info = Robolectric.buildActivity(DailyServiceInfoActivity.class,
                new Intent().putExtra("id", "s2")).setup().get();
        idle();
        // Collecting s2 creates a server record, which is read back as the first collected item.
        info.findViewById(R.id.iv_collect).performClick();
        idle();
        assertEquals("s2", ServiceFactory.getInstance().create(ServiceCollectApi.class)
                .pageServiceCollects(ConfigPrefs.getString("token"), 1, false).blockingFirst().getData().getList().get(0).getCollectedId());

        info.findViewById(R.id.iv_share).performClick();
        idle();
        // The share dialog is the latest dialog; its WeChat entry gives the "尚未安装微信" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wx).performClick();
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());

        // Consult starts the third-party chat activity; the test only checks that it was started.
        info.findViewById(R.id.btn_consult).performClick();
        idle();
        Intent chat = shadowOf(info).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
    }

    /**
     * The duration moves in steps of 2 between 4 and 10 hours. Changing it removes the coupon, and
     * at 10 hours the total is 10 × 80 = 800.
     */
    @Test
    public void hourlyDurationStaysWithinItsBoundsAndDropsTheCoupon() throws Exception {
        session.login("13900000202");
        address("李四", true);
        DailyServiceOrderActivity order = Robolectric.buildActivity(DailyServiceOrderActivity.class,
                new Intent().putExtra("id", "s2")).setup().get();
        idle();
        View page = order.getWindow().getDecorView();
        // At the 4-hour minimum, minus only shows a toast and leaves the value as it is.
        order.findViewById(R.id.iv_minus).performClick();
        assertEquals("服务时长4小时起哦", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(page, R.id.tv_duration));
        chooseCoupon(order, order.findViewById(R.id.ll_coupon), "新人立减券");
        assertEquals("-¥50", text(page, R.id.tv_coupon));
        View plus = order.findViewById(R.id.iv_plus);
        // First tap on plus, so no clock advance is needed; 4 becomes 6 and the coupon amount
        // drops to -¥0.
        plus.performClick();
        assertEquals("-¥0", text(page, R.id.tv_coupon));
        clickAgain(plus);
        // Two more throttled taps: 6 to 8 to 10.
        clickAgain(plus);
        assertEquals("10", text(page, R.id.tv_duration));
        // At the 10-hour maximum, plus only shows a toast and leaves the value as it is.
        clickAgain(plus);
        assertEquals("服务时长不能超过10小时哦", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(page, R.id.tv_duration));
        assertEquals("¥ 800", text(page, R.id.tv_buttom_cost));
    }

    /**
     * Package order: pick the "6次" spec, add a new address from the order page, save, then cancel
     * the payment in Alipay. The server keeps the price 59900 in cents and 6 visits.
     */
    @Test
    public void orderAServicePackageWithANewAddressAndPay() throws Exception {
        session.login("13900000211");
        address("张三", true);
        ServiceSetInfoActivity info = Robolectric.buildActivity(ServiceSetInfoActivity.class,
                new Intent().putExtra("id", "s3")).setup().get();
        idle();
        // The seeded package s3 offers 2 specs.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.rv_type)).getAdapter().getItemCount());
        info.findViewById(R.id.btn_order).performClick();
        idle();
        Dialog spec = ShadowDialog.getLatestDialog();
        // A spec must be chosen first; without one the order button only shows a toast.
        spec.findViewById(R.id.btn_order).performClick();
        assertEquals("您尚未选择套餐规格", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) spec.findViewById(R.id.stack_label)).getChildAt(1).performClick();
        assertEquals("6次", ((TextView) spec.findViewById(R.id.tv_count)).getText().toString());
        // clickAgain because btn_order was tapped within the throttle window. This time the spec
        // is set, and the package order page starts.
        clickAgain(spec.findViewById(R.id.btn_order));
        idle();
        ServiceSetOrderActivity order = follow(info, ServiceSetOrderActivity.class);
        View page = order.getWindow().getDecorView();
        assertEquals("季卡6次", text(page, R.id.tv_set_name));
        assertEquals("¥ 599", text(page, R.id.tv_total_cost));
        assertEquals("张三", text(page, R.id.tv_name));

        // Opens the address list from the order page, so the address the user saves returns to
        // this page as a result.
        order.findViewById(R.id.ll_address).performClick();
        ServiceAddressActivity addresses = follow(order, ServiceAddressActivity.class);
        // tv_function opens the new-address form.
        addresses.findViewById(R.id.tv_function).performClick();
        idle();
        // An empty name is rejected before any server call.
        addresses.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        ((EditText) addresses.findViewById(R.id.et_name)).setText("钱七");
        ((EditText) addresses.findViewById(R.id.et_phone)).setText("13900002222");
        ((EditText) addresses.findViewById(R.id.et_address)).setText("上海东路8号");
        // The region picker's first choice sets the location to "城厢镇".
        addresses.findViewById(R.id.ll_location).performClick();
        pickerSubmit();
        assertEquals("城厢镇", text(addresses.getWindow().getDecorView(), R.id.tv_location));
        // A second tap on submit, so it needs the clock advance. It creates the address and
        // finishes the screen with it as the result.
        clickAgain(addresses.findViewById(R.id.btn_submit));
        idle();
        // The new address replaces the default "张三" on the order page.
        returnResult(order, addresses);
        assertEquals("钱七", text(page, R.id.tv_name));

        order.findViewById(R.id.btn_save_order).performClick();
        idle();
        OrderData made = serverOrders(0, false).get(0);
        assertEquals(59900, made.getOrderPrice());
        // getServiceNum holds the package's visit count, here 6 for "季卡6次".
        assertEquals(6, made.getServiceNum());
        assertEquals("钱七", made.getMyAddName());
        order.findViewById(R.id.ll_pay_pal).performClick();
        ShadowToast.reset();
        // The first tap on btn_pay in this test, so no clock advance is needed.
        order.findViewById(R.id.btn_pay).performClick();
        awaitAlipay();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverOrders(0, false).get(0).getPayState());
    }

    /**
     * Deleting the address shown on the order page clears its name there. Picking the remaining
     * address from the list then fills that page with it.
     */
    @Test
    public void manageAddressesAndPickOneForAnOrder() throws Exception {
        session.login("13900000231");
        // The non-default address is created first, yet the default one, "王五", is shown and listed
        // first.
        address("赵六", false);
        address("王五", true);
        DailyServiceOrderActivity order = Robolectric.buildActivity(DailyServiceOrderActivity.class,
                new Intent().putExtra("id", "s2")).setup().get();
        idle();
        View page = order.getWindow().getDecorView();
        assertEquals("王五", text(page, R.id.tv_name));
        order.findViewById(R.id.tv_serve_address).performClick();
        ServiceAddressActivity addresses = follow(order, ServiceAddressActivity.class);
        RecyclerView list = addresses.findViewById(R.id.rv_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("王五", text(row(list, 0), R.id.tv_name));

        // Deleting asks for confirmation in a dialog, and only tv_ok sends the delete.
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址吗?", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The order page was showing the deleted address, so it now shows an empty name.
        assertEquals("", text(page, R.id.tv_name));
        assertEquals(1, ServiceFactory.getInstance().create(AddressPageApi.class)
                .pageAddresses(ConfigPrefs.getString("token"), 1).blockingFirst().getData().getList().size());

        // Tapping a row chooses that address and finishes the list screen.
        row(list, 0).performClick();
        idle();
        returnResult(order, addresses);
        assertEquals("赵六", text(page, R.id.tv_name));
    }

    /**
     * Service s1 has a fixed 2-hour length, so plus is hidden. It needs a start date and a time
     * slot; the first slot, 8 to 10, gives ¥100, stored as 10000.
     */
    @Test
    public void aServiceWithTimeSlotsTakesADateAndASlotForItsFixedHours() {
        session.login("13900000203");
        address("郑一", true);
        DailyServiceOrderActivity order = Robolectric.buildActivity(DailyServiceOrderActivity.class,
                new Intent().putExtra("id", "s1")).setup().get();
        idle();
        View page = order.getWindow().getDecorView();
        assertEquals("2", text(page, R.id.tv_duration));
        assertEquals(View.GONE, order.findViewById(R.id.iv_plus).getVisibility());
        // No date chosen yet: the save stops at the "请选择服务开始日期" toast and no order is made.
        order.findViewById(R.id.btn_save_order).performClick();
        assertEquals("请选择服务开始日期", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.tv_service_cal).performClick();
        pickerSubmit();
        // The date is now set, so the save stops one step later, at the missing time slot.
        clickAgain(order.findViewById(R.id.btn_save_order));
        assertEquals("请选择服务开始时间", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.tv_service_date).performClick();
        pickerSubmit();
        // The slot picker's first choice gives 8:00 - 10:00, which the server stores as start hour
        // 8 and end hour 10.
        assertEquals("8:00 - 10:00", text(page, R.id.tv_service_date));
        clickAgain(order.findViewById(R.id.btn_save_order));
        idle();
        OrderData made = serverOrders(0, false).get(0);
        assertEquals(10000, made.getOrderPrice());
        assertEquals(8, made.getStartTime());
        assertEquals(10, made.getEndTime());
    }

    /**
     * A logged-in user with no address gets the "请选择服务地址" toast, and no order reaches the server.
     */
    @Test
    public void anOrderNeedsAnAddress() {
        session.login("13900000232");
        DailyServiceOrderActivity order = Robolectric.buildActivity(DailyServiceOrderActivity.class,
                new Intent().putExtra("id", "s2")).setup().get();
        idle();
        order.findViewById(R.id.btn_save_order).performClick();
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
        assertTrue(serverOrders(0, false).isEmpty());
    }

    /** Opens the cleaning product's order dialog and picks the product at {@code pos}. */
    private static Dialog productDialog(NormalCleanServiceActivity info, int pos) {
        // The first tap on this info page's order button, so it is not throttled.
        info.findViewById(R.id.btn_order).performClick();
        idle();
        Dialog cart = ShadowDialog.getLatestDialog();
        ((ViewGroup) cart.findViewById(R.id.stack_label)).getChildAt(pos).performClick();
        return cart;
    }

    /**
     * A cleaning order with a free coupon has a total of 0. The server stores it as already paid
     * (state 1), and paying shows success and opens the order list at position 1.
     */
    @Test
    public void orderCleaningByCountAndHourFreeWithACoupon() throws Exception {
        session.login("13900000221");
        address("孙八", true);
        NormalCleanServiceActivity info = Robolectric.buildActivity(NormalCleanServiceActivity.class,
                new Intent().putExtra("id", "s4")).setup().get();
        idle();
        // Service s4 offers 2 cleaning products.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.rv_type)).getAdapter().getItemCount());
        Dialog cart = productDialog(info, 0);
        assertEquals("挂机清洗", ((TextView) cart.findViewById(R.id.tv_title)).getText().toString());
        // Raises the count once before ordering.
        cart.findViewById(R.id.tv_plus).performClick();
        cart.findViewById(R.id.btn_order).performClick();
        idle();
        NormalCleanServeOrderActivity order = follow(info, NormalCleanServeOrderActivity.class);
        View page = order.getWindow().getDecorView();
        assertEquals("孙八", text(page, R.id.tv_name));
        assertEquals("¥ 120", text(page, R.id.tv_service_cost));

        order.findViewById(R.id.btn_save_order).performClick();
        assertEquals("请选择服务开始日期", ShadowToast.getTextOfLatestToast());
        // The date and time pickers are separate rows on this page; the first time choice is
        // stored as service moment 9.
        order.findViewById(R.id.ll_start_date).performClick();
        pickerSubmit();
        clickAgain(order.findViewById(R.id.btn_save_order));
        assertEquals("请选择服务开始时间", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.ll_start_time).performClick();
        pickerSubmit();
        // The "免单体验券" coupon covers the whole cost, so the bottom total is ¥ 0.
        chooseCoupon(order, order.findViewById(R.id.ll_coupon), "免单体验券");
        assertEquals("¥ 0", text(page, R.id.tv_buttom_cost));
        clickAgain(order.findViewById(R.id.btn_save_order));
        idle();

        // With a price of 0 the order is listed among paid orders (state 1), not unpaid ones
        // (state 0).
        OrderData made = serverOrders(1, false).get(0);
        assertEquals(0, made.getOrderPrice());
        assertEquals(9, made.getServiceMoment());
        // Paying a zero-price order involves no Alipay: the app reports success and moves on
        // itself.
        order.findViewById(R.id.btn_pay).performClick();
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent list = shadowOf(order).getNextStartedActivity();
        assertEquals(MyServiceOrderListActivity.class.getName(), list.getComponent().getClassName());
        // The list opens at position 1, the same position usageRecordsOfAServiceOrder uses for the
        // paid tabs.
        assertEquals(1, list.getIntExtra("pos", -1));
        assertTrue(order.isFinishing());
    }

    /**
     * Not logged in: only the count rules of the order dialog are checked, and no order is made.
     * The allowed range is 1 to 3.
     */
    @Test
    public void cleaningCountStaysWithinItsBounds() throws Exception {
        NormalCleanServiceActivity info = Robolectric.buildActivity(NormalCleanServiceActivity.class,
                new Intent().putExtra("id", "s4")).setup().get();
        idle();
        info.findViewById(R.id.btn_order).performClick();
        idle();
        Dialog cart = ShadowDialog.getLatestDialog();
        EditText count = cart.findViewById(R.id.et_count);
        // The count field is edited directly, so the tests can set values the plus and minus
        // buttons would never reach.
        count.setText("1");
        cart.findViewById(R.id.btn_order).performClick();
        assertEquals("您尚未选择套餐规格", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) cart.findViewById(R.id.stack_label)).getChildAt(1).performClick();
        // Minus at the minimum of 1 only shows a toast.
        cart.findViewById(R.id.tv_minus).performClick();
        assertEquals("该服务最少1次起购", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        count.setText("3");
        // Plus at the maximum of 3 only shows a toast.
        cart.findViewById(R.id.tv_plus).performClick();
        assertEquals("该服务购买数量不得超过3次", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) cart.findViewById(R.id.stack_label)).getChildAt(1).performClick();
        assertEquals("3", count.getText().toString()); // the maximum stays when the spec is tapped again
        // 7 is out of range, and the order button rejects it before starting any screen.
        count.setText("7");
        clickAgain(cart.findViewById(R.id.btn_order));
        assertEquals("该服务购买数量应在1次至3次之内", ShadowToast.getTextOfLatestToast());
        // No order page was started by any of the order taps above.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    /** The list of the order-list tab of that class. */
    private static RecyclerView list(AppCompatActivity orders, Class<?> tab) {
        // Searches every fragment the activity's fragment manager holds and takes the first
        // instance of the class.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.requireView().findViewById(R.id.rv_list);
        }
        // Fails with the fragment's class name when the list screen holds no such fragment.
        throw new AssertionError(tab.getSimpleName());
    }

    /** An order made through the order API, as the confirm pages make it; returns its number. */
    private static String order(int kind, String serviceId, int countOrHours, String couponName) {
        // Needs a logged-in token and an existing address, because the address id is read from the
        // server.
        String token = ConfigPrefs.getString("token");
        ServiceOrderSubmitData data = new ServiceOrderSubmitData();
        data.setType(1);
        data.setServiceType(kind);
        data.setServiceId(serviceId);
        data.setAddressId(ServiceFactory.getInstance().create(AddressDetailApi.class).getAddress(token).blockingFirst().getData().getId());
        // The service time is set 86400000 ms (one day) after now, so it is in the future.
        data.setServiceStamp(System.currentTimeMillis() + 86400000L);
        // The same number goes to both the hours field and the count field, so one call works for
        // hourly orders and for count-based orders.
        data.setServiceTime(countOrHours);
        data.setNormalSum(countOrHours);
        data.setServiceMoment(10);
        // With a null name no coupon is set.
        if (couponName != null) {
            for (CouponData c : ServiceFactory.getInstance().create(CouponPageApi.class).pageCoupons(token, 1).blockingFirst().getData().getList()) {
                // If two coupons share the name, the later one in the list wins.
                if (couponName.equals(c.getName())) data.setCouponId(c.getCouponId());
            }
        }
        // The order number is what the order screens and the detail API use to identify the order.
        return ServiceFactory.getInstance().create(OrderCreateApi.class).createServiceOrder(token, data).blockingFirst().getData().getOrderNum();
    }

    /**
     * Two unpaid orders: cancelling the hourly one leaves the cleaning one. The server marks the
     * cancelled order with payState 2. The cleaning order's detail shows 3 × ¥60 = ¥180, and
     * Alipay's cancel leaves it unpaid.
     */
    @Test
    public void myServiceOrdersCancelOnePayAnother() throws Exception {
        session.login("13900000291");
        address("周九", true);
        // Kind 0 with 4 hours and kind 2 with a count of 3, matching the service types used here.
        String hourly = order(0, "s2", 4, null);
        String cleaning = order(2, "n1", 3, null);
        MyServiceOrderListActivity orders = Robolectric.buildActivity(MyServiceOrderListActivity.class).setup().get();
        idle();
        RecyclerView unpaid = list(orders, OrderListFragment3.class);
        assertEquals(2, unpaid.getAdapter().getItemCount());
        // The hourly order was created first, yet it is at position 1: the unpaid list shows the
        // newest order first.
        assertEquals("深度保洁", text(row(unpaid, 1), R.id.tv_serve_name));

        row(unpaid, 1).findViewById(R.id.tv_cancel_order).performClick();
        idle();
        // Cancelling asks for confirmation in a dialog, and only tv_ok sends the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals(1, unpaid.getAdapter().getItemCount());
        assertEquals(2, ServiceFactory.getInstance().create(OrderDetailApi.class)
                .getOrder(ConfigPrefs.getString("token"), hourly).blockingFirst().getData().getPayState());

        // After the cancel, row 0 is the cleaning order. Its number travels as the "id" extra.
        row(unpaid, 0).performClick();
        MyServiceOrderActivity detail = follow(orders, MyServiceOrderActivity.class);
        assertEquals(cleaning, detail.getIntent().getStringExtra("id"));
        View page = detail.getWindow().getDecorView();
        assertEquals("订单详情", text(detail.findViewById(R.id.layout_bar), R.id.tv_title));
        assertEquals("周九", text(page, R.id.tv_name));
        assertEquals("¥ 180", text(page, R.id.tv_buttom_cost));
        assertEquals("¥ 60", text(page, R.id.tv_price)); // the unit price, for 3
        assertEquals("3", text(page, R.id.tv_count));
        // On the detail page the save button turns it into the pay page instead of creating a new
        // order.
        detail.findViewById(R.id.btn_save_order).performClick();
        idle();
        assertEquals("支付订单", text(detail.findViewById(R.id.layout_bar), R.id.tv_title));
        detail.findViewById(R.id.ll_pay_pal).performClick();
        ShadowToast.reset();
        detail.findViewById(R.id.btn_pay).performClick();
        awaitAlipay();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        // The cancelled order is no longer unpaid and the cleaning order still is, so exactly one
        // unpaid order remains.
        assertEquals(1, serverOrders(0, false).size());
    }

    /**
     * Recreating the pay page after Alipay has answered must not start another payment. No toast
     * may appear within a full second after recreate.
     */
    @Test
    public void turningThePayPageStartsNoSecondAlipay() {
        session.login("13900000292");
        address("周九", true);
        order(2, "n1", 3, null);
        MyServiceOrderListActivity orders = Robolectric.buildActivity(MyServiceOrderListActivity.class).setup().get();
        idle();
        row(list(orders, OrderListFragment3.class), 0).performClick();
        // Kept as a controller so the same screen can be recreated later in the test.
        ActivityController<MyServiceOrderActivity> detail = Robolectric.buildActivity(MyServiceOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup();
        idle();
        detail.get().findViewById(R.id.btn_save_order).performClick();
        idle();
        detail.get().findViewById(R.id.ll_pay_pal).performClick();
        ShadowToast.reset();
        detail.get().findViewById(R.id.btn_pay).performClick();
        awaitAlipay();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        // Cleared so that any toast after the recreate would come from a new payment.
        ShadowToast.reset();
        // Destroys the activity and builds a new one from the same intent and saved state, as on a
        // configuration change.
        detail.recreate();
        assertFalse(ServerSession.await(1_000, () -> ShadowToast.getTextOfLatestToast() != null));
    }

    /** 明细 of the tab's first order. */
    private static ServeDetailActivity records(AppCompatActivity orders, Class<?> tab) {
        // Opens the usage records of the tab's first order.
        row(list(orders, tab), 0).findViewById(R.id.tv_serve_detail).performClick();
        return follow(orders, ServeDetailActivity.class);
    }

    /**
     * Checks the records of the seeded account's orders: a package with 22 of 24 visits left and 2
     * records, and a done hourly order with 0 left and a single "服务1次" record.
     */
    @Test
    public void usageRecordsOfAServiceOrder() throws Exception {
        session.login("13800000002"); // the seeded tenant: a package with 2 of 24 visits made, an hourly order done
        MyServiceOrderListActivity orders = Robolectric.buildActivity(MyServiceOrderListActivity.class,
                new Intent().putExtra("pos", 1)).setup().get();
        idle();
        ServeDetailActivity records = records(orders, ServeListFragment.class);
        assertEquals("SY0002", records.getIntent().getStringExtra("id"));
        assertEquals("服务明细", text(records.findViewById(R.id.layout_bar), R.id.tv_title));
        // tv_count shows the visits left: 24 - 2 = 22.
        assertEquals("22", text(records.getWindow().getDecorView(), R.id.tv_count));
        assertEquals(2, ((RecyclerView) records.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // The second lookup uses the same list screen, because follow only reads that screen's
        // next started intent.
        records = records(orders, OrderListFragment2.class);
        assertEquals("0", text(records.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("服务1次", text(row(records.findViewById(R.id.rv_list), 0), R.id.tv_price));
    }

    /**
     * A screen that has been stopped and restarted must still send a collect request to the
     * server.
     */
    @Test
    public void backOnTheServiceInfoScreenCollectingStillReachesTheServer() {
        session.login("13900000205");
        ActivityController<DailyServiceInfoActivity> info = Robolectric.buildActivity(DailyServiceInfoActivity.class,
                new Intent().putExtra("id", "s2")).setup();
        idle();
        // Runs the same lifecycle as leaving the screen and coming back to it, without destroying
        // it.
        info.pause().stop().restart().start().resume();
        info.get().findViewById(R.id.iv_collect).performClick();
        idle();
        // Exactly one collect is stored, so the tap after the restart was sent once.
        assertEquals(1, ServiceFactory.getInstance().create(ServiceCollectApi.class)
                .pageServiceCollects(ConfigPrefs.getString("token"), 1, false).blockingFirst().getData().getList().size());
    }
}
