/*
 * Shows a list of question strings, each in a row whose WebView opens and closes when the header
 * layout is tapped. getView sets the question text and attaches a fresh click listener. The
 * listener's own flag tracks that row's open state and switches the WebView's visibility and the
 * arrow image together.
 */
package travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import travel.laitang.com.travel.R;

public class PoliticsStatusAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;

    public PoliticsStatusAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_volunteer_abc_usual_problem_layout, null);
        TextView mQuestion = (TextView) view.findViewById(R.id.abc_question);
        LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.abc_layout);
        final WebView mWebView = (WebView) view.findViewById(R.id.abc_webview);
        final ImageView mImg = (ImageView) view.findViewById(R.id.abc_img);
        mQuestion.setText(list.get(position));
        // A new listener is made for each inflated row, so its flag belongs to that view. A row
        // rebuilt by a later getView call starts with the flag false again, and its first tap
        // shows the WebView.
        mLayout.setOnClickListener(new View.OnClickListener() {
            /**
             * This row's state, which picks the click branch. False shows the WebView with the up
             * arrow, true hides it with the down arrow.
             */
            private boolean isClick = false;

            @Override
            public void onClick(View view) {
                if (isClick) {
                    mWebView.setVisibility(View.GONE);
                    mImg.setImageResource(R.drawable.arrow_down);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mImg.setImageResource(R.drawable.arrow_up);
                }
                // Flipping after the branch makes taps alternate: the first shows, the second
                // hides, the third shows.
                isClick = !isClick;
            }
        });
        return view;
    }
}
