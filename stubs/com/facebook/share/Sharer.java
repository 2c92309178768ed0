// Stand-in for Facebook's SDK, not the SDK: only the members that the plug-ins call.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
