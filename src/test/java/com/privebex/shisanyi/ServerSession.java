package com.privebex.shisanyi;

import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.privebex.shisanyi.activity.MainActivity;
import com.privebex.shisanyi.api.RegisterApi;
import com.privebex.shisanyi.api.SmsSendApi;
import com.privebex.shisanyi.util.ConfigPrefs;
import com.privebex.shisanyi.util.ServiceFactory;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the replacement backend on a free port with the app's base URL
 * pointed at it, and the app's Rx calls answered on the test's thread: the network at once, and the
 * screens' tap timers (throttleFirst, debounce) by waiting out their time there, so that a tap's
 * outcome never hangs on a busy machine's timer thread.
 * Start it in {@code @Before}, stop it in {@code @After}.
 */
public final class ServerSession {
    public final StubServer server;

    private ServerSession(StubServer server) {
        this.server = server;
    }

    public static ServerSession start() {
        // the gallery opens at most once in 800 ms of real time, counted across tests: start afresh
        try {
            java.lang.reflect.Field lastOpen = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
            lastOpen.setAccessible(true);
            lastOpen.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the prefs outlive an application in Robolectric: a new session starts logged out
        ConfigPrefs.companion.clearToken();
        StubServer server = StubServer.start(0);
        ServiceFactory.Companion.setBaseUrl(server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        return new ServerSession(server);
    }

    /** Logs the phone in as the login screen does (SMS code, then register) and keeps the token. */
    public String login(String phone) {
        ServiceFactory.getInstance().create(SmsSendApi.class).sendSms(phone, 3).blockingFirst();
        String token = ServiceFactory.getInstance().create(RegisterApi.class)
                .registerByPhone(phone, server.smsCode(phone)).blockingFirst().getData().getToken();
        ConfigPrefs.putString("token", "APP_TOKEN=" + token);
        return "APP_TOKEN=" + token;
    }

    /** Chooses MainActivity's tab at position, as a tap on it does, and returns that tab's page. */
    public static View tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_index + ":" + position).requireView();
    }

    /**
     * Waits up to millis of real time for work on other threads (uploads, Alipay, Fresco) to be done,
     * letting what they post reach the main thread between looks; returns whether it is done.
     */
    public static boolean await(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    public void stop() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }
}
