/*
 * Talks to an HTTP score service. fetchText performs a GET, reads the body as UTF-8 and records
 * the outcome in status and message, which syncFromServer and submitScore expose while response
 * keeps the last body. Status 0 means success, 1 to 5 the caught exception type, 6 a submit reply
 * other than "Ok", and 7 a body starting with "uap". Each request resets status, so getMessage
 * belongs to the most recent call.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreClient {
    public int status = 0;
    private String message = "";
    public String response = "";

    public ScoreClient() {
        this.status  = 0;
        this.message = "";
    }

    private String fetchText(String url) {
        HttpConnection conn = null;
        DataInputStream input = null;
        StringBuffer buffer = new StringBuffer();
        // Resetting here stops an earlier error from being reported for this request.
        status = 0;
        message = "";
        try {
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            conn.setRequestMethod(HttpConnection.GET);
            int responseCode = conn.getResponseCode();
            // Any other response code is raised as an IOException below, so it ends as status 2
            // carrying the code in its message.
            if (responseCode == HttpConnection.HTTP_OK) {
                input = conn.openDataInputStream();
                InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                int ch;
                while ((ch = reader.read()) != -1) {
                    buffer.append((char) ch);
                }
                String result = buffer.toString();
                // The body is still returned, but status 7 makes syncFromServer report false.
                if (result.startsWith("uap")) {
                    status  = 7;
                    message = "Dữ liệu cần cập nhật";
                }
                return result;
            }
            throw new IOException("HTTP responce code: " + responseCode);
        } catch (ConnectionNotFoundException e) {
            status  = 1;
            message = e.getMessage();
        } catch (IOException e) {
            status  = 2;
            message = e.getMessage();
        } catch (NullPointerException e) {
            status  = 3;
            message = e.getMessage();
        } catch (SecurityException e) {
            status  = 4;
            message = e.getMessage();
        } catch (ClassCastException e) {
            status  = 5;
            message = e.getMessage();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {}
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {}
            }
        }
        // Reached only after a caught exception; returns whatever was read before the failure,
        // often an empty string.
        return buffer.toString();
    }

    public final boolean syncFromServer(int offset) {
        String url = "http://scores.example/tanks.php?from=" + offset;
        response = fetchText(ExtraLifeItem.appendDeviceParams(url));
        // The body is stored in response whether or not the fetch succeeded.
        return status == 0;
    }

    /**
     * Every UTF-8 byte is encoded, letters included, using the last two characters of
     * Integer.toHexString: 'A' (0x41) gives %41, and the negative byte 0xC3, printed as ffffffc3,
     * gives %c3.
     */
    private static String urlEncode(String value) {
        StringBuffer sb = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                sb.append("%");
                String hex = Integer.toHexString(bytes[i]);
                sb.append(hex.substring(hex.length() - 2));
            }
        } catch (UnsupportedEncodingException e) {}
        return sb.toString();
    }

    public final boolean submitScore(String name, int level, int score) {
        StringBuffer url = new StringBuffer("http://scores.example/tanks.php?");
        url.append("name=");
        url.append(urlEncode(name));
        url.append("&level=");
        url.append(level);
        url.append("&score=");
        url.append(score);
        url.append("&k=");
        // Level and score are joined as decimal text with a fixed suffix; level 3 and score 1200
        // give 31200 followed by the suffix.
        url.append(TextFormatter.format("" + level + score + "SCORE_KEY_PLACEHOLDER"));
        response = fetchText(ExtraLifeItem.appendDeviceParams(url.toString()));
        // Only a case-insensitive "Ok" counts; other replies set status 6 unless a fetch error or
        // the "uap" check already set a code.
        if (response.equalsIgnoreCase("Ok")) {
            return true;
        }
        message = "Ko thể truy cập vào máy chủ";
        if (status == 0) {
            status = 6;
        }
        return false;
    }

    public final String getMessage() {
        // While status is 0, an empty string is returned even if message holds text.
        return status > 0 ? message : "";
    }

}
