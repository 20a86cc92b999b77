/*
 * Attaches the views of one feed row to a FeedAdapter.FeedViewHolder and routes their clicks to
 * its handler methods, in the generated-binding style that ButterKnife uses. The constructor finds
 * each required view in source by id, stores the typed views in the holder's fields, and gives
 * nine views a DebouncingOnClickListener that calls one holder method. unbind reverses this: it
 * clears the holder fields, detaches every listener and drops all references. unbind may run only
 * once per binding, because a second call finds target null and throws.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Each description string passed to Utils names the field or method being bound, so a missing or
 * wrongly typed view fails with a message that says which binding broke.
 */
public class FeedAdapter$FeedViewHolder_ViewBinding implements Unbinder {
    private FeedAdapter.FeedViewHolder target;

    /**
     * These views carry click listeners and are kept so unbind can detach them. imvMoreShare,
     * imvTwitterShare, imvFbShare and tvReplay have no field on the holder, so these are their
     * only references here.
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

    /**
     * Every lookup is required, so the row layout must contain each of these ids or construction
     * stops with an exception before target is usable.
     */
    public FeedAdapter$FeedViewHolder_ViewBinding(FeedAdapter.FeedViewHolder target, View source) {
        this.target = target;

        target.imvFeedPicture = Utils.findRequiredViewAsType(source, R.id.imvFeedPicture, "field 'imvFeedPicture'", ImageView.class);
        target.imvPagePicture = Utils.findRequiredViewAsType(source, R.id.imvPagePicture, "field 'imvPagePicture'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvTimeAgo = Utils.findRequiredViewAsType(source, R.id.tvTimeAgo, "field 'tvTimeAgo'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", ExpandableTextView.class);
        target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simplePlayerView, "field 'simplePlayerView'", PlayerView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", FrameLayout.class);
        target.pgLoading = Utils.findRequiredViewAsType(source, R.id.pgLoading, "field 'pgLoading'", ProgressBar.class);
        target.imvPlay = Utils.findRequiredViewAsType(source, R.id.imvPlay, "field 'imvPlay'", ImageView.class);

        // The view is looked up once, then passed to Utils.castView with FrameLayout.class for the
        // typed field. Its click goes to onItemClick, which retrySdSource also triggers through
        // performClick.
        View layoutViewFind = Utils.findRequiredView(source, R.id.playerLayout, "field 'playerLayout' and method 'onItemClick'");
        target.playerLayout = Utils.castView(layoutViewFind, R.id.playerLayout, "field 'playerLayout'", FrameLayout.class);
        playerLayoutView = layoutViewFind;
        // The listener captures the target parameter, not the field, so it keeps a reference to
        // the holder until unbind removes it.
        playerLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onItemClick();
            }
        });

        // flHD is typed View on the holder, so the found view is assigned directly without a
        // castView step.
        flHDView = target.flHD = Utils.findRequiredView(source, R.id.flHD, "field 'flHD' and method 'onHDClick'");
        flHDView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onHDClick();
            }
        });

        // The find-then-cast pattern is used because one view serves both the imvPausePlay field
        // and the onPausePlayClick listener.
        View imvPausePlayViewFind = Utils.findRequiredView(source, R.id.imvPausePlay, "field 'imvPausePlay' and method 'onPausePlayClick'");
        target.imvPausePlay = Utils.castView(imvPausePlayViewFind, R.id.imvPausePlay, "field 'imvPausePlay'", ImageView.class);
        pausePlayView = imvPausePlayViewFind;
        pausePlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPausePlayClick();
            }
        });

        // flEnd gets a listener whose holder method does nothing, so taps on the end overlay stop
        // there and do not reach the views beneath it.
        flEndView = target.flEnd = Utils.findRequiredView(source, R.id.flEnd, "field 'flEnd' and method 'onEndViewClick'");
        flEndView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onEndViewClick();
            }
        });

        // tvTitleInControlView is a field binding only, with no click.
        target.tvTitleInControlView = Utils.findRequiredViewAsType(source, R.id.tvTitleInControlView, "field 'tvTitleInControlView'", TextView.class);
        View imvMessengerShareViewFind = Utils.findRequiredView(source, R.id.imvMessengerShare, "field 'imvMessengerShare' and method 'onMessengerShare'");
        target.imvMessengerShare = Utils.castView(imvMessengerShareViewFind, R.id.imvMessengerShare, "field 'imvMessengerShare'", ImageView.class);
        messengerShareView = imvMessengerShareViewFind;
        messengerShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMessengerShare();
            }
        });

        // This binding and the next three are method-only: the views are found but never stored on
        // the holder.
        moreShareView = Utils.findRequiredView(source, R.id.imvMoreShare, "method 'onMoreShare'");
        moreShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMoreShare();
            }
        });

        twitterShareView = Utils.findRequiredView(source, R.id.imvTwitterShare, "method 'onTwitterShare'");
        twitterShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTwitterShare();
            }
        });

        fbShareView = Utils.findRequiredView(source, R.id.imvFbShare, "method 'onFbShareClick'");
        fbShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFbShareClick();
            }
        });

        // tvReplay sits inside the end overlay; its click goes to onReplayClick, which restarts
        // the current media.
        replayView = Utils.findRequiredView(source, R.id.tvReplay, "method 'onReplayClick'");
        replayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReplayClick();
            }
        });
    }

    @Override
    public void unbind() {
        FeedAdapter.FeedViewHolder target = this.target;
        // Copying the field first lets the null check and the clearing use one value; a repeated
        // unbind throws here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvFeedPicture = null;
        target.imvPagePicture = null;
        target.tvName = null;
        target.tvTimeAgo = null;
        target.tvMessage = null;
        target.simplePlayerView = null;
        target.titleLayout = null;
        target.pgLoading = null;
        target.imvPlay = null;
        target.playerLayout = null;
        target.flHD = null;
        target.imvPausePlay = null;
        target.flEnd = null;
        target.tvTitleInControlView = null;
        target.imvMessengerShare = null;

        // Removing listeners matters beyond nulling the fields: each anonymous listener captured
        // the holder, and the views would otherwise keep it reachable.
        playerLayoutView.setOnClickListener(null);
        playerLayoutView = null;
        flHDView.setOnClickListener(null);
        flHDView = null;
        pausePlayView.setOnClickListener(null);
        pausePlayView = null;
        flEndView.setOnClickListener(null);
        flEndView = null;
        messengerShareView.setOnClickListener(null);
        messengerShareView = null;
        moreShareView.setOnClickListener(null);
        moreShareView = null;
        twitterShareView.setOnClickListener(null);
        twitterShareView = null;
        fbShareView.setOnClickListener(null);
        fbShareView = null;
        replayView.setOnClickListener(null);
        replayView = null;
    }
}
