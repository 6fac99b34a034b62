package com.quarolio.driverpartner.constant;

import android.os.Environment;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;

/**
 * Paths and pages beside the web services of ServiceInterface.
 */
public class ServiceConstants {

    /**
     * Folder of the downloaded apk, inside the app's folder on external storage that
     * FileUtil.createFile(app_name) makes, so that its parent exists.
     */
    public static String apkSavepath = Environment.getExternalStorageDirectory() + "/"
            + BoaoApplication.getInstance().getString(R.string.app_name) + "/apk/";

    /**
     * The car insurance page of a project.
     */
    public static String getCar_insurance(String projectId) {
        return ServiceInterface.SERVER + "page/insurance.html?id=" + projectId;
    }
}
