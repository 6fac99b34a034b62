/*
 * Drives the update-download dialog and installs the downloaded package. A downloader calls
 * onDownloadPreare first, which creates the save directory, inflates the progress layout and shows
 * the dialog. onChangeProgress may only run after that, because the progress widgets are assigned
 * there. onCompleted then installs the file at apkPath or shows the failure message, and onCancel
 * reports the flag that the dialog's cancel action sets.
 */
package com.quarolio.driverpartner.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.constant.ServiceConstants;

import java.io.File;

public class DownloadInstall implements DownloadCallback {
    private TextView textView;
    private NumberProgressBar progressView;
    private Context mContext;
    private LayoutInflater inflater;
    private DownloadDialog downloadDialog;
    /**
     * Set only by the dialog's cancel action and read back through onCancel.
     */
    private boolean interceptFlag = false;
    private String apkPath;

    @Override
    public boolean onCancel() {
        return interceptFlag;
    }

    @Override
    public void onChangeProgress(int progress) {
        progressView.setProgress(progress);
        textView.setText("进度：" + progress + "%");

    }

    @Override
    public void onCompleted(boolean success, String message) {
        // On success this goes straight to installApk, which does nothing if the file at apkPath
        // does not exist.
        if (success) {
            installApk();
        }else{
            Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadPreare() {
        // mkdir creates only the last path segment, so the parent of apkSavepath must already
        // exist.
        File file = new File(ServiceConstants.apkSavepath);
        if (!file.exists()) {
            file.mkdir();
        }
        View view_upgrade = inflater.inflate(R.layout.upgrade_apk, null);
        textView = (TextView) view_upgrade.findViewById(R.id.progressCount_text);
        progressView = (NumberProgressBar) view_upgrade.findViewById(R.id.progressbar);
        downloadDialog = new DownloadDialog(mContext, R.style.InfoDialog,"正在下载新版本",view_upgrade, new DownloadDialog.DownloadInfoDialogResult() {
            @Override
            public void installResult() {
                installApk();
            }

            @Override
            public void cancelResult() {
                // Cancelling ends the whole app process rather than just closing the dialog; the
                // flag is set before the kill.
                interceptFlag = true;
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        downloadDialog.show();
    }

    public DownloadInstall(Context mContext,String apkPath) {
        this.mContext = mContext;
        this.apkPath = apkPath;
        inflater = LayoutInflater.from(mContext);
    }

    private void installApk() {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install screen start even when mContext is not an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            // Android 7.0+ requires a content:// uri via FileProvider
            uri = FileProvider.getUriForFile(mContext,mContext.getPackageName()+".fileprovider", apkfile);
            // The installer reads the file through the content uri, so it needs this temporary
            // read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(apkfile);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
