package travel.bean;

import java.util.Map;

/**
 * Answer of m=error_code: d maps each error code to its message.
 */
public class ErrorCodeBean {

    private int c;
    private Map<String, String> d;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public Map<String, String> getD() {
        return d;
    }

    public void setD(Map<String, String> d) {
        this.d = d;
    }
}
