/*
 * Runs an HTTP GET download on the AsyncTask worker thread, streaming into a sibling ".tmp" file
 * and renaming it onto the target. The three main-thread hooks forward the start, each percent
 * change and the final outcome to the callback. The message field is written by the worker only on
 * failure and read by onPostExecute, which AsyncTask runs after doInBackground returns.
 */
package com.quarolio.driverpartner.update;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file: execute(url, savePath). The stages go to the DownloadCallback on the main
 * thread; onCancel is asked between reads and stops the download. The file is written under a
 * temporary name and only takes savePath once complete, so a file at savePath is always whole.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private final DownloadCallback callback;
    private String message;

    public DownloadAsyncTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onDownloadPreare();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File target = new File(params[1]);
        File temp = new File(params[1] + ".tmp");
        // The old file is removed first, so a failed or cancelled download leaves no file at
        // savePath rather than a stale one.
        target.delete();
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                message = "下载失败：" + conn.getResponseCode();
                return false;
            }
            // getContentLength gives -1 when the server sends no length; length > 0 then fails and
            // no progress is published until the final 100.
            long length = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int percent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (callback.onCancel()) {
                    message = "下载已取消";
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                // A percent is published only when its whole value changes. For example, with
                // length 200000 and done 8192, 819200 / 200000 = 4, so 4 is sent once and later
                // reads that stay within 4% send nothing.
                if (length > 0 && done * 100 / length != percent) {
                    percent = (int) (done * 100 / length);
                    publishProgress(percent);
                }
            }
            // The stream is closed and nulled before the rename so the file is complete on disk
            // and the finally block does not close it a second time.
            out.close();
            out = null;
            if (!temp.renameTo(target)) {
                message = "保存安装包失败";
                return false;
            }
            publishProgress(100);
            return true;
        } catch (Exception e) {
            message = "下载失败：" + e.getMessage();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
            // This removes a partial download after a failure or cancel; after a successful rename
            // the temp file no longer exists, so the delete does nothing.
            temp.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onChangeProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        callback.onCompleted(ok, message);
    }
}
