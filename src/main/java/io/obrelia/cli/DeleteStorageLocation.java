/*
 * Deletes a named storage location from the command line. It reads the name and token options and
 * resolves the server address and insecure-connection flag, then passes all four to StorageTool
 * and rethrows any failure.
 */
package io.obrelia.cli;

import io.obrelia.tools.ToolResult;
import io.obrelia.tools.http.StorageTool;

import org.apache.commons.cli.CommandLine;

import static io.obrelia.cli.CommandOptions.STORAGE_NAME;
import static io.obrelia.cli.CommandOptions.TOKEN;

public class DeleteStorageLocation {

    private DeleteStorageLocation() {
    }

    public static void run(String[] args) throws Throwable {
        // args[0] is passed separately from the full array, so an empty array fails here with
        // ArrayIndexOutOfBoundsException before any option is read.
        CommandLine commandLine = ObreLiaCliUtil.processCommandLine(args[0],
                                                                   args,
                                                                   STORAGE_NAME,
                                                                   TOKEN);

        String name  = commandLine.getOptionValue(STORAGE_NAME.getOpt());
        String server = ObreLiaCliUtil.getServerHttpAddress(commandLine);
        boolean connectInsecure = ObreLiaCliUtil.getConnectInsecure(commandLine);
        String token = ObreLiaCliUtil.getToken(commandLine);

        ToolResult<Void> result = StorageTool.deleteStorageLocation(name,
                                                                    server,
                                                                    connectInsecure,
                                                                    token);
        // Failures are thrown rather than printed, so the caller decides how errors are reported;
        // success prints nothing.
        if (result.isFailure()) {
            throw result.getFailure();
        }
    }
}
