/*
 * Formats epoch milliseconds as text with a SimpleDateFormat built on each call.
 */
package app.appmanager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    /**
     * 更改时间文本样式
     * @param millisecond 毫秒
     * @param pattern     样式
     * @return 转换格式后的时间
     */
    public static String formatTime(long millisecond, String pattern) {
        // Zero is treated as no time and gives an empty string rather than the epoch instant.
        if (millisecond == 0) {
            return "";
        } else {
            if (pattern == null || pattern.isEmpty()) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }
            // Uses the default locale and time zone. Because a new formatter is built per call, no
            // formatter is shared between threads.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            return formatter.format(new Date(millisecond));
        }
    }
}
