package travel.bean;

import java.util.List;

/**
 * Answer of m=org_opp: one group's projects; d.list is one page.
 */
public class TeamProjectBean {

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

    public static class DBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * stxt is the recruiting state as text.
         */
        public static class ListBean {

            private String id;
            private String name;
            private String rsdate;
            private String stxt;
            private String org_name;
            private String avatar;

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

            public String getRsdate() {
                return rsdate;
            }

            public void setRsdate(String rsdate) {
                this.rsdate = rsdate;
            }

            public String getStxt() {
                return stxt;
            }

            public void setStxt(String stxt) {
                this.stxt = stxt;
            }

            public String getOrg_name() {
                return org_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
