/*
 * Sends HTTP POST requests and returns the response body as text, printing failures instead of
 * throwing them. The two HttpURLConnection methods follow the same steps: open the connection, set
 * POST with input and output enabled and caching off, connect, optionally write a UTF-8 body, then
 * read the body line by line when the status is 200. They differ only in how the response bytes
 * become characters. The third method POSTs with no body through Apache Commons HttpClient and
 * decodes the whole reply as GBK. Callers get an empty string or null instead of an exception.
 */
package com.quarolio.driverpartner.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpUtils {
    /**
     * 向指定URL发送POST方法的请求
     *
     * @param urlString 发送请求的URL
     * @param content 请求体内容，可为null
     * @return URL 所代表远程资源的响应结果
     */
    public static String getUrlResponse(String urlString, String content) {
        // Stays empty unless the status is 200, so a non-200 reply or an early failure returns ""
        // rather than null.
        String result = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;//链接对象
        DataOutputStream out = null;
        try {
            URL url = new URL(urlString);//把字符串转换为URL请求地址
            connection = (HttpURLConnection) url.openConnection();//建立连接
            connection.setRequestMethod("POST");//设置通过POST方式
            connection.setDoInput(true);//可读
            connection.setDoOutput(true);//可写
            connection.setUseCaches(false);//取消缓存
            connection.connect();
            // A null content sends a POST with no body. The body bytes are UTF-8 whatever the
            // platform default is.
            if (content != null) {
                out = new DataOutputStream(connection.getOutputStream());
                out.write(content.getBytes("UTF-8"));
                out.flush();
                out.close();
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // No charset is given, so the reader decodes with the platform default.
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                String inputLine = null;
                while ((inputLine = reader.readLine()) != null) {
                    // readLine strips "\n", "\r" or "\r\n" and each line gets "\n" back. For
                    // example, "ok\r\n" comes back as "ok\n", and the result ends with a newline.
                    result += inputLine + "\n";
                }
                reader.close();
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the connection on every path, including exception paths where the
            // disconnect inside the try is skipped.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * 向指定URL发送POST方法的请求，响应按GBK重新解码
     *
     * @param urlString 发送请求的URL
     * @param content 请求体内容，可为null
     * @return URL 所代表远程资源的响应结果
     */
    public static String getUrlResponse2(String urlString, String content) {
        String result = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;//链接对象
        DataOutputStream out = null;
        try {
            URL url = new URL(urlString);//把字符串转换为URL请求地址
            connection = (HttpURLConnection) url.openConnection();//建立连接
            connection.setRequestMethod("POST");//设置通过POST方式
            connection.setDoInput(true);//可读
            connection.setDoOutput(true);//可写
            connection.setUseCaches(false);//取消缓存
            connection.connect();
            if (content != null) {
                out = new DataOutputStream(connection.getOutputStream());
                out.write(content.getBytes("UTF-8"));
                out.flush();
                out.close();
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // ISO-8859-1 maps each byte to exactly one char, so the text can later be turned
                // back into the original bytes without loss.
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream(), "ISO-8859-1"));//逐字节读入，再按GBK解码
                String inputLine = null;
                while ((inputLine = reader.readLine()) != null) {
                    result += inputLine + "\n";
                }
                // Re-encoding as ISO-8859-1 restores the raw bytes, with each added "\n" as the
                // single byte 0x0A. Those bytes are then decoded as GBK.
                result = new String(result.getBytes("ISO-8859-1"), "GBK");
                reader.close();
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static String getUrlResponse(String url)
    {
        // The client uses default settings. The POST carries no body, only a User-Agent header.
        HttpClient client = new HttpClient();
        PostMethod method = new PostMethod(url);
        method.addRequestHeader("User-Agent", "Mozilla/4.0");
        method.setDoAuthentication(false);
        byte[] responseBody = null;
        try
        {
            // Execution continues to getResponseBody even after a failure here. A null body then
            // leads to a null return below.
            client.executeMethod(method);
        } catch (HttpException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            responseBody = method.getResponseBody();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        String strout = null;
        // Returns null, not the empty string the other two methods use.
        if (responseBody == null)
        {
            return strout;
        }
        try
        {
            // Decodes the whole body as GBK in one step. If that charset is unsupported, the
            // exception is printed and null is returned.
            strout = new String(responseBody, "GBK");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return strout;
    }


}
