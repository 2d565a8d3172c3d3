// Stand-in for NoHttp's request base: URL, method, parameters, TLS settings, and the connection that carries the shared cookies.
package com.yolanda.nohttp;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class BasicRequest {

    private final String url;
    private final RequestMethod method;
    // In the order added; a name may come more than once.
    private final List<Map.Entry<String, Object>> params = new ArrayList<Map.Entry<String, Object>>();
    private final String boundary = "NoHttpBoundary" + System.nanoTime();
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, value));
    }

    public void add(String key, FileBinary binary) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, binary));
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
    }

    /**
     * Percent-encodes, as UTF-8, the characters a URL can't carry as they are (non-ASCII, spaces, quotes...).
     */
    static String escape(String address) {
        StringBuilder sb = new StringBuilder();
        for (byte b : address.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    /**
     * Opens the connection with the timeouts, TLS settings, stored cookies and content type; nothing is sent yet.
     */
    protected HttpURLConnection open() throws IOException {
        String address = url;
        String query = formEncoded();
        if (method == RequestMethod.GET && !query.isEmpty()) {
            address += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(escape(address)).openConnection();
        connection.setConnectTimeout(NoHttp.sConfig.connectTimeout);
        connection.setReadTimeout(NoHttp.sConfig.readTimeout);
        connection.setRequestMethod(method.name());
        if (connection instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }
        List<String> cookies = NoHttp.getCookieManager()
                .get(cookieUri(connection), new HashMap<String, List<String>>()).get("Cookie");
        if (cookies != null && !cookies.isEmpty()) {
            connection.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
        }
        // Only POST gets a body and only GET a query, so PUT, PATCH and DELETE send no parameters
        // here, while NoHttp also gives those methods a body.
        if (method == RequestMethod.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", isMultipart()
                    ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded");
        }
        return connection;
    }

    /**
     * Writes a POST body, waits for the answer's status and stores the cookies it sets.
     */
    protected int send(HttpURLConnection connection) throws IOException {
        if (method == RequestMethod.POST) {
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            if (isMultipart()) {
                writeMultipart(out);
            } else {
                out.write(formEncoded().getBytes("UTF-8"));
            }
            out.close();
        }
        int code = connection.getResponseCode();
        NoHttp.getCookieManager().put(cookieUri(connection), connection.getHeaderFields());
        return code;
    }

    private boolean isMultipart() {
        for (Map.Entry<String, Object> param : params) {
            if (param.getValue() instanceof FileBinary) {
                return true;
            }
        }
        return false;
    }

    private String formEncoded() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> param : params) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private void writeMultipart(OutputStream out) throws IOException {
        for (Map.Entry<String, Object> param : params) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
            if (param.getValue() instanceof FileBinary) {
                FileBinary binary = (FileBinary) param.getValue();
                String type = URLConnection.guessContentTypeFromName(binary.getFileName());
                out.write((head + "; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: "
                        + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(binary.file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } else {
                out.write((head + "\r\n\r\n" + param.getValue()).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    // Cookies match on scheme, host, port and path; the query may hold characters URI refuses.
    private static URI cookieUri(HttpURLConnection connection) throws IOException {
        URL address = connection.getURL();
        try {
            return new URI(address.getProtocol(), null, address.getHost(), address.getPort(), address.getPath(), null, null);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
