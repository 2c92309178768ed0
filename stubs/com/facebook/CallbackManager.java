// Stand-in for Facebook's SDK, not the SDK: only the members that the plug-ins call. The stand-in
// ShareDialog answers its callback directly, so no activity result is waiting here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
