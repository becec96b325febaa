/*
 * Keeps a registration form as one object for the whole process: getBean creates it on the first
 * call and returns that same object on every later call, so values set in one step are still there
 * in the next. Every field is a plain string with its own getter and setter. No method here checks
 * the values against each other or resets them, so each field keeps its value until a setter
 * replaces it.
 */
package travel.bean;

/**
 * The registration form, shared by the steps through getBean(): RegisterFragment fills the
 * personal part (code ids for country, cart_type, face and ethnicity), RegisterBaseFragment the
 * account part, and RegisterDetailedFragment sends all of it with reg_vol.
 */
public class RegisterBean {

    /**
     * The one shared instance; it stays null until getBean is first called.
     */
    private static RegisterBean bean;

    private String country;
    private String true_name;
    private String cart_type;
    private String id_card;
    private String sex;
    /**
     * The date is spread over three separate strings, year, mouth and day, with no check here that
     * they form a real date.
     */
    private String year;
    private String mouth;
    private String day;
    private String face;
    private String ethnicity;
    private String name;
    private String email;
    /**
     * Both password strings are kept, but nothing in this class compares psd with repeat_psd.
     */
    private String psd;
    private String repeat_psd;
    private String mobile;
    /**
     * code is held as text like the rest, so leading zeros are kept.
     */
    private String code;

    /**
     * Synchronized so two threads calling at once cannot both find bean null and each build their
     * own instance, which would leave the steps filling different forms.
     */
    public static synchronized RegisterBean getBean() {
        if (bean == null) {
            bean = new RegisterBean();
        }
        return bean;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getCart_type() {
        return cart_type;
    }

    public void setCart_type(String cart_type) {
        this.cart_type = cart_type;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMouth() {
        return mouth;
    }

    public void setMouth(String mouth) {
        this.mouth = mouth;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public String getRepeat_psd() {
        return repeat_psd;
    }

    public void setRepeat_psd(String repeat_psd) {
        this.repeat_psd = repeat_psd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Lists every field except the two passwords.
     */
    @Override
    public String toString() {
        // Since psd and repeat_psd are left out, logging this string does not print them; unset
        // fields appear as null, e.g. country='null'.
        return "RegisterBean{" +
                "country='" + country + '\'' +
                ", true_name='" + true_name + '\'' +
                ", cart_type='" + cart_type + '\'' +
                ", id_card='" + id_card + '\'' +
                ", sex='" + sex + '\'' +
                ", year='" + year + '\'' +
                ", mouth='" + mouth + '\'' +
                ", day='" + day + '\'' +
                ", face='" + face + '\'' +
                ", ethnicity='" + ethnicity + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
