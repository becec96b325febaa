/*
 * Holds the user profile answer: the code c and one DBean d whose four fields (login name, real
 * name, avatar and star rating) are all strings. Nothing in these classes parses or checks the
 * values; callers get them exactly as they were set.
 */
package travel.bean;

/**
 * Answer of m=info: the logged-in user.
 */
public class MeBean {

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
     * name is the real name; avatar is "" when none is set; star is "0" to "5".
     */
    public static class DBean {

        /**
         * login_name is a separate field from name, so showing one does not give the other.
         */
        private String login_name;
        private String name;
        private String avatar;
        /**
         * Stored as text, so a caller needing a number must parse it, e.g. Integer.parseInt("3")
         * gives 3; a value outside "0" to "5" is not rejected here.
         */
        private String star;

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }
    }
}
