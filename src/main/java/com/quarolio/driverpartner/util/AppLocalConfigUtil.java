/*
 * Loads AppLocalConfig.json from the app assets, parses it with JsonUtils into an AppLocalConfig
 * and stores it as the shared instance. Later calls return at once while an instance is set.
 */
package com.quarolio.driverpartner.util;

import android.content.Context;

import com.quarolio.driverpartner.model.AppLocalConfig;
import com.gardevik.androidorm.utils.JsonUtils;

import java.io.InputStream;

public class AppLocalConfigUtil {
    private final static String con_fileName="AppLocalConfig.json";
    /**
     * 读取文件内容
     */
    private static String getJson(Context context){
        String json="";
        try (InputStream is = context.getAssets().open(con_fileName)) {
            // available() is taken as the whole asset size and one read fills the buffer; any
            // failure is printed and the empty string is returned.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, "Utf8");
        }catch (Exception e) {
            System.out.print("cuidc: "+e.getMessage());
        }
        return json;
    }
    public static void initAppLocalConfig(Context context){
        if (AppLocalConfig.getInstance()!=null) {
            return;
        }
        AppLocalConfig localConfig =null;
        try {
            String json = getJson(context);
            localConfig =JsonUtils.toObject(json,AppLocalConfig.class);
        }catch (Exception e){
            System.out.print("cuidc: "+e.getMessage());
        }
        // Any parse exception leaves localConfig null, and that null is what gets stored.
        AppLocalConfig.setInstance(localConfig);
    }
}
