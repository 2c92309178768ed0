// Stand-in for the Unity engine, not Unity itself: only the member that the plug-ins call.
// UnitySendMessage logs what Unity would receive under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
