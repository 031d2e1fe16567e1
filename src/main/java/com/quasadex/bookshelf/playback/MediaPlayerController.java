/*
 * Wraps an ExoPlayer in a small state machine and reports position, duration, end and reset events
 * to a PlaybackListener. prepare joins the given items into one concatenated source, so position
 * and duration are summed across the whole playlist rather than per item. While playing, a handler
 * ticker re-reads the position every 10 ms. Player callbacks finish seeks, mark the end of
 * playback or errors as ENDED, and recompute the summed duration when the timeline changes. A call
 * made in a state it does not accept throws IllegalStateException, and after release every public
 * call except isPlaying throws.
 */
package com.quasadex.bookshelf.playback;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import java.util.concurrent.TimeUnit;

public class MediaPlayerController {

    /**
     * The callbacks carry no arguments and have empty default bodies, so an implementer overrides
     * only the events it needs.
     */
    public interface PlaybackListener {
        default void onPositionChanged() {}
        default void onDurationChanged() {}
        default void onReset() {}
        default void onEnded() {}
    }

    /**
     * PREPARED_* means a source is loaded. SEEKING_* is entered only through play() from ENDED and
     * lasts until the seek discontinuity arrives. The PLAYING/PAUSED suffix records the requested
     * play state.
     */
    private enum State {
        IDLE,
        PREPARED_PAUSED,
        PREPARED_PLAYING,
        SEEKING_PAUSED,
        SEEKING_PLAYING,
        ENDED,
        RELEASED
    }

    /**
     * Holds one media3 source that prepare appends, in array order, to the concatenated playlist.
     */
    public static abstract class MediaSourceItem {
        public final MediaSource mediaSource;

        public MediaSourceItem(MediaSource mediaSource) {
            this.mediaSource = mediaSource;
        }
    }

    public static class UrlMediaSource extends MediaSourceItem {
        public UrlMediaSource(Context context, String url) {
            // Builds a progressive media source for the single URL, read through a data source
            // factory created from the given context.
            super(new ProgressiveMediaSource.Factory(createDataSourceFactory(context)).createMediaSource(new MediaItem.Builder().setUri(url).build()));
        }

        private static DataSource.Factory createDataSourceFactory(Context context) {
            // The second constructor argument is the user agent sent with HTTP requests.
            return new DefaultDataSourceFactory(context, "3.2.1.1001");
        }
    }

    private final ExoPlayer player;
    private final PlaybackListener listener;
    private final Handler handler;
    /**
     * Reschedules itself before refreshing, so it keeps firing every 10 ms until the handler's
     * callbacks are removed by pause, stop, release or end of playback. refreshPosition(false)
     * notifies only when the position actually moved.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 10);
            refreshPosition(false);
        }
    };
    private final Player.Listener playerListener = new Player.Listener() {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // The end of playback is acted on only while a source is active. In ENDED, any further
            // playback state change is forwarded as onReset, and IDLE ignores the event.
            switch (state) {
                case PREPARED_PAUSED:
                case PREPARED_PLAYING:
                case SEEKING_PAUSED:
                case SEEKING_PLAYING:
                    // 4: playback has ended
                    if (playbackState == 4) {
                        // Cancels the ticker and pins the position to the summed total, so the
                        // stored position at the end equals the duration.
                        handler.removeCallbacksAndMessages(null);
                        positionMs = totalDurationMs;
                        player.setPlayWhenReady(false);
                        state = State.ENDED;
                        listener.onEnded();
                    }
                    break;

                case ENDED:
                    listener.onReset();
                    break;

                case IDLE:
                    break;

                // RELEASED lands here; release removes this listener before setting that state,
                // and any event that still arrives throws.
                default:
                    throwIllegalState();
                    break;
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // 1: discontinuity caused by a seek
            if (reason == 1) {
                // A seek discontinuity completes the seek started by play() from ENDED. It
                // restores the requested play state and pushes the position even if it is
                // unchanged. The ticker is restarted only in the playing case.
                switch (state) {
                    case SEEKING_PAUSED:
                        state = State.PREPARED_PAUSED;
                        refreshPosition(true);
                        break;

                    case SEEKING_PLAYING:
                        state = State.PREPARED_PLAYING;
                        refreshPosition(true);
                        handler.postDelayed(progressTicker, 10);
                        break;

                    case IDLE:
                    case ENDED:
                        break;

                    // A seek discontinuity while PREPARED_* or RELEASED throws, since this class
                    // seeks only on the path from ENDED.
                    default:
                        throwIllegalState();
                        break;
                }
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // Recomputed on every timeline change while a source is active, for example as each
            // concatenated item's duration becomes known.
            switch (state) {
                case PREPARED_PAUSED:
                case PREPARED_PLAYING:
                case SEEKING_PAUSED:
                case SEEKING_PLAYING:
                    refreshTotalDuration();
                    break;

                case IDLE:
                case ENDED:
                    break;

                default:
                    throwIllegalState();
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Errors take the same path as natural end of playback: with an active source, the
            // state becomes ENDED and onEnded fires.
            onPlaybackStateChanged(4);
        }
    };

    /**
     * Each public method switches on this value and throws for the states it does not accept.
     */
    private State state;
    /**
     * Sum of all item durations in ms. It stays 0 until every item's duration is known.
     */
    private long totalDurationMs;
    /**
     * Position across the whole playlist in ms, capped at totalDurationMs.
     */
    private long positionMs;
    private float volume;

