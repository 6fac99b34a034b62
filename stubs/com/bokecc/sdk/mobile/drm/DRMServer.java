// Stand-in for the bokecc video SDK's com.bokecc.sdk.mobile.drm.DRMServer (not served by any
// registry): holds a local port on 127.0.0.1 for the video decryption service; it decrypts nothing.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {

    private ServerSocket serverSocket;

    /** Nothing is requested here, so there is nothing to retry. */
    public void setRequestRetryCount(int count) {
    }

    /** Binds a free local port; a started server keeps its port. */
    public synchronized void start() throws IOException {
        if (serverSocket == null) {
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        }
    }

    /** The bound port, or 0 when not started. */
    public synchronized int getPort() {
        return serverSocket == null ? 0 : serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
    }
}
