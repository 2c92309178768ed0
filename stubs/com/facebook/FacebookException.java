// Stand-in for Facebook's SDK, not the SDK: only the members that the plug-ins call.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
