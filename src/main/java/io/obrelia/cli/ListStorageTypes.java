/*
 * Prints the storage types the server offers. With JSON output requested it prints the raw string.
 * Otherwise it prints a readable block for each type: a Type line, then an indented table of that
 * type's property definitions. In either branch a StorageTool failure is rethrown before anything
 * is printed.
 */
package io.obrelia.cli;

import io.obrelia.tools.ToolResult;
import io.obrelia.tools.http.StorageTool;
import io.obrelia.tools.http.json.StoragePropertyDefinitionJson;
import io.obrelia.tools.http.json.StorageTypeJson;

import java.util.List;

import org.apache.commons.cli.CommandLine;

import static io.obrelia.cli.CommandOptions.TOKEN;

public class ListStorageTypes {

    private ListStorageTypes() {
    }

    public static void run(String[] args) throws Throwable {
        CommandLine commandLine = ObreLiaCliUtil.processCommandLine(args[0],
                                                                   args,
                                                                   TOKEN);

        String server = ObreLiaCliUtil.getServerHttpAddress(commandLine);
        boolean connectInsecure = ObreLiaCliUtil.getConnectInsecure(commandLine);
        String token = ObreLiaCliUtil.getToken(commandLine);

        if (ObreLiaCliUtil.jsonOutput(commandLine)) {
            ToolResult<String> result = StorageTool.listStorageTypesRaw(server,
                                                                        connectInsecure,
                                                                        token);
            if (!result.isSuccess()) {
                throw result.getFailure();
            }
            System.out.println(result.getSuccessValue());
        } else {
            ToolResult<List<StorageTypeJson>> result = StorageTool.listStorageTypes(server,
                                                                                    connectInsecure,
                                                                                    token);
            if (!result.isSuccess()) {
                throw result.getFailure();
            }
            List<StorageTypeJson> types = result.getSuccessValue();
            for (StorageTypeJson type : types) {
                System.out.println("Type: " + type.getName());
                // The property header appears only when the type has at least one property, so a
                // type with a null or empty list shows just its Type line and the blank separator.
                if (type.getProperties() != null && !type.getProperties().isEmpty()) {
                    System.out.printf("  %-20s %-10s %-10s %-10s %s%n",
                                      "Property", "Type", "Required", "Updatable", "Description");
                    for (StoragePropertyDefinitionJson prop : type.getProperties()) {
                        // A null type or description becomes an empty cell, and the two booleans
                        // print as yes or no. The name is passed as is, so a null name prints as
                        // null. Widths pad but never truncate, and the last column is unpadded.
                        System.out.printf("  %-20s %-10s %-10s %-10s %s%n",
                                          prop.getName(),
                                          prop.getType() != null ? prop.getType() : "",
                                          prop.isRequired() ? "yes" : "no",
                                          prop.isUpdatable() ? "yes" : "no",
                                          prop.getDescription() != null ? prop.getDescription() : "");
                    }
                }
                // A blank line after every type, including the last, separates the blocks.
                System.out.println();
            }
        }
    }
}
