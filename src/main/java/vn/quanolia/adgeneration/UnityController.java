/*
 * Bridges Unity and the ad library: it holds the activity, the Unity object name, location ids and
 * size overrides, manages one bottom-aligned banner, and forwards overlay calls to ADGBanners.
 * setActivity must be called before any method that uses the activity. The banner and its
 * container are built once on the UI thread and reused; showBanner restarts them, hideBanner stops
 * and hides, and removeBanner discards both so the next show rebuilds. Events go back to Unity
 * through UnitySendMessage.
 */
package vn.quanolia.adgeneration;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;
import com.unity3d.player.UnityPlayer;

public class UnityController {
    public static final String TAG = "ADGNativeController";

    private static UnityController instance;
    /**
     * Name of the Unity object that receives every sendMessage call; changed through
     * setObjectName.
     */
    private static String objectName = "Unity";
    /**
     * Method used by the one-argument sendMessage.
     */
    private static String methodName = "Adg";
    private static String topLocationId = "32450";
    private static String bottomLocationId = "32451";
    private static String bannerId = "28138";

    /**
     * Zero means not set: ADGBanners.initAdg then falls back to the screen size, and to screen
     * width over 320 for the scale.
     */
    public static int bannerWidth = 0;
    public static int bannerHeight = 0;
    public static float scale = 0;

    private Activity activity;

    public static UnityController getInstance() {
        if (instance == null) {
            instance = new UnityController();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        // Reads the field through the singleton, so it returns whatever setActivity stored there.
        return instance.activity;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        UnityController.objectName = objectName;
    }

    public static String getTopLocationId() {
        return topLocationId;
    }

    public static String getBottomLocationId() {
        return bottomLocationId;
    }

    public static void setBannerSize(int width, int height) {
        bannerHeight = height;
        bannerWidth = width;
    }

    public void setLocationId(String top, String bottom) {
        topLocationId = top;
        bottomLocationId = bottom;
    }

    public void setBannerId(String locationId) {
        bannerId = locationId;
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The build is posted to the UI thread. The container is added once, aligned to the parent
     * bottom, and a banner is created only if none exists, so repeated calls leave one banner. The
     * same params object serves both container and banner.
     */
    public void initBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams
                        = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (container == null) {
                    container = new RelativeLayout(activity);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    activity.addContentView(container, layoutParams);
                }

                if (adg == null) {
                    adg = new ADG(activity);
                    // Layer types exist only from API 11, hence the version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        adg.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    adg.setAdListener(new ADGListener() {
                        @Override
                        public void onReceiveAd() {
                            Log.i(TAG, "receive banner");
                            sendMessage("OnReceiveBanner", "receiveBanner");
                            // Each received ad makes the banner visible again, undoing an earlier
                            // hideBanner once showBanner restarts it.
                            adg.setVisibility(View.VISIBLE);
                        }
                    });
                    adg.setLocationId(bannerId);
                    // Standard 320x50 banner scaled to the screen width in dp
                    adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(getBannerWidth(), getBannerWidth() * 50 / 320));
                    // For a 360 dp wide screen the frame is 360x56 (360*50/320 = 56.25, truncated)
                    // and the scale 1.125.
                    adg.setAdScale(getBannerWidth() / 320f);
                    Log.i(TAG, "Size: " + adg.getWidth() + "x" + adg.getHeight());
                    adg.setVisibility(View.VISIBLE);

                    container.addView(adg, layoutParams);
                }

                Log.i(TAG, "Child count" + container.getChildCount());
            }
        });
    }

    /**
     * Stores the id so a rebuild after removeBanner uses it; an existing banner switches location
     * and restarts in place.
     */
    public void showBanner(String locationId) {
        Log.i(TAG, "ADG: show banner " + locationId);
        setBannerId(locationId);
        if (adg == null) {
            initBanner();
        } else {
            adg.setLocationId(locationId);
            adg.start();
        }
    }

    /**
     * Reuses the last stored id.
     */
    public void showBanner() {
        if (adg == null) {
            initBanner();
        } else {
            adg.start();
        }
    }

    public void removeBanner() {
        // Captured in locals because the fields are cleared before the posted runnable runs.
        final ADG oldAdg = adg;
        final RelativeLayout oldContainer = container;
        // Both references are cleared at once so the next showBanner builds everything again; the
        // views are released on the UI thread, and the container leaves the activity.
        adg = null;
        container = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (oldAdg != null) {
                    oldAdg.destroyAdView();
                }
                if (oldContainer != null) {
                    oldContainer.removeAllViews();
                    ((ViewGroup) oldContainer.getParent()).removeView(oldContainer);
                }
            }
        });
    }

    /**
     * Stops the single banner and both overlay banners; resume starts them again.
     */
    public void pause() {
        if (adg != null) {
            adg.stop();
        }
        ADGBanners.getInstance().pause();
    }

    public void resume() {
        if (adg != null) {
            adg.start();
        }
        ADGBanners.getInstance().resume();
    }

    /**
     * Stops loading and hides on the UI thread; INVISIBLE keeps its space in the container. The
     * banner stays built, so showBanner can restart it.
     */
    public void hideBanner() {
        if (adg != null) {
            adg.stop();
            final ADG banner = adg;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Screen width in dp, truncated: 1080 px at density 3.0 gives 360.
     */
    public int getBannerWidth() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        float dp = activity.getResources().getDisplayMetrics().density;
        return (int) (width / dp);
    }

    /**
     * Null until initBanner's UI work runs, and null again after removeBanner; the posted
     * runnables read it directly.
     */
    public static ADG adg;
    private static RelativeLayout container;

    public static void sendMessage(String message) {
        sendMessage(methodName, message);
    }

    /**
     * Calls the named method on the Unity object named by objectName, passing the message as its
     * string argument.
     */
    public static void sendMessage(String methodName, String message) {
        UnityPlayer.UnitySendMessage(objectName, methodName, message);
    }

    /**
     * Overlay open and close are delegated to the ADGBanners singleton.
     */
    public void openADG() {
        ADGBanners.getInstance().open();
    }

    public void closeADG() {
        ADGBanners.getInstance().close();
    }

    public static String getBannerId() {
        return bannerId;
    }
}
