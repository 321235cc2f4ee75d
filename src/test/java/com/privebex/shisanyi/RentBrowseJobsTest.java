/*
 * Robolectric tests for the app's house browsing screens: rent, new and second-hand lists and
 * details, club houses, collections, history, tenant stories, promotion pages and the map route.
 * Each test builds real activities through open(), lays them out at phone size, reads the visible
 * text and taps views. It then checks either the intent the screen started or, through the app's
 * own API, the state on the server. A ServerSession started before each test and stopped after it
 * backs the screens, and login() gives the token the API checks pass. tab() must run before any
 * call that reads main, because only it sets that field.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.privebex.shisanyi.activity.BuyNewHouseInfoActivity;
import com.privebex.shisanyi.activity.BuySecondHouseInfoActivity;
import com.privebex.shisanyi.activity.Buy_NewHouse_Activity;
import com.privebex.shisanyi.activity.Buy_SecondHand_Activity;
import com.privebex.shisanyi.activity.CollectListActivity;
import com.privebex.shisanyi.activity.CompanyHouseInfoActivity;
import com.privebex.shisanyi.activity.CompanyHouseListActivity;
import com.privebex.shisanyi.activity.CouponADsActivity;
import com.privebex.shisanyi.activity.HistoryListActivity;
import com.privebex.shisanyi.activity.HouseInfoActivity;
import com.privebex.shisanyi.activity.HouseRentOrderActivity;
import com.privebex.shisanyi.activity.ImageListViewerActivity;
import com.privebex.shisanyi.activity.LoginActivity;
import com.privebex.shisanyi.activity.MainActivity;
import com.privebex.shisanyi.activity.MapNavigationActivity;
import com.privebex.shisanyi.activity.UserStoryInfoHaveVideoActivity;
import com.privebex.shisanyi.activity.UserStoryListActivity;
import com.privebex.shisanyi.activity.UserStroryInfoNoVideoActivity;
import com.privebex.shisanyi.api.CollectAddApi;
import com.privebex.shisanyi.api.CollectionPageApi;
import com.privebex.shisanyi.api.ServiceCollectApi2;
import com.privebex.shisanyi.api.ServiceCollectApi;
import com.privebex.shisanyi.data.CollectionData;
import com.privebex.shisanyi.dialog.MessageDialog;
import com.privebex.shisanyi.message.PushPayload;
import com.privebex.shisanyi.util.DownloadHelper;
import com.privebex.shisanyi.util.DropDownMenu;
import com.privebex.shisanyi.util.ServiceFactory;
import com.privebex.shisanyi.viewmodel.LocationViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Houses to rent and to buy, collections, history, stories. */
@RunWith(RobolectricTestRunner.class)
public class RentBrowseJobsTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests that need a user call its login and
     * pass the returned token to the API checks.
     */
    private ServerSession session;

    @Before
    public void setUp() {
        session = ServerSession.start();
    }

    @After
    public void tearDown() {
        // EventBus.getDefault() is one process-wide bus, so a screen left registered would still
        // receive the PushPayload events that later tests post.
        for (Activity activity : opened) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        session.stop();
    }

    // ----- helpers

    /** Screens opened by a test; the ones on the event bus leave it when the test ends. */
    private final List<Activity> opened = new ArrayList<>();
    /**
     * Set only by tab(); next(main, …) and shadowOf(main) need tab() to have run first in the same
     * test, or they hit a null.
     */
    private MainActivity main;

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its first load
        // has been asked for before the test reads it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        return activity;
    }

    private static void idle() {
        // Robolectric's main looper is paused, so work posted to it, such as what a click or a
        // load hands back to the UI thread, runs only when a test idles it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out at phone size, so that lists bind their rows. */
    private static void layout(View view) {
        idle();
        View root = view.getRootView();
        // The EXACTLY specs force a 1080×6000 root whatever the content wants; the tall height
        // lets a RecyclerView attach more rows than a real screen would, so tapRow and texts can
        // see them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        // A second idle runs whatever the layout pass posted, such as rows bound after the list
        // first measured.
        idle();
    }

    /** Every text shown under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE subtrees are skipped whole, so hidden placeholders and closed panels
        // add no text.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts come out in depth-first order, so sibling views read as one string once shown
        // joins them: a price view "¥ 2500" followed by a unit view "/月" becomes "¥ 2500|/月".
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static String text(Activity activity, int id) {
        // The view must exist and be a TextView; a wrong id fails with a NullPointerException or
        // ClassCastException rather than an assertion.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    private static String shown(View root) {
        // Lays out again first, so text bound only after a measure pass is counted.
        layout(root);
        return String.join("|", texts(root));
    }

    /** MainActivity (where the splash leads) as main, on this tab: its page. */
    private View tab(int position) {
        // Registered before MainActivity is built so that the activity finds it in place on
        // creation.
        Robolectric.setupContentProvider(DownloadHelper.DownloadProvider.class); // the manifest's, as Android starts it
        main = open(MainActivity.class, new Intent());
        // Position 2 is the buy page (with the new and second-hand entries) and 3 the rent page,
        // as the tests use them.
        return ServerSession.tab(main, position);
    }

    /** The screen that the activity started last, built from its intent. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric takes the intent off the shadow's queue, so a second call returns the next
        // one started, or null if none.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the target class before building it, so a wrong screen fails here with both class
        // names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The first shown view under root showing exactly this text. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Exact equality: searching "半泾花苑" does not match a view showing "半泾花苑 3室2厅".
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row showing this text (the row is the list's direct child). */
    private static void tapRow(RecyclerView list, String text) {
        // Only attached children are searched, so the list is laid out first; a row the 6000-pixel
        // layout leaves unbound is reported as missing.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                // Clicks the row itself, the list's direct child, rather than the text view inside
                // it.
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // The message lists every text in the list, so a failed lookup shows what was on screen
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Opens the filter tab of the drop-down menu and taps the option with this text. */
    private static void filter(DropDownMenu menu, String tab, String option) {
        // A tab text the menu does not show makes find return null and this line throw.
        find(menu, tab).performClick();
        layout(menu);
        // Takes the third child of the menu's second child as the panel container and looks for
        // the option only there, so equal texts in the tab bar or the list are not tapped.
        View row = find(((ViewGroup) menu.getChildAt(1)).getChildAt(2), option);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        idle();
    }

    private static List<CollectionData> collectedHouses(String token) {
        // Reads page 1 straight from the server; blockingFirst waits for that answer, and get(0)
        // in the tests is the one house the test just collected.
        return ServiceFactory.getInstance().create(CollectionPageApi.class).pageCollections(token, 1, false)
                .blockingFirst().getData().getList();
    }


    // ----- new houses, with their detail

    @Test
    public void newHousesFromTheBuyTabFilteredAndSearched() {
        // The new-house entry on the buy page starts the list; next() both checks and builds it.
        tab(2).findViewById(R.id.rl_new_house).performClick();
        Buy_NewHouse_Activity list = next(main, Buy_NewHouse_Activity.class);
        String all = shown(list);
        // The list holds new houses only: the second-hand 半泾花苑 must be absent.
        assertTrue(all, all.contains("金仓湖壹号") && all.contains("科教新城 天镜湖畔") && !all.contains("半泾花苑"));

        DropDownMenu menu = list.findViewById(R.id.drop_down_menu);
        filter(menu, "区域", "城厢镇");
        String district = shown(list);
        assertTrue(district, district.contains("金仓湖壹号") && !district.contains("天镜湖畔"));
        // Resets the district, so the search below runs over every new house and not only 城厢镇.
        filter(menu, "区域", "不限");

        SearchView search = list.findViewById(R.id.sv_search);
        // The true argument submits the query, as the keyboard's search key would.
        search.setQuery("天镜湖", true);
        idle();
        String found = shown(list);
        assertTrue(found, found.contains("科教新城 天镜湖畔") && !found.contains("金仓湖壹号"));

        tapRow(list.findViewById(R.id.rv_list), "科教新城 天镜湖畔");
        // Only the started intent is read; its id extra names the house the row stands for.
        assertEquals("h6", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        // clearing the search box lists every new house again
        search.setQuery("", false);
        idle();
        assertTrue(shown(list).contains("金仓湖壹号"));
    }

    @Test
    public void newHouseDetailCollectedConsultedAndItsPictures() {
        String token = session.login("13900000015");
        // The detail loads the house named by the id extra.
        Intent intent = new Intent().putExtra("id", "h5");
        BuyNewHouseInfoActivity detail = open(BuyNewHouseInfoActivity.class, intent);
        String page = shown(detail);
        assertTrue(page, page.contains("NO.SSY3001") && page.contains("金仓湖壹号") && page.contains("已开盘（在售)") && page.contains("¥ 1.8")
                && page.contains("户型(2)") && page.contains("1/2"));

        detail.findViewById(R.id.iv_collect).performClick();
        idle();
        // The star on the detail adds the collection on the server, read back here with the same
        // token.
        assertEquals("h5", collectedHouses(token).get(0).getCollectedId());

        detail.findViewById(R.id.tv_consult).performClick();
        idle();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent's extras carry the house code built from NO.SSY3001.
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains("一手房ID ： SSY3001"));
        // The detail listens on the bus for the share result; code 500 gives the failure toast,
        // while code 0 further down gives the success one.
        EventBus.getDefault().post(new PushPayload(500, ""));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // a tap on the photos shows them full screen
        ViewPager photos = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner_cover)).getChildAt(0);
        // The banner's first child is its ViewPager; tapping the first page opens the pictures
        // full screen.
        photos.getChildAt(0).performClick();
        ImageListViewerActivity viewer = next(detail, ImageListViewerActivity.class);
        assertTrue(shown(viewer).contains("图片预览"));
        ViewPager pages = (ViewPager) ((ViewGroup) viewer.findViewById(R.id.banner_img)).getChildAt(0);
        // The viewer's own banner has two pages for this house.
        assertEquals(2, pages.getAdapter().getCount());

        // the address opens the route to the house
        detail.findViewById(R.id.ll_address).performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        // The address starts the route screen with the house's latitude as a string extra.
        assertEquals("31.4855", route.getStringExtra("latitude"));
    }


    // ----- second-hand houses

    @Test
    public void secondHandHousesFromTheBuyTabFilteredAndSearched() {
        // The buy page's second-hand entry starts that list.
        tab(2).findViewById(R.id.rl_second_hand).performClick();
        Buy_SecondHand_Activity list = next(main, Buy_SecondHand_Activity.class);
        String all = shown(list);
        // No new house may appear in the second-hand list.
        assertTrue(all, all.contains("半泾花苑 3室2厅") && all.contains("璜泾新村 2室1厅") && !all.contains("金仓湖壹号"));

        DropDownMenu menu = list.findViewById(R.id.drop_down_menu);
        filter(menu, "区域", "璜泾镇");
        String district = shown(list);
        assertTrue(district, district.contains("璜泾新村 2室1厅") && !district.contains("半泾花苑"));
        // Resets the district before the search, as in the new-house test.
        filter(menu, "区域", "不限");

        ((SearchView) list.findViewById(R.id.sv_search)).setQuery("半泾", true);
        idle();
        String found = shown(list);
        assertTrue(found, found.contains("半泾花苑 3室2厅") && !found.contains("璜泾新村"));
        tapRow(list.findViewById(R.id.rv_list), "半泾花苑 3室2厅");
        // The searched row opens detail h7.
        assertEquals("h7", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void secondHandDetailCollectedSharedAndConsulted() {
        String token = session.login("13900000018");
        Intent intent = new Intent().putExtra("id", "h7");
        BuySecondHouseInfoActivity detail = open(BuySecondHouseInfoActivity.class, intent);
        String page = shown(detail);
        assertTrue(page, page.contains("半泾花苑 3室2厅") && page.contains("¥ 215") && page.contains("均价：1.6万/㎡")
                && page.contains("2012建成") && page.contains("板楼") && page.contains("周顾问"));

        detail.findViewById(R.id.ll_collect).performClick();
        idle();
        // On this screen the collect control is the ll_collect row, not an iv_collect star.
        assertEquals("h7", collectedHouses(token).get(0).getCollectedId());

        detail.findViewById(R.id.iv_share).performClick();
        idle();
        // Picks the WeChat share in the dialog; the app is not installed under Robolectric, so the
        // toast says so.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.ll_share_wx);
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.iv_dialog).performClick();
        // The phone button starts a dial intent with the consultant's number.
        assertEquals("tel:13900000005", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.tv_consult).performClick();
        idle();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // Second-hand houses are labelled 二手房ID in the chat message.
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains("二手房ID ： SSY4001"));
    }

    // ----- tenant stories

    @Test
    public void storiesOpenWithOrWithoutVideo() {
        UserStoryListActivity list = open(UserStoryListActivity.class, new Intent());
        String all = shown(list);
        assertTrue(all, all.contains("租客故事列表") && all.contains("在太仓找到第二个家") && all.contains("十三驿CLUB的一天"));
        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Three stories in all, counted from the adapter rather than the attached rows.
        assertEquals(3, rows.getAdapter().getItemCount());

        tapRow(rows, "在太仓找到第二个家");
        UserStroryInfoNoVideoActivity text = next(list, UserStroryInfoNoVideoActivity.class);
        String story = shown(text);
        // The date is formatted in the test's own time zone, as the screen does, so the expected
        // day holds wherever the test runs.
        assertTrue(story, story.contains("租客故事") && story.contains("在太仓找到第二个家") && story.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L))));

        // The list screen stays open after the first tap, so a second row can be tapped on it.
        tapRow(rows, "十三驿CLUB的一天");
        // A story with a video opens a different screen from one without.
        UserStoryInfoHaveVideoActivity video = next(list, UserStoryInfoHaveVideoActivity.class);
        String withVideo = shown(video);
        assertTrue(withVideo, withVideo.contains("十三驿CLUB的一天"));
    }

    // ----- rental houses on the rent tab

    @Test
    public void rentTabFiltersSearchesCollectsAndOpensAHouse() {
        String token = session.login("13900000008");
        View tab = tab(3);
        String all = shown(tab);
        assertTrue(all, all.contains("上海东路 阳光公寓 2室") && all.contains("南洋广场 商务单间") && !all.contains("金仓湖壹号"));
        RecyclerView list = tab.findViewById(R.id.rv_list);
        // Four rentals in all, counted from the adapter.
        assertEquals(4, list.getAdapter().getItemCount());

        DropDownMenu menu = tab.findViewById(R.id.drop_down_menu);
        // 日租 keeps only the daily rentals, dropping the monthly 上海东路 flat.
        filter(menu, "类型", "日租");
        String daily = shown(tab);
        assertTrue(daily, daily.contains("南洋广场 商务单间") && daily.contains("十三驿CLUB 浏河店 日租房") && !daily.contains("上海东路"));
        // a tab shows its own panel only, and a second tap on it closes it
        View panels = ((ViewGroup) menu.getChildAt(1)).getChildAt(2);
        find(menu, "区域").performClick();
        layout(tab);
        // With 区域 open, the container shows that tab's options and not the type options.
        assertTrue(find(panels, "城厢镇") != null && find(panels, "日租") == null);
        find(menu, "区域").performClick();
        // A second tap on the same tab hides the panel, so find no longer reaches its options.
        assertEquals(null, find(panels, "城厢镇"));
        // Back to monthly before the search: "CLUB" then leaves only the 沙溪店 room, not the daily
        // 浏河店 one.
        filter(menu, "类型", "月租");
        ((SearchView) tab.findViewById(R.id.sv_search)).setQuery("CLUB", true);
        idle();
        String found = shown(tab);
        assertTrue(found, found.contains("十三驿CLUB 沙溪店 精品一室") && !found.contains("浏河店") && !found.contains("上海东路"));

        // The one row left is h3, and its star collects it straight from the list.
        list.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        idle();
        assertEquals("h3", collectedHouses(token).get(0).getCollectedId());
        tapRow(list, "十三驿CLUB 沙溪店 精品一室");
        // The rent page lives inside MainActivity, so the detail intent is read from main.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HouseInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("h3", detail.getStringExtra("id"));

        ((SearchView) tab.findViewById(R.id.sv_search)).setQuery("没有这套房", true);
        idle();
        // A query nothing matches shows the empty-state text.
        assertTrue(shown(tab).contains("暂无数据"));
    }

    // ----- a rental house's detail

    @Test
    public void rentalDetailCollectedCalledChattedAndOrdered() {
        String token = session.login("13900000009");
        HouseInfoActivity detail = open(HouseInfoActivity.class, new Intent().putExtra("id", "h1"));
        String page = shown(detail);
        // "¥ 2500|/月" means price and unit are adjacent text views.
        assertTrue(page, page.contains("NO.SSY1001") && page.contains("上海东路 阳光公寓 2室") && page.contains("¥ 2500|/月")
                && page.contains("78.5㎡") && page.contains("王管家") && page.contains("已服务126套") && page.contains("1/2"));

        detail.findViewById(R.id.iv_collect).performClick();
        idle();
        assertEquals("h1", collectedHouses(token).get(0).getCollectedId());

        detail.findViewById(R.id.iv_dialog).performClick();
        // The steward's number goes into the dial intent.
        assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.tv_consult).performClick();
        idle();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // Monthly rentals are labelled 月租房ID in the chat message.
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains("月租房ID ： SSY1001"));

        detail.findViewById(R.id.iv_share).performClick();
        idle();
        // Sharing to the WeChat moments entry also needs the app, so the same toast appears.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.ll_share_wx_zone);
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
        // WeChat's answer to a share comes back through the event bus
        EventBus.getDefault().post(new PushPayload(0, ""));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // ordering needs a complete profile: a new user is asked to complete it in the settings
        detail.findViewById(R.id.tv_order).performClick();
        idle();
        // The dialog is a fragment; the one added last in the support fragment manager is taken as
        // the question just asked.
        MessageDialog ask = (MessageDialog) detail.getSupportFragmentManager().getFragments().get(
                detail.getSupportFragmentManager().getFragments().size() - 1);
        // Reads the dialog's own window, since it is not part of the activity's view tree.
        assertTrue(texts(ask.getDialog().getWindow().getDecorView()).contains("请在设置中完善个人信息"));
    }

    @Test
    public void rentalDetailWithCompleteProfileOpensTheOrder() {
        // This number's profile is complete, so ordering goes straight to the order screen.
        session.login("13800000001");
        HouseInfoActivity detail = open(HouseInfoActivity.class, new Intent().putExtra("id", "h2"));
        idle();
        detail.findViewById(R.id.tv_order).performClick();
        idle();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(HouseRentOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("h2", order.getStringExtra("id"));
        // The type extra is 0 here; -1 as the default makes a missing extra fail.
        assertEquals(0, order.getIntExtra("type", -1));
    }

    // ----- 十三驿CLUB houses

    @Test
    public void clubHousesListedOneCollectedAndOrdered() {
        String token = session.login("13800000001");
        CompanyHouseListActivity list = open(CompanyHouseListActivity.class, new Intent());
        String all = shown(list);
        // The club list shows only club houses, never the city rental 上海东路.
        assertTrue(all, all.contains("十三驿CLUB") && all.contains("十三驿CLUB 沙溪店 精品一室") && all.contains("十三驿CLUB 浏河店 日租房")
                && !all.contains("上海东路"));
        tapRow(list.findViewById(R.id.rv_content), "十三驿CLUB 浏河店 日租房");
        CompanyHouseInfoActivity detail = next(list, CompanyHouseInfoActivity.class);
        String page = shown(detail);
        // Daily club houses show the price with a /日 unit.
        assertTrue(page, page.contains("NO.SSY2002") && page.contains("¥ 220|/日"));

        detail.findViewById(R.id.ll_collect).performClick();
        idle();
        assertEquals("h4", collectedHouses(token).get(0).getCollectedId());
        detail.findViewById(R.id.tv_consult).performClick();
        idle();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // Daily rentals are labelled 日租房ID in the chat message.
        assertTrue(chat.getExtras().toString(), chat.getExtras().toString().contains("日租房ID ： SSY2002"));

        // the owner's profile is complete, so 下单 opens the rent order for the day
        detail.findViewById(R.id.tv_order).performClick();
        idle();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(HouseRentOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("h4", order.getStringExtra("id"));
        // The daily club house also opens the order with type 0.
        assertEquals(0, order.getIntExtra("type", -1));
    }

    // ----- my collections

    @Test
    public void collectionsOfHousesAndServicesToggledOffFromTheList() {
        String token = session.login("13900000033");
        CollectAddApi houses = ServiceFactory.getInstance().create(CollectAddApi.class);
        // Collections are added through the API before the screen opens, so its first load already
        // holds them.
        houses.addCollect(token, "h1").blockingFirst();
        houses.addCollect(token, "h7").blockingFirst();
        ServiceFactory.getInstance().create(ServiceCollectApi2.class).addServiceCollect(token, "s2").blockingFirst();

        CollectListActivity collections = open(CollectListActivity.class, new Intent());
        String shown = shown(collections);
        // The screen shows the house and service tabs with both collected houses.
        assertTrue(shown, shown.contains("全部收藏") && shown.contains("房源") && shown.contains("生活美学")
                && shown.contains("半泾花苑 3室2厅") && shown.contains("上海东路 阳光公寓 2室"));

        // the heart on a row takes the house out of the collection
        RecyclerView list = collections.findViewById(R.id.rv_list);
        View row = list.getChildAt(0);
        // The test does not fix the order of the two houses, so it reads which one the first row
        // shows.
        String first = texts(row).contains("半泾花苑 3室2厅") ? "h7" : "h1";
        row.findViewById(R.id.iv_collect).performClick();
        idle();
        List<CollectionData> left = collectedHouses(token);
        assertEquals(1, left.size());
        // Exactly the other house remains after the heart is tapped.
        assertTrue(!left.get(0).getCollectedId().equals(first));

        ViewPager pager = collections.findViewById(R.id.vp_container);
        // Switches to the services page; shown then lays it out.
        pager.setCurrentItem(1);
        String services = shown(collections);
        assertTrue(services, services.contains("深度保洁"));
        // Takes the pager's second child as the services page and its first row as 深度保洁.
        RecyclerView serviceList = pager.getChildAt(1).findViewById(R.id.rv_list);
        serviceList.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        idle();
        // Untapping the heart leaves no service collections on the server.
        assertEquals(0, ServiceFactory.getInstance().create(ServiceCollectApi.class).pageServiceCollects(token, 1, false)
                .blockingFirst().getData().getList().size());
    }

    // ----- my browse history

    @Test
    public void historyListsViewedHousesNewestFirst() {
        String token = session.login("13900000034");
        // Opening a detail screen records the visit in the user's history.
        open(HouseInfoActivity.class, new Intent().putExtra("id", "h2"));
        open(BuySecondHouseInfoActivity.class, new Intent().putExtra("id", "h8"));

        HistoryListActivity history = open(HistoryListActivity.class, new Intent());
        String shown = shown(history);
        // Newest first: h8 was viewed after h2, so it comes earlier; index above 0 also proves it
        // is present, since the title text comes first.
        assertTrue(shown, shown.contains("全部足迹") && shown.indexOf("璜泾新村 2室1厅") < shown.indexOf("南洋广场 商务单间")
                && shown.indexOf("璜泾新村 2室1厅") > 0);

        RecyclerView list = history.findViewById(R.id.rv_list);
        // The first row is the newest, h8, and its star collects it.
        list.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        idle();
        assertEquals("h8", collectedHouses(token).get(0).getCollectedId());

        // a house viewed meanwhile shows on top after a pull to refresh
        open(BuyNewHouseInfoActivity.class, new Intent().putExtra("id", "h6"));
        ((SmartRefreshLayout) history.findViewById(R.id.sr_refresh)).autoRefresh();
        String refreshed = shown(history);
        // The house viewed last, h6, now tops the list, ahead of 璜泾新村.
        assertTrue(refreshed, refreshed.indexOf("科教新城 天镜湖畔") > 0 && refreshed.indexOf("科教新城 天镜湖畔") < refreshed.indexOf("璜泾新村"));

        tapRow(list, "南洋广场 商务单间");
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(HouseInfoActivity.class.getName(), opened.getComponent().getClassName());
        // A history row opens the detail screen that fits its kind of house.
        assertEquals("h2", opened.getStringExtra("id"));
    }


    // ----- mistakes and rules these jobs rest on

    @Test
    public void unknownHouseShowsTheServerMessageAndNoHouseInfo() {
        HouseInfoActivity detail = open(HouseInfoActivity.class, new Intent().putExtra("id", "h99"));
        idle();
        // The server's own message for an unknown id is shown as a toast.
        assertEquals("房源不存在", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.iv_dialog).performClick();
        // With no house loaded, the phone button reports that instead of dialling.
        assertEquals("无法获取房屋信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderingAClubHouseThatDidNotLoadSaysSo() {
        session.login("13800000001");
        CompanyHouseInfoActivity detail = open(CompanyHouseInfoActivity.class, new Intent().putExtra("id", "h99"));
        idle();
        detail.findViewById(R.id.tv_order).performClick();
        idle();
        // Ordering checks that the house loaded before going on to the profile rule.
        assertEquals("无法获取房屋信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectingWhileLoggedOutOpensTheLogin() {
        // No login call here, so the app has no user.
        Buy_SecondHand_Activity list = open(Buy_SecondHand_Activity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        idle();
        Intent login = shadowOf(list).getNextStartedActivity();
        // Collecting without a user sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // ----- the promotion pages

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promotionPageShowsCouponOrCommunityImage() {
        CouponADsActivity coupon = open(CouponADsActivity.class, new Intent());
        View picture = coupon.findViewById(R.id.iv_ad);
        layout(picture);
        // The picture fills its parent's full height.
        assertEquals(((View) picture.getParent()).getHeight(), picture.getHeight());
        String couponImage = ((SimpleDraweeView) coupon.findViewById(R.id.iv_ad)).getController().toString();
        // The controller's text names the resource URI of the coupon image.
        assertTrue(couponImage, couponImage.contains("uri=res:/" + R.mipmap.img_coupon_viewer));
        // the picture is fetched, not only laid out (a shown window, as NATIVE graphics gives): Fresco answers on its own threads
        Uri couponUri = Uri.parse("res:/" + R.mipmap.img_coupon_viewer);
        // The cache fills on Fresco's own threads, not the main looper idle() drives, so the check
        // is handed to ServerSession.await with 5_000.
        boolean fetched = ServerSession.await(5_000, () -> Fresco.getImagePipeline().isInBitmapMemoryCache(couponUri));
        assertTrue(((SimpleDraweeView) picture).getController().toString(), fetched);

        // Type 1 picks the community image instead of the coupon.
        Intent community = new Intent().putExtra("type", 1);
        CouponADsActivity page = open(CouponADsActivity.class, community);
        String communityImage = ((SimpleDraweeView) page.findViewById(R.id.iv_ad)).getController().toString();
        assertTrue(communityImage, communityImage.contains("uri=res:/" + R.mipmap.img_ad_manage_community));

        page.findViewById(R.id.ll_back).performClick();
        // The back row finishes the page.
        assertTrue(page.isFinishing());
    }

    // ----- a route to a house

    private static Intent toHouse() {
        // The same extras the address tap sends, as strings, without going through a detail
        // screen.
        return new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                .putExtra("latitude", "31.4539").putExtra("longitude", "121.1088");
    }

    @Test
    public void routeToHouseForEachWayOfTravel() {
        // Granted before the route screen opens, so it goes on to wait for a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HouseInfoActivity detail = open(HouseInfoActivity.class, new Intent().putExtra("id", "h1"));
        idle();
        detail.findViewById(R.id.ll_address).performClick();
        MapNavigationActivity map = next(detail, MapNavigationActivity.class);
        assertTrue(shown(map).contains("从当前位置到目的地|导航"));

        // the location source (the test here) reports a fix about 5 km away: the walking route is drawn
        Location here = new Location("gps");
        // Same latitude as the house, 0.0528° of longitude west: 0.0528 × 111.32 km × cos 31.45° ≈
        // 5.01 km, hence the 5.0 below.
        here.setLatitude(31.4539);
        here.setLongitude(121.0560);
        // Setting the view model's LiveData stands for a location fix arriving.
        ViewModelProviders.of(map).get(LocationViewModel.class).getLocation().setValue(here);
        idle();
        String walk = text(map, R.id.tv_route) + "|" + text(map, R.id.tv_describe);
        // 60 minutes for 5 km is a walking pace of 5 km/h.
        assertTrue(walk, walk.startsWith("总路程长5.0") && walk.contains("公里|预计耗时60分钟"));

        map.findViewById(R.id.btn_car).performClick();
        idle();
        String drive = text(map, R.id.tv_route) + "|" + text(map, R.id.tv_describe);
        // Driving the same 5 km takes 451 seconds, about 40 km/h, with no traffic lights on the
        // way.
        assertTrue(drive, drive.endsWith("公里,需要经过0个红绿灯|预计耗时7分钟31秒"));

        map.findViewById(R.id.layout_bar).findViewById(R.id.tv_function).performClick();
        // The navigate button needs an external map app; none is installed, so the toast says so.
        assertEquals("尚未安装高德地图app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeWithoutLocationPermissionAsksForIt() {
        MapNavigationActivity map = open(MapNavigationActivity.class, toHouse());
        // Request code 200 with a denied result gives the toast asking the user to turn location
        // on by hand.
        map.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未能开启定位权限，请手动开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wayOfTravelTappedBeforeTheFirstFixWaitsForIt() {
        // the permission dialog is cancelled, so no result comes back
        MapNavigationActivity map = open(MapNavigationActivity.class, toHouse());
        // Empty arrays mean the request was cancelled, which gets the same toast as a denial.
        map.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertEquals("未能开启定位权限，请手动开启", ShadowToast.getTextOfLatestToast());
        // A mode tapped with no fix and no permission must not stop the screen.
        map.findViewById(R.id.btn_bus).performClick();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map = open(MapNavigationActivity.class, toHouse());
        // Driving is picked before any fix arrives.
        map.findViewById(R.id.btn_car).performClick();
        Location here = new Location("gps");
        here.setLatitude(31.4539);
        here.setLongitude(121.0560);
        ViewModelProviders.of(map).get(LocationViewModel.class).getLocation().setValue(here);
        idle();
        // Once the fix comes, the route for the mode picked earlier is drawn.
        assertTrue(text(map, R.id.tv_route).startsWith("总路程长5.0"));
    }
}
