/*
 * Holds one page of a user's service-hour records: the code c wraps a DBean d, whose list holds
 * one ListBean per record. Each record names a project by id and name and keeps its creation time,
 * hour count and rating state. Every record field is a string, so any arithmetic or comparison
 * needs parsing first.
 */
package travel.bean;

import java.util.List;

/**
 * Answer of m=hour_vol: the user's service hours; d.list is one page.
 */
public class MeServiceHourBean {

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
     * Wrapper object, so rows sit under d.list and not directly under d.
     */
    public static class DBean {

        /**
         * One page only; getting further rows needs another answer object.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * score_total is "2" once the user has rated the project, else "0".
         */
        public static class ListBean {

            /**
             * opp_id links the record to a project and is kept as text, so compare it with equals.
             */
            private String opp_id;
            private String opp_name;
            private String create_time;
            /**
             * Text, not a number: summing two records means parsing first, e.g. "2" and "3" give
             * 5, while string concatenation would give "23".
             */
            private String hour_num;
            /**
             * Being a string, test it with "2".equals(score_total); that test is also false when
             * the value is null.
             */
            private String score_total;

            public String getOpp_id() {
                return opp_id;
            }

            public void setOpp_id(String opp_id) {
                this.opp_id = opp_id;
            }

            public String getOpp_name() {
                return opp_name;
            }

            public void setOpp_name(String opp_name) {
                this.opp_name = opp_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getHour_num() {
                return hour_num;
            }

            public void setHour_num(String hour_num) {
                this.hour_num = hour_num;
            }

            public String getScore_total() {
                return score_total;
            }

            public void setScore_total(String score_total) {
                this.score_total = score_total;
            }
        }
    }
}
