/*
 * Formats a byte count as a short size text.
 */
package app.util;

import java.text.DecimalFormat;

public class StringUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * 文件大小, 如 2097152 为 2MB
     */
    public static String format(long bytes) {
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or GB is reached. Example: 1536 gives
        // 1.5KB; the #.# pattern drops a zero decimal, so 2048 gives 2KB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.#").format(size) + UNITS[unit];
    }
}
