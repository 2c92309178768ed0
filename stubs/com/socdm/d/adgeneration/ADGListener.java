// Stand-in for the ADG ad SDK's listener, not the SDK: only the member that the plug-ins call.
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();
}
