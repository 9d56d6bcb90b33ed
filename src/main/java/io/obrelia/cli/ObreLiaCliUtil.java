/*
 * Builds and parses a command's Commons CLI options and reads the shared settings back from the
 * parsed CommandLine. processCommandLine has to run first, and the getters only see options it
 * registered.
 */
package io.obrelia.cli;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

import static io.obrelia.cli.CommandOptions.INSECURE;
import static io.obrelia.cli.CommandOptions.JSON;
import static io.obrelia.cli.CommandOptions.SERVER;
import static io.obrelia.cli.CommandOptions.TOKEN;

public final class ObreLiaCliUtil {

    private ObreLiaCliUtil() {
    }

    // On a parse error the command's usage is printed before the error is thrown.
    public static CommandLine processCommandLine(String command, String[] args, Option... options)
            throws ParseException {
        Options commandOptions = new Options();
        for (Option option : options) {
            commandOptions.addOption(option);
        }
        // The common flags are added after the command's own, so a command never has to list them.
        commandOptions.addOption(SERVER).addOption(INSECURE).addOption(JSON);
        try {
            return new DefaultParser().parse(commandOptions, args);
        } catch (ParseException e) {
            // The usage text covers both the command's own options and the common ones, headed by
            // the command word, e.g. "obrelia-cli delete-storage-location".
            new HelpFormatter().printHelp("obrelia-cli " + command, commandOptions, true);
            throw e;
        }
    }

    public static String getServerHttpAddress(CommandLine commandLine) {
        // Without -s this returns the local default. The value is returned as given, and
        // StorageTool joins it straight onto the API paths.
        return commandLine.getOptionValue(SERVER.getOpt(), "http://localhost:8080");
    }

    public static boolean getConnectInsecure(CommandLine commandLine) {
        return commandLine.hasOption(INSECURE.getOpt());
    }

    /**
     * Returns null when -a is absent, and StorageTool then sends no Authorization header.
     */
    public static String getToken(CommandLine commandLine) {
        return commandLine.getOptionValue(TOKEN.getOpt());
    }

    public static boolean jsonOutput(CommandLine commandLine) {
        return commandLine.hasOption(JSON.getOpt());
    }
}
