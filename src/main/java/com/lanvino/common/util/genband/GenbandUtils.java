/*
 * Does the HTTP(S) work for the server: downloading a bitmap, building URL-encoded form bodies,
 * and sending authenticated GET or POST requests whose body is returned as text. Both network
 * paths open through open(), which sets 15-second connect and read timeouts, and both disconnect
 * in a finally block whatever the outcome. The bitmap download signals any failure as null. The
 * request method turns every failure into the checked exception, so callers handle a single
 * failure type.
 */
package com.lanvino.common.util.genband;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lanvino.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTP(S) helpers for the Genband server: bitmap download and the authenticated REST calls
 * (form-encoded requests, JSON answers).
 */
public final class GenbandUtils {

    private static final String LOG_TAG = GenbandUtils.class.getSimpleName();
    private static final int TIMEOUT_MS = 15000;

    private GenbandUtils() {
    }

    /** Downloads a bitmap over HTTP(S); null when the download or decoding fails. */
    public static Bitmap getBitmapFromURLv2(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Any status other than exactly 200, 204 included, returns null without reading a
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            // Reached for I/O errors and for runtime ones, such as the ClassCastException that
            // open() throws for a non-HTTP scheme like file:. These are logged at debug level,
            // which Log writes only when verbose.
            Log.d(LOG_TAG, "getBitmapFromURLv2 failed for " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** "key=value&..." from alternating keys and values, URL-encoded. */
    public static String form(String... keysAndValues) {
        StringBuilder sb = new StringBuilder();
        try {
            // Reads the arguments two at a time, and an odd trailing key is dropped: form("a",
            // "1", "b") gives "a=1". Only values are encoded, and keys are appended as given.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Uses form encoding, so ("uri", "sip:a b") becomes "uri=sip%3Aa+b".
                sb.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Sends one request to the server with HTTP Basic credentials and the user agent. A non-null
     * form is POSTed, else a GET is sent. Returns the answer's body; any failure or non-2xx
     * answer is a GenbandException.
     */
    public static String request(String url, String user, String password, String userAgent,
                                 boolean ignoreCertVerify, String form) throws GenbandException {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // With the flag set on an https URL, this connection accepts any certificate chain and
            // any host name. On plain http the flag has no effect.
            if (ignoreCertVerify && conn instanceof HttpsURLConnection) {
                trustAll((HttpsURLConnection) conn);
            }
            // Standard Basic scheme: Base64 of UTF-8 "user:password", with NO_WRAP so no newline
            // ends up in the header. For example, "u:p" becomes "dTpw".
            conn.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
            conn.setRequestProperty("User-Agent", userAgent);
            if (form != null) {
                conn.setRequestMethod("POST");
                // setDoOutput must precede getOutputStream, and the body must be written before
                // getResponseCode, which sends the request.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Integer division maps 200..299 to 2, so 204 passes while 304 and 401 throw.
            if (code / 100 != 2) {
                throw new GenbandException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            // The non-2xx exception thrown above is none of the caught types, so it leaves
            // unwrapped; every other failure is wrapped with its cause.
            throw new GenbandException("Request to " + url + " failed: " + e, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A connection to the URL with the connect and read timeouts set. */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static void trustAll(HttpsURLConnection conn) throws GeneralSecurityException {
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } }, null);
        conn.setSSLSocketFactory(ssl.getSocketFactory());
        conn.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
