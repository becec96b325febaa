package travel.bean;

/**
 * Answer of m=error_code. Only c is read here; FristActivity loads the codes in d from the raw
 * response text.
 */
public class ErrorCodeBean {

    private int c;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
