package br.coop.unimed.cooperado.helper;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Plain HTTP GET. Must run off the UI thread.
 */
public class HttpConnection {

    /**
     * Body of the URL as text (UTF-8). Throws on network failure or an HTTP error status.
     */
    public String readUrl(String url) throws IOException {
        HttpURLConnection connection = HttpHelper.open(url, "GET");
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300)
                throw new IOException("HTTP " + status + " em " + url);
            return HttpHelper.readBody(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
