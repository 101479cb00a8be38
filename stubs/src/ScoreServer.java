// Stand-in for the game's score server: not part of the game, see the README.
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server (http://scores.example/tanks.php), which can't be had
 * here: a small HTTP server on 127.0.0.1 that the game reaches through the JVM settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=PORT. It keeps the submitted scores in memory.
 *
 * <pre>java -cp CLASSPATH ScoreServer PORT [VERSION [SIZE [URL]]]</pre>
 *
 * name=&amp;level=&amp;score=&amp;k= stores a score signed with k and answers Ok; from= answers
 * the best ten as {"name":"..","level":"..","score":".."} rows. Started with a VERSION, it answers
 * "uap\nVERSION\nSIZE\nURL" to every client whose v= differs.
 */
public final class ScoreServer implements HttpHandler {
    private static final String KEY = "SCORE_KEY_PLACEHOLDER";

    private final List<String[]> scores = new ArrayList<String[]>();
    private final String version;
    private final String size;
    private final String url;
    private HttpServer server;

    public ScoreServer(String version, String size, String url) {
        this.version = version;
        this.size = size;
        this.url = url;
    }

    public static void main(String[] args) throws IOException {
        ScoreServer stub = new ScoreServer(args.length > 1 ? args[1] : null,
                args.length > 2 ? args[2] : "120 KB",
                args.length > 3 ? args[3] : "http://scores.example/tanks.jad");
        stub.start(Integer.parseInt(args[0]));
        System.out.println("ScoreServer stand-in on 127.0.0.1:" + args[0]);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String answer;
        if (version != null && !version.equals(query.get("v"))) {
            answer = "uap\n" + version + "\n" + size + "\n" + url;
        } else if (query.containsKey("name")) {
            answer = submit(query);
        } else if (query.containsKey("from")) {
            answer = bestTen();
        } else {
            answer = "Error";
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized String submit(Map<String, String> query) {
        String name = query.get("name");
        String level = query.get("level");
        String score = query.get("score");
        try {
            Integer.parseInt(level);
            Integer.parseInt(score);
        } catch (NumberFormatException e) {
            return "Error";
        }
        if (name.length() == 0 || !md5(level + score + KEY).equals(query.get("k"))) {
            return "Error";
        }
        int i = 0;
        while (i < scores.size() && Integer.parseInt(scores.get(i)[2]) >= Integer.parseInt(score)) {
            i++;
        }
        scores.add(i, new String[] {name, level, score});
        return "Ok";
    }

    private synchronized String bestTen() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < scores.size() && i < 10; i++) {
            String[] row = scores.get(i);
            json.append(i > 0 ? "," : "");
            json.append("{\"name\":\"").append(row[0]).append("\",\"level\":\"").append(row[1])
                    .append("\",\"score\":\"").append(row[2]).append("\"}");
        }
        return json.append("]").toString();
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                map.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                hex.append(String.format("%02x", hash[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
