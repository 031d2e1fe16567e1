/*
 * Backs a book details screen: it tracks a list of books with a selected index, handles the
 * reading buttons and shows a download progress bar. A State value gates the user actions, and
 * onViewsChanged, onAutoReadClicked and onReadMyselfClicked return early unless it is READY. A
 * reading request records the chosen mode on the current book and dims the other button. It then
 * either follows account events through subscribeToBook and handleAccountEvent or starts a
 * download, whose progress is drawn in one of three adjacent bands of a 0 to 1 bar. onCleared
 * removes the book's download callback and releases the media player.
 */
package com.quasadex.bookshelf.bookinfo;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.util.Range;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import account.AccountEvent;

import com.quasadex.bookshelf.App;
import com.quasadex.bookshelf.configuration.ApiKeyProvider;
import com.quasadex.bookshelf.models.Book;
import com.quasadex.bookshelf.models.BookStatus;
import com.quasadex.bookshelf.playback.MediaPlayerController;
import com.quasadex.bookshelf.playback.PlaybackSupport;
import com.quasadex.bookshelf.services.DownloadService;
import com.quasadex.bookshelf.services.DownloadService.DownloadCallback;
import com.quasadex.bookshelf.stats.StatsServiceEvent;
import com.quasadex.bookshelf.user.User;
import com.quasadex.bookshelf.viewmodels.MutableLiveValue;
import com.quasadex.bookshelf.viewmodels.ObservableValue;
import com.quasadex.shared.models.ReadingMode;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Optional;

public class BookDetailsViewModel extends AndroidViewModel {
    /**
     * The three progress bands split 0 to 1 with no gaps or overlap: preparing 0–0.33, idle
     * 0.33–0.8, finalizing 0.8–1. Each band starts at the previous band's upper bound, so moving
     * one bound also moves where the next band starts.
     */
    private final static Range<Float> PREPARING_PROGRESS_RANGE = new Range<>(0F, 0.33F);
    private final static Range<Float> IDLE_PROGRESS_RANGE = new Range<>(PREPARING_PROGRESS_RANGE.getUpper(), 0.8F);
    private final static Range<Float> FINALIZING_PROGRESS_RANGE = new Range<>(IDLE_PROGRESS_RANGE.getUpper(), 1F);

    /**
     * One entry of bookList; readingMode holds the mode last chosen for this book, or null when
     * none is active, and applyReadingModeAlpha reads it to pick the button alphas.
     */
    private static class BookItem {
        public ReadingMode readingMode;
    }

    /**
     * Lifecycle of the screen; updateDownloadState picks the preparing band for
     * DOWNLOADING_PREPARING, the finalizing band for DOWNLOADING_FINALIZING and the idle band for
     * the rest.
     */
    private enum State {
        INITIALIZING,
        READY,
        VIEWS_CHANGE_PREPARING,
        VIEWS_CHANGE_FINALIZING,
        DOWNLOADING_PREPARING,
        DOWNLOADING_FINALIZING
    }

    private State state;
    private Book book;
    private DownloadCallback downloadCallback;
    private Observer<Boolean> loadingObserver;
    private MediaPlayerController mediaPlayer;
    private ObservableValue readerState;

    private MutableLiveData<CharSequence> subtitleText;

    public LiveData<Boolean> getInProgress() {
        return inProgress;
    }

    public LiveData<BookStatus> getBookStatus() {
        return bookStatus;
    }

    private LiveData<Boolean> inProgress;
    private LiveData<BookStatus> bookStatus;

    public LiveData<String> getSubtitle() {
        return subtitle;
    }

    public LiveData<Boolean> getHasAudio() {
        return hasAudio;
    }

    public LiveData<String> getAuthor() {
        return author;
    }

    public LiveData<Boolean> getHasVideo() {
        return hasVideo;
    }

    private MutableLiveData<String> subtitle;
    private MutableLiveData<Boolean> hasAudio;
    private MutableLiveData<String> author;
    private MutableLiveData<CharSequence> description;
    private MutableLiveData<Boolean> hasVideo;

