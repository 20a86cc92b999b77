// Stand-in for the Facebook SDK's ShareDialog: shares a link through Facebook's web sharer in the browser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ShareDialog {
    private static final String TAG = "ShareDialog";
    private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        this.activity = activity;
    }

    /** Opens the sharer page for content's link; content without a link is not shared. */
    public void show(ShareLinkContent content) {
        if (content == null || content.getContentUrl() == null) {
            Log.w(TAG, "nothing to share: the content has no link");
            return;
        }
        String url;
        try {
            url = SHARER_URL + URLEncoder.encode(content.getContentUrl().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app can open " + url, e);
        }
    }
}
