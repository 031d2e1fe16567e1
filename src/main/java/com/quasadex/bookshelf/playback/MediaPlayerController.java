package com.quasadex.bookshelf.playback;

import H4.E_2;
import H4.g_2;
import H4.r_2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.U_2;
import com.google.android.exoplayer2.e0_2;
import com.google.android.exoplayer2.f0_2;
import com.google.android.exoplayer2.n_2;
import com.google.android.exoplayer2.o0_2;
import com.google.android.exoplayer2.r0_2;
import com.google.android.exoplayer2.upstream.c_2;

import java.util.concurrent.TimeUnit;

/**
 * Thin state machine over an ExoPlayer instance that tracks position and total duration across all
 * concatenated windows and reports changes to a PlaybackListener.
 */
public class MediaPlayerController {

    public interface PlaybackListener {
        default void onPositionChanged() {}
        default void onDurationChanged() {}
        default void onReset() {}
        default void onEnded() {}
    }

    /**
     * RELEASED is terminal: every public method except release() throws in it, and release()
     * throws there too.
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

    public static abstract class MediaSourceItem {
        public final r_2 mediaSource;

        public MediaSourceItem(r_2 mediaSource) {
            this.mediaSource = mediaSource;
        }
    }

    public static class UrlMediaSource extends MediaSourceItem {
        public UrlMediaSource(Context context, String url) {
            super(new E_2.b_2(createDataSourceFactory(context)).b(new U_2.c_2().f(url).a()));
        }

        /**
         * Data source factory for URL-backed media; the second argument is passed through as-is.
         */
        private static com.google.android.exoplayer2.upstream.a_2.a_3 createDataSourceFactory(Context context) {
            return new c_2(context, "3.2.1.1001");
        }
    }

    private final n_2 player;
    private final PlaybackListener listener;
    private final Handler handler;
    /**
     * Reposts itself first so the 10 ms position poll keeps running; it stops only when the
     * handler's callbacks are removed.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 10);
            refreshPosition(false);
        }
    };
    private final f0_2.e_2 playerListener = new f0_2.e_2() {

        @Override
        public void B(int playbackState) {
            switch (state) {
                case PREPARED_PAUSED:
                case PREPARED_PLAYING:
                case SEEKING_PAUSED:
                case SEEKING_PLAYING:
                    // 4: playback has ended
                    if (playbackState == 4) {
                        // Stop the ticker before pinning position to the total so a late tick
                        // can't move it back.
                        handler.removeCallbacksAndMessages(null);
                        positionMs = totalDurationMs;
                        player.f(false);
                        state = State.ENDED;
                        listener.onEnded();
                    }
                    break;

                case ENDED:
                    listener.onReset();
                    break;

                case IDLE:
                    break;

                default:
                    throwIllegalState();
                    break;
            }
        }

        @Override
        public void O(f0_2.f_2 oldPosition, f0_2.f_2 newPosition, int reason) {
            // 1: discontinuity caused by a seek
            if (reason == 1) {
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

                    default:
                        throwIllegalState();
                        break;
                }
            }
        }

        @Override
        public void R(r0_2 timeline, int reason) {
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
        public void Y(PlaybackException error) {
            B(4);
        }
    };

    private State state;
    private long totalDurationMs;
    private long positionMs;
    private float volume;

    /**
     * Reused scratch window for timeline lookups to avoid allocating per call.
     */
    private final r0_2.c_2 window = new r0_2.c_2();
    private final Context appContext;

    /**
     * Registers the listener immediately, so callbacks may arrive before prepare(); IDLE ignores
     * them.
     */
    MediaPlayerController(Context context, n_2 player, PlaybackListener listener) {
        appContext = context;
        this.player = player;
        player.v(playerListener);
        this.listener = listener;
        this.handler = new Handler();

        state = State.IDLE;

        volume = 1;
    }

    public MediaPlayerController(Context context, PlaybackListener listener) {
        this(context, new o0_2.b_2(context).z(), listener);
    }

    private void throwIllegalState() {
        throw new IllegalStateException("current state: " + state);
    }

    /**
     * Sums every window's duration in ms; if any window is still unknown the old total is kept.
     * Example: windows of 90,000,000 µs and 30,500,000 µs give 120500 ms.
     */
    private void refreshTotalDuration() {
        r0_2 timeline = player.h();

        long duration = 0;
        for (int i = 0; i < timeline.p(); i++) {
            timeline.n(i, window);
            long windowDuration = window.n;
            // Duration not known yet
            if (windowDuration == -9223372036854775807L) {
                return;
            }

            duration += TimeUnit.MICROSECONDS.toMillis(windowDuration);
        }

        if (duration != totalDurationMs) {
            totalDurationMs = duration;
            listener.onDurationChanged();

            // Position is clamped to the total, so it is re-evaluated and re-sent when the total
            // changes.
            refreshPosition(true);
        }
    }

    /**
     * Absolute position = durations of all windows before the current one plus the offset inside
     * it, capped at the total. Example: current window index 2 after windows of 60000 and 45000
     * ms, 2500 ms into it, gives 107500 ms.
     */
    private void refreshPosition(boolean force) {
        r0_2 timeline = player.h();

        // Returns without updating if an earlier window's duration is still unknown.
        int windowsToSkip = player.s();
        long offset = 0;
        for (int i = 0; i < windowsToSkip; i++) {
            timeline.n(i, window);
            long windowDuration = window.n;
            // Duration not known yet
            if (windowDuration == -9223372036854775807L) {
                return;
            }

            offset += TimeUnit.MICROSECONDS.toMillis(windowDuration);
        }

        offset += player.n();
        offset = Math.min(offset, totalDurationMs);
        if (offset != positionMs || force) {
            positionMs = offset;
            listener.onPositionChanged();
        }
    }

    /**
     * Releasing twice throws; the player instance can't be reused afterwards.
     */
    public void release() {
        if (state == State.RELEASED) {
            throwIllegalState();
        }

        handler.removeCallbacksAndMessages(null);

        player.q(playerListener);
        player.a();

        totalDurationMs = 0;
        positionMs = 0;

        volume = 1;

        state = State.RELEASED;
    }

    /**
     * Pausing mid-seek stays in a seeking state so the seek-complete callback lands in
     * PREPARED_PAUSED.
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
                player.f(false);
                break;

            // No ticker to cancel here: it only runs in PREPARED_PLAYING.
            case SEEKING_PLAYING:
                state = State.SEEKING_PAUSED;
                player.f(false);
                break;

            default:
                throwIllegalState();
                break;
        }
    }

    public void play() {
        switch (state) {
            case PREPARED_PAUSED:
                state = State.PREPARED_PLAYING;
                player.f(true);
                handler.postDelayed(progressTicker, 10);
                break;

            // Replay from ENDED seeks to the start of the first window; the ticker restarts when
            // the seek discontinuity arrives.
            case ENDED:
                state = State.SEEKING_PLAYING;
                final int lastWindowId = 0;
                final long seekPositionMs = 0;
                positionMs = seekPositionMs;
                player.t(lastWindowId, seekPositionMs);
                player.f(true);
                break;

            case PREPARED_PLAYING:
            case SEEKING_PLAYING:
                break;

            case SEEKING_PAUSED:
                state = State.SEEKING_PLAYING;
                player.f(true);
                break;

            default:
                throwIllegalState();
        }
    }

    public void prepareUrl(String url) {
        prepare(new MediaSourceItem[]{new UrlMediaSource(appContext, url)});
    }

    /**
     * Allowed from any state except RELEASED; always stops first so totals and position restart at
     * zero. Ends in PREPARED_PAUSED, so play() must be called to start.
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

                g_2 concatenatingMediaSource = new g_2(true);
                for (MediaSourceItem item : mediaSourceItems) {
                    concatenatingMediaSource.L(item.mediaSource);
                }

                player.o(concatenatingMediaSource);
                player.b();
                // Reapplies the stored volume to the new media.
                player.c(new e0_2(volume));

                state = State.PREPARED_PAUSED;
                break;

            default:
                throwIllegalState();
        }
    }

    /**
     * Resets to IDLE from any active state; throws only after release().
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
                player.p();
                player.f(false);

                state = State.IDLE;
                break;

            default:
                throwIllegalState();
                break;
        }
    }
}
