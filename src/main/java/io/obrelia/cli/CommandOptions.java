/*
 * Declares the Apache Commons CLI options used by the storage commands.
 * ObreLiaCliUtil.processCommandLine adds SERVER, INSECURE and JSON to every parse, and each
 * command passes the other options it needs.
 */
package io.obrelia.cli;

import org.apache.commons.cli.Option;

public final class CommandOptions {

    /**
     * This option is required, so a parse without -n throws MissingOptionException, as
     * CommandsTest expects for delete-storage-location.
     */
    public static final Option STORAGE_NAME = Option.builder("n").longOpt("name").hasArg().required()
            .desc("storage location name").build();
    public static final Option STORAGE_TYPE = Option.builder("t").longOpt("type").hasArg().required()
            .desc("storage type").build();
    public static final Option PROPERTIES = Option.builder("p").longOpt("property").hasArg().argName("key=value")
            .desc("location property, may be repeated").build();
    /**
     * TOKEN is not among the options processCommandLine always adds, so a command must list it for
     * -a to parse and for getToken to see a value.
     */
    public static final Option TOKEN = Option.builder("a").longOpt("token").hasArg()
            .desc("bearer token for the server").build();

    // Taken by every command.
    public static final Option SERVER = Option.builder("s").longOpt("server").hasArg()
            .desc("server address, default http://localhost:8080").build();
    public static final Option INSECURE = Option.builder("k").longOpt("insecure")
            .desc("skip https certificate and host name checks").build();
    public static final Option JSON = Option.builder("j").longOpt("json")
            .desc("print the server's JSON unchanged").build();

    private CommandOptions() {
    }
}
