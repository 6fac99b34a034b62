/*
 * Computes MD5 over data followed by a key, returning raw bytes or lowercase hex text.
 */
package com.quarolio.driverpartner.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyedDigestMD5 {
    /**
     * update then digest(key) hashes buffer and key as one sequence. Returns null if MD5 is
     * unavailable.
     */
    public static byte[] getKeyedDigest(byte[] buffer, byte[] key) {
        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(buffer);
            return md5.digest(key);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * 付款端数字签名，根据key对付款端参数
     * 生成数字签名sign
     *
     * @return sign
     */
    public static String getKeyedDigest(String strSrc, String key) {
        try {
            String result = "";
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(strSrc.getBytes("UTF8"));
            //取得MD5
            byte[] temp = md5.digest(key.getBytes("UTF8"));

            for (int i = 0; i < temp.length; i++) {
                // ORing with 0xffffff00 makes toHexString give eight chars, and substring(6) keeps
                // the last two. For example, byte 0x0A gives "ffffff0a" and then "0a"; 16 bytes
                // give 32 chars.
                result += Integer.toHexString((0x000000ff & temp[i]) | 0xffffff00).substring(6);
            }

            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when hashing or UTF-8 encoding fails.
        return null;
    }

    public static void main(String[] args) {
        String mi = KeyedDigestMD5.getKeyedDigest("hf1000", "");
        System.out.println("mi:" + mi);
    }
}
