/*
 * Downloads a request's url on the shared background pool. It streams the body into the target
 * file, hashes it with MD5 and reports progress as it goes. run turns every failure into one
 * onError call carrying the HTTP status, ERROR_MD5 or ERROR_IO, and deletes the partial file.
 * onSuccess only follows a complete, matching download, and all listener calls arrive on the
 * background thread.
 */
package dradelor.sdk.core.plugin;

import download.DownloadRequest;

import android.text.TextUtils;

import dradelor.sdk.core.utils.EsExecutors;
import dradelor.sdk.core.utils.RequestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads one url into the request's target file on the background executor and tells the
 * listener how it goes. A failed download leaves no target file.
 */
final class PluginDownloader {
    /** onError code for an I/O error. */
    static final int ERROR_IO = -1;
    /** onError code for a file whose md5 is not the one asked for. */
    static final int ERROR_MD5 = -2;

    private final Listener listener;

    /**
     * Called in order: onStart once, onProgress per chunk, then onError or onSuccess.
     */
    interface Listener {
        void onStart();

        void onProgress(long total, long cursor);

        void onError(int code, String err);

        void onSuccess(String filePath);
    }

    PluginDownloader(Listener listener) {
        this.listener = listener;
    }

    void execute(DownloadRequest request) {
        // Returns at once, and the work and all callbacks run on the background executor.
        EsExecutors.BACKGROUND.execute(() -> run(request));
    }

    private void run(DownloadRequest request) {
        File target = request.getTargetFile();
        // Outside the try, so it fires before any network work, and an exception from it escapes
        // without onError.
        listener.onStart();
        try {
            download(request, target);
        } catch (Failure e) {
            // The code is the HTTP status for a non-200 reply, for example 404 with its message,
            // or ERROR_MD5.
            target.delete();
            listener.onError(e.code, e.getMessage());
            return;
        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            target.delete();
            listener.onError(ERROR_IO, e.toString());
            return;
        }
        listener.onSuccess(target.getAbsolutePath());
    }

    private void download(DownloadRequest request, File target) throws Failure, IOException, NoSuchAlgorithmException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(RequestUtils.CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(RequestUtils.READ_TIMEOUT_MS);
            int code = conn.getResponseCode();
            // Only 200 is accepted, so any other status, including other 2xx codes, becomes a
            // Failure with that status as its code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Failure(code, conn.getResponseMessage());
            }

            // This is -1 when the server sends no length, so listeners must allow a total below
            // cursor.
            long total = conn.getContentLengthLong();
            long cursor = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                    cursor += n;
                    // Fires once per read of at most 8192 bytes; a 20000-byte body read in full
                    // chunks reports 8192, 16384, then 20000.
                    listener.onProgress(total, cursor);
                }
            }

            // %032x zero-pads the unsigned digest to 32 hex digits, so a hash whose first byte is
            // 0 still matches a 32-character md5.
            String actual = String.format("%032x", new BigInteger(1, md5.digest()));
            // Checked after the streams close, so a mismatch leaves a full file that run then
            // deletes.
            if (!TextUtils.isEmpty(request.getMd5()) && !actual.equalsIgnoreCase(request.getMd5())) {
                throw new Failure(ERROR_MD5, "md5 " + actual + " is not " + request.getMd5());
            }
        } finally {
            // Runs on every path, including Failure and I/O errors.
            conn.disconnect();
        }
    }

    /** A download that ended with an HTTP error code or a wrong md5. */
    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
