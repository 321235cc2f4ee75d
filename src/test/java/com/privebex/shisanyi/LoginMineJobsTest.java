/*
 * Drives the login, account and 我的 screens end to end under Robolectric, against the server that
 * ServerSession starts before each test. Most tests build an activity, click its views, and call
 * idle so that answers observed on the main thread are delivered. They then assert on toasts,
 * views, started intents and, through serverUser, on what the server stored. Helper methods lay
 * out recycler rows, type into fields and repeat taps on the same view. session.login returns the
 * token that the screens then find saved; tests that skip it run logged out.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.privebex.shisanyi.activity.BeOwnerActivity;
import com.privebex.shisanyi.activity.CollectListActivity;
import com.privebex.shisanyi.activity.CompanyVarifyActivity;
import com.privebex.shisanyi.activity.HistoryListActivity;
import com.privebex.shisanyi.activity.MyOrderIndexActivity;
import com.privebex.shisanyi.activity.OrderBillActivity;
import com.privebex.shisanyi.activity.MainActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.privebex.shisanyi.activity.BindPhoneActivity;
import com.privebex.shisanyi.activity.ConsultActivity;
import com.privebex.shisanyi.activity.CouponListActivity;
import com.privebex.shisanyi.activity.LoginActivity;
import com.privebex.shisanyi.activity.LoginContractActivity;
import com.privebex.shisanyi.activity.NotifyMessageInfoActivity;
import com.privebex.shisanyi.activity.NotifyMessageListActivity;
import com.privebex.shisanyi.activity.SetupActivity;
import com.privebex.shisanyi.api.UnreadCountApi;
import com.privebex.shisanyi.api.UserInfoApi;
import com.privebex.shisanyi.data.BaseData;
import com.privebex.shisanyi.data.UserData;
import com.privebex.shisanyi.pay.AccountSetupFragment;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.DownloadHelper;
import com.privebex.shisanyi.util.ServiceFactory;
import com.privebex.shisanyi.viewmodel.UserViewModel;
import com.privebex.shisanyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** Log in, agreements, coupons, messages, profile, log out, consult, "我的". */
@RunWith(RobolectricTestRunner.class)
public class LoginMineJobsTest {
    private ServerSession session;

