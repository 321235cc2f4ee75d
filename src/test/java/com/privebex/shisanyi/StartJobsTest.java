/*
 * Exercises the app's start under Robolectric against ServerSession, the replacement backend,
 * which is started before each test and stopped after it. A test either builds the splash and
 * follows the intent it records into MainActivity, or opens MainActivity directly through
 * openMain. openMain lays the window out at 1080x1920 and drains the main looper, so views have
 * sizes and any posted work has run. Timed behaviour such as the countdown is advanced by idling
 * the main looper's clock rather than by waiting. The update test restarts the server on a
 * rewritten copy of the data, named by a system property that tearDown clears.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privebex.shisanyi.activity.BeOwnerActivity;
import com.privebex.shisanyi.activity.Buy_NewHouse_Activity;
import com.privebex.shisanyi.activity.Buy_SecondHand_Activity;
import com.privebex.shisanyi.activity.CompanyHouseListActivity;
import com.privebex.shisanyi.activity.CompanyVarifyActivity;
import com.privebex.shisanyi.activity.CouponADsActivity;
import com.privebex.shisanyi.activity.HouseInfoActivity;
import com.privebex.shisanyi.activity.InitViewActivity;
import com.privebex.shisanyi.activity.MainActivity;
import com.privebex.shisanyi.activity.UserStoryListActivity;
import com.privebex.shisanyi.api.CollectionPageApi;
import com.privebex.shisanyi.dialog.UpdataAppDialog;
import com.privebex.shisanyi.util.AntGridView;
import com.privebex.shisanyi.util.DownloadHelper;
import com.privebex.shisanyi.util.ServiceFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash, the five tabs with the home page, the app update, shared links. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Replaced inside aNewerVersionOffersTheUpdate, so tearDown stops whichever server is running
     * when the test ends.
     */
    private ServerSession session;

    @Before
    public void setUp() {
        session = ServerSession.start();
        // Android creates the manifest's providers at start and Robolectric does not, so the
        // download provider is registered by hand before any activity runs.
        Robolectric.setupContentProvider(DownloadHelper.DownloadProvider.class);
    }

    @After
    public void tearDown() {
        session.stop();
        // Clears the data-file override set by the update test, so the next ServerSession reads
        // the seed data again.
        System.clearProperty("shisanyi.server.data");
    }

    /**
     * Runs the main-looper tasks that fall due within the given time on Robolectric's paused
     * clock; idleFor(0) runs only what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MainActivity openMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        // Without a measure and layout pass, views keep zero size and adapter views create no
        // children, so calls such as forSale.getChildAt(0) below would find nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Lets work queued during setup and layout, such as posted results, reach the views before
        // the test reads them.
        idleFor(0);
        return main;
    }

    @Test
    public void splashCountsDownThenOpensTheFiveTabs() {
        InitViewActivity splash = Robolectric.buildActivity(InitViewActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.tv_back);
        // the first banner is the cover
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) splash.findViewById(R.id.iv_cover)).hasController());
        // 1100 ms into the countdown the skip label shows 3; 4000 ms more runs past its end, by
        // which time the splash has started MainActivity.
        idleFor(1100);
        assertEquals("跳过(3)", skip.getText().toString());
        idleFor(4000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the started intent, so the test launches MainActivity itself
        // with that intent.
        MainActivity main = openMain(next);
        TabLayout tabs = main.findViewById(R.id.tl_tab);
        assertEquals(5, tabs.getTabCount());
        // Index 4 is the fifth tab, whose custom view carries the title 我的.
        TextView mine = tabs.getTabAt(4).getCustomView().findViewById(R.id.tv_title);
        assertEquals("我的", mine.getText().toString());
    }

    @Test
    public void skipOpensTheTabsAtOnce() {
        InitViewActivity splash = Robolectric.buildActivity(InitViewActivity.class).setup().get();
        splash.findViewById(R.id.tv_back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homePageListsTheHousesAndCollectsOne() {
        // Logged in before opening, so the collect click below is accepted by the server.
        session.login("13900000002");
        MainActivity main = openMain(new Intent());
        AntGridView forSale = main.findViewById(R.id.grid_house);
        RecyclerView rentals = main.findViewById(R.id.rent_list);
        RecyclerView club = main.findViewById(R.id.shisanyi_list);
        assertTrue(forSale.getAdapter().getCount() >= 2);
        assertTrue(rentals.getAdapter().getItemCount() >= 2);
        assertTrue(club.getAdapter().getItemCount() >= 2);

        // Clicks the first sale card's collect icon, then asks the server directly through the
        // API, with the saved token and blockingFirst, for the collection list, which should hold
        // exactly one entry.
        forSale.getChildAt(0).findViewById(R.id.iv_collect).performClick();
        assertEquals(1, ServiceFactory.getInstance().create(CollectionPageApi.class)
                .pageCollections(com.privebex.shisanyi.util.ConfigPrefs.getString("token"), 1, false)
                .blockingFirst().getData().getList().size());
    }

    @Test
    public void homeShowsTheBannersAndStories() {
        MainActivity main = openMain(new Intent());
        View banner = main.findViewById(R.id.banner_index);
        // The banner view's first child is its ViewPager; the test expects two pages.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) banner).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.rv_story)).getAdapter().getItemCount() >= 2);
    }

    @Test
    public void homeShortcutsOpenTheirScreens() {
        MainActivity main = openMain(new Intent());
        // Each shortcuts entry pairs with the screens entry at the same index, so the two arrays
        // must stay in step.
        int[] shortcuts = {R.id.tv_company_more, R.id.tv_story_more, R.id.iv_ad_bg, R.id.iv_owner,
                R.id.tv_navigate_new_house, R.id.tv_navigate_second_house, R.id.tv_navigate_company_varify};
        Class<?>[] screens = {CompanyHouseListActivity.class, UserStoryListActivity.class, CouponADsActivity.class,
                BeOwnerActivity.class, Buy_NewHouse_Activity.class, Buy_SecondHand_Activity.class, CompanyVarifyActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            idleFor(0);
            // getNextStartedActivity removes the intent it returns, so each click's start is read
            // before the next click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The rentals shortcut starts no screen; it moves the main pager to page 3 instead.
        main.findViewById(R.id.tv_rent_more).performClick();
        idleFor(0);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_index)).getCurrentItem());
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        // The running server already holds the seed data, so it is stopped and started again on a
        // copy whose version entry reads code 11 instead of 10.
        session.stop();
        Path data = Files.createTempFile("data", ".json");
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        // The replace matches the seed's text exactly, spaces included; if it found nothing, the
        // copy would still say version 10 and no dialog would appear.
        Files.write(data, seed.replace("\"code\": 10, \"name\": \"1.0\", \"content\": \"当前已是最新版本\"",
                "\"code\": 11, \"name\": \"1.1\", \"content\": \"修复了已知问题\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("shisanyi.server.data", data.toString());
        session = ServerSession.start();

        MainActivity main = openMain(new Intent());
        Fragment dialog = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UpdataAppDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        TextView content = dialog.getView().findViewById(R.id.tv_update_content);
        assertEquals("修复了已知问题", content.getText().toString());

        // Confirming the update queues exactly one request with the system DownloadManager, which
        // its shadow counts.
        dialog.getView().findViewById(R.id.btn_update_sure).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void theCurrentVersionOffersNoUpdate() {
        MainActivity main = openMain(new Intent());
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UpdataAppDialog));
    }

    @Test
    public void aSharedHouseLinkOpensTheHouseOnce() {
        // A share link with tag 1 opens HouseInfoActivity and hands on the house id from the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("privebex://share?type=1&tag=1&id=h1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(HouseInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("h1", opened.getStringExtra("id"));

        // Stopping and starting the same activity runs its start path again with the same intent;
        // no second start shows that the link is handled only once.
        controller.stop().start();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void anUnknownLinkOpensNothing() {
        // The same link with tag 9 starts nothing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("privebex://share?type=1&tag=9&id=h1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = openMain(new Intent());
        // The first back press only shows the toast and leaves the activity open; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
