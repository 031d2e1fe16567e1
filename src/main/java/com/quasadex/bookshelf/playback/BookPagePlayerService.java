/*
 * Plays the narration and page audio for one loaded book page. It exposes controls through a local
 * binder, a media session, and notification buttons delivered back as media-button intents. An
 * internal PlaybackState, kept in sync with the media session by setPlaybackState, decides which
 * commands are allowed and which notification is shown. Player progress callbacks step pageIndex
 * and timingIndex through the page's Text blocks and their timings, telling the PageListener of
 * each timing passed. loadBook must come before play or seekTo can do anything, because NONE
 * blocks both.
 */
package com.quasadex.bookshelf.playback;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quasadex.bookshelf.models.Book;
import com.quasadex.bookshelf.models.BookPage;
import com.quasadex.bookshelf.models.Narration;
import com.quasadex.bookshelf.models.Text;
import com.quasadex.bookshelf.models.Timing;
import com.quasadex.bookshelf.reporting.ErrorCode;
import com.quasadex.bookshelf.reporting.ErrorReporter;
import com.quasadex.bookshelf.storage.StoragePaths;
import com.quasadex.bookshelf.utils.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page player service that allows a page to be loaded and played.
 */
public class BookPagePlayerService extends Service {
  private enum PlaybackState {
    NONE(PlaybackStateCompat.STATE_NONE),
    PAUSED(PlaybackStateCompat.STATE_PAUSED),
    PLAYING(PlaybackStateCompat.STATE_PLAYING),
    /**
     * Reported to the session as playing, so a brief focus loss does not look like a user pause;
     * only this value lets onFocusGained resume.
     */
    PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS(PlaybackStateCompat.STATE_PLAYING),
    /**
     * Shown to the session as paused, yet still distinct so play() may restart after the end.
     */
    ENDED(PlaybackStateCompat.STATE_PAUSED);

    public final int playbackState;

    PlaybackState(int playbackState) {
      this.playbackState = playbackState;
    }
  }

  private AudioPlayer player;
  private LocalBinder binder;
  private MediaSessionCompat mediaSession;
  private PlaybackStateCompat.Builder playbackStateBuilder;
  private AudioFocusHelper audioFocusHelper;
  private boolean inForeground;
  private PlaybackState playbackState;
  private PageListener pageListener;
  private Book book;
  private Bitmap coverArt;
  private com.quasadex.bookshelf.models.BookPage bookPage;
  /**
   * pageIndex selects a Text in bookPage.getPages() and timingIndex a Timing inside it; both
   * restart at 0 on load and at the end.
   */
  private int pageIndex, timingIndex;

  private final Target<Bitmap> coverTarget = new CustomTarget<Bitmap>() {
    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
      // The bitmap arrives asynchronously after loadBook, so the notification is rebuilt with the
      // current state to show it.
      coverArt = bitmap;
      updateForegroundState(playbackState);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
  };

  private final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
    @Override
    public void onFastForward() {
      // The session is active only while inForeground is true, so commands are ignored at any
      // other time.
      if (mediaSession.isActive()) {
        fastForward();
      }
    }

    @Override
    public void onPause() {
      if (mediaSession.isActive()) {
        pause();
      }
    }

    @Override
    public void onPlay() {
      if (mediaSession.isActive()) {
        // When the device is muted, a toast is shown instead of starting playback.
        if (MuteChecker.isMuted(BookPagePlayerService.this)) {
          Toast.makeText(getApplicationContext(), R.string.muted_sound_message, Toast.LENGTH_LONG).show();
        } else {
          play();
        }
      }
    }

    @Override
    public void onRewind() {
      if (mediaSession.isActive()) {
        rewind();
      }
    }

