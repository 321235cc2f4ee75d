// Stand-in for Kongzue DialogV3's com.kongzue.dialog.v3.WaitDialog (no registry serves DialogV3):
// a dialog over the activity with a spinner and the given text, closed by TipDialog.dismiss().
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WaitDialog {

    /** The wait dialog on screen, if any; TipDialog.dismiss() closes it. */
    static WaitDialog current;

    final Dialog dialog;
    private final TextView messageView;

    private WaitDialog(AppCompatActivity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        box.addView(messageView);
        dialog.setContentView(box);
    }

    /** Shows the wait dialog with the message; one already shown over the same activity is reused. */
    public static WaitDialog show(AppCompatActivity activity, String message) {
        if (current == null || current.dialog.getOwnerActivity() != activity || !current.dialog.isShowing()) {
            TipDialog.dismiss();
            current = new WaitDialog(activity);
            current.dialog.setOwnerActivity(activity);
        }
        current.messageView.setText(message);
        current.dialog.show();
        return current;
    }
}
