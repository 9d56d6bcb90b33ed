/*
 * Registers a new storage location. It reads the name and type, turns each repeated key=value
 * property option into a map entry, and puts all three into a StorageLocationJson that it sends
 * through StorageTool. Properties are parsed before the server address and token are looked up, so
 * a malformed property stops the command before any request.
 */
package io.obrelia.cli;

import io.obrelia.tools.ToolResult;
import io.obrelia.tools.http.StorageTool;
import io.obrelia.tools.http.json.RestResponse;
import io.obrelia.tools.http.json.StorageLocationJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.cli.CommandLine;

import static io.obrelia.cli.CommandOptions.PROPERTIES;
import static io.obrelia.cli.CommandOptions.STORAGE_NAME;
import static io.obrelia.cli.CommandOptions.STORAGE_TYPE;
import static io.obrelia.cli.CommandOptions.TOKEN;

public class RegisterStorageLocation {

    private RegisterStorageLocation() {
    }

    public static void run(String[] args) throws Throwable {
        CommandLine commandLine = ObreLiaCliUtil.processCommandLine(args[0],
                                                                   args,
                                                                   STORAGE_NAME,
                                                                   STORAGE_TYPE,
                                                                   PROPERTIES,
                                                                   TOKEN);

        String name = commandLine.getOptionValue(STORAGE_NAME.getOpt());
        String type = commandLine.getOptionValue(STORAGE_TYPE.getOpt());

        // When no property option is given the map stays empty rather than null, so the location
        // always carries a properties map.
        Map<String, String> properties = new HashMap<>();
        if (commandLine.hasOption(PROPERTIES.getOpt())) {
            for (String property : commandLine.getOptionValues(PROPERTIES.getOpt())) {
                // Limit 2 splits at the first = only: a=b=c gives key a and value b=c, and a=
                // gives key a with an empty value, because a positive limit keeps trailing empty
                // strings. Only text with no = at all, such as a, is rejected.
                String[] keyValue = property.split("=", 2);
                if (keyValue.length != 2) {
                    throw new IllegalArgumentException("Property value must be key=value - " + property);
                } else {
                    // Key and value are trimmed, and a repeated key keeps the last value given.
                    properties.put(keyValue[0].trim(), keyValue[1].trim());
                }
            }
        }

        String server = ObreLiaCliUtil.getServerHttpAddress(commandLine);
        boolean connectInsecure = ObreLiaCliUtil.getConnectInsecure(commandLine);
        String token = ObreLiaCliUtil.getToken(commandLine);

        StorageLocationJson storageLocation = new StorageLocationJson();
        storageLocation.setName(name);
        storageLocation.setType(type);
        storageLocation.setProperties(properties);

        ToolResult<RestResponse> result = StorageTool.registerStorageLocation(storageLocation,
                                                                              server,
                                                                              connectInsecure,
                                                                              token);
        if (result.isFailure()) {
            throw result.getFailure();
        }
    }
}
