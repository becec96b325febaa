/*
 * Holds the parsed banner list. c is the status code and d holds one entry per banner, each with a
 * picture URL, a title and the URL of the page opened on a tap.
 */
package travel.bean;

import java.util.List;

/**
 * Answer of m=adv_info.
 */
public class BannerBean {

    private int c;
    private List<DBean> d;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public List<DBean> getD() {
        return d;
    }

    public void setD(List<DBean> d) {
        this.d = d;
    }

    /**
     * img is the picture URL, url the page opened on a tap.
     */
    public static class DBean {

        private String img;
        /**
         * Used as the title bar text of BannerActivity when a banner is opened.
         */
        private String title;
        /**
         * BannerActivity loads this in its WebView; a null url leaves that page blank.
         */
        private String url;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
