/*
 * Drives the owner, house, income, withdrawal, company-verification and push-routing screens under
 * Robolectric, against a ServerSession that start opens and stop closes around each test. A test
 * logs in through the session and builds or opens screens. It taps views with click, which first
 * advances the shared TestScheduler so that RxJava timing on the computation scheduler lets the
 * tap through. Main-thread work is drained with idle, or awaited with await when uploads finish on
 * other threads. Gallery requests are answered by pickPhotos with small temporary files. The
 * outcome is then read back from the server through ServiceFactory APIs using the login token.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.privebex.shisanyi.activity.AddNewHouseActivity;
import com.privebex.shisanyi.activity.BeOwnerActivity;
import com.privebex.shisanyi.activity.CompanyListActivity;
import com.privebex.shisanyi.activity.CompanyVarifyActivity;
import com.privebex.shisanyi.activity.OwnerHouseListActivity;
import com.privebex.shisanyi.activity.OwnerIncomeActivity;
import com.privebex.shisanyi.activity.OwnerWithdrawActivity;
import com.privebex.shisanyi.activity.ReceiverHandleActivity;
import com.privebex.shisanyi.api.CompanyVerifyApi;
import com.privebex.shisanyi.api.IncomeApi;
import com.privebex.shisanyi.api.OwnerEntrustApi;
import com.privebex.shisanyi.api.OwnerHouseApi;
import com.privebex.shisanyi.data.AddHouseApplyInfoData;
import com.privebex.shisanyi.data.BeOwnerApplyData;
import com.privebex.shisanyi.data.CompanyVarifyData;
import com.privebex.shisanyi.data.IncomeData;
import com.privebex.shisanyi.pay.BeOwnerFragment;
import com.privebex.shisanyi.pay.OwnerIndexFragment;
import com.privebex.shisanyi.util.ServiceFactory;
import com.privebex.shisanyi.viewmodel.CompanyVerifyViewModel;
import com.privebex.shisanyi.viewmodel.HouseApplyViewModel;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Owners, company verification and push notifications, from their entry screens. */
@RunWith(RobolectricTestRunner.class)
public class OwnerJobsTest {
    /**
     * Phone number logged in by most tests; ownerHome expects it to open on the owner page (item
     * 1), so its account is already an approved owner.
     */
    private static final String OWNER = "13800000001";
    /**
     * Static so the static helpers, chiefly click, can move it; start replaces it before each
     * test.
     */
    private static TestScheduler clock;
    private ServerSession session;

    @Before
    public void start() {
        // The session is started before any screen is built, because screens request data from the
        // server as soon as they are set up.
        session = ServerSession.start();
        clock = new TestScheduler();
        // Every lookup of RxJava's computation scheduler now returns clock, so timed operators on
        // it only move when a test calls advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Grants storage permissions up front, so screens that check them before opening the
        // gallery find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        // Ends the server session; each test starts a new one in start.
        session.stop();
    }

    // ------------------------------------------------------------------ becoming an owner

