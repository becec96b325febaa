/*
 * Pairs an int status with a nested DBean describing one certificate record: the holder's
 * identifiers and name, a certificate number, hours, download details, and the issuing
 * organisation and site. All record values are Strings reached through matching getters and
 * setters with no conversion or checks. Numeric-looking values such as hour therefore stay
 * textual, and unset fields read back as null.
 */
package travel.bean;

public class CertificateBean {

    // response code
    private int c;
    // response payload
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
     * Static so it can be constructed without an enclosing CertificateBean; it shares its simple
     * name with BeforeData.DBean, which is an unrelated type.
     */
    public static class DBean {

        private String vol_id;
        private String vol_true_name;
        private String vol_number;
        private String cert_number;
        /**
         * A String, so any arithmetic on hours needs an explicit parse by the caller, which must
         * also handle null or non-numeric text.
         */
        private String hour;
        private String down_time;
        private String site_id;
        private String down_number;
        private String cert_org;
        private String site_name;
        /**
         * Stored exactly as given; nothing here checks that it is a well-formed URL.
         */
        private String site_url;
        private String site_list_id;

        public String getVol_id() {
            return vol_id;
        }

        public void setVol_id(String vol_id) {
            this.vol_id = vol_id;
        }

        public String getVol_true_name() {
            return vol_true_name;
        }

        public void setVol_true_name(String vol_true_name) {
            this.vol_true_name = vol_true_name;
        }

        public String getVol_number() {
            return vol_number;
        }

        public void setVol_number(String vol_number) {
            this.vol_number = vol_number;
        }

        public String getCert_number() {
            return cert_number;
        }

        public void setCert_number(String cert_number) {
            this.cert_number = cert_number;
        }

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public String getDown_time() {
            return down_time;
        }

        public void setDown_time(String down_time) {
            this.down_time = down_time;
        }

        public String getSite_id() {
            return site_id;
        }

        public void setSite_id(String site_id) {
            this.site_id = site_id;
        }

        public String getDown_number() {
            return down_number;
        }

        public void setDown_number(String down_number) {
            this.down_number = down_number;
        }

        public String getCert_org() {
            return cert_org;
        }

        public void setCert_org(String cert_org) {
            this.cert_org = cert_org;
        }

        public String getSite_name() {
            return site_name;
        }

        public void setSite_name(String site_name) {
            this.site_name = site_name;
        }

        public String getSite_url() {
            return site_url;
        }

        public void setSite_url(String site_url) {
            this.site_url = site_url;
        }

        public String getSite_list_id() {
            return site_list_id;
        }

        /**
         * Plain assignment like every other setter in this class, so passing null clears the
         * value.
         */
        public void setSite_list_id(String site_list_id) {
            this.site_list_id = site_list_id;
        }
    }
}
