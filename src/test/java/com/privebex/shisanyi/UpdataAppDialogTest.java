package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.privebex.shisanyi.dialog.UpdataAppDialog;
import com.privebex.shisanyi.util.DialogUtils;
import com.privebex.shisanyi.util.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdataAppDialogTest {

    /** A forced update shows no cancel, cannot be dismissed, and 更新 downloads the given url. */
    @Test
    public void forcedUpdateOnlyOffersTheDownload() {
        Robolectric.setupContentProvider(DownloadHelper.DownloadProvider.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UpdataAppDialog dialog = new UpdataAppDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://127.0.0.1:8080/app/shisanyi.apk");
        bundle.putString("content", "修复若干问题");
        bundle.putBoolean("force", true);
        DialogUtils.Companion.show(dialog, activity, bundle);
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.btn_update_cancel).getVisibility());
        assertFalse(dialog.isCancelable());
        assertEquals("修复若干问题", ((android.widget.TextView) root.findViewById(R.id.tv_update_content)).getText().toString());

        root.findViewById(R.id.btn_update_sure).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = DownloadHelper.Companion.getInstance().getDownloadId();
        assertEquals("http://127.0.0.1:8080/app/shisanyi.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
    }
}
