/*
 * Prints the server's storage locations in one of two forms, chosen by the JSON-output flag: the
 * raw string as is, or a parsed list laid out as a fixed-width table of name, type and contexts.
 * Both branches use the same server, insecure flag and token, and both throw the failure before
 * printing anything.
 */
package io.obrelia.cli;

import io.obrelia.tools.ToolResult;
import io.obrelia.tools.http.StorageTool;
import io.obrelia.tools.http.json.StorageLocationJson;

import java.util.List;

import org.apache.commons.cli.CommandLine;

import static io.obrelia.cli.CommandOptions.TOKEN;

public class ListStorageLocations {

    private ListStorageLocations() {
    }

    public static void run(String[] args) throws Throwable {
        CommandLine commandLine = ObreLiaCliUtil.processCommandLine(args[0],
                                                                   args,
                                                                   TOKEN);

        String server = ObreLiaCliUtil.getServerHttpAddress(commandLine);
        boolean connectInsecure = ObreLiaCliUtil.getConnectInsecure(commandLine);
        String token = ObreLiaCliUtil.getToken(commandLine);

        // The raw branch prints the success string directly and never builds StorageLocationJson
        // objects.
        if (ObreLiaCliUtil.jsonOutput(commandLine)) {
            ToolResult<String> result = StorageTool.listStorageLocationsRaw(server,
                                                                            connectInsecure,
                                                                            token);
            if (!result.isSuccess()) {
                throw result.getFailure();
            }
            System.out.println(result.getSuccessValue());
        } else {
            ToolResult<List<StorageLocationJson>> result = StorageTool.listStorageLocations(server,
                                                                                            connectInsecure,
                                                                                            token);
            if (!result.isSuccess()) {
                throw result.getFailure();
            }
            List<StorageLocationJson> locations = result.getSuccessValue();
            // Columns are left-justified and padded to 30, 20 and 40 characters. Longer values are
            // not cut and push later columns right, and a null name or type prints as null.
            System.out.printf("%-30s %-20s %-40s%n", "Name", "Type", "Contexts");
            for (StorageLocationJson location : locations) {
                // Contexts are joined with commas and no spaces, so [a, b] becomes a,b, and a null
                // list becomes an empty cell.
                String contexts = location.getContexts() != null
                        ? String.join(",", location.getContexts())
                        : "";
                System.out.printf("%-30s %-20s %-40s%n",
                                  location.getName(),
                                  location.getType(),
                                  contexts);
            }
        }
    }
}
