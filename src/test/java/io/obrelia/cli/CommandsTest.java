/*
 * Calls each command's run method in-process against a StorageServer on a free port with token
 * "secret". Each test then checks either the server's in-memory locations or the captured standard
 * output. Every test gets a fresh server loaded from the same data, so changes made in one test
 * never reach the next. Standard output is swapped in start and restored in stop.
 */
package io.obrelia.cli;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.obrelia.stubs.StorageServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.stream.Stream;

import org.apache.commons.cli.MissingOptionException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final PrintStream STDOUT = System.out;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StorageServer server;

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system pick a free port, which getPort reads back for the -s argument.
        server = new StorageServer(0, "secret");
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void stop() {
        System.setOut(STDOUT);
        server.stop();
    }

    // The args as ObreLiaCli hands them to a command, with the stand-in's address and token.
    private String[] args(String... args) {
        return Stream.concat(Stream.of(args), Stream.of("-s", "http://localhost:" + server.getPort(), "-a", "secret"))
                     .toArray(String[]::new);
    }

    @Test
    void registerStorageLocation() throws Throwable {
        // The test expects keys and values trimmed and split at the first '=' only, so " url = a=b
        // " stores url as "a=b". The later path=/b replaces path=/a.
        RegisterStorageLocation.run(args("register-storage-location", "-n", "docs", "-t", "memory",
                                         "-p", " url = a=b ", "-p", "path=/a", "-p", "path=/b"));
        assertEquals(MAPPER.readTree("{\"name\":\"docs\",\"type\":\"memory\",\"contexts\":null,"
                                     + "\"properties\":{\"url\":\"a=b\",\"path\":\"/b\"}}"),
                     server.locations.get("docs"));
    }

    @Test
    void updateStorageLocation() throws Throwable {
        UpdateStorageLocation.run(args("update-storage-location", "-n", "archive", "-p", " region = north "));
        // An update merges into the existing properties: bucket stays, and region is replaced by
        // the trimmed "north".
        assertEquals(MAPPER.readTree("{\"bucket\":\"archive-bucket\",\"region\":\"north\"}"),
                     server.locations.get("archive").get("properties"));
    }

    @Test
    void deleteStorageLocation() throws Throwable {
        DeleteStorageLocation.run(args("delete-storage-location", "-n", "archive"));
        assertFalse(server.locations.containsKey("archive"));
    }

    @Test
    void listStorageLocations() throws Throwable {
        // A location without contexts must print an empty Contexts column.
        server.locations.put("bare", (ObjectNode) MAPPER.readTree("{\"name\":\"bare\",\"type\":\"memory\"}"));
        ListStorageLocations.run(args("list-storage-locations"));
        String row = "%-30s %-20s %-40s%n";
        // The test expects a header, then one row per location in server order with contexts
        // joined by commas, in columns padded to 30, 20 and 40 characters.
        assertEquals(String.format(row + row + row,
                                   "Name", "Type", "Contexts",
                                   "archive", "s3", "reports,backups",
                                   "bare", "memory", ""),
                     out.toString());
        out.reset();
        ListStorageLocations.run(args("list-storage-locations", "--json"));
        // With --json the output must be the server's own serialization plus one newline, with
        // nothing reformatted.
        assertEquals(MAPPER.writeValueAsString(server.locations.values()) + "\n", out.toString());
    }

    @Test
    void listStorageTypes() throws Throwable {
        ListStorageTypes.run(args("list-storage-types"));
        String row = "  %-20s %-10s %-10s %-10s %s%n";
        String header = String.format(row, "Property", "Type", "Required", "Updatable", "Description");
        // Each type in server order gives a "Type:" line and a header, then one indented row per
        // property with yes/no flags and an empty description where there is none, then a blank
        // line. memory, which has no property rows, gets no header.
        assertEquals("Type: s3\n" + header
                     + String.format(row + row, "bucket", "string", "yes", "no", "Bucket name", "endpoint", "url", "no", "yes", "")
                     + "\nType: filesystem\n" + header
                     + String.format(row, "path", "string", "yes", "yes", "Root folder")
                     + "\nType: memory\n\n",
                     out.toString());
        out.reset();
        ListStorageTypes.run(args("list-storage-types", "--json"));
        assertEquals(server.types + "\n", out.toString());
    }

    @Test
    void propertyWithoutEqualsIsRefusedBeforeAnyRequest() {
        // Both calls must throw before any request, so neither location x nor the earlier valid
        // region=north reaches the server, as the last two assertions check.
        assertThrows(IllegalArgumentException.class,
                     () -> RegisterStorageLocation.run(args("register-storage-location", "-n", "x", "-t", "memory",
                                                            "-p", "novalue")));
        assertThrows(IllegalArgumentException.class,
                     () -> UpdateStorageLocation.run(args("update-storage-location", "-n", "archive",
                                                          "-p", "region=north", "-p", "novalue")));
        assertFalse(server.locations.containsKey("x"));
        assertEquals("eu-west-1", server.locations.get("archive").get("properties").get("region").asText());
    }

    @Test
    void refusalsAndParseErrorsAreThrown() {
        // StorageTool appends the server's 404 message after the status.
        Throwable unknown = assertThrows(IOException.class,
                                         () -> DeleteStorageLocation.run(args("delete-storage-location", "-n", "none")));
        assertTrue(unknown.getMessage().endsWith("HTTP 404 Not found: DELETE /api/storage/locations/none"));
        // The first --token given is the one sent.
        Throwable refused = assertThrows(IOException.class,
                                         () -> ListStorageTypes.run(args("list-storage-types", "-a", "wrong")));
        assertTrue(refused.getMessage().contains("HTTP 401"));
        // Without -n the required option is missing, so the parse itself throws.
        assertThrows(MissingOptionException.class, () -> DeleteStorageLocation.run(args("delete-storage-location")));
    }
}
