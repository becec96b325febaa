package travel.bean;

/**
 * Envelope with a plain text payload; JsonData.JsonConnection parses it, nothing calls that.
 */
public class ConnectionBean {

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
