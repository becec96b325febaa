package travel.view.datatime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {

    /**
     * "yyyy-MM-dd" as year, month (1-12) and day; parts that are not numbers are left out.
     */
    public static List<Integer> getDateForString(String date) {
        List<Integer> parts = new ArrayList<>();
        for (String part : date.split("-")) {
            try {
                parts.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return parts;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
