/*
 * Wraps an int status together with a nested DBean record of one person's account and profile
 * strings, so a caller sets or reads the two top-level values and then goes into d for the
 * profile. Every DBean field is a String with its own getter and setter, and nothing is parsed,
 * validated or derived, so dates, certificate numbers and district values stay as raw text. The
 * fields are independent, so no call order is needed; any object field left unset reads back as
 * null, while c reads back as 0.
 */
package travel.bean;

public class BeforeData {

    // response code
    private int c;
    // response payload
    private DBean d;

    /**
     * Returns the primitive value, so a code that was never set shows up as 0 rather than null and
     * cannot be told apart from an explicit 0.
     */
    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    /**
     * Returns null when setD was never called, so callers must check before reading any profile
     * field.
     */
    public DBean getD() {
        return d;
    }

    /**
     * Stores the reference itself, so later changes made through the passed DBean are visible
     * through getD.
     */
    public void setD(DBean d) {
        this.d = d;
    }

    /**
     * Declared static so it can be built with its no-argument constructor without an enclosing
     * BeforeData instance. CertificateBean has a nested class with the same simple name, so code
     * using both must write BeforeData.DBean and CertificateBean.DBean.
     */
    public static class DBean {

        /**
         * Twenty-three String fields follow, each with exactly one getter and one setter below;
         * the accessors appear in a different order from the fields, which has no effect on
         * behaviour.
         */
        private String uid;
        private String login_name;
        private String login_mobile;
        private String login_email;
        private String vol_province;
        private String vol_district;
        private String vol_street;
        private String vol_committee;
        private String vol_political;
        private String vol_ethnicity;
        private String vol_edu_degree;
        private String vol_gender;
        private String vol_nationality;
        /**
         * Held as text rather than a date type, so its format is whatever the setter received.
         */
        private String vol_birth_date;
        private String vol_service_tag;
        private String vol_true_name;
        private String vol_cert_type;
        private String vol_cert_number;
        /**
         * Kept as a String; the class holds no image data and no loading logic of its own.
         */
        private String card_cert_pic;
        /**
         * district1 to district4 are four separate fields with no link to vol_province,
         * vol_district or vol_street, so setting one never updates another.
         */
        private String district1;
        private String district2;
        private String district3;
        private String district4;

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getLogin_email() {
            return login_email;
        }

        public void setLogin_email(String login_email) {
            this.login_email = login_email;
        }

        public String getVol_cert_type() {
            return vol_cert_type;
        }

        public void setVol_cert_type(String vol_cert_type) {
            this.vol_cert_type = vol_cert_type;
        }

        public String getVol_true_name() {
            return vol_true_name;
        }

        public void setVol_true_name(String vol_true_name) {
            this.vol_true_name = vol_true_name;
        }

        public String getVol_gender() {
            return vol_gender;
        }

        public void setVol_gender(String vol_gender) {
            this.vol_gender = vol_gender;
        }

        public String getVol_nationality() {
            return vol_nationality;
        }

        public void setVol_nationality(String vol_nationality) {
            this.vol_nationality = vol_nationality;
        }

        public String getVol_birth_date() {
            return vol_birth_date;
        }

        public void setVol_birth_date(String vol_birth_date) {
            this.vol_birth_date = vol_birth_date;
        }

        public String getVol_cert_number() {
            return vol_cert_number;
        }

        public void setVol_cert_number(String vol_cert_number) {
            this.vol_cert_number = vol_cert_number;
        }

        public String getLogin_mobile() {
            return login_mobile;
        }

        public void setLogin_mobile(String login_mobile) {
            this.login_mobile = login_mobile;
        }

        public String getVol_province() {
            return vol_province;
        }

        public void setVol_province(String vol_province) {
            this.vol_province = vol_province;
        }

        public String getVol_district() {
            return vol_district;
        }

        public void setVol_district(String vol_district) {
            this.vol_district = vol_district;
        }

        public String getVol_street() {
            return vol_street;
        }

        public void setVol_street(String vol_street) {
            this.vol_street = vol_street;
        }

        public String getVol_committee() {
            return vol_committee;
        }

        public void setVol_committee(String vol_committee) {
            this.vol_committee = vol_committee;
        }

        public String getVol_political() {
            return vol_political;
        }

        public void setVol_political(String vol_political) {
            this.vol_political = vol_political;
        }

        public String getVol_ethnicity() {
            return vol_ethnicity;
        }

        public void setVol_ethnicity(String vol_ethnicity) {
            this.vol_ethnicity = vol_ethnicity;
        }

        public String getVol_edu_degree() {
            return vol_edu_degree;
        }

        public void setVol_edu_degree(String vol_edu_degree) {
            this.vol_edu_degree = vol_edu_degree;
        }

        public String getVol_service_tag() {
            return vol_service_tag;
        }

        public void setVol_service_tag(String vol_service_tag) {
            this.vol_service_tag = vol_service_tag;
        }

        /**
         * Returns the raw uid string; nothing in this class checks it for format or uniqueness.
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCard_cert_pic() {
            return card_cert_pic;
        }

        public void setCard_cert_pic(String card_cert_pic) {
            this.card_cert_pic = card_cert_pic;
        }

        public String getDistrict1() {
            return district1;
        }

        public void setDistrict1(String district1) {
            this.district1 = district1;
        }

        public String getDistrict2() {
            return district2;
        }

        public void setDistrict2(String district2) {
            this.district2 = district2;
        }

        public String getDistrict3() {
            return district3;
        }

        public void setDistrict3(String district3) {
            this.district3 = district3;
        }

        public String getDistrict4() {
            return district4;
        }

        /**
         * Overwrites any earlier value, including with null; none of the setters in this class
         * rejects input.
         */
        public void setDistrict4(String district4) {
            this.district4 = district4;
        }
    }
}
