package com.quarolio.driverpartner.update;

/**
 * Receives the stages of one apk download; onCancel reports whether the user cancelled.
 */
public interface DownloadCallback {
    /**
     * 下载文件开始
     */
    void onDownloadPreare();

    /**
     * 下载完成
     * @param success 是否成功
     * @param message 失败时提示的信息
     */
    void onCompleted(boolean success, String message);

    /**
     * 改变进度
     */
    void onChangeProgress(int progress);

    /**
     * 取消下载的回调
     * @return 是否已取消
     */
    boolean onCancel();
}
