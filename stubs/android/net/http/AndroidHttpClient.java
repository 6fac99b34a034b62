// Stand-in for android.net.http.AndroidHttpClient, which left the Android SDK in API 23 (it lives
// on in org.apache.http.legacy, which no registry serves): an Apache HttpClient released by close().
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

public final class AndroidHttpClient extends DefaultHttpClient {

    /** Shuts the connection manager down; the client cannot be used afterwards. */
    @Override
    public void close() {
        getConnectionManager().shutdown();
    }
}
