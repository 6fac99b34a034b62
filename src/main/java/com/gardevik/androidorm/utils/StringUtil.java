/*
 * Static string helpers: an edit distance with a similarity ratio built on it, suffix trimming,
 * emptiness checks, random alphanumeric strings, MD5 hex digests, and conversions between
 * date-time strings, date-only strings and Date objects. The only shared state is the character
 * table filled by the static initializer and the time-seeded generator that randomString draws
 * from.
 */
package com.gardevik.androidorm.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public abstract class StringUtil {
    private static String FOR_RND_STRING;
    private static Random RND_GEN = new Random(System.currentTimeMillis());
    static {
        StringBuilder strbld = new StringBuilder();

        for (char ch = 'A'; ch <= 'Z'; ch++)
            strbld.append(ch);
        for (char ch = 'a'; ch <= 'z'; ch++)
            strbld.append(ch);
        for (char ch = '0'; ch <= '9'; ch++)
            strbld.append(ch);

        FOR_RND_STRING = strbld.toString();
    }

    /**
     * Levenshtein edit distance between two strings
     * 
     * @return the number of single-character edits needed to turn a into b
     */
    public static int ldistance(String a, String b) {

        int n = a.length(); // length of a
        int m = b.length(); // length of b

        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }

        // Cell [i][j] holds the distance between the first i chars of a and the first j chars of
        // b, so the answer ends up in [n][m].
        int matrix[][] = new int[n + 1][m + 1];
        int i; // iterates through a
        int j; // iterates through b
        char s_i; // ith character of a
        char t_j; // jth character of b
        int cost; // cost

        // Row and column zero are the cost of building a prefix from nothing, one insertion or
        // deletion per character.
        for (i = 0; i <= n; i++) {
            matrix[i][0] = i;
        }

        for (j = 0; j <= m; j++) {
            matrix[0][j] = j;
        }

        for (i = 1; i <= n; i++) {

            s_i = a.charAt(i - 1);

            for (j = 1; j <= m; j++) {

                t_j = b.charAt(j - 1);

                if (s_i == t_j) {
                    cost = 0;
                } else {
                    cost = 1;
                }

                // Takes the cheapest of deletion, insertion and substitution; for example "kitten"
                // and "sitting" end at 3.
                matrix[i][j] = Math.min(
                        Math.min(matrix[i - 1][j] + 1, matrix[i][j - 1] + 1),
                        matrix[i - 1][j - 1] + cost);

            }

        }

        return matrix[n][m];

    }

    /**
     * Scales the distance by the longer length, so "abc" and "abd" give 1 - 1/3, about 0.667, and
     * identical strings give 1.
     */
    public static double similarity(String src, String tar) {
        return 1
                - 1.0d
                * ldistance(src, tar)
                / Math.max(src.length(), tar.length());
    }

    public static String removeEnd(String original_string, String end) {
        // Because the string ends with end, its last occurrence is exactly that suffix, so
        // "filename.txt" with ".txt" gives "filename".
        if (original_string.endsWith(end))
            return original_string.substring(0,
                    original_string.lastIndexOf(end));
        return original_string;
    }

    public static boolean isEmpty(String szStr) {
        return null == szStr || 0 == szStr.length();
    }

    /**
     * get random string
     * 
     * @param rndStringLength
     *            ： the length of the output String
     */
    public static String randomString(int rndStringLength) {
        StringBuilder szStr = new StringBuilder();
        int strLength = FOR_RND_STRING.length();
        for (int i = 0; i < rndStringLength; i++) {
            // Each position is an independent uniform pick from the 62-character table, so length
            // 0 or less yields an empty string.
            szStr.append(FOR_RND_STRING.charAt(RND_GEN.nextInt(strLength)));
        }
        return szStr.toString();
    }

    public static String Md5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps -1 to 255 before hex conversion.
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values below 16 get a leading zero so every byte gives two hex digits and the
                // 16-byte digest gives 32 characters.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // 32位
            System.out.println("result: " + buf.toString());
            return buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable the input comes back unchanged rather than a digest.
            return plainText;
        }

    }

    /**
     * 
     * format dateTime string to this format : yyyy-MM-dd, e.g.
     * "2011-03-29T00:00:00" is converted to "2011-03-29"
     * 
     * @param dateTime
     * @return date string, or the input if it cannot be parsed
     */
    public static String formatDate(String dateTime) {
        SimpleDateFormat dateformat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        try {

            // Parses the full date-time pattern, then re-emits only the date part; any parse
            // failure returns the input as it was.
            Date date = new Date(dateformat.parse(dateTime).getTime());
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return dateTime;
        }
    }

    public static String getDateStr(String date) {
        // Cuts at the first 'T', so "2020-01-02T10:00" gives "2020-01-02"; a string without 'T' is
        // returned whole.
        int index = date.indexOf('T');
        if (index < 0) {
            return date;
        } else {
            return date.substring(0, index);
        }
    }

    public static Date str2Date(final String szDate) {
        // Null, empty and unparsable input all fall back to the current time rather than null.
        if (szDate == null || szDate.equals("")) {
            return new Date();
        }
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = new Date(dateformat.parse(szDate).getTime());
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }
}
