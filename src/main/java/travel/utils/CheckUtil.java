package travel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CheckUtil {
    /**
     * 18位身份证前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 校验码：indexed by the weighted sum mod 11
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 验证手机号：11 digits, a 1 and then 3-9.
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 验证身份证号：15 digits with a valid 19yyMMdd birth date, or 17 digits and a check character
     * (0-9 or X, either case) with a valid yyyyMMdd birth date and a matching check character.
     */
    public static boolean validateIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 15) {
            return idCard.matches("^\\d{15}$") && isValidDate("19" + idCard.substring(6, 12));
        }
        if (idCard.length() == 18) {
            if (!idCard.matches("^\\d{17}[0-9Xx]$")) {
                return false;
            }
            if (!isValidDate(idCard.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            char check = CHECK_CODES.charAt(sum % 11);
            return Character.toUpperCase(idCard.charAt(17)) == check;
        }
        return false;
    }

    /**
     * A real calendar date in yyyyMMdd, not after today.
     */
    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
