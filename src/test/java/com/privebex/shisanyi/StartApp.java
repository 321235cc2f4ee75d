package com.privebex.shisanyi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privebex.shisanyi.activity.InitViewActivity;
import com.privebex.shisanyi.activity.MainActivity;
import com.privebex.shisanyi.util.DownloadHelper;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the replacement backend, then the app in its host as Android
 * starts it (the manifest's Application, the launcher), the splash run into the tabs, and what the
 * screen then shows, printed and saved as target/start-screen.png.
 * Run with {@code mvn -B -ntp test -Dtest=StartApp}; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ServerSession session = ServerSession.start();
        // the host's part: Android creates the manifest's providers at start, Robolectric does not
        Robolectric.setupContentProvider(DownloadHelper.DownloadProvider.class);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            InitViewActivity splash = Robolectric.buildActivity(InitViewActivity.class, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            View screen = main.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("十三亿 started: " + main.getClass().getSimpleName());
            print(screen, "");
            Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            session.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
