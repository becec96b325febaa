package travel.bean;

/**
 * Answer of m=host: d is the API host as "host:port" (no scheme, no path);
 * FristActivity stores it under "Host" and NetHost prefixes it with "https://".
 */
public class HostBean {

    private int c;
    private String d;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
