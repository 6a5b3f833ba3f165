import java.util.Vector;

/**
 * 字符串工具：按分隔符切分文本，空段也保留
 */
public final class StringUtil {

    /**
     * "a||b" gives "a", "", "b"; "|a" gives "", "a"; text without the separator gives itself.
     */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        // separator must be non-empty: indexOf of "" returns start each time, so the loop would
        // never advance.
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
        }
        // The tail is always added, so a trailing separator yields a final "".
        parts.addElement(text.substring(start));

        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