    /**
     * Filled in place by each getWindow call, so both refresh methods share one instance instead
     * of allocating one per call.
     */
    private final Timeline.Window window = new Timeline.Window();
    private final Context appContext;

    /**
     * Takes the player as an argument so a prebuilt player can be passed in; its listener is
     * removed again in release. The no-argument Handler binds to the calling thread's Looper, so
     * construction needs a thread that has one, and ticks run on that thread.
     */
    MediaPlayerController(Context context, ExoPlayer player, PlaybackListener listener) {
        appContext = context;
        this.player = player;
        player.addListener(playerListener);
        this.listener = listener;
        this.handler = new Handler();

        state = State.IDLE;

        volume = 1;
    }

    public MediaPlayerController(Context context, PlaybackListener listener) {
        this(context, new ExoPlayer.Builder(context).build(), listener);
    }

    private void throwIllegalState() {
        throw new IllegalStateException("current state: " + state);
    }

    /**
     * Sums every window's duration. If any window still has the unknown-duration marker, it
     * returns without changing anything, so a partial sum is never published. Example: items of
     * 90,000,000 µs and 30,500,000 µs give 90,000 + 30,500 = 120,500 ms. A changed total fires
     * onDurationChanged and then forces a position refresh against the new cap.
     */
    private void refreshTotalDuration() {
        Timeline timeline = player.getCurrentTimeline();

        long duration = 0;
        for (int i = 0; i < timeline.getWindowCount(); i++) {
            timeline.getWindow(i, window);
            long windowDuration = window.durationUs;
            // Duration not known yet
            if (windowDuration == -9223372036854775807L) {
                return;
            }

            // Each window is truncated separately, so 1,999 µs adds 1 ms.
            duration += TimeUnit.MICROSECONDS.toMillis(windowDuration);
        }

        if (duration != totalDurationMs) {
            totalDurationMs = duration;
            listener.onDurationChanged();

            refreshPosition(true);
        }
    }

    /**
     * Turns the player's position inside the current item into a playlist-wide position: the
     * durations of all earlier items plus the current offset. Example: current index 2, earlier
     * items of 60,000 ms and 45,000 ms, and the player at 5,000 ms give 110,000 ms. It returns
     * without updating if an earlier item's duration is unknown. force notifies even when the
     * value is unchanged.
     */
    private void refreshPosition(boolean force) {
        Timeline timeline = player.getCurrentTimeline();

        int windowsToSkip = player.getCurrentMediaItemIndex();
        long offset = 0;
        for (int i = 0; i < windowsToSkip; i++) {
            timeline.getWindow(i, window);
            long windowDuration = window.durationUs;
            // Duration not known yet
            if (windowDuration == -9223372036854775807L) {
                return;
            }

            offset += TimeUnit.MICROSECONDS.toMillis(windowDuration);
        }

        offset += player.getCurrentPosition();
        // While totalDurationMs is still 0, the reported position is 0 as well.
        offset = Math.min(offset, totalDurationMs);
        if (offset != positionMs || force) {
            positionMs = offset;
            listener.onPositionChanged();
        }
    }

