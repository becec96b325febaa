/*
 * Reacts to a server error code by matching its decimal text against the string keys of
 * BaseApplication.map. Code 1001 opens LoginActivity, any other listed code shows its mapped text
 * in a short toast, and an unlisted code does nothing.
 */
package travel.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.Iterator;

import travel.BaseApplication;
import travel.fragment.register.LoginActivity;

public  class ErrorCodeUtils {
    public static void getErrorCode(int error_code,Context ctx){
        for (Iterator iter = BaseApplication.map.keySet().iterator(); iter.hasNext();) {
            String errorCode = (String) iter.next();
            if (errorCode.equals(String.valueOf(error_code))) {
               if(error_code==1001){
                   Intent i=new Intent(ctx, LoginActivity.class);
                   ctx.startActivity(i);
               }else{
                   Toast.makeText(ctx, BaseApplication.map.get(errorCode), Toast.LENGTH_SHORT).show();
               }
            }
        }
    }


}
