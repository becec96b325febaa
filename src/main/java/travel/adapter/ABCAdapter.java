/*
 * Feeds an ExpandableListView in which each group row shows a question title and each expanded
 * child row shows an HTML body in a WebView. Group rows read groupList and pick an up or down
 * arrow from the expanded flag. Child rows read childList by child position alone, so every group
 * expands to the same bodies. setData swaps childList without notifying the list.
 */
package travel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import travel.bean.AbcBean1;
import travel.bean.AbcQuestion;
import travel.laitang.com.travel.R;
import travel.utils.HtmlFormat;

public class ABCAdapter extends BaseExpandableListAdapter {
    private Context context;
    List<AbcQuestion> groupList;
    List<AbcBean1> childList;
    /**
     * Page wrapper for each child body. It removes padding, gives the listed elements a 20px
     * bottom margin and drops list bullets. FOOT closes the page.
     */
    private String HEAD = "<!Doctype html><html><head><style>" +
            "body, div, span, a, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, p, th, td, pre, form, fieldset, legend, input, button, textarea, select " +
            "{margin:0 0 20px 0;padding:0;} ul,li { list-style: none;}</style></head><body>";
    private String FOOT = "</body></html>";

    public ABCAdapter(Context context, List<AbcQuestion> groupList, List<AbcBean1> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition is ignored: with 3 questions and 2 bodies, each question reports 2
        // children.
        return childList == null ? 0 : childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every position; getGroupView reads groupList directly instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which hasStableIds below reports as stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a fresh row.
        View view = View.inflate(context, R.layout.abc_expandable_group, null);
        TextView tv = (TextView)view.findViewById(R.id.abc_expandable_textview);
        ImageView img = (ImageView)view.findViewById(R.id.abc_expandable_img);
        tv.setText(groupList.get(groupPosition).getInfo_title());

        if (isExpanded) {
            //ExpandableListView处于展开状态
            img.setImageResource(R.drawable.arrow_up);
        } else {

            //　ExpandableListView处于收起状态
            img.setImageResource(R.drawable.arrow_down);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.abc_expandable_child, null);
        WebView webview = (WebView)view.findViewById(R.id.abc_expandable_webview);
        WebSettings web=webview.getSettings();
        web.setJavaScriptEnabled(true);
        // Every "width" in the body becomes "wid". So width="600" turns into wid="600" and
        // width:600px into wid:600px, which HTML and CSS do not read as widths, and those sizes
        // stop applying.
        String s = childList.get(childPosition).getBody().replaceAll("width","wid" );
        // fromHtml(...).toString() decodes entities and drops the tags it parses, so a body
        // escaped as &lt;p&gt; comes out as real <p> markup.
        Spanned spanned = Html.fromHtml(s);
        // The body is wrapped in HEAD and FOOT before HtmlFormat.getNewContent. It is loaded with
        // a null base URL, so relative links and images in it have no base to resolve against.
        webview.loadDataWithBaseURL(null, HtmlFormat.getNewContent(HEAD + spanned.toString() + FOOT), "text/html", "utf-8", null);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    public void setData(List<AbcBean1> childList){
        this.childList = childList;
    }
}
