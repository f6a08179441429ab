/*
 * Stand-in servers for the services the app talks to and that can't be had here. Started once per
 * test run (and by the start command) inside the Robolectric sandbox, so that they share the
 * app's native library "yt" (the AES key and IV). stubs/hosts maps the hosts the code names to
 * this machine; each server listens on the port its URL gives.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class StubServers {
    public static BackendServer backend;

    private StubServers() {
    }

    public static synchronized void start() throws IOException {
        if (backend != null) {
            return;
        }
        backend = new BackendServer("stubs/data/backend.json");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8101), 0);
        http.createContext("/", backend);
        http.start();
    }
}
