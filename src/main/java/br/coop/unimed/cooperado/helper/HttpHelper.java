package br.coop.unimed.cooperado.helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP calls for the background threads (DownloadFileUrlThread, PostDocumentoThread).
 * Must run off the UI thread.
 */
public class HttpHelper {

    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * GETs url and parses the body as a JSON object. Error statuses are parsed too, since the API
     * answers them with its Result/Message JSON. Returns null for an empty body; throws on network
     * failure or a body that is not JSON.
     */
    public JSONObject getJsonUrl(String url) throws IOException, JSONException {
        HttpURLConnection connection = open(url, "GET");
        try {
            connection.setRequestProperty("Accept", "application/json");
            return toJson(readResponse(connection));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * GETs url into the file at caminho, replacing it, and returns true. On an HTTP error status,
     * or when the transfer fails midway, returns false and leaves no partial file behind.
     */
    public boolean downloadFile(String url, String caminho) {
        File file = new File(caminho);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();

        HttpURLConnection connection = null;
        try {
            connection = open(url, "GET");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300)
                return false;

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, false);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * POSTs json as the request body (application/json, UTF-8) and returns the response body
     * parsed as JSON, whatever the status. Returns null for an empty body; throws on network
     * failure or a body that is not JSON.
     */
    public JSONObject postJSON(String url, JSONObject json) throws IOException, JSONException {
        HttpURLConnection connection = open(url, "POST");
        try {
            byte[] body = (json != null ? json.toString() : "{}").getBytes(UTF8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return toJson(readResponse(connection));
        } finally {
            connection.disconnect();
        }
    }

    static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Reads the body of the response, from the error stream when the status is an error.
     */
    static String readResponse(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return in == null ? "" : readBody(in);
    }

    static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }

    private static JSONObject toJson(String body) throws JSONException {
        if (body == null || body.trim().isEmpty())
            return null;
        return new JSONObject(body);
    }
}
