/*
 * Stand-in servers for the services the app talks to and that can't be had here. Started once per
 * test run (and by the start command) inside the Robolectric sandbox, so that they share the
 * app's native library "yt" (the AES key and IV). stubs/hosts maps the hosts the code names to
 * this machine; each server listens on the port its URL gives: the backend on 8101, plain HTTP
 * services on 80, HTTPS ones on 443 (key pair made by the build in target/stub-server.jks).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    public static BackendServer backend;
    /** Port 80: plain HTTP services; each stand-in adds its context. */
    public static HttpServer http;
    /** Port 443: HTTPS services; each stand-in adds its context. */
    public static HttpsServer https;
    /** The ad SDK's ad server, usage and landing hosts. */
    public static AdStubServer ads;
    /** YouTube Data API, m.youtube.com watch panel and Google search suggestions. */
    public static YouTubeServer youtube;

    private StubServers() {
    }

    public static synchronized void start() throws Exception {
        if (backend != null) {
            return;
        }
        backend = new BackendServer("stubs/data/backend.json");
        HttpServer backendServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8101), 0);
        backendServer.createContext("/", backend);
        backendServer.start();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        http.start();

        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/stub-server.jks")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.start();
        ads = new AdStubServer("stubs/data/ads.json");
        https.createContext("/api/", ads);
        http.createContext("/api/adUsage", ads);
        http.createContext("/list", ads);
        youtube = new YouTubeServer("stubs/data/youtube.json");
        https.createContext("/youtube/v3/", youtube);
        https.createContext("/watch", youtube);
        http.createContext("/complete/search", youtube);
    }
}
