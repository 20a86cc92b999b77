/*
 * Shows a scrolling feed of video posts in which one shared SimpleExoPlayer plays in the row whose
 * item id matches playingId. A row click sets playingId, asks rebindItemById to redraw the row
 * that played before, and attaches the player to the clicked row's PlayerView with a progressive
 * source built from the item's URL. While it is running, a 250 ms Handler loop pauses the player
 * and resets that row when it scrolls out of the visible range. HD and SD sources are fetched
 * through videoRepository on the io scheduler into one shared CompositeDisposable, cleared before
 * each fetch. bind picks the player layout or the picture layout from playingId, and
 * FeedDiffCallback compares two item lists by id and equals.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.blogc.android.views.ExpandableTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.TimeAgoFormatter;
import com.tellarel.hotvideos.VideoSourceRepository;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.model.Feed;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Instant;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    private static final String TAG = FeedAdapter.class.getSimpleName();

    /**
     * Null when no row shows the player. bind compares each item's id to it ignoring case;
     * onItemClick and onReplayClick set it, while resetPlayingItem, the position checker and
     * onPlayerError clear it.
     */
    private String playingId = null;
    /**
     * Set only by onItemClick and never reset to NO_POSITION in this class. After the first click,
     * the checker keeps comparing against the last clicked index.
     */
    private int playingPosition = RecyclerView.NO_POSITION;
    /**
     * rebindItemById scans this list inside the callable given to Single.fromCallable, scheduled
     * with Schedulers.io(). Changing the list while that runs can shift or invalidate the index it
     * returns.
     */
    public List<Feed> items = new ArrayList<>();

    /**
     * One player shared by every row: rows only attach it to or detach it from their PlayerView,
     * and playback state read in bind reflects whichever source was prepared last.
     */
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private VideoSourceRepository videoRepository;
    /**
     * Shared by the HD, auto-HD and SD fetches of all rows. Each fetch clears it before adding
     * itself, so starting one cancels any other still in flight, even from another row.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private LinearLayoutManager layoutManager;
    private AppPreferences settings;

    /**
     * Held apart from disposables, so clearing the fetches does not cancel a pending row lookup.
     */
    private Disposable loadDisposable;

    /**
     * The no-argument constructor ties the handler to the looper of the thread that builds the
     * adapter, so the checker runs its player and view work on that thread.
     */
    private Handler handler = new Handler();
    private Runnable positionChecker = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first means that if startPositionCheck posted the runnable
            // twice, this run cancels the other and only one post per cycle stays queued.
            handler.removeCallbacks(this);
            // if item has playing and is not visible, pause it
            if (layoutManager != null && playingPosition != RecyclerView.NO_POSITION && player != null) {
                // Both calls count partly visible rows as visible. Example: rows 4 to 7 on screen
                // and playingPosition 2 gives 2 < 4, so playback pauses.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (playingPosition < firstVisibleItem || playingPosition > lastVisibleItem) {
                    // if the playing item is out of screen, pause it
                    player.setPlayWhenReady(false);

                    // playingId is cleared before the rebind so that row's bind takes the picture
                    // branch.
                    String previousPlayingId = playingId;
                    playingId = null;

                    if (previousPlayingId != null) {
                        // rebind the item that was playing
                        rebindItemById(previousPlayingId);
                    }
                }
            }
            // The loop reposts itself whenever layoutManager is set, so it continues until
            // stopPositionCheck removes the queued post.
            if (layoutManager != null) {
                handler.postDelayed(this, 250L);
            }
        }
    };
    private Player.EventListener playerListener;

    /**
     * Package-private, so the adapter is built from this package. Every dependency is stored as
     * given; several methods check player for null but not the other references.
     */
    FeedAdapter(SimpleExoPlayer player, DataSource.Factory dataSourceFactory,
                ExtractorsFactory extractorsFactory,
                VideoSourceRepository videoRepository,
                io.reactivex.disposables.CompositeDisposable disposables,
                LinearLayoutManager layoutManager,
                AppPreferences settings) {
        this.player = player;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.videoRepository = videoRepository;
        this.disposables = disposables;
        this.layoutManager = layoutManager;
        this.settings = settings;
    }

    /**
     * The first check runs after 250 ms. A second call before stopPositionCheck queues another
     * post, which the first run then removes.
     */
    public void startPositionCheck() {
        handler.postDelayed(positionChecker, 250L);
    }

    /**
     * Cancels only the queued run; startPositionCheck resumes polling.
     */
    public void stopPositionCheck() {
        handler.removeCallbacks(positionChecker);
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_item, parent, false);
        return new FeedViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        // The row's look depends on playingId as well as on the item, so a change of playingId
        // needs notifyItemChanged to show.
        Feed item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The Twitter, Messenger and Facebook share buttons call this before opening another screen.
     * The row that held the player goes back to its picture state.
     */
    public void resetPlayingItem() {
        String previousPlayingId = playingId;
        playingId = null;
        if (previousPlayingId != null) {
            rebindItemById(previousPlayingId);
        }
    }

    /**
     * Every call runs player.setPlayWhenReady(false) and cancels a lookup still in flight, so only
     * the latest request reaches notifyItemChanged.
     */
    private void rebindItemById(final String feedId) {
        if (player != null) {
            player.setPlayWhenReady(false);
        }

        // cancel the previous if we have
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        // find the item's position in the background, then rebind it on the main thread
        loadDisposable = Single.fromCallable(() -> {
            int selectedPosition = -1;
            for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
                Feed item = items.get(i);
                if (item.id.equalsIgnoreCase(feedId)) {
                    selectedPosition = i;
                    break;
                }
            }
            return selectedPosition;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(selectedItemIndex -> {
                    // -1 means the id is no longer in items, for example after the list was
                    // replaced, and then no row is rebound.
                    if (selectedItemIndex != -1) {
                        notifyItemChanged(selectedItemIndex);
                    }
                });
    }

    public void pausePlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Pauses before releasing; after this call no method here creates a new player.
     */
    public void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
    }

    /**
     * Click handlers read their Feed with items.get(getAdapterPosition()). getAdapterPosition()
     * must be a valid index into items when the click arrives.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are filled by FeedAdapter$FeedViewHolder_ViewBinding through
         * ButterKnife.bind, so their names and types must match its lookups.
         */
        @BindView(R.id.imvFeedPicture) ImageView imvFeedPicture;
        @BindView(R.id.imvPagePicture) ImageView imvPagePicture;
        @BindView(R.id.imvMessengerShare)
        ImageView imvMessengerShare;
        @BindView(R.id.tvName) TextView tvName;
        @BindView(R.id.tvTimeAgo) TextView tvTimeAgo;
        @BindView(R.id.tvMessage) ExpandableTextView tvMessage;
        @BindView(R.id.simplePlayerView) PlayerView simplePlayerView;
        @BindView(R.id.titleLayout) FrameLayout titleLayout;
        @BindView(R.id.pgLoading) ProgressBar pgLoading;
        @BindView(R.id.imvPlay) ImageView imvPlay;
        @BindView(R.id.playerLayout) public FrameLayout playerLayout;
        @BindView(R.id.flHD) View flHD;
        @BindView(R.id.imvPausePlay) ImageView imvPausePlay;
        @BindView(R.id.flEnd) View flEnd;
        @BindView(R.id.tvTitleInControlView) TextView tvTitleInControlView;

        /**
         * The Messenger package check runs once per created holder, not on every bind, so the
         * button's visibility is fixed for the holder's life.
         */
        FeedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView); //bind views to this viewHolder
            if (!isPackageInstalled("com.facebook.orca",
                    itemView.getContext().getPackageManager())) {
                imvMessengerShare.setVisibility(View.GONE);
            }
        }

        @OnClick void onEndViewClick() {
            // intentionally empty: consumes clicks on the end view
        }

        /**
         * Casting the context to Activity assumes the RecyclerView was inflated with an Activity
         * context. Unlike the other share buttons this one leaves the playing row as it is.
         */
        @OnClick void onMoreShare() {
            ShareCompat.IntentBuilder.from((Activity) itemView.getContext())
                    .setType("text/plain")
                    .setChooserTitle("Chooser title")
                    .setText(items.get(getAdapterPosition()).link)
                    .startChooser();
        }

        @OnClick void onTwitterShare() {
            resetPlayingItem();

            Feed item = items.get(getAdapterPosition());
            // Example: a null name and a 45-character message give "\n" plus its first 30
            // characters plus "..\n", so the tweet stays short next to the link.
            String name = item.name == null ? "" : item.name;
            String message = item.message == null ? "" :
                    (item.message.length() > 30 ? "\n" + item.message.substring(0, 30) + ".." : "\n" + item.message);
            String tweet = name + message + "\n";

            try {
                // A link that is not a valid URL only prints a stack trace, and no composer opens.
                URL url = new URL(item.link);
                new TweetComposer.Builder(itemView.getContext())
                        .text(tweet)
                        .url(url)
                        .show();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }

        @OnClick void onMessengerShare() {
            resetPlayingItem();

            Feed item = items.get(getAdapterPosition());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, item.link);
            // setPackage limits the send to the Messenger app; the constructor hides this button
            // when that package is missing.
            intent.setPackage("com.facebook.orca");
            intent.setType("text/plain");
            itemView.getContext().startActivity(intent);
        }

        @OnClick void onFbShareClick() {
            resetPlayingItem();

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(items.get(getAdapterPosition()).link))
                    .build();
            // ShareDialog needs the Activity, so the context cast has the same precondition as
            // onMoreShare.
            new ShareDialog((Activity) itemView.getContext()).show(content);
        }

        @OnClick void onReplayClick() {
            // hide replay button
            flEnd.setVisibility(View.GONE);

            // replay last loaded video source
            if (player != null) {
                Feed currentItem = items.get(getAdapterPosition());
                // playingId is restored because an ended or scrolled-away row may have lost it,
                // and a later bind must keep the player in this row.
                playingId = currentItem.id;
                // Restarts the media already prepared in the shared player, without rebuilding a
                // source.
                player.seekToDefaultPosition();
                player.setPlayWhenReady(true);
            }
        }

        @OnClick void onPausePlayClick() {
            if (player != null) {
                boolean playing = player.getPlayWhenReady();
                player.setPlayWhenReady(!playing);
                // The icon shows the next action: pausing a playing video (playing true) sets
                // play-when-ready false and shows ic_play_arrow.
                imvPausePlay.setImageResource(playing ? R.drawable.ic_play_arrow : R.drawable.ic_pause);
            }
        }

        @OnClick void onHDClick() {
            simplePlayerView.hideController(); // hide the controls
            flHD.setVisibility(View.GONE);
            pgLoading.setVisibility(View.VISIBLE); // show progress when fetching hd source

            // load hd playback
            Feed item = items.get(getAdapterPosition());
            // parent_id, when present, is the id whose page is fetched; otherwise the item's own
            // id is used. onItemClick and retrySdSource choose it the same way.
            String videoId = item.parent_id == null ? item.id : item.parent_id;

            if (disposables != null && !disposables.isDisposed()) {
                disposables.clear();
            }

            disposables.add(videoRepository.fetchVideoSource(videoId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(html -> videoRepository.parseHdSource(html))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(tempHdSource -> {
                        pgLoading.setVisibility(View.GONE); // hide progress
                        item.onClickedHD = true; // keeps the HD button hidden on rebind

                        // The literal text "null" from parseHdSource marks a page without an HD
                        // source.
                        if (!tempHdSource.equalsIgnoreCase("null")) {
                            com.google.android.exoplayer2.source.ProgressiveMediaSource hdMediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                                    dataSourceFactory, extractorsFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse(tempHdSource)));

                            // replace feed with hd playback
                            long playbackPosition = player.getCurrentPosition();
                            player.prepare(hdMediaSource);
                            player.seekTo(playbackPosition);
                            player.setPlayWhenReady(true);
                        } else {
                            Snackbar.make(playerLayout, "HD source not found!", Snackbar.LENGTH_LONG).show();
                        }
                    }, throwable -> {
                        Log.e(TAG, "error on getting HD source: " + throwable.getMessage());
                        pgLoading.setVisibility(View.GONE);
                    }));
        }

        @OnClick void onItemClick() {
            // clean the previous item player listener
            if (playerListener != null) {
                // Removing the old listener stops the previous row's views from reacting to events
                // of the shared player after it moves here.
                player.removeListener(playerListener);
            }

            Feed item = items.get(getAdapterPosition());
            String previousPlayingId = playingId;
            playingId = item.id;

            // Clicking the row that already plays skips the rebind and just restarts playback
            // here.
            if (previousPlayingId != null && !playingId.equalsIgnoreCase(previousPlayingId)) {
                // rebind the previously playing item
                rebindItemById(previousPlayingId);
            }
            // Recorded for the position checker, which compares it with the visible range.
            playingPosition = getAdapterPosition();

            // reset isEnded
            item.isEnded = false;

            // and pause state
            imvPausePlay.setImageResource(R.drawable.ic_pause);

            // also hide end_view, because user may click the item while seeing this view
            flEnd.setVisibility(View.GONE);

            imvPlay.setVisibility(View.GONE); // hide play button
            pgLoading.setVisibility(View.VISIBLE); // show loading progress

            // With auto HD on, playback waits for the network fetch. On fetch error the original
            // source is played.
            if (settings.isAutoPlayInHd()) {
                String videoId = item.parent_id == null ? item.id : item.parent_id;

                // set onClickedHD param to true too, to prevent showing HD button later
                item.onClickedHD = true;
                flHD.setVisibility(View.GONE); // hide HD button

                // try loading hd source
                if (disposables != null && !disposables.isDisposed()) {
                    disposables.clear();
                }

                disposables.add(videoRepository.fetchVideoSource(videoId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(html -> videoRepository.parseHdSource(html))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(tempHdSource -> {
                            // Both the "null" result and a fetch error fall back to item.source,
                            // so a click always ends in startPlayback unless another fetch clears
                            // this one first.
                            if (!tempHdSource.equalsIgnoreCase("null")) {
                                // play the hd source
                                startPlayback(item, tempHdSource);
                            } else {
                                // play the original source
                                startPlayback(item, item.source);
                            }
                        }, throwable -> {
                            Log.e(TAG, "error on getting auto HD source: " + throwable.getMessage());
                            startPlayback(item, item.source);
                        }));
            } else {
                // play
                startPlayback(item, item.source);
            }
        }

        /**
         * Runs on the main thread, from the click directly or from the auto-HD fetch callback.
         */
        private void startPlayback(Feed item, String source) {
            com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                    dataSourceFactory, extractorsFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(Uri.parse(source)));

            simplePlayerView.setPlayer(player);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            simplePlayerView.hideController(); // always hide controls on binding

            // The listener captures this holder's views and item; it stays on the player until the
            // next onItemClick removes it.
            playerListener = new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_ENDED:
                            // isEnded lets bind redraw the end overlay and picture if this row is
                            // rebound after playback finished.
                            item.isEnded = true;
                            simplePlayerView.hideController();
                            flEnd.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }

                    // Overlays stay up through buffering and are hidden only once the first frames
                    // are ready.
                    if (playbackState == Player.STATE_READY) {
                        imvFeedPicture.setVisibility(View.GONE);
                        tvTimeAgo.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                        pgLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException e) {
                    Player.EventListener.super.onPlayerError(e);

                    imvFeedPicture.setVisibility(View.VISIBLE);
                    tvTimeAgo.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    imvPlay.setVisibility(View.VISIBLE);
                    pgLoading.setVisibility(View.GONE);
                    simplePlayerView.setPlayer(null); // unbind the player
                    // Clearing playingId makes any later bind of this row take the picture branch.
                    playingId = null; // clear playing id

                    switch (e.type) {
                        case ExoPlaybackException.TYPE_SOURCE:
                            String cause = e.getSourceException().toString();
                            if (cause != null) {
                                Log.e(TAG, "source error: " + cause);
                                // The 403 test runs on the mapped text: an "unable to connect"
                                // error becomes label_internet_error and goes to the toast.
                                // Example: a message containing "Response code: 403" leads to
                                // retrySdSource instead.
                                String message = toUserMessage(cause);
                                if (message.contains("403")) {
                                    // get source_sd
                                    retrySdSource();
                                } else {
                                    Toast.makeText(itemView.getContext(),
                                            "source error: " + message, Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case ExoPlaybackException.TYPE_RENDERER:
                            Log.e(TAG, "renderer error: " + e.getRendererException());
                            Toast.makeText(itemView.getContext(),
                                    "renderer error: " + e.getRendererException().getMessage(), Toast.LENGTH_LONG).show();
                            break;
                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            Log.e(TAG, "unexpected error: " + e.getUnexpectedException());
                            Toast.makeText(itemView.getContext(),
                                    "unexpected error: " + e.getUnexpectedException().getMessage(), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                }
            };
            player.addListener(playerListener);
        }

        // check the given package is installed or not
        private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
            boolean found = true;
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which is the only path to false.
                packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
            return found;
        }

        /**
         * Called when playing a source failed with a 403 error code.
         * Fetches the video's source_sd once; if it was already retried,
         * only tells the user that the video cannot be played.
         */
        private void retrySdSource() {
            Feed item = items.get(getAdapterPosition());
            if (!item.onRetryGettingSDSource) {
                simplePlayerView.hideController(); // hide the controller
                pgLoading.setVisibility(View.VISIBLE);
                imvPlay.setVisibility(View.GONE);

                // Same page-id rule as the HD fetches.
                String videoId = item.parent_id == null ? item.id : item.parent_id;

                if (disposables != null && !disposables.isDisposed()) {
                    disposables.clear();
                }

                disposables.add(videoRepository.fetchVideoSource(videoId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(html -> videoRepository.parseSdSource(html))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(sdSrc -> {
                            pgLoading.setVisibility(View.GONE); // hide progress
                            imvPlay.setVisibility(View.VISIBLE);
                        })
                        .subscribe(tempSdSource -> {
                            Log.d(TAG, "new sd_src: " + tempSdSource);
                            // The flag is set before retrying, so a second 403 on the SD source
                            // reaches the else branch below instead of fetching again.
                            item.onRetryGettingSDSource = true;
                            if (!tempSdSource.equalsIgnoreCase("null")) {
                                item.source = tempSdSource;
                                // The click is handled in onItemClick, which plays the replaced
                                // item.source, or tries HD first when auto HD is on.
                                playerLayout.performClick();
                            } else {
                                Snackbar.make(playerLayout, "source not found!", Snackbar.LENGTH_LONG).show();
                            }
                        }, throwable -> {
                            Log.e(TAG, "error on getting SD source: " + throwable.getMessage());
                            pgLoading.setVisibility(View.GONE);
                            imvPlay.setVisibility(View.VISIBLE);
                        }));
            } else {
                // let user know that it cannot be played
                Snackbar.make(playerLayout, itemView.getContext().getString(R.string.label_cannot_stream_source), Snackbar.LENGTH_LONG).show();
            }
        }

        private String toUserMessage(String message) {
            // Lowercasing makes the match case-insensitive. Example: "Unable to connect to host"
            // maps to label_internet_error; any other text is returned with its case unchanged.
            String errorMsg = message.toLowerCase();
            if (errorMsg.contains("unable to connect")) {
                return itemView.getContext().getString(R.string.label_internet_error);
            }
            return message;
        }

        void bind(Feed item) {
            Context context = itemView.getContext();

            // equalsIgnoreCase(null) is false, so every row takes the picture branch while
            // playingId is null.
            if (item.id.equalsIgnoreCase(playingId)) {
                // An ended video shows its picture and the end overlay over the player instead of
                // the last frame.
                imvFeedPicture.setVisibility(item.isEnded ? View.VISIBLE : View.GONE);
                tvTimeAgo.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                imvPlay.setVisibility(View.GONE);
                flEnd.setVisibility(item.isEnded ? View.VISIBLE : View.GONE);
                flHD.setVisibility(item.onClickedHD ? View.GONE : View.VISIBLE);
                simplePlayerView.setPlayer(player);
                simplePlayerView.hideController();
            } else {
                imvFeedPicture.setVisibility(View.VISIBLE);
                tvTimeAgo.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                imvPlay.setVisibility(View.VISIBLE);
                flEnd.setVisibility(View.GONE);
                flHD.setVisibility(View.VISIBLE);
                simplePlayerView.setPlayer(null);
            }
            // Progress is hidden on every bind, so a row rebound while loading shows no spinner
            // until a new fetch or playback sets it.
            pgLoading.setVisibility(View.GONE);

            if (player != null) {
                // The icon mirrors the shared player's state, so every row shows the same pause or
                // play image.
                imvPausePlay.setImageResource(player.getPlayWhenReady() ?
                        R.drawable.ic_pause : R.drawable.ic_play_arrow);
            }

            if (item.full_picture != null) {
                Glide.with(context)
                        .load(item.full_picture)
                        .into(imvFeedPicture);
            } else {
                // Clearing removes any image a recycled view still shows from an earlier item.
                Glide.with(context).clear(imvFeedPicture);
            }

            if (item.from != null) {
                Glide.with(context)
                        .load(item.from.from_picture.picture_data.url)
                        .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                        .into(imvPagePicture);
            }

            if (item.name != null) {
                String name = item.name.trim();
                // Titles are trimmed before measuring; a 40-character name becomes its first 36
                // characters plus "...". Without a name the message is used with the same limit,
                // then label_no_title.
                if (name.length() > 36) {
                    name = name.substring(0, 36) + "...";
                }
                tvName.setText(name);
                tvTitleInControlView.setText(name);
            } else if (item.message != null) {
                String message = item.message.trim();

                if (message.length() > 36) {
                    message = message.substring(0, 36) + "...";
                }
                tvName.setText(message);
                tvTitleInControlView.setText(message);
            } else {
                tvName.setText(context.getString(R.string.label_no_title));
                tvTitleInControlView.setText(context.getString(R.string.label_no_title));
            }

            if (item.message != null) {
                String msg = item.message.trim();

                // The description keeps 100 characters and ends with "..", so a 150-character
                // message shows 102 characters.
                if (msg.length() > 100) {
                    msg = msg.substring(0, 100) + "..";
                }
                tvMessage.setText(msg);
            } else {
                tvMessage.setText(context.getString(R.string.label_no_description));
            }

            // A value of 0 or less leaves tvTimeAgo empty.
            if (item.created_time_long_format > 0) {
                // The value is read as seconds since the epoch; the Instant round trip passes
                // those same seconds on to TimeAgoFormatter.
                Instant createdAt = Instant.ofEpochSecond(item.created_time_long_format);
                tvTimeAgo.setText(TimeAgoFormatter.format(createdAt.getEpochSecond(), context));
            } else {
                tvTimeAgo.setText("");
            }
        }
    }

    /**
     * Supplies DiffUtil with the comparisons for turning one item list into another: same id means
     * the same row, and equals decides whether that row needs a redraw.
     */
    public static class FeedDiffCallback extends android.support.v7.util.DiffUtil.Callback {
        List<Feed> oldItems;
        List<Feed> newItems;

        /**
         * The lists are stored as given, so changing either during a diff changes the result.
         */
        public FeedDiffCallback(List<Feed> oldItems, List<Feed> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            Feed oldItem = oldItems.get(oldPosition);
            Feed newItem = newItems.get(newPosition);

            // if ids are the same, the objects are the same
            return oldItem != null && newItem != null && oldItem.id.equalsIgnoreCase(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            Feed oldItem = oldItems.get(oldPosition);
            Feed newItem = newItems.get(newPosition);

            // if objects pass equals check, the content is the same
            return oldItem != null && newItem != null && oldItem.equals(newItem);
        }
    }
}
