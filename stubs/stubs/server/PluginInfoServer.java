// Stands in for the remote plugin info server and its apk download host that PluginInstaller asks.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import crypto.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on the loopback address, at a free port, answering from a folder laid out
 * as root/packageName/versionCode/. When it starts it lists the highest versionCode of each
 * package: a folder holding an apk gives filePath = this server's url of it and md5 = the md5 of
 * its bytes then; a folder holding a file named "asset" gives filePath = that file's text (an asset
 * name) and no md5; an empty one gives no filePath. GET /plugin/info?packageName=.. answers plain
 * JSON; POST /plugin/info with an encrypted body (RequestUtils.encodeParams) answers
 * {"body": encrypted JSON}. An unknown package gets a message and no result. GET /apk/.. serves
 * the file as it is on disk now (404 when gone).
 */
public final class PluginInfoServer {
    private final File root;
    private final Map<String, JSONObject> listing = new HashMap<>();
    private HttpServer server;

    public PluginInfoServer(File root) {
        this.root = root;
    }

    /** Lists the folder, starts serving, and returns the url of the info request. */
    public String start() throws IOException, JSONException, GeneralSecurityException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        String base = "http://" + host + ":" + server.getAddress().getPort();
        list(base);
        server.createContext("/plugin/info", this::info);
        server.createContext("/apk/", this::apk);
        server.start();
        return base + "/plugin/info";
    }

    public void stop() {
        server.stop(0);
    }

    private void list(String base) throws IOException, JSONException, GeneralSecurityException {
        File[] packages = root.listFiles(File::isDirectory);
        for (File pkg : packages == null ? new File[0] : packages) {
            File latest = null;
            for (File version : pkg.listFiles(File::isDirectory)) {
                if (version.getName().matches("\\d+") && (latest == null
                        || Integer.parseInt(version.getName()) > Integer.parseInt(latest.getName()))) {
                    latest = version;
                }
            }
            if (latest == null) {
                continue;
            }
            JSONObject info = new JSONObject()
                .put("id", pkg.getName() + "_" + latest.getName())
                .put("pluginName", pkg.getName())
                .put("packageName", pkg.getName())
                .put("versionCode", Integer.parseInt(latest.getName()));
            File asset = new File(latest, "asset");
            File[] apks = latest.listFiles((dir, name) -> name.endsWith(".apk"));
            if (asset.isFile()) {
                info.put("filePath", new String(Files.readAllBytes(asset.toPath()), StandardCharsets.UTF_8).trim());
            } else if (apks.length > 0) {
                byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apks[0].toPath()));
                info.put("filePath", base + "/apk/" + pkg.getName() + "/" + latest.getName() + "/" + apks[0].getName())
                    .put("md5", String.format("%032x", new BigInteger(1, digest)));
            }
            listing.put(pkg.getName(), info);
        }
    }

    private void info(HttpExchange ex) throws IOException {
        try {
            boolean encrypted = "POST".equals(ex.getRequestMethod());
            String pkg = null;
            if (encrypted) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                pkg = new JSONObject(new String(CryptoUtils.decrypt(body), StandardCharsets.UTF_8)).optString("packageName");
            } else if (ex.getRequestURI().getRawQuery() != null) {
                for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("packageName")) {
                        pkg = URLDecoder.decode(kv[1], "UTF-8");
                    }
                }
            }
            JSONObject info = listing.get(pkg);
            JSONObject reply = info == null
                ? new JSONObject().put("code", 1).put("message", "no plugin named " + pkg)
                : new JSONObject().put("code", 0).put("message", "ok").put("result", info);
            String text = encrypted
                ? new JSONObject().put("body", CryptoUtils.encrypt(reply.toString().getBytes(StandardCharsets.UTF_8))).toString()
                : reply.toString();
            send(ex, 200, text.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
            send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void apk(HttpExchange ex) throws IOException {
        File file = new File(root, ex.getRequestURI().getPath().substring("/apk/".length()));
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(ex, 404, "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
