/*
 * Calls the storage server's REST API under /api/storage. Each public method builds a URL from the
 * server address and sends it through request. Methods with typed results then hand the body text
 * to parse, which maps it with Jackson. Both helpers pass failures on as ToolResult values, so a
 * failed request skips parsing. The Raw listings return the body text unchanged for JSON output.
 * One mapper, shared by all calls, ignores JSON fields the classes lack.
 */
package io.obrelia.tools.http;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.obrelia.tools.ToolResult;
import io.obrelia.tools.http.json.RestResponse;
import io.obrelia.tools.http.json.StorageLocationJson;
import io.obrelia.tools.http.json.StorageTypeJson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

// Client of the storage server's HTTP API. Failures are returned, never thrown.
public final class StorageTool {

    private static final String LOCATIONS = "/api/storage/locations";
    /**
     * Ignoring unknown properties lets replies carry fields that the JSON classes do not declare.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private StorageTool() {
    }

    public static ToolResult<Void> deleteStorageLocation(String name, String server, boolean connectInsecure,
            String token) {
        ToolResult<String> result = request("DELETE", location(server, name), null, connectInsecure, token);
        // The success body is dropped, and only a failure is passed on.
        return result.isFailure() ? ToolResult.failure(result.getFailure()) : ToolResult.success(null);
    }

    public static ToolResult<String> listStorageLocationsRaw(String server, boolean connectInsecure, String token) {
        return request("GET", server + LOCATIONS, null, connectInsecure, token);
    }

    public static ToolResult<List<StorageLocationJson>> listStorageLocations(String server,
            boolean connectInsecure, String token) {
        // The anonymous TypeReference captures List<StorageLocationJson> from the return type, so
        // Jackson builds typed elements rather than maps.
        return parse(listStorageLocationsRaw(server, connectInsecure, token), new TypeReference<>() { });
    }

    public static ToolResult<String> listStorageTypesRaw(String server, boolean connectInsecure, String token) {
        return request("GET", server + "/api/storage/types", null, connectInsecure, token);
    }

    public static ToolResult<List<StorageTypeJson>> listStorageTypes(String server, boolean connectInsecure,
            String token) {
        return parse(listStorageTypesRaw(server, connectInsecure, token), new TypeReference<>() { });
    }

    public static ToolResult<RestResponse> registerStorageLocation(StorageLocationJson storageLocation,
            String server, boolean connectInsecure, String token) {
        return parse(request("POST", server + LOCATIONS, storageLocation, connectInsecure, token),
                     new TypeReference<>() { });
    }

    public static ToolResult<RestResponse> updateStorageLocation(String name, Map<String, String> properties,
            String server, boolean connectInsecure, String token) {
        return parse(request("PUT", location(server, name), properties, connectInsecure, token),
                     new TypeReference<>() { });
    }

    private static String location(String server, String name) {
        // URLEncoder does form encoding and turns a space into +, which a path would keep as a
        // literal plus, so + is swapped for %20. A real + was already encoded as %2B, so only
        // spaces change: "my docs" becomes .../locations/my%20docs.
        return server + LOCATIONS + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * A failed body is passed on without parsing. Text that does not map to the type, such as an
     * empty 2xx body, becomes an IOException failure.
     */
    private static <T> ToolResult<T> parse(ToolResult<String> body, TypeReference<T> type) {
        if (body.isFailure()) {
            return ToolResult.failure(body.getFailure());
        }
        try {
            return ToolResult.success(MAPPER.readValue(body.getSuccessValue(), type));
        } catch (IOException e) {
            return ToolResult.failure(e);
        }
    }

    // Sends the body as JSON and returns the response body, or the status and message outside 2xx.
    private static ToolResult<String> request(String method, String url, Object body, boolean connectInsecure,
            String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The flag affects only https connections; for plain http it has no effect.
            if (connectInsecure && connection instanceof HttpsURLConnection) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] {new TrustAll()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
            }
            connection.setRequestMethod(method);
            // The method and headers are set before getOutputStream or getResponseCode opens the
            // connection, because setting them afterwards throws.
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                MAPPER.writeValue(connection.getOutputStream(), body);
            }
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 201 gives 2, which is a success, while
            // 404 gives 4, which is a failure.
            boolean success = status / 100 == 2;
            // For an error status getInputStream would throw, so the error stream is read instead.
            // It is null when the server sent no error body, hence the empty-string fallback.
            InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (success) {
                return ToolResult.success(text);
            }
            String message = null;
            try {
                // An error body such as {"message":"Not found: DELETE
                // /api/storage/locations/none"} yields that text after "HTTP 404". Invalid JSON,
                // or JSON with no message field, falls back to the raw text.
                message = MAPPER.readValue(text, RestResponse.class).getMessage();
            } catch (IOException e) {
                // Not JSON: the body is the message.
            }
            return ToolResult.failure(new IOException(method + " " + url + ": HTTP " + status + " "
                                                      + (message != null ? message : text)));
        } catch (Exception e) {
            // Connection, TLS and body-writing errors all end here, with the method and URL in the
            // message and the cause kept.
            return ToolResult.failure(new IOException(method + " " + url + " failed: " + e, e));
        }
    }

    private static class TrustAll implements X509TrustManager {

        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
