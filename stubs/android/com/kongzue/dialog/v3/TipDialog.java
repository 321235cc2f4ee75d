// Stand-in for Kongzue DialogV3's com.kongzue.dialog.v3.TipDialog (no registry serves DialogV3):
// only its static dismiss(), which closes the wait dialog on screen.
package com.kongzue.dialog.v3;

public class TipDialog {

    public static void dismiss() {
        WaitDialog shown = WaitDialog.current;
        WaitDialog.current = null;
        if (shown != null && shown.dialog.isShowing()) {
            shown.dialog.dismiss();
        }
    }
}
