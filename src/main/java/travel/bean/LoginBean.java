package travel.bean;

/**
 * Answer of m=login.
 */
public class LoginBean {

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
     * uid is a number: LoginActivity stores it as "uid" and readers cast it back with (int).
     */
    public static class DBean {

        private int uid;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