    private MutableLiveData<CharSequence> statusText;
    private LiveData<Boolean> loading;
    private MutableLiveData<Float> readMyselfAlpha;
    private LiveData<Boolean> newBadge;
    private LiveData<Boolean> showPlayButton;
    private LiveData<Boolean> playEnabled;
    private MutableLiveData<Boolean> autoReadAvailable;
    private MutableLiveData<String> bookTitle;

    public LiveData<CharSequence> getDescription() {
        return description;
    }

    public LiveData<Boolean> getSeeAllEnabled() {
        return seeAllEnabled;
    }

    private LiveData<Boolean> seeAllEnabled;
    private MutableLiveData<Float> autoReadAlpha;
    private LiveData<Boolean> playing;
    private CompositeDisposable disposables;
    private MutableLiveData<CharSequence> titleText;
    private LiveData<Boolean> favorite;
    private MutableLiveData<Float> dimmedAlpha;
    private MutableLiveData<Float> coverAlpha;
    private MutableLiveData<Drawable> coverImage;
    private MutableLiveData<String> coverUrl;
    private LiveData<Boolean> downloaded;
    private MutableLiveData<Integer> progressPercent;
    private MutableLiveValue<Void> playEvent;
    private MutableLiveValue<Void> refreshEvent;
    private MutableLiveValue<Void> autoReadEvent;
    private MutableLiveValue<Void> anonymousEvent;
    private MutableLiveData<Boolean> downloadingVisible;
    private MutableLiveData<Range<Float>> progressRange;
    private MutableLiveValue<Void> downloadEvent;
    private MutableLiveValue<Void> viewsChangeEvent;

    /**
     * bookList and selectedIndex together define the current book that currentBook resolves.
     */
    private MutableLiveData<List<BookItem>> bookList;
    private MutableLiveData<Integer> selectedIndex;

    /**
     * Playback is stopped before refreshEvent fires, so the refresh is not requested while the
     * player is still running.
     */
    public void onRetry() {
        stopPlayback();
        refreshEvent.call();
    }


    /**
     * The state moves to VIEWS_CHANGE_PREPARING before any other work, so further calls to this
     * method or the reading handlers are ignored until it returns to READY.
     */
    public void onViewsChanged(String books) {

        if (state != State.READY) {
            return;
        }

        state = State.VIEWS_CHANGE_PREPARING;
        int index = indexOfBook(books);
        if (isIndexChanged(index)) {
            selectedIndex.q(index);
        }

        stopPlayback();
        viewsChangeEvent.call();
    }

    private boolean isIndexChanged(int index) {
        return selectedIndex.e() != null &&
                selectedIndex.e() != index;
    }


    /**
     * Returns null, rather than throwing, when the list or index is missing or the index is at or
     * past the list end; for example, index 3 with a list of 3 gives null.
     */
    private BookItem currentBook() {
        return bookList.e() == null ||
                selectedIndex.e() == null ||
                selectedIndex.e() >= bookList.e().size()
                ? null :
                bookList.e()
                        .get(selectedIndex.e());
    }

    /**
     * Falls back to 0 when the list is null or nothing matches, so a failed lookup selects the
     * first book instead of yielding -1.
     */
    private int indexOfBook(String books) {
        List<BookItem> bookItems = bookList.e();

        BookItem bookItem = findBook(books, bookItems);
        return bookItem != null ?
                bookItems.indexOf(bookItem) :
                0;
    }

    /**
     * Scans in list order and keeps the first match only, so duplicate matches resolve to the
     * earliest item; a null list gives null.
     */
    private BookItem findBook(String books, List<BookItem> bookItems) {
        if (bookItems != null) {
            Optional<BookItem> bookItem = bookItems
                    .stream()
                    .filter(b -> matchesBook(books, b))
                    .findFirst();
            if (bookItem.isPresent()) {
                return bookItem.get();
            }
        }
        return null;
    }


    private static boolean matchesBook(String books, BookItem bookItem) {
        // Always fails with a NullPointerException.
        throw null;
    }



