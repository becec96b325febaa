/*
 * Holds the parsed details of one volunteer group. c is the status code and d holds the group's
 * fields. Every field of d except score is a String, so counts and coded flags arrive as text such
 * as "0" rather than ints. score nests the three rating averages. VolunteerGroupDetailsActivity
 * passes these on as the t1, t2 and t3 extras of the evaluation screen.
 */
package travel.bean;

/**
 * Answer of m=org_info: one group.
 */
public class GroupDetailsBean {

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
     * mobile_public "0" hides the mobile; join_type "0" needs review, "1" is open, "2" closed,
     * "3" needs the group's password.
     */
    public static class DBean {

        private String id;
        private String name;
        private String avatar;
        private String district;
        private String addr;
        private String build_date;
        private String linkman;
        /**
         * The member count is kept as text; parse it before doing any arithmetic or numeric
         * comparison.
         */
        private String members;
        private String is_join;
        /**
         * Compared as the string "0" to decide whether mobile may be shown; a null value is not
         * equal to "0".
         */
        private String mobile_public;
        private String mobile;
        /**
         * One of "0" to "3", as listed on DBean. Only "3" requires the group's password before
         * joining.
         */
        private String join_type;
        /**
         * Stays null when the answer has no score object, so callers must check it before reading
         * t1 to t3.
         */
        private ScoreBean score;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getBuild_date() {
            return build_date;
        }

        public void setBuild_date(String build_date) {
            this.build_date = build_date;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public String getMembers() {
            return members;
        }

        public void setMembers(String members) {
            this.members = members;
        }

        public String getIs_join() {
            return is_join;
        }

        public void setIs_join(String is_join) {
            this.is_join = is_join;
        }

        public String getMobile_public() {
            return mobile_public;
        }

        public void setMobile_public(String mobile_public) {
            this.mobile_public = mobile_public;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getJoin_type() {
            return join_type;
        }

        public void setJoin_type(String join_type) {
            this.join_type = join_type;
        }

        public ScoreBean getScore() {
            return score;
        }

        public void setScore(ScoreBean score) {
            this.score = score;
        }

        /**
         * Average of each of the three ratings, as text.
         */
        public static class ScoreBean {

            /**
             * Each average is text. VolunteerGroupDetailsEvaluateActivity appends 分, so "4.5"
             * shows as 4.5分, while a null or empty value shows 暂无评分.
             */
            private String t1;
            private String t2;
            private String t3;

            public String getT1() {
                return t1;
            }

            public void setT1(String t1) {
                this.t1 = t1;
            }

            public String getT2() {
                return t2;
            }

            public void setT2(String t2) {
                this.t2 = t2;
            }

            public String getT3() {
                return t3;
            }

            public void setT3(String t3) {
                this.t3 = t3;
            }
        }
    }
}
