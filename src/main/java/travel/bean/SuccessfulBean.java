package travel.bean;

/**
 * Answer of update_vol, send_sms_code, update_mobile, editpass, save_score, reset_pwd and
 * reg_vol; callers read only the code c (0 = success).
 */
public class SuccessfulBean {

    private int c;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
