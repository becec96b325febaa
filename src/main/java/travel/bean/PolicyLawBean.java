package travel.bean;

import java.util.List;

/**
 * Answer of m=doc_list for 政策法规: d is one page of articles.
 */
public class PolicyLawBean {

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
     * publish_time is unix seconds as text.
     */
    public static class DBean {

        private String info_id;
        private String info_title;
        private String publish_time;

        public String getInfo_id() {
            return info_id;
        }

        public void setInfo_id(String info_id) {
            this.info_id = info_id;
        }

        public String getInfo_title() {
            return info_title;
        }

        public void setInfo_title(String info_title) {
            this.info_title = info_title;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }
    }
}
