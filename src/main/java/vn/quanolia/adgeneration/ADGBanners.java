/*
 * Shows a full-screen overlay with a top banner, a bottom banner and a close button, driven as one
 * shared object from UnityController. The first open builds the overlay on the UI thread, adds it
 * to the activity hidden and creates both banners, and later opens only restart them. Each
 * banner's receive callback sets its own flag, and the overlay becomes visible only when both
 * flags are set while isOpen is still true. Close clears the flags, stops both banners, hides the
 * overlay and reports to Unity, so every reopen waits for two fresh ads.
 */
package vn.quanolia.adgeneration;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

public class ADGBanners {

    private static final String TAG = "ADGBanners";
    private static ADGBanners instance;

    public static ADGBanners getInstance() {
        if (instance == null) {
            instance = new ADGBanners();
        }
        return instance;
    }

    /**
     * Set by open and cleared by close; the receive callbacks check it so an ad arriving after
     * close does not reveal the overlay.
     */
    public boolean isOpen = false;
    /**
     * Both must be true before show is called; close and init reset them so a reopen waits for
     * both banners again.
     */
    private boolean topAdsReceived = false;
    private boolean bottomAdsReceived = false;
    private ADG topAdg, bottomAdg;
    private LinearLayout topContainer, bottomContainer;
    private RelativeLayout mContainer;

    /**
     * The build is posted to the UI thread, so mContainer and both banners stay null until it
     * runs; pause and resume check for that.
     */
    public void init() {
        UnityController.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second open before this ran has already built the overlay.
                if (mContainer != null) {
                    return;
                }
                Activity activity = UnityController.getInstance().getActivity();
                Log.i(TAG, "Init ADG");

                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; its full-screen size comes from the layout params
                // passed to addContentView.
                mContainer = (RelativeLayout) inflater.inflate(R.layout.activity_adg, null);
                activity.addContentView(mContainer, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                // Starts hidden so the empty frame is not shown before both ads arrive.
                mContainer.setVisibility(View.GONE);
                ImageButton buttonClose =
                        mContainer.findViewById(R.id.buttonAdgClose);
                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ADGBanners.this.close();
                    }
                });

                // Location ids are read here, so setLocationId on UnityController only affects an
                // overlay not yet built.
                topAdg = initAdg(UnityController.getTopLocationId());
                bottomAdg = initAdg(UnityController.getBottomLocationId());

                topContainer =
                        mContainer.findViewById(R.id.topBanner);
                bottomContainer =
                        mContainer.findViewById(R.id.bottomBanner);

                topAdsReceived = false;
                bottomAdsReceived = false;

                // The overlay is shown only once both banners have received an ad
                topAdg.setAdListener(new ADGListener() {
                    @Override
                    public void onReceiveAd() {
                        topAdsReceived = true;
                        // Whichever banner receives second calls show: if top arrives first it
                        // only sets its flag, then bottom arrives, finds topAdsReceived true and
                        // shows the overlay.
                        if (bottomAdsReceived && isOpen) {
                            Log.i(TAG, "Receive top ads: " + topAdg.getLocationId());
                            UnityController.sendMessage("OnReceivedADG", "Receive top ads: " + topAdg.getLocationId());
                            show();
                        }
                    }
                });

                bottomAdg.setAdListener(new ADGListener() {
                    @Override
                    public void onReceiveAd() {
                        bottomAdsReceived = true;
                        if (topAdsReceived && isOpen) {
                            Log.i(TAG, "Receive bottom ads: " + bottomAdg.getLocationId());
                            UnityController.sendMessage("OnReceivedADG", "Receive bottom ads: " + bottomAdg.getLocationId());
                            show();
                        }
                    }
                });

                topContainer.addView(topAdg);
                bottomContainer.addView(bottomAdg);
            }
        });
    }

    /**
     * isOpen and the flags are cleared and the banners stopped on the calling thread before the
     * hide is posted; the Unity message is sent even if the overlay was never built.
     */
    public void close() {
        isOpen = false;
        topAdsReceived = false;
        bottomAdsReceived = false;
        pause();
        UnityController.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null) {
                    mContainer.setVisibility(View.GONE);
                }
            }
        });
        UnityController.sendMessage("OnClose", "CloseADG");
        Log.i(TAG, "Close ADG");
    }

    /**
     * Only changes visibility, with no thread switch; the receive callbacks call it.
     */
    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call builds everything through init; later calls restart both banners, and the
     * overlay reappears once both report a new ad.
     */
    public void open() {
        isOpen = true;
        Log.i(TAG, "Open ADG");
        if (mContainer == null) {
            init();
        } else {
            topAdg.start();
            bottomAdg.start();
        }
    }

    public void pause() {
        if (topAdg != null) {
            topAdg.stop();
        }

        if (bottomAdg != null) {
            bottomAdg.stop();
        }
    }

    public void resume() {
        if (topAdg != null) {
            topAdg.start();
        }

        if (bottomAdg != null) {
            bottomAdg.start();
        }
    }

    /**
     * An explicit size from UnityController is used when both sides are positive, otherwise the
     * frame is the whole screen in dp. Scale falls back to screen width over 320: a 1080 px screen
     * at density 3.0 is 360 dp, giving 1.125.
     */
    private ADG initAdg(String locationId) {
        ADG adg = new ADG(UnityController.getInstance().getActivity());
        adg.setLocationId(locationId);
        if (UnityController.bannerHeight > 0 && UnityController.bannerWidth > 0) {
            adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(UnityController.bannerWidth, UnityController.bannerHeight));
        } else {
            adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(getAdsWidth(), getAdsHeight()));
        }
        if (UnityController.scale > 0) {
            adg.setAdScale(UnityController.scale);
        } else {
            adg.setAdScale(getAdsWidth() / 320f);
        }
        adg.setReloadWithVisibilityChanged(true);
        adg.setFillerRetry(true);
        return adg;
    }

    /**
     * Screen height in dp, truncated: 1920 px at density 3.0 gives 640.
     */
    private int getAdsHeight() {
        int screenHeight = UnityController.getInstance().getActivity().getResources().getDisplayMetrics().heightPixels;
        float dp = UnityController.getInstance().getActivity().getResources().getDisplayMetrics().density;
        return (int) (screenHeight / dp);
    }

    private int getAdsWidth() {
        int width = UnityController.getInstance().getActivity().getResources().getDisplayMetrics().widthPixels;
        float dp = UnityController.getInstance().getActivity().getResources().getDisplayMetrics().density;
        return (int) (width / dp);
    }
}
