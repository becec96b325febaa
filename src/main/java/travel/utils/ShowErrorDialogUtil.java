/*
 * Shows an AppCompat alert with a fixed title and the given text; both buttons have null
 * listeners, so either one only dismisses it.
 */
package travel.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class ShowErrorDialogUtil {
    public static void showErrorDialog(Context context, String errString) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle("消息提醒");
        b.setMessage(errString);
        b.setNegativeButton("Cancelar", null);
        b.setPositiveButton("Aceptar",null);
        b.show();
    }
}
