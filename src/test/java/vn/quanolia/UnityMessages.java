package vn.quanolia;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the plug-ins sent to Unity: the stand-in UnityPlayer logs each message under "Unity". */
public final class UnityMessages {
    /** The messages since the last call, as "object.method(message)". */
    public static List<String> take() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        ShadowLog.clear();
        return messages;
    }
}
