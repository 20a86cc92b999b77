package com.tellarel.hotvideos.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import butterknife.Unbinder;
import butterknife.a.a;
import butterknife.a.b;

import com.tellarel.hotvideos.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Binds one row's views to FeedViewHolder fields and wires each click to the holder method named
 * in the description string passed with each lookup.
 */
public class FeedAdapter$FeedViewHolder_ViewBinding implements Unbinder {
    private FeedAdapter.FeedViewHolder target;

    /**
     * References to the clickable views, kept separately from the holder's own fields.
     */
    private View playerLayoutView;
    private View flHDView;
    private View pausePlayView;
    private View flEndView;
    private View messengerShareView;
    private View moreShareView;
    private View twitterShareView;
    private View fbShareView;
    private View replayView;

    public FeedAdapter$FeedViewHolder_ViewBinding(FeedAdapter.FeedViewHolder target, View source) {
        this.target = target;

        target.imvFeedPicture = b.a(source, R.id.imvFeedPicture, "field 'imvFeedPicture'", ImageView.class);
        target.imvPagePicture = b.a(source, R.id.imvPagePicture, "field 'imvPagePicture'", ImageView.class);
        target.tvName = b.a(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvTimeAgo = b.a(source, R.id.tvTimeAgo, "field 'tvTimeAgo'", TextView.class);
        target.tvMessage = b.a(source, R.id.tvMessage, "field 'tvMessage'", ExpandableTextView.class);
        target.simplePlayerView = b.a(source, R.id.simplePlayerView, "field 'simplePlayerView'", SimpleExoPlayerView.class);
        target.titleLayout = b.a(source, R.id.titleLayout, "field 'titleLayout'", FrameLayout.class);
        target.pgLoading = b.a(source, R.id.pgLoading, "field 'pgLoading'", ProgressBar.class);
        target.imvPlay = b.a(source, R.id.imvPlay, "field 'imvPlay'", ImageView.class);

        // The view is looked up once, then passed to b.b with FrameLayout.class for the typed
        // field. Its click goes to onItemClick, which retrySdSource also triggers through
        // performClick.
        View layoutViewFind = b.a(source, R.id.playerLayout, "field 'playerLayout' and method 'onItemClick'");
        target.playerLayout = b.b(layoutViewFind, R.id.playerLayout, "field 'playerLayout'", FrameLayout.class);
        playerLayoutView = layoutViewFind;
        playerLayoutView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onItemClick();
            }
        });

        // flHD and flEnd are View-typed in the holder, so one lookup serves both the field and the
        // listener.
        flHDView = target.flHD = b.a(source, R.id.flHD, "field 'flHD' and method 'onHDClick'");
        flHDView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onHDClick();
            }
        });

        View imvPausePlayViewFind = b.a(source, R.id.imvPausePlay, "field 'imvPausePlay' and method 'onPausePlayClick'");
        target.imvPausePlay = b.b(imvPausePlayViewFind, R.id.imvPausePlay, "field 'imvPausePlay'", ImageView.class);
        pausePlayView = imvPausePlayViewFind;
        pausePlayView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onPausePlayClick();
            }
        });

        // The listener calls the empty onEndViewClick. Being clickable, the end overlay takes taps
        // that would otherwise reach playerLayout beneath it.
        flEndView = target.flEnd = b.a(source, R.id.flEnd, "field 'flEnd' and method 'onEndViewClick'");
        flEndView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onEndViewClick();
            }
        });

        target.tvTitleInControlView = b.a(source, R.id.tvTitleInControlView, "field 'tvTitleInControlView'", TextView.class);
        // Wired even when the holder later hides the view for a missing package. A GONE view
        // receives no clicks.
        View imvMessengerShareViewFind = b.a(source, R.id.imvMessengerShare, "field 'imvMessengerShare' and method 'onMessengerShare'");
        target.imvMessengerShare = b.b(imvMessengerShareViewFind, R.id.imvMessengerShare, "field 'imvMessengerShare'", ImageView.class);
        messengerShareView = imvMessengerShareViewFind;
        messengerShareView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onMessengerShare();
            }
        });

        // The share views and tvReplay have no holder field; each is looked up only to attach its
        // click method.
        moreShareView = b.a(source, R.id.imvMoreShare, "method 'onMoreShare'");
        moreShareView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onMoreShare();
            }
        });

        twitterShareView = b.a(source, R.id.imvTwitterShare, "method 'onTwitterShare'");
        twitterShareView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onTwitterShare();
            }
        });

        fbShareView = b.a(source, R.id.imvFbShare, "method 'onFbShareClick'");
        fbShareView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onFbShareClick();
            }
        });

        replayView = b.a(source, R.id.tvReplay, "method 'onReplayClick'");
        replayView.setOnClickListener(new a() {
            @Override
            public void a(View view) {
                target.onReplayClick();
            }
        });
    }
}