    @Test
    public void applyToBecomeOwnerWithPhotosThenWaits() throws IOException {
        // A number other than OWNER, whose owner form opens with its input panel shown and the
        // default result label.
        String token = session.login("13900000039");
        BeOwnerActivity activity = Robolectric.buildActivity(BeOwnerActivity.class).setup().get();
        // Lets the screen's first server answers reach its views before the asserts.
        idle();
        // The form belongs to BeOwnerFragment, so its views are looked up under that fragment's
        // view and not the activity's.
        View form = fragment(activity, BeOwnerFragment.class).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_input).getVisibility());
        assertEquals("审核结果", text(form, R.id.tv_result));

        // With every field empty, the name check fires first.
        click(form.findViewById(R.id.btn_submit));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_name)).setText("李业主");
        // Opens the location picker dialog; pick(1) chooses item 1 and confirms it.
        click(form.findViewById(R.id.tv_location));
        pick(1);
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000");
        click(form.findViewById(R.id.btn_submit));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000039");
        ((EditText) form.findViewById(R.id.et_address)).setText("太仓市上海东路8号");
        click(form.findViewById(R.id.tv_renovation));
        pick(2);
        click(form.findViewById(R.id.tv_type));
        pick(0);
        // Picking index 2 shows the decorate option at index 2, and the server later holds
        // renovation 2, so the stored value is that index.
        assertEquals(com.privebex.shisanyi.filter.FilterOptions.INSTANCE.getDecorateOptions().get(2), text(form, R.id.tv_renovation));
        GridView grid = form.findViewById(R.id.gv_upload);
        // Item 0 of the upload grid starts the gallery, which pickPhotos answers with two files.
        grid.performItemClick(null, 0, 0);
        pickPhotos(activity, 2);
        // The grid reaches 3 items only after both uploads have answered: the 2 photos plus the
        // one cell it showed before.
        await(() -> grid.getAdapter().getCount() == 3);

        click(form.findViewById(R.id.btn_submit));
        idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_wait).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_input).getVisibility());

        // Reads the saved application back with the login token; state 1 matches the wait panel
        // now shown.
        BeOwnerApplyData held = ServiceFactory.getInstance().create(OwnerEntrustApi.class)
                .getEntrustApply(token).blockingFirst().getData();
        assertEquals(1, held.getState());
        assertEquals("李业主", held.getName());
        assertEquals(2, held.getRenovation());
        assertEquals(2, held.getHousePics().size());
        // Stored photo links point at the test server's upload path.
        assertTrue(held.getHousePics().get(0).startsWith(session.server.baseUrl() + "files/upload/"));
    }

    // ------------------------------------------------------------------ the owner's houses

    @Test
    public void ownerSeesHousesAndAppliesToAddOneWithPhotos() throws IOException {
        String token = session.login(OWNER);
        // The list screen is opened from the owner page's iv_list button.
        Activity list = open(ownerHome(), R.id.iv_list, OwnerHouseListActivity.class);
        RecyclerView rv = list.findViewById(ViewIds.rv_list);
        // Without measure and layout the RecyclerView binds no rows, and getChildAt returns null.
        layout(rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("上海东路 阳光公寓 2室", text(rv.getChildAt(0), R.id.tv_title));
        assertEquals("未租", text(rv.getChildAt(0), R.id.tv_state));

        AddNewHouseActivity add = (AddNewHouseActivity) open(list, ViewIds.ll_add_new, AddNewHouseActivity.class);
        // the seeded application was refused
        assertEquals("重新提交", ((TextView) add.findViewById(ViewIds.btn_submit)).getText().toString());
        // tv_result is read from the decor view because it lives in that screen's window.
        assertEquals("未通过", text(add.getWindow().getDecorView(), ViewIds.tv_result));
        EditText address = add.findViewById(ViewIds.et_address);
        assertEquals("太仓市浏河镇新港路20号", address.getText().toString());
        // Clearing the prefilled address makes the address check fire.
        address.setText("");
        click(add.findViewById(ViewIds.btn_submit));
        assertEquals("请输入房屋地址", ShadowToast.getTextOfLatestToast());

        address.setText("太仓市郑和路3号");
        GridView grid = add.findViewById(ViewIds.gv_upload);
        grid.performItemClick(null, 0, 0);
        pickPhotos(add, 2);
        // Grid count 3 means the two new photos plus the cell it already had.
        await(() -> grid.getAdapter().getCount() == 3);

        click(add.findViewById(ViewIds.btn_submit));
        idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.findViewById(ViewIds.ll_wait).getVisibility());
        assertEquals(View.GONE, add.findViewById(ViewIds.btn_submit).getVisibility());
        AddHouseApplyInfoData held = ServiceFactory.getInstance().create(OwnerHouseApi.class)
                .getOwnerHouse(token).blockingFirst().getData();
        assertEquals(1, held.getState());
        assertEquals("太仓市郑和路3号", held.getAddress());
        assertEquals(2, held.getPictures().size());

        // a picture whose file name has no dot uploads as well
        HouseApplyViewModel model = ViewModelProviders.of(add).get(HouseApplyViewModel.class);
        model.uploadImages(Collections.singletonList(photoWithoutDot()));
        // The uploaded link keeps the plain file name under the upload path.
        await(() -> model.getImgList().getValue().contains(session.server.baseUrl() + "files/upload/IMG0001"));
    }

    @Test
    public void aPickedPhotoThatCannotBeReadLeavesTheApplicationAsItWas() {
        session.login(OWNER);
        Activity list = open(ownerHome(), R.id.iv_list, OwnerHouseListActivity.class);
        AddNewHouseActivity add = (AddNewHouseActivity) open(list, ViewIds.ll_add_new, AddNewHouseActivity.class);
        GridView grid = add.findViewById(ViewIds.gv_upload);
        // Item count before the pick, compared at the end.
        int shown = grid.getAdapter().getCount();
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions that reach this thread's uncaught handler are collected, so a crash while
        // handling the result fails the assert below instead of escaping.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            grid.performItemClick(null, 0, 0);
            LocalMedia gone = new LocalMedia();
            // Points at a file in the cache directory that is never created.
            gone.setPath(new File(add.getCacheDir(), "gone.png").getPath());
            List<LocalMedia> picked = new ArrayList<>(List.of(gone));
            // Hands the gallery request the result that PictureSelector builds for the picked
            // list.
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
            idle();
        } finally {
            // Clears the handler in finally, so later code on this thread falls back to default
            // handling.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // No exception may have reached the handler, and the grid must show the same count as
        // before.
        assertEquals(List.of(), crashes);
        assertEquals(shown, grid.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ owner income

    @Test
    public void ownerSeesIncomeAndItsRecords() {
        session.login(OWNER);
        Activity income = open(ownerHome(), R.id.iv_income, OwnerIncomeActivity.class);
        // The screen shows 5000, while the server total before the withdrawal below is 500000, so
        // totals are held in hundredths.
        assertEquals("5000", ((TextView) income.findViewById(R.id.tv_total)).getText().toString());
        RecyclerView rv = income.findViewById(R.id.rv_list);
        layout(rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("租金", text(rv.getChildAt(0), R.id.tv_type));
        assertEquals("SR20240201001", text(rv.getChildAt(0), R.id.tv_id));
        assertEquals("SR20240101001", text(rv.getChildAt(1), R.id.tv_id));
        // The older record, second in the list, shows 2500.
        assertTrue(text(rv.getChildAt(1), R.id.tv_income).contains("2500"));
        // its 提现 button leads on to the withdraw screen
        click(income.findViewById(R.id.btn_with_draw));
        // The withdraw screen is only checked as the started intent, not built.
        assertEquals(OwnerWithdrawActivity.class.getName(),
                shadowOf(income).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ withdrawal

    @Test
    public void ownerWithdrawsToTheBoundAlipayAccountWithinTheIncome() {
        String token = session.login(OWNER);
        Activity withdraw = open(ownerHome(), R.id.iv_withdraw, OwnerWithdrawActivity.class);
        // The bound Alipay account from the server is shown in the account field.
        assertEquals("您目前绑定的账号为:张房东", ((TextView) withdraw.findViewById(R.id.et_account)).getText().toString());

        click(withdraw.findViewById(R.id.btn_submit));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        EditText amount = withdraw.findViewById(R.id.et_withdraw);
        // 5000.01 is one hundredth above the 5000 total, so it is refused.
        amount.setText("5000.01");
        click(withdraw.findViewById(R.id.btn_submit));
        assertEquals("您输入的金额大于您目前的收入总额", ShadowToast.getTextOfLatestToast());

        // 19.99 is within the total; the server stores it as 1999, as asserted below.
        amount.setText("19.99");
        click(withdraw.findViewById(R.id.btn_submit));
        idle();
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_success).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.ll_pay).getVisibility());
        IncomeApi api = ServiceFactory.getInstance().create(IncomeApi.class);
        // 500000 minus 1999 leaves 498001 after withdrawing 19.99.
        assertEquals(500000 - 1999, api.getTotalIncome(token).blockingFirst().getData().getIncome());
        // The newest entry on page 1 is this withdrawal: type 1 and price 1999.
        IncomeData newest = api.getIncomePage(token, 1).blockingFirst().getData().getList().get(0);
        assertEquals(1, newest.getType());
        assertEquals(1999, newest.getPrice());
    }

    @Test
    public void aWithdrawalOfOnlyADecimalPointAsksForTheAmount() {
        session.login(OWNER);
        Activity withdraw = open(ownerHome(), R.id.iv_withdraw, OwnerWithdrawActivity.class);
        ((EditText) withdraw.findViewById(R.id.et_withdraw)).setText(".");
        click(withdraw.findViewById(R.id.btn_submit));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingTheAlipayAccountAsksForAccountAndNameAndBindsThemWithTheWithdrawal() {
        String token = session.login(OWNER);
        // Built directly rather than through ownerHome; the logged-in owner's bound account still
        // loads.
        Activity withdraw = Robolectric.buildActivity(OwnerWithdrawActivity.class).setup().get();
        idle();
        // Tapping tv_error switches to entering a new account: the account field is enabled and
        // the name field shown.
        click(withdraw.findViewById(R.id.tv_error));
        EditText account = withdraw.findViewById(R.id.et_account);
        assertTrue(account.isEnabled());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.et_name).getVisibility());
        ((EditText) withdraw.findViewById(R.id.et_withdraw)).setText("10");
        click(withdraw.findViewById(R.id.btn_submit));
        assertEquals("请输入您的支付宝账号", ShadowToast.getTextOfLatestToast());
        account.setText("li@example.com");
        click(withdraw.findViewById(R.id.btn_submit));
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("李四");
        click(withdraw.findViewById(R.id.btn_submit));
        idle();
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_success).getVisibility());
        // After the withdrawal, the server reports the new account as the owner's Alipay binding.
        assertEquals("li@example.com", ServiceFactory.getInstance().create(com.privebex.shisanyi.api.OwnerJudgeApi.class)
                .judgeOwner(token).blockingFirst().getData().getAliPay());
    }

    // ------------------------------------------------------------------ company verification

    @Test
    public void verifyMyCompanyWithACompanyFromTheListAndIdPhotos() throws Exception {
        // A number whose company verification opens with its input panel.
        String token = session.login("13900000043");
        // The controller is kept so the screen can be recreated later in the test.
        ActivityController<CompanyVarifyActivity> screen = Robolectric.buildActivity(CompanyVarifyActivity.class).setup();
        CompanyVarifyActivity activity = screen.get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_input).getVisibility());
        ((EditText) activity.findViewById(R.id.et_city)).setText("太仓");
        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_id)).setText("32058519900101");
        // A 14-digit ID fails; the 18-digit one that follows passes.
        click(activity.findViewById(R.id.btn_submit));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_id)).setText("320585199001010022");
        click(activity.findViewById(R.id.btn_submit));
        assertEquals("请选择所在公司", ShadowToast.getTextOfLatestToast());

        Activity companies = open(activity, R.id.tv_company, CompanyListActivity.class);
        RecyclerView rv = companies.findViewById(R.id.rv_list);
        layout(rv);
        // The list holds three companies; position 1 is chosen.
        assertEquals(3, rv.getAdapter().getItemCount());
        click(rv.findViewHolderForAdapterPosition(1).itemView);
        idle();
        // Choosing a company closes the list and shows its name on the verify screen.
        assertTrue(companies.isFinishing());
        assertEquals("太仓港务集团", ((TextView) activity.findViewById(R.id.tv_company)).getText().toString());

        click(activity.findViewById(R.id.btn_submit));
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        // Taken before the recreate below; the ViewModel is retained across the configuration
        // change, so later awaits read the same model.
        CompanyVerifyViewModel model = ViewModelProviders.of(activity).get(CompanyVerifyViewModel.class);
        click(activity.findViewById(R.id.iv_id_front));
        pickPhotos(activity, 1);
        // The front photo is taken as done once the model's province value is set.
        await(() -> model.getProvince().getValue() != null);
        click(activity.findViewById(R.id.btn_submit));
        assertEquals("请上传身份证反面照", ShadowToast.getTextOfLatestToast());
        Thread.sleep(850); // the gallery opens at most once in 800 ms
        // turning the screen opens no gallery that nobody asked for
        activity = screen.recreate().get();
        idle();
        // After recreate, no gallery intent was started without a tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity.findViewById(R.id.iv_id_back));
        pickPhotos(activity, 1);
        // The back photo is taken as done once the model's address value is set.
        await(() -> model.getAddress().getValue() != null);

        click(activity.findViewById(R.id.btn_submit));
        idle();
        // Submitting with every field filled shows a confirm dialog instead of sending at once.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认提交？", text(confirm.getWindow().getDecorView(), ViewIds.tv_msg));
        // In this dialog the tv_cancel view leads to the submission, as the success toast and wait
        // panel that follow show.
        click(confirm.findViewById(ViewIds.tv_cancel));
        idle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wait).getVisibility());

        CompanyVarifyData held = ServiceFactory.getInstance().create(CompanyVerifyApi.class)
                .getCompanyVerify(token).blockingFirst().getData();
        assertEquals(1, held.getState());
        // The server holds co2 for the company shown as the second entry, so an ID is stored
        // rather than the label.
        assertEquals("co2", held.getCompany());
        assertEquals("320585199001010022", held.getIdCard());
        assertTrue(held.getIdCardFront().startsWith(session.server.baseUrl() + "files/upload/img_"));
        assertTrue(held.getIdCardBack().startsWith(session.server.baseUrl() + "files/upload/img_"));

        // a picture whose file name has no dot uploads as well
        String back = model.getAddress().getValue();
        model.uploadFile(photoWithoutDot());
        await(() -> !back.equals(model.getAddress().getValue()));
        assertTrue(model.getAddress().getValue().startsWith(session.server.baseUrl() + "files/upload/img_"));
    }

    @Test
    public void withdrawingToWeChatNeedsABoundWeChatAccount() {
        session.login(OWNER);
        Activity withdraw = Robolectric.buildActivity(OwnerWithdrawActivity.class).setup().get();
        idle();
        // Switching to WeChat updates the account text and the hint under it.
        click(withdraw.findViewById(R.id.iv_wxpay));
        idle();
        assertEquals("您尚未绑定微信账号", ((TextView) withdraw.findViewById(R.id.et_account)).getText().toString());
        assertEquals("点击此处绑定微信账号", ((TextView) withdraw.findViewById(R.id.tv_error)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.et_withdraw)).setText("10");
        click(withdraw.findViewById(R.id.btn_submit));
        assertEquals("请绑定微信账号", ShadowToast.getTextOfLatestToast());
        // WeChat is not installed here, so binding stops at a hint
        click(withdraw.findViewById(R.id.tv_error));
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ review pushes

    @Test
    public void tappedReviewPushOpensTheScreenOfItsType() {
        session.login(OWNER);
        // A tapped notification whose extra map has type ownerVarify is routed to
        // ReceiverHandleActivity.
        Intent handler = push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"type\":\"ownerVarify\",\"result\":true}");
        assertEquals(ReceiverHandleActivity.class.getName(), handler.getComponent().getClassName());
        // The trampoline finishes itself and starts the screen for the push type.
        ReceiverHandleActivity trampoline = Robolectric.buildActivity(ReceiverHandleActivity.class, handler).setup().get();
        assertTrue(trampoline.isFinishing());
        Intent target = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(BeOwnerActivity.class.getName(), target.getComponent().getClassName());
        BeOwnerActivity owner = Robolectric.buildActivity(BeOwnerActivity.class, target).setup().get();
        idle();
        // Opened from the push, BeOwnerActivity shows page 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) owner.findViewById(R.id.vp_container)).getCurrentItem());

        // A companyVarify push with no result field is still routed, to CompanyVarifyActivity.
        handler = push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"type\":\"companyVarify\"}");
        trampoline = Robolectric.buildActivity(ReceiverHandleActivity.class, handler).setup().get();
        target = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(CompanyVarifyActivity.class.getName(), target.getComponent().getClassName());
        Activity company = Robolectric.buildActivity(CompanyVarifyActivity.class, target).setup().get();
        idle();
        assertEquals("审核通过", text(company.getWindow().getDecorView(), R.id.tv_result)); // the seeded owner's verification
    }

    @Test
    public void unknownOrUntappedPushesOpenNothing() {
        // An unknown type starts nothing, even when tapped.
        assertNull(push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"type\":\"orderPaid\"}"));
        // Received or clicked-with-no-action events start nothing, even for a known type.
        assertNull(push(MessageReceiver.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"ownerVarify\"}"));
        assertNull(push(MessageReceiver.ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION, "{\"type\":\"ownerVarify\"}"));
    }

    // ------------------------------------------------------------------ helpers

    /** Delivers a notification event as the push service broadcasts it; returns the screen it starts, if any. */
    private static Intent push(String action, String extraMap) {
        // Sent within the app package with title, summary and extra map, the extras the receiver
        // reads.
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "审核结果").putExtra(MessageReceiver.EXTRA_SUMMARY, "您的申请已审核")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extraMap));
        // Runs the broadcast and anything it posts on the main looper before checking what
        // started.
        idle();
        // Returns null when nothing started; reading the intent removes it from the shadow's
        // queue.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The owner's home as the app opens it: BeOwnerActivity turns to its owner page for an approved owner. */
    private static BeOwnerActivity ownerHome() {
        BeOwnerActivity home = Robolectric.buildActivity(BeOwnerActivity.class).setup().get();
        idle();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_container)).getCurrentItem());
        return home;
    }

    /** Taps the view and starts the screen it opens, as Android would. */
    private static Activity open(Activity from, int viewId, Class<? extends Activity> expected) {
        // On BeOwnerActivity the buttons live in OwnerIndexFragment's view, so the lookup goes
        // through that fragment; other screens are searched directly.
        View v = from instanceof BeOwnerActivity
                ? fragment((FragmentActivity) from, OwnerIndexFragment.class).getView().findViewById(viewId)
                : from.findViewById(viewId);
        click(v);
        // Takes the intent the tap started and checks it targets the expected screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The screen is built with that intent, so its extras reach the new activity.
        Activity opened = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return opened;
    }

    /** Answers the gallery the screen just opened with n small pictures, as PictureSelector returns them. */
    private static void pickPhotos(Activity activity, int n) throws IOException {
        // The gallery intent must have been started by the tap just before; reading it removes it
        // from the queue.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertNotNull(gallery);
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each file is new in the cache directory, so repeated calls never collide.
            File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The last byte is i, so no two picked files in one call have the same contents.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            picked.add(m);
        }
        // Delivers the list to the screen's activity result in PictureSelector's result format.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    private static File photoWithoutDot() throws IOException {
        // Fixed name without an extension; each call rewrites the same file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG0001");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return f;
    }

    private static void pick(int index) {
        // The latest dialog is the picker just opened by the preceding tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        // Selects row index by position; no item view is passed.
        list.performItemClick(null, index, index);
        // Then presses the dialog's 确定 text view to confirm the choice.
        find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).performClick();
    }

    /** A tap; taps closer than 200 ms on one view are dropped by the screens, so the clock moves on first. */
    private static void click(View v) {
        // One second is far beyond the 200 ms window; the 800 ms gallery limit is not moved by
        // this clock, so that test sleeps instead.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // performClick returns false when the view has no click listener, and then the assert
        // fails.
        assertTrue(v.performClick());
    }

    /**
     * Depth-first search that tests a parent before its children; returns the first match or null.
     */
    private static View find(View root, Predicate<View> p) {
        if (p.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of that type and fails the test when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        // Fails with an exception when the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void layout(View v) {
        // Exact 1080 by 4000 sizes give the lists room to bind every row these tests read.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static void idle() {
        // Runs only tasks already queued on the main looper; work posted later from other threads
        // needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Uploads answer on OkHttp's and Luban's threads; the screen hears of them on the main looper. */
    private static void await(BooleanSupplier done) {
        // Fails with "timed out" when ServerSession.await returns false for the condition within
        // its 10_000 limit.
        assertTrue("timed out", ServerSession.await(10_000, done));
    }
}
