package travel.bean;

/**
 * Answer of logout; callers read only the code c (0 = success).
 */
public class LoginOutBean {

    private int c;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