    /**
     * A second call throws. The ticker is cancelled and the listener detached before the player is
     * released, so no tick or player event runs against a released player.
     */
    public void release() {
        if (state == State.RELEASED) {
            throwIllegalState();
        }

        handler.removeCallbacksAndMessages(null);

        player.removeListener(playerListener);
        player.release();

        totalDurationMs = 0;
        positionMs = 0;

        volume = 1;

        state = State.RELEASED;
    }

    /**
     * Paused states and ENDED are no-ops, and IDLE or RELEASED throws. Only PREPARED_PLAYING has a
     * running ticker to cancel. In SEEKING_PLAYING the ticker has not started yet, so the seek
     * later settles in PREPARED_PAUSED without one.
     */
    public void pause() {
        switch (state) {
            case ENDED:
                break;

            case PREPARED_PAUSED:
            case SEEKING_PAUSED:
                break;

            case PREPARED_PLAYING:
                state = State.PREPARED_PAUSED;
                handler.removeCallbacksAndMessages(null);
                player.setPlayWhenReady(false);
                break;

            case SEEKING_PLAYING:
                state = State.SEEKING_PAUSED;
                player.setPlayWhenReady(false);
                break;

            default:
                throwIllegalState();
                break;
        }
    }

    /**
     * IDLE and RELEASED throw, so prepare must come first. From ENDED it seeks to the start of the
     * first item and waits in SEEKING_PLAYING; the ticker starts once the seek discontinuity
     * arrives.
     */
    public void play() {
        switch (state) {
            case PREPARED_PAUSED:
                state = State.PREPARED_PLAYING;
                player.setPlayWhenReady(true);
                handler.postDelayed(progressTicker, 10);
                break;

            case ENDED:
                state = State.SEEKING_PLAYING;
                final int lastWindowId = 0;
                final long seekPositionMs = 0;
                // The stored position is reset at once, before the player confirms the seek.
                positionMs = seekPositionMs;
                player.seekTo(lastWindowId, seekPositionMs);
                player.setPlayWhenReady(true);
                break;

            case PREPARED_PLAYING:
            case SEEKING_PLAYING:
                break;

            case SEEKING_PAUSED:
                state = State.SEEKING_PLAYING;
                player.setPlayWhenReady(true);
                break;

            default:
                throwIllegalState();
        }
    }

    /**
     * Reflects the requested state, so it is true during a seek started by play() before the
     * player confirms it.
     */
    public boolean isPlaying() {
        return state == State.PREPARED_PLAYING || state == State.SEEKING_PLAYING;
    }

    public void prepareUrl(String url) {
        prepare(new MediaSourceItem[]{new UrlMediaSource(appContext, url)});
    }

    /**
     * Accepted in every state except RELEASED. It first stops and clears whatever was loaded, then
     * concatenates the items and prepares the player. It ends in PREPARED_PAUSED, so play() is
     * needed to start. An empty array adds no sources to the concatenation.
     */
    public void prepare(MediaSourceItem[] mediaSourceItems) {
        switch (state) {
            case IDLE:
            case PREPARED_PAUSED:
            case PREPARED_PLAYING:
            case SEEKING_PAUSED:
            case SEEKING_PLAYING:
            case ENDED:
                stop();

                // true makes the concatenation atomic, so repeat and shuffle treat the whole
                // playlist as one item.
                ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(true);
                for (MediaSourceItem item : mediaSourceItems) {
                    concatenatingMediaSource.addMediaSource(item.mediaSource);
                }

                player.setMediaSource(concatenatingMediaSource);
                player.prepare();
                player.setPlaybackParameters(new PlaybackParameters(volume));

                state = State.PREPARED_PAUSED;
                break;

            default:
                throwIllegalState();
        }
    }

    /**
     * Only RELEASED throws. The ticker is cancelled before the player is stopped and emptied, so
     * no tick reads a player that is being cleared.
     */
    public void stop() {
        switch (state) {
            case IDLE:
            case PREPARED_PAUSED:
            case PREPARED_PLAYING:
            case SEEKING_PAUSED:
            case SEEKING_PLAYING:
            case ENDED:
                handler.removeCallbacksAndMessages(null);
                
                totalDurationMs = 0;
                positionMs = 0;

                player.stop();
                player.clearMediaItems();
                player.setPlayWhenReady(false);

                state = State.IDLE;
                break;

            default:
                throwIllegalState();
                break;
        }
    }
}