    @Override
    public void onSeekTo(long position) {
      if (mediaSession.isActive()) {
        seekTo(position);
      }
    }
  };

  private final AudioPlayer.PlayerCallback playerCallback = new AudioPlayer.PlayerCallback() {
    @Override
    public void onEnded() {
      // Setting ENDED first lets play() restart from the end, since play accepts ENDED as well as
      // PAUSED.
      setPlaybackState(PlaybackState.ENDED);

      // Give up focus because we're done.
      audioFocusHelper.abandonFocus();

      // Reset index because we're done.
      pageIndex = 0;
      timingIndex = 0;

      if (pageListener != null) {
        pageListener.onEnded();
      }
    }

    @Override
    public void onProgress() {
      // Re-sending the current state refreshes the session's reported position on every tick; it
      // only triggers notification work when the speed differs from what the session holds.
      setPlaybackState(playbackState);
      pageListener.onProgress();

      // Once every Text of the page has been passed, later ticks only refresh state.
      if (pageIndex >= bookPage.getPages().size()) {
        return;
      }

      // Advance through the timings for the current text as the audio plays.
      Text text = bookPage.getPages().get(pageIndex);
      if (timingIndex >= text.getTimings().size()) {
        return;
      }

      Timing timing = text.getTimings().get(timingIndex);
      long position = player.getPosition();
      // A timing counts as reached 150 before its start. For example, with a start of 1000, a
      // position of 900 is past 850, so it advances. The zero check skips the moment before
      // playback has moved.
      if (position > 0 && position > timing.getStart() - 150) {
        // Move to next timing.
        timingIndex++;

        // If this is the end of a text block then move to the next text.
        if (timingIndex >= text.getTimings().size()) {
          pageIndex++;
          timingIndex = 0;
        }

        // Update listener.
        if (pageListener != null) {
          // The listener receives the timing just passed, not the next one, because the local
          // timing was taken before the index moved.
          pageListener.onTimingChanged(text, timing);
        }
      }
    }

    @Override
    public void onSourceChanged() {
      updateMediaMetadata();
      updateForegroundState(playbackState);
      pageListener.onSourceChanged();
    }
  };

  private final AudioFocusHelper.AudioFocusListener audioFocusListener = new AudioFocusHelper.AudioFocusListener() {
    @Override
    public void onFocusLost() {
      // A permanent loss sets PAUSED, so a later focus gain does not resume by itself.
      pause();
    }

    @Override
    public void onFocusGained() {
      if (playbackState == PlaybackState.PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS) {
        player.play();
        setPlaybackState(PlaybackState.PLAYING);
      }
    }

    @Override
    public void onFocusLostTransient() {
      // Only active playback is marked transient, which keeps a user pause from being undone when
      // focus returns.
      if (playbackState == PlaybackState.PLAYING) {
        player.pause();
        setPlaybackState(PlaybackState.PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS);
      }
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Create notification channel.
    NotificationHelper.createChannel(this);

    // Create binder that accesses this service.
    binder = new LocalBinder();

    // Create audio player with a callback.
    player = new AudioPlayer(this, playerCallback);

    // Create focus helper that manages focus state for player.
    audioFocusHelper = new AudioFocusHelper(this, audioFocusListener);

    // Create media session with callback.
    mediaSession = new MediaSessionCompat(this, "BookPagePlayerService");
    mediaSession.setCallback(mediaSessionCallback);

    // Create playback state for media session.
    playbackStateBuilder = new PlaybackStateCompat.Builder();
    playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_FAST_FORWARD
        | PlaybackStateCompat.ACTION_PLAY
        | PlaybackStateCompat.ACTION_PAUSE
        | PlaybackStateCompat.ACTION_REWIND
        | PlaybackStateCompat.ACTION_SEEK_TO);

    // Set the initial playback state.
    setPlaybackState(PlaybackState.NONE);
  }

  @Override
  public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
    // Show a notification matching the current state right away.
    switch (playbackState) {
      case PAUSED: {
        startForegroundNotification(pausedActions(), NotificationCompat.PRIORITY_HIGH);
        break;
      }
      case PLAYING:
      case PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS: {
        startForegroundNotification(playingActions(), NotificationCompat.PRIORITY_HIGH);
        break;
      }
      default: {
        startForegroundNotification(emptyActions(), NotificationCompat.PRIORITY_LOW);
        break;
      }
    }

    // The notification buttons send media-button intents back to this service. Their key codes are
    // routed through the session callback so the same active and mute checks apply.
    if (intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
      KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
      if (event.getKeyCode() == PlaybackStateCompat.toKeyCode(PlaybackStateCompat.ACTION_PLAY)) {
        mediaSessionCallback.onPlay();
      } else if (event.getKeyCode() == PlaybackStateCompat.toKeyCode(PlaybackStateCompat.ACTION_PAUSE)) {
        mediaSessionCallback.onPause();
      } else if (event.getKeyCode() == PlaybackStateCompat.toKeyCode(PlaybackStateCompat.ACTION_REWIND)) {
        mediaSessionCallback.onRewind();
      } else if (event.getKeyCode() == PlaybackStateCompat.toKeyCode(PlaybackStateCompat.ACTION_FAST_FORWARD)) {
        mediaSessionCallback.onFastForward();
      }
    }

    // Update foreground state.
    updateForegroundState(playbackState);
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onDestroy() {
    // Runs before player.release because unloading still clears the player's sources.
    unloadBook();
    player.release();
    mediaSession.release();
    super.onDestroy();
  }

  public long getDuration() {
    return player.getDuration();
  }

  public float getSpeed() {
    return player.getSpeed();
  }

  public long getPosition() {
    return player.getPosition();
  }

  public boolean isPlaying() {
    // A transient focus loss still counts as playing, matching what the media session reports.
    return playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS;
  }

  public void pause() {
    if (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS) {
      player.pause();
      setPlaybackState(PlaybackState.PAUSED);
    }
  }

  public void play() {
    // Nothing plays in NONE, that is before loadBook or after unloadBook. Playback also waits for
    // audio focus, and a refused request leaves the state unchanged.
    if ((playbackState == PlaybackState.PAUSED || playbackState == PlaybackState.ENDED) && audioFocusHelper.requestFocus()) {
      player.play();

      // Make sure service is running.
      ensureServiceRunning();

      // Set the playback state after playing.
      setPlaybackState(PlaybackState.PLAYING);
    }
  }

  public void loadBook(@NonNull Book book, @NonNull com.quasadex.bookshelf.models.BookPage bookPage, @Nullable Narration narration) {
    this.book = book;
    this.bookPage = bookPage;

    // Clear cover art.
    coverArt = null;
    // Cancels any cover request from a previous load so an old bitmap cannot arrive for this book.
    Glide.with(this).clear(coverTarget);

    // Set page/timing index.
    pageIndex = 0;
    timingIndex = 0;

    // Create sources and set them.
    List<AudioPlayer.PlaybackSource> sources = new ArrayList<>();
    // Sources play in list order: the narration file from the book's directory, then the page
    // audio from the shared directory, then a 2000 delay. A file that is missing is reported and
    // skipped, so the list can hold only the delay.
    if (narration != null && !TextUtils.isEmpty(narration.getFileName())) {
      addAudioSource(sources, StoragePaths.getBookDirectory(this, book).getPath() + File.separator + narration.getFileName(), book);
    }
    if (!TextUtils.isEmpty(this.bookPage.getAudioFileName())) {
      addAudioSource(sources, StoragePaths.getSharedDirectory(this).getPath() + File.separator + this.bookPage.getAudioFileName(), book);
    }

    // Add delay before starting next source.
    sources.add(new AudioPlayer.DelaySource(2000));
    player.setSources(sources.toArray(new AudioPlayer.PlaybackSource[0]));

    // Update metadata.
    updateMediaMetadata();

    // Set playback state to PAUSED so playback can be started.
    setPlaybackState(PlaybackState.PAUSED);

    // Load cover art for new book and book page pair.
    int largeIconMaxSize = getResources().getDimensionPixelSize(R.dimen.notification_large_icon_max_size);
    RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
    // The result lands in coverTarget, which stores it and refreshes the notification.
    request.load(book.getCoverUrl());
    request.override(largeIconMaxSize).into(coverTarget);
  }

  public void unloadBook() {
    // Clearing the book first means the notification built by the NONE update below carries no
    // title or description.
    book = null;
    bookPage = null;

    // Clear cover art.
    coverArt = null;
    Glide.with(this).clear(coverTarget);

    // Unload player sources.
    player.clearSources();

    // Set playback state to NONE to prevent playing prior to load.
    setPlaybackState(PlaybackState.NONE);

    // Give up audio focus.
    audioFocusHelper.abandonFocus();
  }

  public void rewind() {
    // Seek to the previous position.
    seekTo(getPosition() - 10000);
  }

  public void fastForward() {
    // Seek to the next position.
    seekTo(getPosition() + 10000);
  }

  public void seekTo(long position) {
    // Ignore seeking unless in specific playback states.
    if (playbackState == PlaybackState.PAUSED
        || playbackState == PlaybackState.PLAYING
        || playbackState == PlaybackState.PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS
        || playbackState == PlaybackState.ENDED) {
      player.seekTo(position);
    }
  }

  public void setPageListener(PageListener listener) {
    this.pageListener = listener;
  }

  public void setForeground(boolean inForeground) {
    this.inForeground = inForeground;

    // Make sure service is running.
    ensureServiceRunning();

    // Update foreground state.
    updateForegroundState(playbackState);
  }

  public void setPlaybackSpeed(float speed) {
    // Change playback speed.
    player.setSpeed(speed);

    // Update playback state to maintain speed.
    setPlaybackState(playbackState);
  }

  public class LocalBinder extends Binder {
    public BookPagePlayerService getService() {
      return BookPagePlayerService.this;
    }
  }

  private void startForegroundNotification(NotificationCompat.Action[] actions, int priority) {
    String title = book != null ? book.getTitle() : null;
    String description = book != null ? book.getDescription() : null;
    // Notification id 1 is shared by start, update and cancel, so each call replaces the same
    // notification.
    startForeground(1, NotificationHelper.buildNotification(this, title, description, coverArt, mediaSession.getSessionToken(), actions, priority));
    FirebaseCrashlytics.getInstance().setCustomKey("BookPagePlayerService.Foreground", true);
  }

  private void stopForegroundNotification() {
    stopForeground(true);
    NotificationHelper.cancel(this, 1);
    FirebaseCrashlytics.getInstance().setCustomKey("BookPagePlayerService.Foreground", false);
  }

  private void updateForegroundNotification(NotificationCompat.Action[] actions, int priority) {
    String title = book != null ? book.getTitle() : null;
    String description = book != null ? book.getDescription() : null;
    NotificationHelper.show(this, 1, NotificationHelper.buildNotification(this, title, description, coverArt, mediaSession.getSessionToken(), actions, priority));
    // The notification stays posted but the service leaves the foreground, which is how the paused
    // state keeps its controls visible.
    stopForeground(false);
    FirebaseCrashlytics.getInstance().setCustomKey("BookPagePlayerService.Foreground", false);
  }

  private void updateMediaMetadata() {
    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, book.getTitle());
    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, book.getTitle());
    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, book.getAuthor());
    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, book.getDescription());
    builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration());
    mediaSession.setMetadata(builder.build());
  }

  private void updateForegroundState(PlaybackState playbackState) {
    // Tying session activity to inForeground is what lets the session callbacks ignore commands
    // outside foreground mode.
    mediaSession.setActive(inForeground);

    if (inForeground) {
      switch (playbackState) {
        // Paused keeps a notification without foreground status; playing holds foreground status;
        // NONE and ENDED remove the notification.
        case PAUSED: {
          updateForegroundNotification(pausedActions(), NotificationCompat.PRIORITY_HIGH);
          break;
        }
        case PLAYING:
        case PLAYING_TRANSIENT_AUDIO_FOCUS_LOSS: {
          startForegroundNotification(playingActions(), NotificationCompat.PRIORITY_HIGH);
          break;
        }
        default: {
          stopForegroundNotification();
          break;
        }
      }
    } else {
      // Not in foreground mode, so remove the notification.
      stopForegroundNotification();
    }
  }

  private void setPlaybackState(PlaybackState newState) {
    // Check if state changed.
    PlaybackStateCompat current = mediaSession.getController().getPlaybackState();
    boolean changed = false;
    // It counts as a change on a new state, before the session has any state, or when the
    // session's speed differs from the player's.
    if (playbackState != newState || current == null || current.getPlaybackSpeed() != player.getSpeed()) {
      playbackState = newState;
      FirebaseCrashlytics.getInstance().setCustomKey("BookPagePlayerService.State", playbackState.toString());
      changed = true;
    }

    // Update playback state by applying current speed and state.
    playbackStateBuilder.setState(newState.playbackState, player.getPosition(), player.getSpeed());
    mediaSession.setPlaybackState(playbackStateBuilder.build());

    // Only switch foreground state if the playback state changed.
    if (changed) {
      // Notification and listener work happens only on a real change, keeping per-tick progress
      // updates cheap.
      updateForegroundState(newState);

      if (pageListener != null) {
        pageListener.onStateChanged();
      }
    }
  }

  /**
   * Add the source only if the file exists.
   *
   * @param sources  List of source to add to.
   * @param filePath File source path that may or may not exist.
   */
  private void addAudioSource(List<AudioPlayer.PlaybackSource> sources, String filePath, Book book) {
    File file = new File(filePath);
    if (file.exists()) {
      sources.add(new AudioPlayer.FileSource(this, filePath));
    } else {
      // The missing file's name is reported against the book, and loading carries on without that
      // source.
      ErrorReporter.report(book, ErrorCode.FILE_NOT_FOUND, file.getName());
    }
  }

  private NotificationCompat.Action[] emptyActions() {
    return new NotificationCompat.Action[0];
  }

  private NotificationCompat.Action[] pausedActions() {
    return new NotificationCompat.Action[]{
        new NotificationCompat.Action(
            android.R.drawable.ic_media_rew,
            getString(R.string.seek_backward),
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_REWIND)),
        new NotificationCompat.Action(
            android.R.drawable.ic_media_play,
            getString(R.string.play_pause),
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY)),
        new NotificationCompat.Action(
            android.R.drawable.ic_media_ff,
            getString(R.string.seek_forward),
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_FAST_FORWARD))
    };
  }

  private NotificationCompat.Action[] playingActions() {
    return new NotificationCompat.Action[]{
        new NotificationCompat.Action(
            android.R.drawable.ic_media_rew,
            getString(R.string.seek_backward),
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_REWIND)),
        new NotificationCompat.Action(
            android.R.drawable.ic_media_pause,
            getString(R.string.play_pause),
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PAUSE)),
        new NotificationCompat.Action(
            android.R.drawable.ic_media_ff,
            getString(R.string.seek_forward),
            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_FAST_FORWARD))
    };
  }

  // Starts this service when it is meant to show a foreground notification.
  private void ensureServiceRunning() {
    // Only foreground mode starts the service, because a service started this way must post a
    // foreground notification.
    if (inForeground) {
      ContextCompat.startForegroundService(this, new Intent(this, BookPagePlayerService.class));
    }
  }
}
