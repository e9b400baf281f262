/*
 * Issues a GET through HttpURLConnection, buffers the whole body in memory and decodes it as UTF-8
 * before parsing it as JSON.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL and reads its body as a JSON object.
 */
public class ApiClient {

    /**
     * Returns null when the request, the download or the parsing fails.
     */
    public JSONObject getJson(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The finally disconnects on success and failure alike, before the outer catch turns
            // any exception, including an HTTP error status raised by getInputStream, into null.
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4 KB chunks until read returns -1, copying only the n bytes each read
                // filled.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
