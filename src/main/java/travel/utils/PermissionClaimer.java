/*
 * Requests Android runtime permissions and reports the outcome through a PermissionReqListener.
 * Every requestPermissions overload leads into the five-argument one. That method checks each
 * permission, may show an explanatory dialog, and asks the system with request code 123; before
 * 6.0, or when all permissions are already held, onGranted runs at once. The Activity must forward
 * its onRequestPermissionsResult to the static method of that name, which posts a granted or
 * denied message to one static Handler whose stored state a later request replaces.
 */
package travel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PermissionClaimer {

    /**
     * onRequestPermissionsResult ignores results with any other request code.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private static final String DEFAULT_HINT_TEXT = "You haven't got permissions which must be requested, now to go open the permissions?";

    private static final int MSG_PERMISSION_GRANTED = 0x12;
    private static final int MSG_PERMISSION_DENIED = 0x13;

    /**
     * Built by the no-argument Handler constructor during class initialization, so it is bound to
     * the Looper of the thread that first loads this class, and callbacks run there.
     */
    private static PermissionHandler sHandler = new PermissionHandler();

    /**
     * 判断是否需要动态申请权限，若需要去动态申请权限，否则走permissionsGranted回调
     *
     * @param context
     * @param permissionsGranted 权限请求结束之后的回调（通过或被拒都会执行）
     */
    public static void requestPermissions(Activity context, final Runnable permissionsGranted, String... permissions) {
        // Both callbacks run the same Runnable. Because true is passed, a denial reaches onDenied
        // only after the Activity has been reclaimed; otherwise the settings dialog is shown
        // instead.
        requestPermissions(context, true, null, new PermissionReqListener() {
            @Override
            public void onGranted() {
                if (permissionsGranted != null) {
                    permissionsGranted.run();
                }
            }

            @Override
            public void onDenied(String... didNotGranedPermission) {
                if (permissionsGranted != null) {
                    permissionsGranted.run();
                }
            }
        }, permissions);
    }

    /**
     * 请求权限（带有权限被拒的回调）
     *
     * @param context            context
     * @param resultListener     请求结果监听
     * @param permissions        要请求的权限
     */
    public static void requestPermissions(Activity context,
                                          DefaultPermissionReqListener resultListener,
                                          String... permissions) {
        // Default denial handling is on here too, so onDenied fires only if the Activity has been
        // reclaimed.
        requestPermissions(context, true, resultListener, permissions);
    }

    /**
     * 请求权限
     *
     * @param context                    context
     * @param defaultHandleDeniedResult  若权限被拒绝，是否按照默认的方式处理（弹出{@link #DEFAULT_HINT_TEXT}的dialog提示用户打开权限）
     * @param resultListener             请求结果监听
     * @param permissions                要请求的权限
     */
    public static void requestPermissions(Activity context,
                                          boolean defaultHandleDeniedResult,
                                          PermissionReqListener resultListener,
                                          String... permissions) {
        // No hint text is passed, so the rationale dialog lists the permission names itself.
        requestPermissions(context, defaultHandleDeniedResult, null, resultListener, permissions);
    }

    /**
     * 请求权限
     *
     * @param context                    context
     * @param defaultHandleDeniedResult  若权限被拒绝，是否按照默认的方式处理（弹出{@link #DEFAULT_HINT_TEXT}的dialog提示用户打开权限）
     * @param defaultHintText            请求权限前提示用户需要哪些权限的文字，为空则使用默认文字
     * @param resultListener             请求结果监听
     * @param permissions                要请求的权限
     */
    public static void requestPermissions(Activity context,
                                          boolean defaultHandleDeniedResult,
                                          String defaultHintText,
                                          PermissionReqListener resultListener,
                                          String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限

            // A null listener leaves the one stored by an earlier request in place, and this
            // request's result then goes to that earlier listener.
            if (resultListener != null) {
                sHandler.setPermissionReqListener(resultListener);
            }
            // The flag is set on every call, so false turns off the dialog even if an earlier call
            // turned it on; the Activity is stored only when the flag is true.
            sHandler.setHandle(defaultHandleDeniedResult);
            if (defaultHandleDeniedResult) {
                sHandler.setActivity(context);
            }

// Marshmallow+
            final ArrayList<String> permissionsList = new ArrayList<>();
            final ArrayList<String> permissionsNeeded = new ArrayList<>();

            // permissionsList collects every permission not yet granted. permissionsNeeded holds
            // the subset for which the system would show no rationale, which happens before the
            // first request and after the user chose not to be asked again.
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                int  result = ActivityCompat.checkSelfPermission(context, perm);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(perm);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(context, perm)) {
                        permissionsNeeded.add(perm);
                    }
                }
            }

            if (!permissionsList.isEmpty()) {
                // If any such permission exists, the request waits for OK in an explanatory
                // dialog. Cancel dismisses it with no request and no callback.
                if (!permissionsNeeded.isEmpty()) {
                    // Example: needing CAMERA and READ_CONTACTS with no hint text gives "You need
                    // to grant access to camera, read contacts."
                    showMessageOKCancel(context, TextUtils.isEmpty(defaultHintText) ? getDefaultRationString(permissionsNeeded) : defaultHintText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(context, permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                    return;
                }
                // The result arrives later through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(context, permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }else {
                // Everything is already held, so onGranted runs synchronously without going
                // through the handler.
                dispatchGranted(resultListener);
            }
            return;
        }else {
            dispatchGranted(resultListener);
        }
    }

    /**
     * Reads element 0 without a check, so it needs a non-empty list; the caller only passes one
     * after testing that.
     */
    private static String getDefaultRationString(ArrayList<String> permissionsNeeded) {
        StringBuilder message = new StringBuilder("You need to grant access to ");
        message.append(getPermissionString(permissionsNeeded.get(0)));
        for (int i = 1; i < permissionsNeeded.size(); i++) {
            message.append(", ").append(getPermissionString(permissionsNeeded.get(i)));
        }
        message.append(".");
        return message.toString();
    }

    private static void dispatchGranted(PermissionReqListener resultListener) {
        if (resultListener != null) {
            resultListener.onGranted();
        }
    }

    /**
     * 判断是否拥有该权限
     * @param context
     * @param permissions
     * @return
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        // True only if every listed permission is granted, stopping at the first that is not; an
        // empty argument list gives true.
        boolean isAllPermissionGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            int  result = ActivityCompat.checkSelfPermission(context, permissions[i]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionGranted = false;
                break;
            }
        }

        return isAllPermissionGranted;
    }

    /**
     * 在onRequestPermissionsResult方法中调用此方法，处理权限被拒时的跳转
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults    grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                ArrayList<String> result = new ArrayList<>();
                ArrayList<String> deniedPermission = new ArrayList<>();
                // Pairs each grant result with the permission at the same index.
                for (int i = 0; i < grantResults.length; i++) {
                    int r = grantResults[i];
                    if (r == PackageManager.PERMISSION_GRANTED) {
                        result.add(permissions[i]);
                    }else {
                        deniedPermission.add(permissions[i]);
                    }
                }

                // Success needs every permission granted and a non-empty result. An empty
                // grantResults array, which the system delivers when the request is interrupted,
                // goes to the denied path with an empty list.
                if (result.size() == permissions.length && grantResults.length > 0) {
                    // Results reach the listener through the handler, so they arrive
                    // asynchronously on its Looper thread.
                    sHandler.sendEmptyMessage(MSG_PERMISSION_GRANTED);
                } else {
                    sendMsgToCallback(deniedPermission);
                }
                break;
            }
        }
    }

    private static void sendMsgToCallback(ArrayList<String> deniedPermission) {
        // obtainMessage ties the message to sHandler, so sendToTarget queues it there with the
        // denied names as obj.
        Message msg = sHandler.obtainMessage();
        msg.what = MSG_PERMISSION_DENIED;
        msg.obj = deniedPermission;
        msg.sendToTarget();
    }

    /**
     * 默认PERMISSION_DENIED回调处理
     * @param context
     * @param hintText
     */
    public static void defaultHandleForPermissionDenied(final Context context, String hintText) {
        // On OK, opens this app's details screen in system settings through a package: URI, where
        // the user can grant the permissions.
        showMessageOKCancel(context, hintText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                                    context.startActivity(intent);
                                }
                            });
    }

    private static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private static String getPermissionString(String permission) {
        // Takes the third dot-separated part, lowercased, with underscores as spaces:
        // "android.permission.READ_CONTACTS" becomes "read contacts". A name with fewer than three
        // parts throws ArrayIndexOutOfBoundsException.
        return permission.toLowerCase().replace(".", "#").split("#")[2].replace("_", " ");
    }



    /**
     * Its three fields are rewritten by each requestPermissions call and read when a result
     * message arrives.
     */
    private static class PermissionHandler extends Handler {

        private PermissionReqListener mListener;
        /**
         * Held weakly so a pending result does not keep a finished Activity alive; get() returns
         * null once the Activity is reclaimed.
         */
        private WeakReference<Activity> mActivity;

        private boolean isHandle;

        public void setPermissionReqListener(PermissionReqListener listener) {
            mListener = listener;
        }

        public void setActivity(Activity activity) {
            mActivity = new WeakReference<>(activity);
            this.setHandle(true);
        }

        public void setHandle(boolean handle) {
            isHandle = handle;
        }

        @Override
        public void handleMessage(Message msg) {
            int msgCode = msg.what;
            switch(msgCode) {
                case MSG_PERMISSION_GRANTED: {
                    if (mListener != null) {
                        PermissionReqListener listener = mListener;
                        if (listener != null) {
                            listener.onGranted();
                        }
                    }
                } break;
                case MSG_PERMISSION_DENIED: {
                    // With default handling on and the Activity alive, the settings dialog takes
                    // the place of onDenied. The break leaves the switch, so the listener hears
                    // nothing.
                    if (this.isHandle) {
                        Activity act = mActivity.get();
                        if (act != null) {
                            defaultHandleForPermissionDenied(mActivity.get(), DEFAULT_HINT_TEXT);
                            break;
                        }
                    }
                    // 未按默认方式处理（或Activity已回收）时回调被拒的权限
                    ArrayList<String> denideList = (ArrayList<String>) msg.obj;
                    // An empty or missing list calls onDenied with no arguments, as after an
                    // interrupted request.
                    if (denideList != null && denideList.size() > 0) {
                        handleDenied(denideList.toArray(new String[denideList.size()]));
                    }else {
                        handleDenied();
                    }
                } break;
            }
        }

        private void handleDenied(String... deniedString) {
            if (mListener != null) {
                PermissionReqListener listener = mListener;
                if (listener != null) {
                    listener.onDenied(deniedString);
                }
            }
        }

    }



    public interface PermissionReqListener {

        void onGranted();

        void onDenied(String... deniedPermission);
    }

    /**
     * No-op implementation, so callers override only the callback they need.
     */
    public static class DefaultPermissionReqListener implements PermissionReqListener{

        @Override
        public void onGranted() {

        }

        @Override
        public void onDenied(String... deniedPermission) {

        }
    }

}