    /**
     * Takes the Application that the view model factory passes, so getApplication() gives the App
     * whose repositories the reading flow reads.
     */
    public BookDetailsViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * The download callback is removed only when a book was set, because it is keyed by the book
     * id.
     */
    @Override
    protected void onCleared() {
        readerState.o(loadingObserver);
        if (book != null) {
            DownloadService.removeCallback(book.getId(), downloadCallback);
        }
        mediaPlayer.release();
    }


    /**
     * Unlike onReadMyselfClicked, a tap while media is playing is dropped here rather than
     * restarting reading.
     */
    public void onAutoReadClicked() {
        if (state != State.READY) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            // already playing? Ignore it.
            return;
        }

        stopPlayback();
        startReading(ReadingMode.AUTO_READ);
    }

    /**
     * Routes account events from the account repository to handleAccountEvent for the given
     * bookItem, and keeps the resulting handle in disposables.
     */
    private void subscribeToBook(BookItem bookItem) {
        disposables.b(((App) getApplication()).getAccountRepository()
                .getAccountEvent()
                .g(e -> handleAccountEvent(bookItem, e))
        .q());
    }

    /**
     * Remaining free reads are the configured limit minus the reads counted so far. For example, a
     * limit of 3 with 3 reads gives 0, so an anonymous user is stopped. The limit check comes
     * first, so an anonymous user with no reads left never reaches the auto-read branch.
     */
    private void handleAccountEvent(BookItem bookItem, AccountEvent e) throws Exception {
        int remainingReads = ((App) getApplication()).getConfigRepository()
                .getConfig()
                .freeReadsLimit - ApiKeyProvider.getReadCount();
        if (e.user.getType() == User.Type.ANONYMOUS &&
                remainingReads <= 0) {

            anonymousEvent.call();
            // Clearing the mode and reapplying the alphas puts both reading buttons back to full
            // opacity.
            bookItem.readingMode = null;
            applyReadingModeAlpha(bookItem);
        } else if (bookItem.readingMode == ReadingMode.AUTO_READ) {

            // Auto read fires autoReadEvent only when playback is supported on this device.
            if (PlaybackSupport.isSupported(getApplication())) {
                autoReadEvent.call();
                bookItem.readingMode = null;
                applyReadingModeAlpha(bookItem);
            } else {
                throw null;
            }

        } else {
            // open book
            openBook(e, bookItem);
        }
    }

    private void openBook(AccountEvent e, BookItem bookItem) {
        StatsServiceEvent event = StatsServiceEvent.ACTION_BOOK_OPEN;
        // Always fails with a NullPointerException.
        throw null;
    }

    /**
     * The chosen mode's button gets 1 and the other gets 0.5. For example, AUTO_READ passes 0.5 to
     * readMyselfAlpha and 1 to autoReadAlpha. A null mode passes 1 to both, and any other enum
     * value leaves them untouched.
     */
    private void applyReadingModeAlpha(@NonNull BookItem bookItem) {
        if (bookItem.readingMode != null) {
            switch (bookItem.readingMode) {
                case AUTO_READ:
                    readMyselfAlpha.q(0.5F);
                    autoReadAlpha.q(1F);
                    break;
                case READ_MYSELF:
                    readMyselfAlpha.q(1F);
                    autoReadAlpha.q(0.5F);
                    break;
                default:
                    // do nothing.
                    break;
            }
        } else {
            readMyselfAlpha.q(1F);
            autoReadAlpha.q(1F);
        }
    }

    public void onInfoClicked() {
        BookItem currentBook = currentBook();
        if (currentBook != null) {
            // Always fails with a NullPointerException.
            throw null;
        }
    }

    /**
     * Fires without checking state, unlike the reading handlers.
     */
    public void onPlayRequested() {
        playEvent.call();
    }

    /**
     * Runs even while playing; stopPlayback clears the previous book's mode before the new one is
     * recorded.
     */
    public void onReadMyselfClicked() {
        if (state != State.READY) {
            return;
        }

        stopPlayback();
        startReading(ReadingMode.READ_MYSELF);
    }

    /**
     * Does nothing when there is no current book. The mode and alphas are updated before the
     * branch, so the buttons react even when a download is needed first.
     */
    private void startReading(ReadingMode readingMode) {
        BookItem currentBook = currentBook();
        if (currentBook == null) {
            return;
        }

        currentBook.readingMode = readingMode;
        applyReadingModeAlpha(currentBook);

        // Playable books go straight to account handling; the others start a download unless one
        // is already running for this book.
        if (isPlayable(currentBook)) {
            subscribeToBook(currentBook);
        } else if (!isDownloading(currentBook)) {
            // The state must be DOWNLOADING_PREPARING before updateDownloadState runs, so it shows
            // the bar in the preparing band.
            state = State.DOWNLOADING_PREPARING;
            updateDownloadState(currentBook);
            downloadEvent.call();
        }
    }

    /**
     * The mode is cleared only when something was playing, but stop is called in every case.
     */
    private void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            // if it is playing, clear readingMode and restore views alpha
            BookItem currentBook = currentBook();
            if (currentBook != null) {
                currentBook.readingMode = null;
                applyReadingModeAlpha(currentBook);

            }

        }

        mediaPlayer.stop();
    }

    /**
     * The bar shows while the book is downloading or the state is either downloading phase. The
     * band follows the state, and dimmedAlpha gets 0.5 while the bar shows and 1 otherwise.
     */
    private void updateDownloadState(@NonNull BookItem bookItem) {
        boolean visible = isDownloading(bookItem) ||
                state == State.DOWNLOADING_PREPARING || state == State.DOWNLOADING_FINALIZING;

        downloadingVisible.q(visible);

        switch (state) {
            case DOWNLOADING_PREPARING:
                progressRange.q(PREPARING_PROGRESS_RANGE);
                break;
            case DOWNLOADING_FINALIZING:
                progressRange.q(FINALIZING_PROGRESS_RANGE);
                break;
            case INITIALIZING:
            case READY:
            case VIEWS_CHANGE_FINALIZING:
            case VIEWS_CHANGE_PREPARING:
            default:
                progressRange.q(IDLE_PROGRESS_RANGE);
                throw null;
        }

        dimmedAlpha.q(visible ?
                0.5F :
                1F);
    }

    private boolean isDownloading(@NonNull BookItem bookItem) {
        // Always fails with a NullPointerException.
        throw null;
    }

    private boolean isPlayable(@NonNull BookItem bookItem) {
        // Always fails with a NullPointerException.
        throw null;
    }

    public LiveData<String> getBookTitle() {
        return bookTitle;
    }

    public LiveData<Boolean> getAutoReadAvailable() {
        return autoReadAvailable;
    }

    public LiveData<Boolean> getPlayEnabled() {
        return playEnabled;
    }

    public LiveData<Boolean> getShowPlayButton() {
        return showPlayButton;
    }

    public LiveData<Float> getReadMyselfAlpha() {
        return readMyselfAlpha;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<CharSequence> getStatusText() {
        return statusText;
    }

    public LiveData<Float> getAutoReadAlpha() {
        return autoReadAlpha;
    }

    public LiveData<Boolean> getPlaying() {
        return playing;
    }

    public LiveData<CharSequence> getTitleText() {
        return titleText;
    }

    public LiveData<Boolean> getFavorite() {
        return favorite;
    }

    public LiveData<Float> getCoverAlpha() {
        return coverAlpha;
    }

    public LiveData<Drawable> getCoverImage() {
        return coverImage;
    }

    public LiveData<String> getCoverUrl() {
        return coverUrl;
    }

    public LiveData<Float> getDimmedAlpha() {
        return dimmedAlpha;
    }

    public LiveData<String> getLanguage() {
        return language;
    }

    public LiveData<Boolean> getNewBadge() {
        return newBadge;
    }

    private MutableLiveData<String> language;

    public LiveData<Integer> getProgressPercent() {
        return progressPercent;
    }

    public LiveData<Boolean> getDownloaded() {
        return downloaded;
    }

    public LiveData<CharSequence> getSubtitleText() {
        return subtitleText;
    }
}
