// Stand-in for the storage server, for trying the tool and for its tests: serves the storage API
// from stubs/storage.json, kept in memory. Usage: StorageServer PORT [TOKEN]
package io.obrelia.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public class StorageServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String LOCATIONS = "/api/storage/locations";

    public final Map<String, ObjectNode> locations = new LinkedHashMap<>();
    public final JsonNode types;
    private final String token;
    private final HttpServer server;

    public StorageServer(int port, String token) throws IOException {
        JsonNode data = MAPPER.readTree(new File("stubs/storage.json"));
        types = data.get("types");
        for (JsonNode location : data.get("locations")) {
            locations.put(location.get("name").asText(), (ObjectNode) location);
        }
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/storage/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new StorageServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String request = exchange.getRequestMethod() + " " + path;
        String name = path.replaceFirst(LOCATIONS + "/", "");
        int status = 200;
        JsonNode body;
        if (token != null && !("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            body = message("Missing or wrong token");
        } else if (request.equals("GET /api/storage/types")) {
            body = types;
        } else if (request.equals("GET " + LOCATIONS)) {
            body = MAPPER.valueToTree(locations.values());
        } else if (request.equals("POST " + LOCATIONS)) {
            ObjectNode location = (ObjectNode) MAPPER.readTree(exchange.getRequestBody());
            name = location.path("name").asText();
            status = locations.putIfAbsent(name, location) == null ? 201 : 409;
            body = message(status == 201 ? "Registered " + name : name + " already exists");
        } else if (!request.matches("(PUT|DELETE) " + LOCATIONS + "/.+") || !locations.containsKey(name)) {
            status = 404;
            body = message("Not found: " + request);
        } else if (request.startsWith("PUT")) {
            JsonNode properties = MAPPER.readTree(exchange.getRequestBody());
            locations.get(name).withObjectProperty("properties").setAll((ObjectNode) properties);
            body = message("Updated " + name);
        } else {
            locations.remove(name);
            body = message("Deleted " + name);
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonNode message(String text) {
        return MAPPER.createObjectNode().put("message", text);
    }
}
