// Stand-in for the maker's playlist server: serves a playlist file on 127.0.0.1, encoded as the app reads it.
package device;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PlaylistServer {
    public final HttpServer server;

    /** Serves the encoded playlist at every path; the key comes from the Application class name. */
    public PlaylistServer(byte[] playlistJson, String applicationClassName) throws Exception {
        byte[] body = encode(playlistJson, applicationClassName);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Gzip, then AES/CBC with the key reversed from the first 32 characters and the first 16 as IV. */
    public static byte[] encode(byte[] data, String applicationClassName) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(data);
        }
        byte[] key = new StringBuilder(applicationClassName.substring(0, 32)).reverse().toString().getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(applicationClassName.substring(0, 16).getBytes()));
        return cipher.doFinal(zipped.toByteArray());
    }
}
