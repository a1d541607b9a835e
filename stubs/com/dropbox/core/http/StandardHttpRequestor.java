// Stand-in for the Dropbox SDK's default HTTP requestor (the SDK's own sends to the Dropbox
// hosts over pinned HTTPS): sends each API call, path and headers unchanged, to the local
// replacement server (LocalDropboxServer) over plain HTTP.
package com.dropbox.core.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StandardHttpRequestor extends HttpRequestor {
    public static final StandardHttpRequestor INSTANCE = new StandardHttpRequestor();

    private static HttpURLConnection open(String url, Iterable<Header> headers, String method) throws IOException {
        // Only the path and query of the SDK's URL are kept, and the scheme and host are replaced
        // by the local server's, while the SDK's requestor connects to the URL it is given.
        URL local = new URL(LocalDropboxServer.get().baseUrl() + new URL(url).getFile());
        HttpURLConnection conn = (HttpURLConnection) local.openConnection();
        // No connect or read timeout is set here, while the SDK's requestor takes both from its
        // Config.
        conn.setRequestMethod(method);
        conn.setUseCaches(false);
        for (Header header : headers) {
            conn.addRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    private static Response response(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        return new Response(status, body, conn.getHeaderFields());
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        return response(open(url, headers, "GET"));
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
        return uploader(open(url, headers, "POST"));
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        return uploader(open(url, headers, "PUT"));
    }

    private static Uploader uploader(final HttpURLConnection conn) {
        conn.setDoOutput(true);
        return new Uploader() {
            private OutputStream body;

            @Override
            public OutputStream getBody() {
                try {
                    if (body == null) {
                        body = conn.getOutputStream();
                    }
                    return body;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            /** Nothing left to release: the response body is closed by its reader. */
            @Override
            public void close() {
            }

            @Override
            public void abort() {
                conn.disconnect();
            }

            @Override
            public Response finish() throws IOException {
                getBody().close();
                return response(conn);
            }
        };
    }
}
