/*
 * One test acts as Unity for four plug-ins, in turn, against a single plain game activity: ad
 * banners, the Twitter PIN page, Facebook sharing and local notifications. Each section makes the
 * calls Unity would make and then drives whatever screen the plug-in opens. print idles the main
 * looper, prints what is on screen and prints the Unity messages logged since the last print.
 * Nothing is asserted here, because the output is only printed.
 */
package vn.quanolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import vn.quanolia.lib.twitterpin.TwitterGetPinActivity;
import vn.quanolia.libs.unityfb.UFBActivity;

/** Does Unity's part for the four plug-ins and prints what Unity receives and what shows. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        // Each controller is given this activity through setActivity before any other call in its
        // section.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        vn.quanolia.adgeneration.UnityController adg = vn.quanolia.adgeneration.UnityController.getInstance();
        adg.setActivity(game);
        adg.showBanner("32452");
        adg.openADG();
        // The ADG views deliver their ads in tasks posted to the main thread, so idling lets them
        // arrive before the views are checked.
        idle();
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        // As in AdgTest, the overlay is taken to be the last child of the content view.
        print("ADG", "bottom banner shown: " + vn.quanolia.adgeneration.UnityController.adg.isShown()
                + ", overlay shown: " + content.getChildAt(content.getChildCount() - 1).isShown());
        adg.closeADG();
        print("ADG", "closed");

        vn.quanolia.lib.twitterpin.UnityController twitter = vn.quanolia.lib.twitterpin.UnityController.getInstance();
        twitter.setActivity(game);
        twitter.loadUrl("https://api.example.com/oauth/authorize?oauth_token=token");
        // loadUrl only starts an activity. Robolectric records the intent instead of launching it,
        // so the page is built from that intent here.
        Activity pinPage = Robolectric.buildActivity(TwitterGetPinActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // TwitterGetPinActivity's WebView is passed straight to setContentView, so it is the only
        // child of the content view.
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) pinPage.findViewById(android.R.id.content)).getChildAt(0));
        print("Twitter", "page loaded: " + web.getLastLoadedUrl());
        // Robolectric's WebView loads nothing: the PIN page's HTML is handed over as its script would.
        ((TwitterGetPinActivity) web.getJavascriptInterface("HTMLOUT"))
                .processHTML("<html><body><p>Your PIN: <code>8765432</code></p></body></html>");
        // The test runs on the main thread, so runOnUiThread in processHTML has already reported
        // the PIN and finished the page before isFinishing is read.
        print("Twitter", "page closed: " + pinPage.isFinishing());

        vn.quanolia.libs.unityfb.UnityController facebook = vn.quanolia.libs.unityfb.UnityController.getInstance();
        facebook.setActivity(game);
        facebook.setResponseData("FacebookController", "OnShare");
        // This is the same Base64 image string that FacebookShareTest uses as PNG.
        facebook.startShare("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", "My high score");
        // Building UFBActivity runs its onCreate, which shows the share dialog. The latest
        // AlertDialog is therefore that dialog.
        Robolectric.buildActivity(UFBActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("Facebook", "dialog with caption: " + shadowOf(dialog).getMessage() + "; pressing Share");
        // Share calls the callback's onSuccess, which reports to Unity and finishes UFBActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        print("Facebook", "shared");

        vn.quanolia.localnotifications.UnityController notifications = vn.quanolia.localnotifications.UnityController.getInstance();
        notifications.setActivity(game);
        notifications.setClassName(game.getClass().getName());
        // This uses id 1 and a delay of 60 seconds. The next line reads back about 60 from the
        // scheduled alarm.
        notifications.setNotification(1, 60, "Energy full", "Come back and play");
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        print("Notifications", "alarm in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000 + " s");
        // Sending the alarm's PendingIntent delivers its broadcast as the alarm would. Idling then
        // lets the receiver post the notification.
        alarm.operation.send();
        idle();
        // The receiver posts under the alarm's id, so the notification is looked up with 1.
        Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        print("Notifications", "when it fires: " + shown.extras.get(Notification.EXTRA_TITLE)
                + " / " + shown.extras.get(Notification.EXTRA_TEXT));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run, then prints what shows and what Unity received. */
    private static void print(String plugin, String shows) {
        idle();
        System.out.println(plugin + ": " + shows);
        // take clears the log, so each print shows only the messages sent since the previous
        // print.
        for (String message : UnityMessages.take()) {
            System.out.println(plugin + " -> Unity: " + message);
        }
    }
}
