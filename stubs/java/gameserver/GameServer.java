/*
 * Stand-in for the game's web server (a small working replacement, on JDK's HttpServer). Its clubs,
 * members and game records come from stubs/gameserver.json; deletions are kept in memory. POSTs
 * are form-encoded and answered {"code":1000,"data":...} or another code with "msg". Multipart
 * uploads are stored in a temporary folder and answered with the stored file's URL; GET /files/
 * serves them and the files in stubs/files. Paths in the data that start with / are on this server.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    static final int MEMBERS_PAGE = 5;
    static final int RECORDS_PAGE = 3;
    private static GameServer running;
    private final String address;
    private final JSONArray clubs;
    private final JSONArray members;
    private final JSONArray records;
    private final File uploads = Files.createTempDirectory("gameserver").toFile();

    private GameServer(String address, JSONObject data) throws Exception {
        this.address = address;
        clubs = data.getJSONArray("clubs");
        members = data.getJSONArray("members");
        records = data.getJSONArray("records");
        int id = 0;
        for (int i = 0; i < records.length(); i++) {
            JSONArray seats = records.getJSONObject(i).getJSONArray("seats");
            for (int j = 0; j < seats.length(); j++) {
                seats.getJSONObject(j).put("id", ++id);
            }
        }
    }

    /** Starts the server on the given address (scheme, host, port) once; a running one is kept. */
    public static synchronized void start(String address) throws Exception {
        if (running != null) {
            return;
        }
        String json = new String(Files.readAllBytes(new File("stubs/gameserver.json").toPath()), StandardCharsets.UTF_8);
        GameServer game = new GameServer(address, new JSONObject(json));
        URI uri = URI.create(address);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", game::handle);
        server.start();
        running = game;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "http://127.0.0.1:18080");
        System.out.println("game server on " + running.address);
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] body = read(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(uploads, path.replaceFirst("^/files/", ""));
                if (!file.isFile()) {
                    file = new File("stubs/files", file.getName());
                }
                answer(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (type.startsWith("multipart/form-data")) {
                answer(exchange, 200, ok(address + "/files/" + store(body, type.substring(type.indexOf("boundary=") + 9))).getBytes(StandardCharsets.UTF_8));
            } else {
                String reply = reply(path, form(new String(body, StandardCharsets.UTF_8)));
                answer(exchange, reply == null ? 404 : 200, reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, new byte[0]);
        }
    }

    private synchronized String reply(String path, Map<String, String> form) throws Exception {
        int user = Integer.parseInt(form.getOrDefault("userid", "0"));
        int club = Integer.parseInt(form.getOrDefault("clubid", form.getOrDefault("club", "0")));
        int last = Integer.parseInt(form.getOrDefault("last", "0"));
        switch (path) {
            case "/clubsOfUser": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < clubs.length(); i++) {
                    JSONObject c = clubs.getJSONObject(i);
                    if (member(c.getInt("clubid"), user) != null) {
                        list.put(new JSONObject().put("clubid", c.getInt("clubid")).put("club_name", c.getString("club_name"))
                                .put("club_logo", url(c.getString("club_logo"))));
                    }
                }
                return ok(list);
            }
            case "/clubMembers": {
                JSONArray page = new JSONArray();
                for (int i = 0; i < members.length() && page.length() < MEMBERS_PAGE; i++) {
                    JSONObject m = members.getJSONObject(i);
                    if (m.getInt("clubid") == club && m.getInt("id") > last) {
                        page.put(new JSONObject().put("id", m.getInt("id")).put("userid", m.getInt("userid"))
                                .put("nickname", m.getString("nickname")).put("headurl", url(m.getString("headurl"))));
                    }
                }
                return ok(page);
            }
            case "/clubConsumeRecord2": {
                JSONObject page = new JSONObject();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                for (int i = 0; i < records.length() && page.length() < RECORDS_PAGE; i++) {
                    JSONObject r = records.getJSONObject(i);
                    JSONArray seats = r.getJSONArray("seats");
                    if (r.getInt("clubid") == club && seats.getJSONObject(0).getInt("id") > last) {
                        JSONArray entries = new JSONArray();
                        for (int j = 0; j < seats.length(); j++) {
                            JSONObject s = seats.getJSONObject(j);
                            entries.put(new JSONObject().put("id", s.getInt("id")).put("userid", s.getInt("userid"))
                                    .put("name", s.getString("name")).put("score", s.getInt("score"))
                                    .put("value", r.getString("value")).put("time", format.format(new Date(r.getLong("time")))));
                        }
                        page.put(r.getLong("time") + r.getString("room"), entries);
                    }
                }
                return ok(page);
            }
            case "/deleteClubMember": {
                int owner = owner(club);
                JSONObject m = member(club, Integer.parseInt(form.getOrDefault("member", "0")));
                if (owner != user) {
                    return refusal("只有圈主可以删除成员");
                }
                if (m == null || m.getInt("userid") == owner) {
                    return refusal("该成员不可删除");
                }
                for (int i = 0; i < members.length(); i++) {
                    if (members.get(i) == m) {
                        members.remove(i);
                    }
                }
                return ok(JSONObject.NULL);
            }
            default:
                return null;
        }
    }

    private int owner(int club) throws Exception {
        for (int i = 0; i < clubs.length(); i++) {
            if (clubs.getJSONObject(i).getInt("clubid") == club) {
                return clubs.getJSONObject(i).getInt("owner");
            }
        }
        return -1;
    }

    private JSONObject member(int club, int user) throws Exception {
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (m.getInt("clubid") == club && m.getInt("userid") == user) {
                return m;
            }
        }
        return null;
    }

    private String url(String path) {
        return path.startsWith("/") ? address + path : path;
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("code", 1000).put("data", data).toString();
    }

    private static String refusal(String msg) throws Exception {
        return new JSONObject().put("code", 1001).put("msg", msg).toString();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Stores the file part of a multipart body and returns its stored name. */
    private String store(byte[] body, String boundary) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headers = text.indexOf("filename=\"");
        String filename = text.substring(headers + 10, text.indexOf('"', headers + 10));
        int start = text.indexOf("\r\n\r\n", headers) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        String name = System.nanoTime() + "_" + filename;
        Files.write(new File(uploads, name).toPath(), Arrays.copyOfRange(body, start, end));
        return name;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) {
        try {
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
