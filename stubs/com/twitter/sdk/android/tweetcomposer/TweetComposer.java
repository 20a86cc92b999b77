// Stand-in for Twitter Kit's TweetComposer: composes a tweet on Twitter's web intent page in the browser.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Opens the tweet web page in a view intent, with the Builder's text and link as encoded query
 * parameters; unlike Twitter Kit, which first tries the installed Twitter app, this stub always
 * uses the web page.
 */
public final class TweetComposer {
    private TweetComposer() {
    }

    public static final class Builder {
        private static final String TAG = "TweetComposer";
        private static final String INTENT_URL = "https://twitter.com/intent/tweet";

        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            if (url == null) {
                throw new IllegalArgumentException("url must not be null.");
            }
            this.url = url;
            return this;
        }

        /** Opens https://twitter.com/intent/tweet?text=…&url=… with the text and link set so far. */
        public void show() {
            StringBuilder target = new StringBuilder(INTENT_URL).append("?text=").append(encode(text == null ? "" : text));
            if (url != null) {
                target.append("&url=").append(encode(url.toString()));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target.toString()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no app can open " + target, e);
            }
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }
}
