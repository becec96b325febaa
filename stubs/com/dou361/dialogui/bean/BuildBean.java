// Stand-in for BuildBean of the DialogUI library (com.dou361.dialogui.bean): a built dialog,
// shown by show().
package com.dou361.dialogui.bean;

import android.app.Dialog;

public class BuildBean {

    private final Dialog dialog;
    private final Runnable onShow;

    public BuildBean(Dialog dialog, Runnable onShow) {
        this.dialog = dialog;
        this.onShow = onShow;
    }

    /** Shows the dialog and returns it. */
    public Dialog show() {
        dialog.show();
        if (onShow != null) {
            onShow.run();
        }
        return dialog;
    }
}
