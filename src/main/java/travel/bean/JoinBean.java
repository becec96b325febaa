package travel.bean;

/**
 * Answer of join_opp; callers read only the code c (0 = success).
 */
public class JoinBean {

    private int c;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
