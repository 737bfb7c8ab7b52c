/*
 * Form-encodes the given values, sends them as one UTF-8 POST body and reads the whole response as
 * UTF-8 text. Every failure becomes a null return, which callers treat as a network error: a bad
 * url, a timeout, an I/O error or a non-200 status.
 */
package kr.dorleto.mywatt;

import android.content.ContentValues;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs form values and returns the response body, or null when the request fails. When the
 * system property "mywatt.server" is set (e.g. http://127.0.0.1:8080), it replaces the scheme,
 * host and port of every url.
 */
public class RequestHttpURLConnection {

    public String request(String strUrl, ContentValues values) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            String strServer = System.getProperty("mywatt.server");
            if (strServer != null) {
                url = new URL(strServer + url.getFile());
            }

            StringBuilder sbParams = new StringBuilder();
            // Pairs are joined with & in whatever order valueSet yields them. Keys and values are
            // URL-encoded, and String.valueOf turns a null value into the text null.
            for (Map.Entry<String, Object> parameter : values.valueSet()) {
                if (sbParams.length() > 0) sbParams.append('&');
                sbParams.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
            }

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Connect and read each give up after 10 seconds. That surfaces as an exception, and
            // so as null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(sbParams.toString().getBytes("UTF-8"));
            os.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int nRead;
            while ((nRead = is.read(buf)) != -1) bos.write(buf, 0, nRead);
            is.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // This runs on every path, including the early null return for a non-200 status.
            if (conn != null) conn.disconnect();
        }
    }
}
