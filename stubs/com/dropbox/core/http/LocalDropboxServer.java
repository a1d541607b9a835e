// Small working replacement of the Dropbox API server (v2, the calls the app makes): an HTTP server
// on this machine that serves the folder named by the system property "kkfm.dropbox.folder" as
// one account (name = folder name, space used = its files, allocated = its disk) and a file's bytes
// to the download call (content endpoint /2/files/download: path in the Dropbox-API-Arg header, the
// file's metadata back in the Dropbox-API-Result header). Sign-in (the stand-in Auth) gets tokens
// from it; the stand-in StandardHttpRequestor sends the SDK's calls here.
package com.dropbox.core.http;

import com.dropbox.core.v2.common.UserRootInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.IndividualSpaceAllocation;
import com.dropbox.core.v2.users.Name;
import com.dropbox.core.v2.users.SpaceAllocation;
import com.dropbox.core.v2.users.SpaceUsage;
import com.dropbox.core.v2.userscommon.AccountType;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class LocalDropboxServer {
    public static final String FOLDER_PROPERTY = "kkfm.dropbox.folder";
    private static LocalDropboxServer instance;

    private final HttpServer server;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    private LocalDropboxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The running server (started on first use). */
    public static synchronized LocalDropboxServer get() {
        if (instance == null) {
            try {
                instance = new LocalDropboxServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Signs in to the account; null when no folder is configured. */
    public String signIn() {
        if (folder() == null) {
            return null;
        }
        String token = "local-" + UUID.randomUUID();
        tokens.add(token);
        return token;
    }

    private static File folder() {
        String path = System.getProperty(FOLDER_PROPERTY);
        if (path == null || !new File(path).isDirectory()) {
            return null;
        }
        return new File(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        File root = folder();
        String path = exchange.getRequestURI().getPath();
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7)) || root == null) {
            send(exchange, 401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
        } else if (path.equals("/2/users/get_current_account")) {
            send(exchange, 200, account(root).toString());
        } else if (path.equals("/2/users/get_space_usage")) {
            SpaceUsage usage = new SpaceUsage(usedSpace(root),
                    SpaceAllocation.individual(new IndividualSpaceAllocation(root.getTotalSpace())));
            send(exchange, 200, usage.toString());
        } else if (path.equals("/2/files/list_folder")) {
            String folderPath = stringField(body, "path");
            // Paths resolve on the host file system, so letter case matters wherever the disk
            // treats it so, while the real Dropbox API matches paths without regard to case.
            File dir = new File(root, folderPath == null ? "" : folderPath);
            if (!dir.isDirectory()) {
                // A path that names a file also gets path/not_found here, while the real server
                // answers such a path with path/not_folder.
                send(exchange, 409, "{\"error_summary\": \"path/not_found/\", \"error\": {\".tag\": \"path\", \"path\": {\".tag\": \"not_found\"}}}");
            } else {
                // The whole folder comes back in one page with has_more false and cursor "end",
                // and recursive and limit in the body are ignored. The real list_folder can split
                // a listing across list_folder/continue calls.
                send(exchange, 200, new ListFolderResult(list(root, dir), "end", false).toString());
            }
        } else if (path.equals("/2/files/download")) {
            String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
            String filePath = arg == null ? null : stringField(arg, "path");
            File file = new File(root, filePath == null ? "" : filePath);
            if (!file.isFile()) {
                // A folder path also gets path/not_found here, while the real server answers such
                // a path with path/not_file.
                send(exchange, 409, "{\"error_summary\": \"path/not_found/\", \"error\": {\".tag\": \"path\", \"path\": {\".tag\": \"not_found\"}}}");
            } else {
                // A header carries ASCII only: the JSON escapes the rest, as the real server's does.
                StringBuilder result = new StringBuilder();
                for (char ch : metadata(root, file).toString().toCharArray()) {
                    result.append(ch > 0x7E ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
                }
                exchange.getResponseHeaders().set("Dropbox-API-Result", result.toString());
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length());
                OutputStream out = exchange.getResponseBody();
                Files.copy(file.toPath(), out);
                out.close();
            }
        } else {
            // Uploads, list_folder/continue and every other route get 404 here, though the real
            // API serves them.
            send(exchange, 404, "Unknown API function: " + path);
        }
    }

    private static FullAccount account(File root) {
        String name = root.getName();
        String id = "dbid:" + String.format("%035d", Math.abs((long) root.getAbsolutePath().hashCode()));
        return new FullAccount(id, new Name(name, "", name, name, name.substring(0, 1)), name + "@localhost",
                true, false, "en", "http://localhost/referrals", false, AccountType.BASIC,
                new UserRootInfo("1", "1"));
    }

    private static long usedSpace(File dir) {
        long used = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                used += child.isDirectory() ? usedSpace(child) : child.length();
            }
        }
        return used;
    }

    private static List<Metadata> list(File root, File dir) {
        List<Metadata> entries = new ArrayList<Metadata>();
        File[] children = dir.listFiles();
        if (children == null) {
            return entries;
        }
        Arrays.sort(children);
        for (File child : children) {
            entries.add(metadata(root, child));
        }
        return entries;
    }

    private static Metadata metadata(File root, File child) {
        String display = child.getAbsolutePath().substring(root.getAbsolutePath().length());
        String id = "id:" + Math.abs(child.getAbsolutePath().hashCode());
        if (child.isDirectory()) {
            return FolderMetadata.newBuilder(child.getName(), id)
                    .withPathLower(display.toLowerCase()).withPathDisplay(display).build();
        }
        Date modified = new Date(child.lastModified() / 1000 * 1000);
        return FileMetadata.newBuilder(child.getName(), id, modified, modified,
                String.format("%09x", child.lastModified() & 0xfffffffffL), child.length())
                .withPathLower(display.toLowerCase()).withPathDisplay(display).build();
    }

    /** The string value of a top-level field of a JSON object, or null. */
    private static String stringField(String json, String field) throws IOException {
        JsonParser parser = new JsonFactory().createParser(json);
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            return null;
        }
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String name = parser.getCurrentName();
            parser.nextToken();
            if (name.equals(field)) {
                return parser.getValueAsString();
            }
            parser.skipChildren();
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 || status == 409 || status == 401
                ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
