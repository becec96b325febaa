package travel.bean;

/**
 * Answer of join_org; callers read only the code c (0 = success).
 */
public class VolunteerGroupJoinBean {

    private int c;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
