package com.quarolio.driverpartner.constant;

import android.content.pm.PackageManager;

import com.quarolio.driverpartner.BoaoApplication;

/**
 * Addresses of the backend. Every URL is built from SERVER, the one setting: by default the
 * backend stand-in on this machine; tests point it at their own server.
 */
public class ServiceInterface {

    public static String SERVER = "http://127.0.0.1:8731/";

    public static String SERVER_AGEMENT = SERVER + "page/agreement.html";

    public static String PRIVATE_AGEMET = SERVER + "page/privacy.html";

    public static String getWebService() {
        return SERVER + "Service.asmx";
    }

    public static String getUpdateWebService() {
        return SERVER + "Update.asmx";
    }

    public static String getServiceProductService() {
        return SERVER + "ProductService.asmx";
    }

    public static String getTokenKey() {
        return "driverpartner";
    }

    public static String getOtherTokenKey() {
        return "serviceproduct";
    }

    /**
     * The manifest's versionCode, 0 when it can't be read.
     */
    public static int getLocalVersion() {
        try {
            return BoaoApplication.context.getPackageManager()
                    .getPackageInfo(BoaoApplication.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
