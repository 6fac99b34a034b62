// Stand-in for the bokecc video SDK's com.bokecc.sdk.mobile.util.DWSdkStorage (not served by any
// registry): the key-value storage the app hands to the SDK.
package com.bokecc.sdk.mobile.util;

public interface DWSdkStorage {

    void put(String key, String value);

    String get(String key);
}
