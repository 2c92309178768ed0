// Stand-in for Facebook's SDK, not the SDK: only the members that the plug-ins call.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
