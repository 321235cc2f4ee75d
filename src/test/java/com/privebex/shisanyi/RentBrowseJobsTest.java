package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.privebex.shisanyi.activity.CouponADsActivity;
import com.privebex.shisanyi.activity.MapNavigationActivity;
import com.privebex.shisanyi.viewmodel.LocationViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-11, 14-18, 33, 34, 36 and 46: houses to rent and to buy, collections, history, stories. */
@RunWith(RobolectricTestRunner.class)
public class RentBrowseJobsTest {
    private ServerSession session;

    @Before
    public void setUp() {
        session = ServerSession.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    // ----- helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out at phone size, so that lists bind their rows. */
    private static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        idle();
    }

    /** Every text shown under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity) {
        layout(activity);
        return String.join("|", texts(activity.getWindow().getDecorView()));
    }

    // ----- job 46: the promotion pages

    @Test
    public void promotionPageShowsCouponOrCommunityImage() {
        CouponADsActivity coupon = Robolectric.buildActivity(CouponADsActivity.class, new Intent()).setup().get();
        String couponImage = ((SimpleDraweeView) coupon.findViewById(R.id.iv_ad)).getController().toString();
        assertTrue(couponImage, couponImage.contains("uri=res:/" + R.mipmap.img_coupon_viewer));

        Intent community = new Intent().putExtra("type", 1);
        CouponADsActivity page = Robolectric.buildActivity(CouponADsActivity.class, community).setup().get();
        String communityImage = ((SimpleDraweeView) page.findViewById(R.id.iv_ad)).getController().toString();
        assertTrue(communityImage, communityImage.contains("uri=res:/" + R.mipmap.img_ad_manage_community));

        page.findViewById(R.id.ll_back).performClick();
        assertTrue(page.isFinishing());
    }

    // ----- job 10: a route to a house

    private static Intent toHouse() {
        return new Intent(RuntimeEnvironment.getApplication(), MapNavigationActivity.class)
                .putExtra("latitude", "31.4539").putExtra("longitude", "121.1088");
    }

    @Test
    public void routeToHouseForEachWayOfTravel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapNavigationActivity map = Robolectric.buildActivity(MapNavigationActivity.class, toHouse()).setup().get();
        assertTrue(shown(map).contains("从当前位置到目的地|导航"));

        // the location source (the test here) reports a fix about 5 km away: the walking route is drawn
        Location here = new Location("gps");
        here.setLatitude(31.4539);
        here.setLongitude(121.0560);
        ViewModelProviders.of(map).get(LocationViewModel.class).getLocation().setValue(here);
        idle();
        String walk = text(map, R.id.tv_route) + "|" + text(map, R.id.tv_describe);
        assertTrue(walk, walk.startsWith("总路程长5.0") && walk.contains("公里|预计耗时60分钟"));

        map.findViewById(R.id.btn_car).performClick();
        idle();
        String drive = text(map, R.id.tv_route) + "|" + text(map, R.id.tv_describe);
        assertTrue(drive, drive.endsWith("公里,需要经过0个红绿灯|预计耗时7分钟31秒"));

        map.findViewById(R.id.layout_bar).findViewById(R.id.tv_function).performClick();
        assertEquals("尚未安装高德地图app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeWithoutLocationPermissionAsksForIt() {
        MapNavigationActivity map = Robolectric.buildActivity(MapNavigationActivity.class, toHouse()).setup().get();
        map.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未能开启定位权限，请手动开启", ShadowToast.getTextOfLatestToast());
    }
}
