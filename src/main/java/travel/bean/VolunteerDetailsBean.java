/*
 * Holds one project's detail answer: the code c and one DBean d with the organizer's avatar and
 * name, the address, service tag, object, four dates, a description, the join flag, a memo and a
 * list of jobs. Each job carries its id, name, description, condition and two counts. Every value
 * except the job list is a string, so dates and counts must be parsed before any comparison or
 * arithmetic.
 */
package travel.bean;

import java.util.List;

/**
 * Answer of m=opp_info: one project and its jobs.
 */
public class VolunteerDetailsBean {

    /**
     * Answer code; the details live only in d.
     */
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
     * sdate/edate bound the recruiting, rsdate/redate the service; is_join is "1" when the user has joined.
     */
    public static class DBean {

        /**
         * avatar and org_name describe the organizer of the project, not the user.
         */
        private String avatar;
        private String org_name;
        private String addr;
        private String service_tag;
        private String object;
        /**
         * The four dates are strings with no format fixed here; parse them before ordering, since
         * text comparison only matches date order when all share one fixed-width format.
         */
        private String sdate;
        private String edate;
        private String rsdate;
        private String redate;
        private String desc;
        /**
         * Test with "1".equals(is_join); that check is also false when the value is null, so a
         * missing flag reads as not joined.
         */
        private String is_join;
        private String memo;
        /**
         * The jobs for this project; each entry has its own counts, so places are tracked per job,
         * not per project.
         */
        private List<JobsBean> jobs;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getService_tag() {
            return service_tag;
        }

        public void setService_tag(String service_tag) {
            this.service_tag = service_tag;
        }

        public String getObject() {
            return object;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public String getSdate() {
            return sdate;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }

        public String getEdate() {
            return edate;
        }

        public void setEdate(String edate) {
            this.edate = edate;
        }

        public String getRsdate() {
            return rsdate;
        }

        public void setRsdate(String rsdate) {
            this.rsdate = rsdate;
        }

        public String getRedate() {
            return redate;
        }

        public void setRedate(String redate) {
            this.redate = redate;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIs_join() {
            return is_join;
        }

        public void setIs_join(String is_join) {
            this.is_join = is_join;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public List<JobsBean> getJobs() {
            return jobs;
        }

        public void setJobs(List<JobsBean> jobs) {
            this.jobs = jobs;
        }

        /**
         * job_joined and job_total are counts as text.
         */
        public static class JobsBean {

            /**
             * job_id is text, so compare it with equals.
             */
            private String job_id;
            private String job_name;
            private String job_desc;
            /**
             * job_condition is kept as given; nothing here checks a user against it.
             */
            private String job_condition;
            /**
             * Free places come from parsing both counts and subtracting, e.g. job_total "10" and
             * job_joined "4" leave 6; a non-numeric value makes Integer.parseInt throw
             * NumberFormatException.
             */
            private String job_joined;
            private String job_total;

            public String getJob_id() {
                return job_id;
            }

            public void setJob_id(String job_id) {
                this.job_id = job_id;
            }

            public String getJob_name() {
                return job_name;
            }

            public void setJob_name(String job_name) {
                this.job_name = job_name;
            }

            public String getJob_desc() {
                return job_desc;
            }

            public void setJob_desc(String job_desc) {
                this.job_desc = job_desc;
            }

            public String getJob_condition() {
                return job_condition;
            }

            public void setJob_condition(String job_condition) {
                this.job_condition = job_condition;
            }

            public String getJob_joined() {
                return job_joined;
            }

            public void setJob_joined(String job_joined) {
                this.job_joined = job_joined;
            }

            public String getJob_total() {
                return job_total;
            }

            public void setJob_total(String job_total) {
                this.job_total = job_total;
            }
        }
    }
}
