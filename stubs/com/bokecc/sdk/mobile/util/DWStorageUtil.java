// Stand-in for the bokecc video SDK's com.bokecc.sdk.mobile.util.DWStorageUtil (not served by any
// registry): keeps the storage the app gives the SDK.
package com.bokecc.sdk.mobile.util;

public class DWStorageUtil {

    private static DWSdkStorage dwSdkStorage;

    public static void setDWSdkStorage(DWSdkStorage storage) {
        dwSdkStorage = storage;
    }
}
