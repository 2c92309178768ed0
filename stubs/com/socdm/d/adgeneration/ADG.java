// Stand-in for the ADG ad SDK's banner view, not the SDK: there is no ad network here. In its
// place an ADG delivers one ad to its listener, posted to the main thread, once it is attached to
// a window and again after each start(); stop() and destroyAdView() drop a delivery not yet made.
// It measures to its frame size in dp and shows as a plain grey block.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ADG extends View {

    public enum AdFrameSize {
        FREE;

        private int width, height;

        public AdFrameSize setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onReceiveAd();
            }
        }
    };
    private ADGListener listener;
    private String locationId;
    private int frameWidth, frameHeight;

    public ADG(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setAdFrameSize(AdFrameSize size) {
        frameWidth = size.width;
        frameHeight = size.height;
    }

    public void setAdScale(double scale) {
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void start() {
        mainThread.removeCallbacks(delivery);
        mainThread.post(delivery);
    }

    public void stop() {
        mainThread.removeCallbacks(delivery);
    }

    public void destroyAdView() {
        stop();
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (frameWidth * density), (int) (frameHeight * density));
    }
}
