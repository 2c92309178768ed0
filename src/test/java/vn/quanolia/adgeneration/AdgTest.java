/*
 * These tests cover the ad-generation controller with the stub ADG, which reports one ad per
 * attach or start() through a task posted to the main thread. setUp clears static state that
 * survives between tests: the ADGBanners instance, any bottom banner and the banner size. It also
 * directs messages to the object "Unity". messages() idles the main looper so posted deliveries
 * and Unity messages land, then returns them as one list string. fromUnityThread makes a call from
 * a separate thread and waits for it.
 */
package vn.quanolia.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.ADG;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

import vn.quanolia.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class AdgTest {
    private Activity game;
    private UnityController unity;

    @Before
    public void setUp() throws Exception {
        // Static state outlives a test in Robolectric's class loader.
        Field overlay = ADGBanners.class.getDeclaredField("instance");
        overlay.setAccessible(true);
        // Clearing the field makes the next openADG build a new overlay instead of reusing one
        // from an earlier test.
        overlay.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        unity = UnityController.getInstance();
        unity.setActivity(game);
        // The controller comes from getInstance and keeps its banner between tests, so it is
        // removed before each test.
        unity.removeBanner();
        unity.setObjectName("Unity");
        UnityController.setBannerSize(0, 0);
    }

    private String messages() {
        shadowOf(Looper.getMainLooper()).idle();
        return UnityMessages.take().toString();
    }

    private void fromUnityThread(Runnable call) throws Exception {
        // get blocks until the call ends and rethrows anything it threw, so the test continues
        // only after the call has returned.
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        task.get();
    }

    private View overlay() {
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private ADG overlayBanner(int id) {
        // Each overlay slot found by id is a container whose first child is the ADG.
        return (ADG) ((ViewGroup) overlay().findViewById(id)).getChildAt(0);
    }

    @Test
    public void bottomBannerShowsOnItsAdAndIsReused() {
        unity.showBanner("111");
        assertEquals("[Unity.OnReceiveBanner(receiveBanner)]", messages());
        ADG banner = UnityController.adg;
        assertEquals(View.VISIBLE, banner.getVisibility());
        int[] location = new int[2];
        banner.getLocationOnScreen(location);
        View screen = game.getWindow().getDecorView();
        // The banner's bottom edge must meet the screen's bottom edge, and its width must be the
        // screen's width within 3 px.
        assertEquals(screen.getHeight(), location[1] + banner.getHeight());
        assertEquals(screen.getWidth(), banner.getWidth(), 3);

        unity.showBanner("222");
        assertEquals("[Unity.OnReceiveBanner(receiveBanner)]", messages());
        // A second showBanner keeps the same view, changes its location id, and tells Unity again.
        assertSame(banner, UnityController.adg);
        assertEquals("222", banner.getLocationId());
    }

    @Test
    public void hiddenBannerShowsOnTheNextAdAndRemoveBuildsAnew() throws Exception {
        unity.showBanner();
        messages();
        ADG banner = UnityController.adg;
        unity.hideBanner();
        // Hiding sends nothing and leaves the view INVISIBLE, not GONE.
        assertEquals("[]", messages());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        unity.showBanner();
        assertEquals("[Unity.OnReceiveBanner(receiveBanner)]", messages());
        assertEquals(View.VISIBLE, banner.getVisibility());

        fromUnityThread(unity::removeBanner);
        unity.showBanner();
        assertEquals("[Unity.OnReceiveBanner(receiveBanner)]", messages());
        // After removeBanner, the next showBanner creates a new ADG object instead of showing the
        // old one.
        assertNotSame(banner, UnityController.adg);
    }

    @Test
    public void overlayShowsOnceBothBannersHaveAnAd() {
        unity.setLocationId("top", "bottom");
        UnityController.setBannerSize(300, 60);
        unity.openADG();
        // Before the posted deliveries run, the overlay is still GONE. After they run it is
        // VISIBLE, and Unity hears only about the bottom ad.
        assertEquals(View.GONE, overlay().getVisibility());
        assertEquals("[Unity.OnReceivedADG(Receive bottom ads: bottom)]", messages());
        assertEquals(View.VISIBLE, overlay().getVisibility());
        ADG top = overlayBanner(R.id.topBanner);
        assertEquals("top", top.getLocationId());
        // The size is in dp, so 300 dp becomes 300 times the display density in pixels.
        assertEquals((int) (300 * game.getResources().getDisplayMetrics().density), top.getWidth());
    }

    @Test
    public void overlayWithoutBannerSizeSpansTheScreen() {
        unity.openADG();
        messages();
        // With a banner size of 0, 0, the bottom banner is as wide as the overlay, within 3 px.
        assertEquals(overlay().getWidth(), overlayBanner(R.id.bottomBanner).getWidth(), 3);
    }

    @Test
    public void closedOverlayStaysHiddenUntilReopened() throws Exception {
        unity.openADG();
        messages();
        overlay().findViewById(R.id.buttonAdgClose).performClick();
        assertEquals(View.GONE, overlay().getVisibility());
        assertEquals("[Unity.OnClose(CloseADG)]", messages());
        // A closed overlay does not reappear on resume. Only openADG shows it again.
        unity.resume();
        assertEquals("[]", messages());
        assertEquals(View.GONE, overlay().getVisibility());
        unity.openADG();
        messages();
        assertEquals(View.VISIBLE, overlay().getVisibility());
        fromUnityThread(unity::closeADG);
        messages();
        assertEquals(View.GONE, overlay().getVisibility());
    }

    @Test
    public void pauseStopsAndResumeStartsEveryBanner() {
        unity.showBanner();
        unity.openADG();
        // pause drops the deliveries that are still pending, so nothing arrives until resume
        // restarts both banners.
        unity.pause();
        assertEquals("[]", messages());
        unity.resume();
        // startsWith checks that the bottom banner's message comes before the overlay's, without
        // checking the overlay's text.
        assertTrue(messages().startsWith("[Unity.OnReceiveBanner(receiveBanner), Unity.OnReceivedADG("));
        assertEquals(View.VISIBLE, overlay().getVisibility());
    }

    @Test
    public void settingsAndMessages() {
        unity.setObjectName("Game");
        UnityController.sendMessage("hello");
        unity.closeADG();
        // sendMessage sends to the current object under method Adg. closeADG reports OnClose even
        // though no overlay was opened in this test.
        assertEquals("[Game.Adg(hello), Game.OnClose(CloseADG)]", messages());
        unity.setBannerId("999");
        assertEquals("999", UnityController.getBannerId());
        unity.showToast("toast");
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
    }
}