    @Before
    public void setUp() {
        session = ServerSession.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Runs everything queued on the main looper. Results observed on the main thread, the toasts
     * they raise and any posted UI work appear only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second tap on a view: the 200 ms throttle has run out on the test's thread (ServerSession). */
    private static void clickAgain(View v) throws InterruptedException {
        v.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out so that its rows exist, and returns the row at {@code pos}. */
    private static View row(RecyclerView list, int pos) {
        // An exact 1080 by 6000 pixel size forces a full layout pass. A row placed beyond those
        // 6000 pixels gets no holder, and this call then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static UserData serverUser() {
        // Reads the user from the server with the saved token and blocks until it answers, so
        // assertions check what was stored and not only what the screen shows.
        return ServiceFactory.getInstance().create(UserInfoApi.class).getUser(ConfigPrefs.getString("token")).blockingFirst().getData();
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13900000005");
        // The server keeps the code it sent for each phone, and the test reads it back later to
        // log in.
        login.findViewById(R.id.tv_send_code).performClick();
        idle();
        assertEquals("发送成功，请查收", ShadowToast.getTextOfLatestToast());
        // While the countdown text starting 请等待 runs, the send button stays disabled.
        assertTrue(text(login.getWindow().getDecorView(), R.id.tv_send_code).startsWith("请等待"));
        assertFalse(login.findViewById(R.id.tv_send_code).isEnabled());

        type(login, R.id.et_pass, session.server.smsCode("13900000005"));
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // The saved token starts with APP_TOKEN=, and the server's user for it has this phone.
        assertTrue(ConfigPrefs.getString("token").startsWith("APP_TOKEN="));
        assertEquals("13900000005", serverUser().getPhone());
    }

    @Test
    public void loginChecksThePhoneFirstThenTheCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A 10-digit number fails the phone check before any code is asked for; the server holds
        // no code for it afterwards.
        type(login, R.id.et_phone, "1080000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_send_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, session.server.smsCode("1080000000"));

        type(login, R.id.et_phone, "13900000015");
        // With no WeChat package installed, the WeChat button only shows a toast.
        login.findViewById(R.id.btn_weixin).performClick();
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
        // Login was tapped earlier in this test, so the repeat goes through clickAgain. With a
        // valid phone and an empty code, the check now fails on the code.
        clickAgain(login.findViewById(R.id.btn_login));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13900000025");
        login.findViewById(R.id.tv_send_code).performClick();
        idle();
        // Picks a code that must differ from the one sent: 000000, or 111111 when the server
        // happened to send 000000.
        type(login, R.id.et_pass, "000000".equals(session.server.smsCode("13900000025")) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // An empty token means no login was saved.
        assertEquals("", ConfigPrefs.getString("token"));
    }

    @Test
    public void weChatLoginThenBindAPhone() throws Exception {
        // WeChat is installed: the login screen stops while WeChat asks the user, then starts again
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        login.findViewById(R.id.btn_weixin).performClick();
        screen.pause().stop();
        // WeChat answers WXEntryActivity, which hands the auth code to the login screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks the authorisation as granted. The code is what ends up in the user's
        // WeChat id, as the last check in this test shows.
        resp.errCode = 0;
        resp.code = "wx-code-6";
        resp.state = "shisanyi_login";
        entry.onResp(resp);
        idle();
        // WXEntryActivity finishes itself once it has passed the answer on.
        assertTrue(entry.isFinishing());
        screen.restart().start().resume();

        // A new WeChat user has no phone: the bind screen opens.
        Intent bindIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertNotNull(bindIntent.getStringExtra("access_token"));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        assertEquals("绑定手机号", text(bind.findViewById(R.id.layout_bar), R.id.tv_title));
        type(bind, R.id.et_phone, "13900000006");
        bind.findViewById(R.id.btn_bind).performClick();
        // Binding without a code is refused with a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.tv_send_code).performClick();
        idle();
        assertEquals("发送成功，请查收", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_pass, session.server.smsCode("13900000006"));
        // This is the second tap on the bind button, so it goes through clickAgain.
        clickAgain(bind.findViewById(R.id.btn_bind));
        idle();
        assertTrue(bind.isFinishing());
        // Result 2 follows a successful bind. Handed back to the login screen, it makes that
        // screen finish too.
        assertEquals(2, shadowOf(bind).getResultCode());

        shadowOf(login).receiveResult(bindIntent, 2, null);
        assertTrue(login.isFinishing());
        UserData user = serverUser();
        assertEquals("13900000006", user.getPhone());
        // The WeChat id stored on the server is the auth code with wx_ in front.
        assertEquals("wx_wx-code-6", user.getWxId());
    }

    @Test
    public void leavingTheBindScreenAsksFirstThenGivesUpWithResult3() {
        // Built without an access_token extra, since only leaving the screen is tested.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        bind.onBackPressed();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("退出绑定则表示您放弃此次登录操作，确定退出吗？", text(ask.getWindow().getDecorView(), R.id.tv_msg));
        // 取消 only closes the dialog and keeps the screen open.
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(bind.isFinishing());
        bind.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(bind.isFinishing());
        // Result 3 follows giving up, as the dialog text warns, unlike the 2 that follows a bind.
        assertEquals(3, shadowOf(bind).getResultCode());
    }

    @Test
    public void userAgreementAndPrivacyPolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each link's expected title and the asset page its WebView must load.
        String[][] pages = {{"用户协议", "file:///android_asset/user_contract.html"}, {"隐私协议", "file:///android_asset/secret_contract.html"}};
        int[] links = {R.id.tv_user_contract, R.id.tv_secret_contract};
        for (int i = 0; i < 2; i++) {
            login.findViewById(links[i]).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            // The type extra is 1 for the user agreement and 2 for the privacy policy, which is i
            // + 1.
            assertEquals(i + 1, intent.getIntExtra("type", -1));
            LoginContractActivity page = Robolectric.buildActivity(LoginContractActivity.class, intent).setup().get();
            assertEquals(pages[i][0], text(page.findViewById(R.id.layout_bar), R.id.tv_title));
            assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        }
    }

    @Test
    public void myCouponsListsThemAllWithTheUnusableGreyed() {
        session.login("13900000013");
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        assertEquals("优惠券", text(coupons.findViewById(R.id.layout_bar), R.id.tv_title));
        RecyclerView list = coupons.findViewById(R.id.rv_content);
        // This user has five coupons, and the list shows them whether they can be used or not.
        assertEquals(5, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("新人立减券", text(first, R.id.tv_title));
        assertEquals("50", text(first, R.id.tv_price));
        assertEquals("可用于所有服务使用", text(first, R.id.tv_range));
        assertTrue(first.isEnabled());
        View rent = row(list, 1);
        assertEquals("200", text(rent, R.id.tv_price));
        assertEquals("满1000元可使用", text(rent, R.id.tv_describe));
        assertEquals("仅限于租房服务使用", text(rent, R.id.tv_range));
        // tv_price holds either an amount, such as 50 or 200, or a discount, as here.
        assertEquals("8折", text(row(list, 2), R.id.tv_price));
        // Row 4 is the greyed one: it is disabled and its state label is shown.
        View expired = row(list, 4);
        assertFalse(expired.isEnabled());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.tv_state).getVisibility());
    }

    @Test
    public void pickACouponForAnOrderAndPickItAgainToClear() {
        session.login("13900000113");
        // Picking for an order: isOrder with price 150000 and type 1, with no coupon chosen yet.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class)
                .putExtra("isOrder", true).putExtra("price", 150000).putExtra("type", 1).putExtra("couponId", "");
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, order).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rv_content);
        assertFalse(row(list, 2).isEnabled()); // 保洁 only: not for a rent order
        View rent = row(list, 1);
        assertTrue(rent.isEnabled());
        rent.performClick();
        assertTrue(coupons.isFinishing());
        assertEquals(2, shadowOf(coupons).getResultCode());
        Intent result = shadowOf(coupons).getResultIntent();
        assertFalse(result.getBooleanExtra("isClear", true));
        String couponId = result.getStringExtra("couponId");
        assertEquals(1, result.getIntExtra("couponType", -1));
        // decreaseValue 20000 against the 200 shown on the row puts amounts in hundredths of the
        // shown unit. In that unit the price 150000 is 1500, above the row's 1000 minimum.
        assertEquals(20000, result.getIntExtra("decreaseValue", -1));

