/*
 * Signs Qiniu-style upload tokens for each bucket in BASES, accepts multipart form uploads that
 * carry such a token, and serves the stored bytes back by host and key. tokens() builds a policy
 * with the scope and a one-hour deadline and signs it with SK. upload() checks the same signature
 * and deadline before storing the file under "bucket/key" in FILES. tls() maps the request host
 * back to its bucket through BASES and answers either the bytes or, for ?stat, their metadata.
 * Files live only in the FILES map of this process and are gone once it exits.
 */
package stubs.server;

import static stubs.server.ReplacementServer.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Qiniu storage: upload tokens (ak:sign:policy, HMAC-SHA1 signed), the zone server
 * (https://uc.qbox.me/v2/query), form upload (http://upload.qiniup.com:6322) and the media hosts that
 * serve what was uploaded (https://<bucket base>/<key>, and <key>?stat).
 */
final class Storage {
    static final String AK = "replacementAccessKey", UPLOAD_HOST = "upload.qiniup.com:" + UPLOAD_PORT;
    private static final byte[] SK = new byte[20];
    /** bucket -> public URL prefix of its keys (the app's own fallback hosts where it names one). */
    private static final Map<String, String> BASES = new LinkedHashMap<>();
    /** "bucket/key" -> {bytes, mimeType, hash, putTime}. */
    private static final Map<String, Object[]> FILES = new HashMap<>();

    static {
        // SK is drawn fresh at each start, so a token issued by an earlier run fails the signature
        // check in upload() with "bad token".
        RANDOM.nextBytes(SK);
        BASES.put("chat", "https://chat.storage.example/");
        BASES.put("doubo", "https://doubo.storage.example/");
        BASES.put("image", "https://image.media.example/");
        BASES.put("mixing", "https://mixing.storage.example/");
        BASES.put("music", "https://music.media.example/");
        BASES.put("recite", "https://recite.storage.example/");
        BASES.put("video", "https://video.storage.example/");
    }

    static String base(String bucket) {
        return BASES.get(bucket);
    }

    /** QiniuBean: one TokenBean {token, base, expire (epoch ms)} per bucket, valid for an hour. */
    static Map<String, Object> tokens() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        Map<String, Object> tokens = new LinkedHashMap<>();
        for (Map.Entry<String, String> b : BASES.entrySet()) {
            String policy = b64(GSON.toJson(row("scope", b.getKey(), "deadline", deadline)).getBytes(StandardCharsets.UTF_8));
            tokens.put(b.getKey(), row("token", AK + ":" + sign(policy) + ":" + policy, "base", b.getValue(),
                    "expire", String.valueOf(deadline * 1000)));
        }
        return tokens;
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SK, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /** Port 443: uc.qbox.me answers the zone query, every other host serves its bucket's files. */
    static void tls(HttpExchange ex) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        if ("uc.qbox.me".equals(host)) {
            Map<String, Object> up = row("main", new String[]{UPLOAD_HOST});
            sendJson(ex, 200, row("ttl", 86400, "up", row("acc", up, "src", up, "old_acc", up, "old_src", up)));
            return;
        }
        String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8);
        Object[] file;
        synchronized (ReplacementServer.class) {
            file = FILES.get(bucketOf("https://" + host + "/") + "/" + key);
        }
        if (file == null) {
            sendJson(ex, 404, row("error", "Document not found"));
        } else if ("stat".equals(ex.getRequestURI().getRawQuery())) {
            sendJson(ex, 200, row("fsize", ((byte[]) file[0]).length, "hash", file[2], "mimeType", file[1], "putTime", file[3]));
        } else {
            send(ex, 200, (String) file[1], (byte[]) file[0]);
        }
    }

    private static String bucketOf(String base) {
        for (Map.Entry<String, String> b : BASES.entrySet()) {
            if (b.getValue().equals(base)) {
                return b.getKey();
            }
        }
        return null;
    }

    /** Form upload: multipart fields file, key, token, crc32; reply {hash, key}. */
    static void upload(HttpExchange ex) throws Exception {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!"POST".equals(ex.getRequestMethod()) || !boundary.find()) {
            sendJson(ex, 400, row("error", "multipart/form-data expected"));
            return;
        }
        Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), boundary.group(1));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String[] t = token.split(":");
        Map<?, ?> policy = t.length == 3 && AK.equals(t[0]) && sign(t[2]).equals(t[1])
                ? GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), Map.class) : null;
        byte[] data = parts.get("file");
        // Only the bucket part of scope and the deadline are read from the policy. Unlike Qiniu, a
        // scope of bucket:key does not restrict the upload to that key, and other policy fields
        // such as returnBody or fsizeLimit have no effect, so a successful reply is always {hash,
        // key}.
        String bucket = policy == null ? null : String.valueOf(policy.get("scope")).split(":")[0];
        int status = 200;
        Map<String, Object> reply;
        if (policy == null) {
            status = 401;
            reply = row("error", "bad token");
        } else if (((Number) policy.get("deadline")).longValue() < System.currentTimeMillis() / 1000) {
            status = 401;
            reply = row("error", "expired token");
        } else if (data == null) {
            status = 400;
            reply = row("error", "file is missing");
        } else if (parts.containsKey("crc32") && !new String(parts.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc32(data)))) {
            status = 406;
            reply = row("error", "crc32 not match");
        } else {
            String hash = etag(data);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            String type = URLConnection.guessContentTypeFromName(key);
            synchronized (ReplacementServer.class) {
                FILES.put(bucket + "/" + key, new Object[]{data, type == null ? "application/octet-stream" : type, hash,
                        System.currentTimeMillis() * 10000});
            }
            reply = row("hash", hash, "key", key);
        }
        log("upload " + bucket + " " + reply + " -> " + status);
        ex.getResponseHeaders().set("X-Reqid", "replacement-" + nextId());
        sendJson(ex, status, reply);
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int head = at + delimiter.length + 2;
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int next = content < 4 ? -1 : indexOf(body, delimiter, content);
            Matcher m = name.matcher(next < 0 ? "" : new String(body, head, content - head, StandardCharsets.UTF_8));
            if (!m.find()) {
                break;
            }
            parts.put(m.group(1), Arrays.copyOfRange(body, content, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Qiniu's etag: 0x16 + SHA-1 of a file up to 4 MiB, else 0x96 + SHA-1 of its 4 MiB blocks' SHA-1s. */
    private static String etag(byte[] data) throws Exception {
        int block = 4 * 1024 * 1024;
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        byte[] last = null;
        int blocks = 0;
        for (int off = 0; off < data.length || blocks == 0; off += block, blocks++) {
            MessageDigest one = MessageDigest.getInstance("SHA-1");
            one.update(data, off, Math.min(block, data.length - off));
            last = one.digest();
            all.update(last);
        }
        byte[] hash = blocks == 1 ? last : all.digest();
        byte[] out = new byte[21];
        out[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
        System.arraycopy(hash, 0, out, 1, 20);
        return b64(out);
    }

    /**
     * The TLS context is made at the first connection, from the security provider that is first
     * then: under Robolectric that is Conscrypt, and the JDK's own TLS must not start while it is.
     */
    static HttpsConfigurator lazyTls() {
        return new HttpsConfigurator(new SSLContext(new SSLContextSpi() {
            private SSLContext real;

            private synchronized SSLContext real() {
                if (real == null) {
                    try (InputStream in = new FileInputStream(System.getProperty("stub.tls.keystore"))) {
                        char[] pass = System.getProperty("stub.tls.pass", "changeit").toCharArray();
                        KeyStore keys = KeyStore.getInstance("PKCS12");
                        keys.load(in, pass);
                        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                        kmf.init(keys, pass);
                        real = SSLContext.getInstance("TLS");
                        real.init(kmf.getKeyManagers(), null, null);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                return real;
            }

            // Calling init on this context does nothing, unlike a plain SSLContext, whose init
            // installs the given key and trust managers. The keys always come from the keystore
            // named by stub.tls.keystore when real() first runs.
            @Override
            protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return real().getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return real().getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                return real().createSSLEngine();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                return real().createSSLEngine(host, port);
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return real().getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return real().getClientSessionContext();
            }

            @Override
            protected SSLParameters engineGetDefaultSSLParameters() {
                return real().getDefaultSSLParameters();
            }

            @Override
            protected SSLParameters engineGetSupportedSSLParameters() {
                return real().getSupportedSSLParameters();
            }
        }, null, "TLS") {
        });
    }

    /** Keeps a file the replacement made itself (a rendered picture) in a bucket; its public URL. */
    static String put(String bucket, String key, byte[] data, String type) throws Exception {
        FILES.put(bucket + "/" + key, new Object[]{data, type, etag(data), System.currentTimeMillis() * 10000});
        return base(bucket) + key;
    }

    static byte[] uploaded(String bucket, String key) {
        Object[] file = FILES.get(bucket + "/" + key);
        return file == null ? null : (byte[]) file[0];
    }
}
