/*
 * Carries the message text of a server reply, whether success or error.
 */
package io.obrelia.tools.http.json;

public class RestResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
