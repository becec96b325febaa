/*
 * Decides whether a value counts as present. null, the strings "" and "null", an empty Collection
 * or Map, and the Integer -1 give false; every other value, of any type, gives true.
 */
package travel.utils;

import java.util.Collection;
import java.util.Map;

public class IsNull {
    public static boolean getUnNullBody(Object object) {
        // 判断对象是否非空
        boolean empty = true;
        if (object != null) {
            if (object.equals("") || object.equals("null")) {
                empty = false;
            } else {
                if (object instanceof Collection<?>) {
                    // 判断为集合
                    if (((Collection<?>) object).size() <= 0) {
                        empty = false;
                    }
                } else if (object instanceof Map<?, ?>) {
                    // 判断为map
                    if (((Map<?, ?>) object).size() <= 0) {
                        empty = false;
                    }
                } else if (object instanceof String) {
                    // 判断为字符串
                    if (((String) object).length() <= 0) {
                        empty = false;
                    }
                } else if (object instanceof Integer) {
                    // Only a boxed Integer reaches this check; a Long such as -1L falls through
                    // and counts as present.
                    if (((int) object) == -1) {
                        empty = false;
                    }
                }

            }

        } else {
            empty = false;
        }
        return empty;
    }
}
