package com.privebex.shisanyi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.privebex.shisanyi.dialog.QuitLoginDialog;
import com.privebex.shisanyi.util.CallbackObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuitLoginDialogTest {

    /** SetupFragment logs out on any answer, so 取消 must close without answering; 确定 answers. */
    @Test
    public void onlyConfirmAnswers() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        QuitLoginDialog dialog = new QuitLoginDialog();
        dialog.setCallback(new CallbackObserver<Boolean>(ok -> {
            answers.add(ok);
            return kotlin.Unit.INSTANCE;
        }));

        dialog.showDialog(activity, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answers.size());

        dialog.showDialog(activity, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.tv_ok).performClick();
        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0));
    }
}
