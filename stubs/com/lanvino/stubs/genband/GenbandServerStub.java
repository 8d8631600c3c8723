/*
 * Stands in for the Genband server (personal address books, global directory search and the
 * presence-authorisation (SOPI) service), which can't be had: a small loopback HTTP server.
 */
package com.lanvino.stubs.genband;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Requests carry HTTP Basic credentials of a known user. Answers are JSON arrays of objects.
 * <ul>
 * <li>GET /addressbook - the user's entries {name, address, buddy}; POST /addressbook (name,
 * address, buddy) adds or replaces the entry with that address; a buddy that is a user here gets a
 * pending request from the caller unless it has authorised the caller already.</li>
 * <li>GET /directory?q=TEXT - directory entries {name, address} whose name or address contains
 * TEXT (any case).</li>
 * <li>GET /requests - pending presence-authorisation requests {address, name} for the user.</li>
 * <li>POST /pwa/authorized, /pwa/banned, /pwa/politeblocked (uri) - records the URI in that list of
 * the user and removes its pending request.</li>
 * </ul>
 * Start from the command line: {@code java -cp CLASSES com.lanvino.stubs.genband.GenbandServerStub
 * PORT user@domain:password ...} (port 0 = a free port); the directory is read from
 * stubs/genband-directory.txt ("name;address" lines).
 */
public class GenbandServerStub {

    public static final String DIRECTORY_FILE = "stubs/genband-directory.txt";
    public static final String AUTHORIZED = "authorized";
    public static final String BANNED = "banned";
    public static final String POLITE_BLOCKED = "politeblocked";

    /** One user's data; the address book and pending requests hold {name, address, buddy} rows. */
    private static class User {
        final String name;
        final String password;
        final List<String[]> book = new ArrayList<>();
        final List<String[]> pending = new ArrayList<>();
        final Map<String, List<String>> lists = new HashMap<>();

        User(String name, String password) {
            this.name = name;
            this.password = password;
            lists.put(AUTHORIZED, new ArrayList<String>());
            lists.put(BANNED, new ArrayList<String>());
            lists.put(POLITE_BLOCKED, new ArrayList<String>());
        }
    }

    private final Map<String, User> mUsers = new HashMap<>();
    private final List<String[]> mDirectory = new ArrayList<>();
    private HttpServer mServer;

    public GenbandServerStub(File directoryFile) throws IOException {
        for (String line : Files.readAllLines(directoryFile.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.split(";");
            if (!line.startsWith("#") && parts.length == 2) {
                mDirectory.add(new String[] { parts[0].trim(), parts[1].trim() });
            }
        }
    }

    /** Listens on 127.0.0.1 at the port (0 = a free one). */
    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The URL an account's GenbandAccSopiServer setting points at. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized void addUser(String user, String password) {
        mUsers.put(user, new User(user, password));
    }

    public synchronized void addAddressBookEntry(String user, String name, String address, boolean buddy) {
        putEntry(mUsers.get(user).book, name, address, String.valueOf(buddy));
    }

    public synchronized void addPendingRequest(String user, String address, String name) {
        putEntry(mUsers.get(user).pending, name, address, "false");
    }

    /** Addresses of the user's address book. */
    public synchronized List<String> getAddressBook(String user) {
        List<String> result = new ArrayList<>();
        for (String[] entry : mUsers.get(user).book) {
            result.add(entry[1]);
        }
        return result;
    }

    /** The user's AUTHORIZED, BANNED or POLITE_BLOCKED list. */
    public synchronized List<String> getList(String user, String list) {
        return new ArrayList<>(mUsers.get(user).lists.get(list));
    }

    private static void putEntry(List<String[]> entries, String name, String address, String buddy) {
        removeEntry(entries, address);
        entries.add(new String[] { name, address, buddy });
    }

    private static void removeEntry(List<String[]> entries, String address) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i)[1].equalsIgnoreCase(address)) {
                entries.remove(i);
            }
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        User user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            reply(exchange, 401, "");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = parse(post ? readBody(exchange) : exchange.getRequestURI().getRawQuery());
        String list = path.startsWith("/pwa/") ? path.substring(5) : null;
        if ("/addressbook".equals(path) && !post) {
            reply(exchange, 200, json(user.book, "name", "address", "buddy"));
        } else if ("/addressbook".equals(path) && params.containsKey("address") && params.containsKey("name")) {
            boolean buddy = "true".equals(params.get("buddy"));
            putEntry(user.book, params.get("name"), params.get("address"), String.valueOf(buddy));
            // A new buddy asks the watched user (when it is one of ours) to authorise the watcher.
            User watched = mUsers.get(params.get("address"));
            String watcher = user.name;
            if (buddy && watched != null && !watched.lists.get(AUTHORIZED).contains(watcher)) {
                putEntry(watched.pending, watcher, watcher, "false");
            }
            reply(exchange, 200, "[]");
        } else if ("/directory".equals(path) && !post) {
            String q = params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT) : "";
            List<String[]> found = new ArrayList<>();
            for (String[] entry : mDirectory) {
                if (entry[0].toLowerCase(Locale.ROOT).contains(q) || entry[1].toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(entry);
                }
            }
            reply(exchange, 200, json(found, "name", "address"));
        } else if ("/requests".equals(path) && !post) {
            reply(exchange, 200, json(user.pending, "name", "address"));
        } else if (post && user.lists.containsKey(list) && params.containsKey("uri")) {
            String uri = params.get("uri");
            if (!user.lists.get(list).contains(uri)) {
                user.lists.get(list).add(uri);
            }
            removeEntry(user.pending, uri);
            reply(exchange, 200, "[]");
        } else {
            reply(exchange, post ? 400 : 404, "");
        }
    }

    private User authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        User user = mUsers.get(credentials[0]);
        return user != null && credentials.length == 2 && user.password.equals(credentials[1]) ? user : null;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    result.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return result;
    }

    /** JSON array of objects; the "buddy" column is written as a boolean. */
    private static String json(List<String[]> rows, String... keys) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                sb.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":");
                sb.append("buddy".equals(keys[i]) ? row[i] : quote(row[i]));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
    }

    /** Arguments: PORT user@domain:password ... */
    public static void main(String[] args) throws IOException {
        GenbandServerStub server = new GenbandServerStub(new File(DIRECTORY_FILE));
        for (int i = 1; i < args.length; i++) {
            String[] credentials = args[i].split(":", 2);
            server.addUser(credentials[0], credentials[1]);
        }
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Genband server stand-in at " + server.getUrl());
    }
}
