// Stand-in for DialogUIUtils of the DialogUI library (com.dou361.dialogui), written from the app's
// callers: a plain alert with up to two buttons, dismissing the last shown dialog, and toasts.
package com.dou361.dialogui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;

public class DialogUIUtils {

    private static Context appContext;
    private static Dialog lastShown;

    /** Gives the application context toasts are shown with. */
    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * An alert with the title (none if empty), the message and the buttons whose texts are not
     * empty: firstTxt calls onPositive, secondTxt onNegative; either closes the alert. The hints
     * name input fields this alert does not have and are not used. vertical is not used either
     * (the buttons sit in the alert's own row); cancelable lets back close it, outsideTouchable
     * a touch outside it.
     */
    public static BuildBean showAlert(Activity activity, CharSequence title, CharSequence msg,
                                      CharSequence hint1, CharSequence hint2,
                                      CharSequence firstTxt, CharSequence secondTxt,
                                      boolean vertical, boolean cancelable, boolean outsideTouchable,
                                      final DialogUIListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(firstTxt)) {
            builder.setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onPositive();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(secondTxt)) {
            builder.setNegativeButton(secondTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegative();
                    }
                }
            });
        }
        builder.setCancelable(cancelable);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable && outsideTouchable);
        return new BuildBean(dialog, new Runnable() {
            @Override
            public void run() {
                lastShown = dialog;
            }
        });
    }

    /** Dismisses the last dialog shown through this class. */
    public static void dismiss() {
        if (lastShown != null && lastShown.isShowing()) {
            lastShown.dismiss();
        }
        lastShown = null;
    }

    /** A short toast; needs init(Context) first. */
    public static void showToast(CharSequence msg) {
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("DialogUIUtils.init(Context) was not called");
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
