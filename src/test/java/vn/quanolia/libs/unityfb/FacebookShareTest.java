/*
 * These tests make Unity's share calls and then open UFBActivity from the intent they started. The
 * stub ShareDialog there either shows an AlertDialog whose buttons report success or cancel, or
 * reports an error at once when the photo has no bitmap. setUp makes undecodable bytes give a null
 * bitmap, which is what lets the error path happen. share presses the chosen dialog button, or
 * none when given 0.
 */
package vn.quanolia.libs.unityfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import vn.quanolia.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
    private Activity game;
    private UnityController unity;

    @Before
    public void setUp() {
        // Bytes that are not an image decode to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        unity = UnityController.getInstance();
        unity.setActivity(game);
        // Replies go to object Facebook, method OnShare, which is the form the expected strings
        // below take.
        unity.setResponseData("Facebook", "OnShare");
    }

    /** Opens the UFBActivity that Unity's call started, and presses the dialog's button if any. */
    private Activity share(int button) {
        // Setup runs onCreate, which shows the dialog, so getLatestAlertDialog returns that
        // dialog.
        Activity activity = Robolectric.buildActivity(UFBActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        if (button != 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Idling runs anything the click posted before the test reads the messages.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void startShareSendsSuccessAndCloses() {
        unity.startShare(PNG, "My score");
        Activity activity = share(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Facebook.OnShare(success=true;message=ok)]", UnityMessages.take().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startShareWithoutExtrasSharesTheImageData() {
        unity.setImageData(PNG);
        // UFBActivity falls back to UnityController.imageData when its intent has no image extra,
        // and this test takes that path.
        unity.startShare();
        share(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Facebook.OnShare(success=true;message=ok)]", UnityMessages.take().toString());
    }

    @Test
    public void cancelSendsFailure() {
        unity.startShare(PNG, "My score");
        share(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[Facebook.OnShare(success=false;message=cancel)]", UnityMessages.take().toString());
    }

    @Test
    public void bytesThatAreNotAnImageSendTheError() {
        unity.startShare("bm90IGFuIGltYWdl", "My score");
        // No dialog opens, so no button is pressed. The null bitmap makes show call onError
        // directly, which shows a toast and reports the error text.
        Activity activity = share(0);
        assertEquals("[Facebook.OnShare(success=false;message=The photo has no image)]",
                UnityMessages.take().toString());
        assertEquals("The photo has no image", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareShowsTheDialogOverTheGame() {
        unity.share(PNG, "My score");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // share builds the dialog on the game activity itself, so the dialog's base context is the
        // game activity.
        assertSame(game, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("My score", shadowOf(dialog).getMessage());
    }
}
