// Stand-in for Facebook's share dialog, not the SDK: sharing needs Facebook's app, an app id and
// a signed-in user, none of which is here. show() opens a plain dialog with the photo and its
// caption: Share reports success to the registered callback, Cancel reports cancel, and a photo
// without a bitmap reports an error at once.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        SharePhoto photo = content.getPhotos().get(0);
        if (photo.getBitmap() == null) {
            if (callback != null) {
                callback.onError(new FacebookException("The photo has no image"));
            }
            return;
        }
        ImageView image = new ImageView(activity);
        image.setImageBitmap(photo.getBitmap());
        new AlertDialog.Builder(activity)
                .setTitle("Share photo")
                .setMessage(photo.getCaption())
                .setView(image)
                .setCancelable(false)
                .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSuccess(new Sharer.Result());
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }
}
