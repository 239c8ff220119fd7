package com.host;

import java.io.IOException;
import java.net.ServerSocket;

import wpserver.ThemeSiteServer;

/**
 * Runs the theme site stand-in on 127.0.0.1 for a test, and points the app at it (wp.url). The
 * port is chosen once per JVM, since the app reads the URL once; each test gets a new, empty site.
 */
public class ThemeSite {
    /** The password of the site's upload account: the one the app sends. */
    public static final String UPLOAD_PASSWORD = "YOUR_PASSWORD";
    private static int port = 0;

    public static ThemeSiteServer start() throws IOException {
        if (port == 0) {
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            socket.close();
            System.setProperty("wp.url", "http://127.0.0.1:" + port + "/");
        }
        ThemeSiteServer server = new ThemeSiteServer(port, UPLOAD_PASSWORD);
        server.start();
        return server;
    }
}
