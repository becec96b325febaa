package travel.bean;

/**
 * Answer of m=doc_info for the about page.
 */
public class AboutBean {

    private int c;
    private DBean d;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public DBean getD() {
        return d;
    }

    public void setD(DBean d) {
        this.d = d;
    }

    /**
     * The page's HTML, entity-escaped (Html.fromHtml turns it back into markup).
     */
    public static class DBean {

        private String body;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
