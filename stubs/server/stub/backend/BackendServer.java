/*
 * Stand-in for the app's two backend servers, written for this build (no such server can be had
 * here): the account API of core/api/ETService and the shop API of aftersales/api/ASService, plus
 * the service web pages (return policy) and placeholder images. It listens on this machine at the
 * ports of BuildConfig's ACCOUNT_API_URL and SHOP_API_URL (set in pom.xml), keeps its state in
 * memory (Store, loaded from stubs/server/seed/shop.json) and computes each reply from that state.
 *
 * Tests and the app's start command call ensureStarted(); run alone:
 *   mvn -q test-compile exec:java -Dexec.mainClass=stub.backend.BackendServer -Dexec.classpathScope=test
 */
package stub.backend;

import com.mivilia.e_tech.BuildConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {
    private static Store store;

    /** Starts both stand-in servers once per process; later calls return the running store. */
    public static synchronized Store ensureStarted() {
        if (store == null) {
            try {
                store = start(Path.of("stubs/server/seed/shop.json"),
                        URI.create(BuildConfig.ACCOUNT_API_URL), URI.create(BuildConfig.SHOP_API_URL));
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return store;
    }

    static Store start(Path seed, URI account, URI shop) throws IOException {
        Store s = new Store(seed, shop.toString(), account.toString());
        HttpServer accountServer = HttpServer.create(new InetSocketAddress("127.0.0.1", account.getPort()), 0);
        Http.Router accounts = new AccountApi(s).router();
        accountServer.createContext("/", accounts::serve);
        accountServer.setExecutor(Executors.newCachedThreadPool(daemon("account")));
        accountServer.start();

        HttpServer shopServer;
        try {
            shopServer = HttpServer.create(new InetSocketAddress("127.0.0.1", shop.getPort()), 0);
        } catch (IOException e) {
            accountServer.stop(0);
            throw e;
        }
        Http.Router shopRoutes = new ShopApi(s).router()
                .on("GET", "images/{name}", r -> Http.raw(200, placeholderPng(r.params.get("name")), "image/png"));
        shopServer.createContext("/", shopRoutes::serve);
        shopServer.setExecutor(Executors.newCachedThreadPool(daemon("shop")));
        shopServer.start();
        System.out.println("[backend stand-in] account API on " + account + ", shop API on " + shop);
        return s;
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, "stand-in-" + name);
            t.setDaemon(true);
            return t;
        };
    }

    /** A 96×96 PNG of one solid colour taken from the name, so each image tells itself apart. */
    static byte[] placeholderPng(String name) {
        int h = name.hashCode();
        int r = 80 + (h & 0x7f), g = 80 + ((h >> 8) & 0x7f), b = 80 + ((h >> 16) & 0x7f);
        int size = 96;
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        Thread.currentThread().join();
    }

    private BackendServer() {
    }
}
