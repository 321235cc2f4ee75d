/*
 * Runs DownloadHelper through a download whose end is produced with Robolectric's DownloadManager
 * shadow, and checks that the success callback fires once with the saved file's path. The test
 * registers a collecting callback and starts the download. It then marks the recorded request as
 * finished, broadcasts completion and lets the main looper deliver the broadcast.
 */
package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.privebex.shisanyi.util.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    /** A finished download hands the saved file's path to the success callback (MainActivity installs it). */
    @Test
    public void completedDownloadReportsTheSavedFile() {
        // Android creates the manifest's providers at start; Robolectric only on request
        Robolectric.setupContentProvider(DownloadHelper.DownloadProvider.class);
        Context app = RuntimeEnvironment.getApplication();
        List<String> paths = new ArrayList<>();
        // The callback wraps a Kotlin function, so the Java lambda has to return Unit.INSTANCE.
        DownloadHelper.Companion.getInstance().setSuccessCallback(new DownloadHelper.Callback<String>(path -> {
            paths.add(path);
            return kotlin.Unit.INSTANCE;
        }));
        // The shadow only records the request; nothing is fetched from this local URL.
        DownloadHelper.Companion.download("http://127.0.0.1:8080/app/shisanyi.apk", "shisanyi.apk", true);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow's request is found by the id that DownloadHelper kept for its download.
        long id = DownloadHelper.Companion.getInstance().getDownloadId();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        request.setTotalSize(100);
        request.setBytesSoFar(100);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast built here carries no download id extra. idle then runs the receivers on
        // the main looper.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();

        // The file is expected in the app's own external Downloads directory, under the name
        // passed to download.
        File expected = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "shisanyi.apk");
        assertEquals(1, paths.size());
        assertEquals(expected.getAbsolutePath(), paths.get(0));
    }
}
