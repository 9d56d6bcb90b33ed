/*
 * Changes properties of an existing storage location identified by name. Repeated key=value
 * options are parsed into a map the same way as when registering, then sent with the name to
 * StorageTool's update call, and any failure is rethrown. No type option is accepted here.
 */
package io.obrelia.cli;

import io.obrelia.tools.ToolResult;
import io.obrelia.tools.http.StorageTool;
import io.obrelia.tools.http.json.RestResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.cli.CommandLine;

import static io.obrelia.cli.CommandOptions.PROPERTIES;
import static io.obrelia.cli.CommandOptions.STORAGE_NAME;
import static io.obrelia.cli.CommandOptions.TOKEN;

public class UpdateStorageLocation {

    private UpdateStorageLocation() {
    }

    public static void run(String[] args) throws Throwable {
        CommandLine commandLine = ObreLiaCliUtil.processCommandLine(args[0],
                                                                   args,
                                                                   STORAGE_NAME,
                                                                   PROPERTIES,
                                                                   TOKEN);

        String name = commandLine.getOptionValue(STORAGE_NAME.getOpt());

        // With no property options, an empty map is still sent with the update.
        Map<String, String> properties = new HashMap<>();
        if (commandLine.hasOption(PROPERTIES.getOpt())) {
            for (String property : commandLine.getOptionValues(PROPERTIES.getOpt())) {
                // Splitting at the first = only means a=b=c sets a to b=c and a= sets a to an
                // empty string. Text with no = stops the command before the server address or
                // token is read.
                String[] keyValue = property.split("=", 2);
                if (keyValue.length != 2) {
                    throw new IllegalArgumentException("Property value must be key=value - " + property);
                } else {
                    // Both sides are trimmed, so " a = b " is stored as key a with value b, and a
                    // later duplicate key replaces an earlier one.
                    properties.put(keyValue[0].trim(), keyValue[1].trim());
                }
            }
        }

        String server = ObreLiaCliUtil.getServerHttpAddress(commandLine);
        boolean connectInsecure = ObreLiaCliUtil.getConnectInsecure(commandLine);
        String token = ObreLiaCliUtil.getToken(commandLine);

        ToolResult<RestResponse> result = StorageTool.updateStorageLocation(name,
                                                                            properties,
                                                                            server,
                                                                            connectInsecure,
                                                                            token);
        if (result.isFailure()) {
            throw result.getFailure();
        }
    }
}
