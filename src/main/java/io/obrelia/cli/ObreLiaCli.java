/*
 * Dispatches on the first argument to a command's run method, passing it the whole array including
 * the command word. Any Throwable becomes one line on stderr and exit status 1.
 */
package io.obrelia.cli;

public final class ObreLiaCli {

    private ObreLiaCli() {
    }

    public static void main(String[] args) {
        try {
            // With no arguments, the empty string falls through to the default branch, which
            // prints the command list and exits with 1.
            switch (args.length > 0 ? args[0] : "") {
                case "register-storage-location" -> RegisterStorageLocation.run(args);
                case "update-storage-location" -> UpdateStorageLocation.run(args);
                case "delete-storage-location" -> DeleteStorageLocation.run(args);
                case "list-storage-locations" -> ListStorageLocations.run(args);
                case "list-storage-types" -> ListStorageTypes.run(args);
                default -> {
                    System.err.println("Commands: register-storage-location, update-storage-location,"
                                       + " delete-storage-location, list-storage-locations, list-storage-types");
                    System.exit(1);
                }
            }
        } catch (Throwable e) {
            // An exception may carry no message.
            System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
            System.exit(1);
        }
    }
}