        // Reopened with the coupon just picked as couponId. Tapping that coupon again returns
        // isClear true, which drops it.
        CouponListActivity again = Robolectric.buildActivity(CouponListActivity.class, order.putExtra("couponId", couponId)).setup().get();
        row(again.findViewById(R.id.rv_content), 1).performClick();
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isClear", false));
    }

    @Test
    public void notificationsAndTheirDetail() {
        String token = session.login("13900000035");
        NotifyMessageListActivity messages = Robolectric.buildActivity(NotifyMessageListActivity.class).setup().get();
        assertEquals("系统消息", text(messages.findViewById(R.id.layout_bar), R.id.tv_title));
        RecyclerView list = messages.findViewById(R.id.rv_list);
        // This user has two notifications, and the one at row 1 is the welcome message.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("欢迎使用十三驿", text(row(list, 1), R.id.tv_title));
        row(list, 1).performClick();
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(NotifyMessageInfoActivity.class.getName(), intent.getComponent().getClassName());

        NotifyMessageInfoActivity info = Robolectric.buildActivity(NotifyMessageInfoActivity.class, intent).setup().get();
        idle();
        assertEquals("欢迎使用十三驿", text(info.getWindow().getDecorView(), R.id.tv_msg_title));
        assertEquals("感谢注册十三驿，新人优惠券已放入您的账户。", text(info.getWindow().getDecorView(), R.id.tv_content));
        // Only the date part of the time is compared, in yyyy/MM/dd form, so the message must be
        // stamped today.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(info.getWindow().getDecorView(), R.id.tv_time).substring(0, 10));
        BaseData<?> unread = ServiceFactory.getInstance().create(UnreadCountApi.class).getUnreadCount(token).blockingFirst();
        // After the detail has been shown, the server counts one of the two as still unread.
        assertEquals(1, ((com.privebex.shisanyi.data.UnreadData) unread.getData()).getUnReadNum());
    }

    private static void editInDialog(View row, String value) throws InterruptedException {
        // A row may be edited more than once in a test, so the tap goes through clickAgain. The
        // idle calls let the dialog appear and the save request answer.
        clickAgain(row);
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(value);
        dialog.findViewById(R.id.tv_ok).performClick();
        idle();
    }

    @Test
    public void editNicknameNameIdNumberAndGender() throws Exception {
        session.login("13900000037");
        // pos 1 opens the account page, titled 账号与安全.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, new Intent().putExtra("pos", 1)).setup().get();
        idle();
        assertEquals("账号与安全", text(setup.findViewById(R.id.layout_bar), R.id.tv_title));
        View page = setup.getWindow().getDecorView();
        assertEquals("13900000037", text(page, R.id.tv_phone));

        editInDialog(page.findViewById(R.id.tv_username), "小王");
        editInDialog(page.findViewById(R.id.tv_realname), "王小二");
        editInDialog(page.findViewById(R.id.tv_id_num), "12345");
        // The five-digit id number is refused with a toast; the valid 18-character one that
        // follows is saved.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        editInDialog(page.findViewById(R.id.tv_id_num), "320585199001010012");
        page.findViewById(R.id.tv_sexual).performClick();
        idle();
        // In the gender dialog, the item with id tv_gallery picks 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        idle();

        assertEquals("小王", text(page, R.id.tv_username));
        assertEquals("王小二", text(page, R.id.tv_realname));
        assertEquals("320585199001010012", text(page, R.id.tv_id_num));
        assertEquals("女", text(page, R.id.tv_sexual));
        UserData user = serverUser();
        assertEquals("小王", user.getNickName());
        assertEquals("王小二", user.getName());
        assertEquals("320585199001010012", user.getIdCard());
        // 女 is stored on the server as sex false.
        assertFalse(user.isSex());
    }

    @Test
    public void avatarPickedReducedUploadedAndShown() throws Exception {
        session.login("13900000137");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, new Intent().putExtra("pos", 1)).setup().get();
        idle();
        // A four-byte file with a .jpg name is what the picker hands back below.
        File picked = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        Fragment account = null;
        // Finds the account page fragment among the activity's fragments and gives it the picker's
        // result directly.
        for (Fragment f : setup.getSupportFragmentManager().getFragments()) if (f instanceof AccountSetupFragment) account = f;
        account.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        // The upload finishes off the main thread, so the test polls the server for up to 5
        // seconds until the avatar URL points at stored files.
        ServerSession.await(5_000, () -> serverUser().getAvatarUrl().contains("/files/"));
        String url = serverUser().getAvatarUrl();
        assertTrue(url, url.startsWith(session.server.baseUrl() + "files/upload/"));
        // ViewModelProvider on the activity returns the instance the screen already holds, and
        // that instance's user must carry the new URL too.
        UserViewModel vm = new ViewModelProvider(setup).get(UserViewModel.class);
        assertEquals(url, vm.getUserData().getValue().getAvatarUrl());
    }

    @Test
    public void theGalleryOpensOnlyWithStoragePermission() throws Exception {
        session.login("13900000237");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, new Intent().putExtra("pos", 1)).setup().get();
        idle();
        setup.findViewById(R.id.iv_choose_avatar).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(setup).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, so both requested permissions are denied.
        setup.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals("无法获取权限", ShadowToast.getTextOfLatestToast());
        // The permission request made by the tap is recorded as a started activity with this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(setup).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        clickAgain(setup.findViewById(R.id.iv_choose_avatar));
        idle();
        // With both permissions granted, the second tap opens a screen from the picture picker
        // library.
        assertTrue(shadowOf(setup).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));
    }

    @Test
    public void logOut() throws InterruptedException {
        String token = session.login("13900000038");
        // Without a pos extra the settings page opens, titled 设置.
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        idle();
        assertEquals("设置", text(setup.findViewById(R.id.layout_bar), R.id.tv_title));
        setup.findViewById(R.id.tv_quit).performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录吗?", text(dialog.getWindow().getDecorView(), R.id.tv_msg));
        // SetupFragment logs out on any answer: 取消 must close without one
        dialog.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertEquals(token, ConfigPrefs.getString("token"));
        clickAgain(setup.findViewById(R.id.tv_quit));
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setup.isFinishing());
        assertEquals("", ConfigPrefs.getString("token"));
        // The server now rejects the old token with code 1.
        assertEquals(1, ServiceFactory.getInstance().create(UserInfoApi.class).getUser(token).blockingFirst().getCode());
    }

    @Test
    public void lawyerConsultingPage() {
        ConsultActivity consult = Robolectric.buildActivity(ConsultActivity.class).setup().get();
        assertEquals("律师咨询", text(consult.findViewById(R.id.layout_bar), R.id.tv_title));
        assertEquals("file:///android_asset/consult_str.html", shadowOf((WebView) consult.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    /** MainActivity, where the splash leads. */
    private static MainActivity main() {
        Robolectric.setupContentProvider(DownloadHelper.DownloadProvider.class); // the manifest's, as Android starts it
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mineTabShowsTheUserAndOpensTheScreensNothingElseOpens() {
        session.login("13900000047");
        MainActivity host = main();
        View mine = ServerSession.tab(host, 4); // 我的
        // The default nickname here is 用户 followed by the phone's last four digits, 0047.
        assertEquals("用户0047", text(mine, R.id.tv_username));
        assertEquals("13900000047", text(mine, R.id.tv_phone));
        // For this user tv_num shows 2; when logged out it is hidden.
        assertEquals("2", text(mine, R.id.tv_num));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_info_complete).getVisibility());
        // rows and screens are parallel arrays: each row must open the screen at the same index.
        int[] rows = {R.id.ll_setup, R.id.tv_info_complete, R.id.ll_my_order, R.id.ll_coupon, R.id.ll_collect, R.id.ll_history,
                R.id.ll_msg, R.id.ll_bill, R.id.ll_consult, R.id.ll_be_owner, R.id.tv_navigate_company_varify};
        Class<?>[] screens = {SetupActivity.class, SetupActivity.class, MyOrderIndexActivity.class, CouponListActivity.class, CollectListActivity.class,
                HistoryListActivity.class, NotifyMessageListActivity.class, OrderBillActivity.class, ConsultActivity.class, BeOwnerActivity.class, CompanyVarifyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the first two rows send pos: ll_setup sends 0 and tv_info_complete sends 1, the
            // value other tests use to open the account page. Every other row sends none, so it
            // reads as -1.
            assertEquals(i == 0 ? 0 : i == 1 ? 1 : -1, opened.getIntExtra("pos", -1));
        }
    }

    @Test
    public void loggedOutTheMineTabLeadsToLogin() {
        // There is no session.login here, so the tab shows the logged-out state.
        MainActivity host = main();
        View mine = ServerSession.tab(host, 4); // 我的
        assertEquals("登录/注册", text(mine, R.id.tv_username));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_num).getVisibility());
        // A row such as the coupons sends a logged-out user to LoginActivity instead of its own
        // screen.
        mine.findViewById(R.id.ll_coupon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
