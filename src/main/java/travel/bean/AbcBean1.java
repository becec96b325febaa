package travel.bean;

/**
 * One answer of the 志愿者ABC list, filled by hand from doc_info's d.body.
 */
public class AbcBean1 {

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
