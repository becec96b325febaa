/*
 * Binds message-centre rows through TwoLineAdapter. Each row shows a letter's title and message in
 * the item_user_message_center_adapter layout.
 */
package travel.adapter;

import android.content.Context;

import java.util.List;

import travel.bean.LetterBean;
import travel.laitang.com.travel.R;

/**
 * 消息中心 rows: letter title and its message text.
 */
public class UserMessageCenterAdapter extends TwoLineAdapter<LetterBean.DBean> {
    public UserMessageCenterAdapter(Context context, List<LetterBean.DBean> list) {
        super(context, list, R.layout.item_user_message_center_adapter);
    }

    @Override
    protected CharSequence getTitle(LetterBean.DBean item) {
        return item.getTitle();
    }

    @Override
    protected CharSequence getDetail(LetterBean.DBean item) {
        // Unlike the dated lists, the second line is the letter's message text itself, shown
        // unformatted.
        return item.getMessage();
    }
}
