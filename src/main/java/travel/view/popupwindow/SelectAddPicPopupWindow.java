/*
 * Builds the home search menu as a popup: it inflates the menu layout, sends taps on its three
 * rows to one caller-supplied listener, and sizes and styles the window. The caller shows and
 * positions it, and the listener tells the rows apart by view id.
 */
package travel.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import travel.laitang.com.travel.R;

/**
 * Home search menu: 志愿项目 (R.id.ll_add_friend), 志愿团队 (R.id.ll_start_multi_chat) and
 * 志愿新闻 (R.id.ll_sweep), each handed to the given listener. 140dp wide; a touch outside closes it.
 */
public class SelectAddPicPopupWindow extends PopupWindow {

    public SelectAddPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_select_add_pic_popup, null);
        view.findViewById(R.id.ll_add_friend).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_start_multi_chat).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_sweep).setOnClickListener(itemsOnClick);
        setContentView(view);
        // Converts 140dp to pixels, adding 0.5 before the cast so the value rounds: at density
        // 2.625, 367.5 + 0.5 gives 368.
        setWidth((int) (140 * context.getResources().getDisplayMetrics().density + 0.5f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }
}
