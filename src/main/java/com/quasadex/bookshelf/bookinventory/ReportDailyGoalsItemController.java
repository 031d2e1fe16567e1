/*
 * Turns four input streams for one daily goal into LiveData for its card: the current value, the
 * goal value, an enabled flag and a card-visible flag. These become the title, progress, level,
 * face visibility, whether the card may animate, and flip events. A BehaviorSubject of State runs
 * the face cycle. A level change resets it. showFace and hideFace request a flip, and the view's
 * animation start and end callbacks finish it.
 */
package com.quasadex.bookshelf.bookinventory;

import androidx.lifecycle.LiveData;

import com.quasadex.bookshelf.utils.extensions.LiveDataConverters;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class ReportDailyGoalsItemController {

    /**
     * The cycle runs IDLE to SHOWING_FACE_PREPARING to SHOWING_FACE_FINALIZING to ANIMATING_FACE
     * to HIDING_FACE_PREPARING to HIDING_FACE_FINALIZING and back to IDLE. Only the two PREPARING
     * states ask for a flip event.
     */
    private enum State {
        IDLE(false, false),
        ANIMATING_FACE(true, false),

        /**
         * The face is still visible here, because the flip that hides it has not started yet.
         */
        HIDING_FACE_PREPARING(true, true),
        HIDING_FACE_FINALIZING(false, false),

        /**
         * The face is not yet visible here, because the flip that shows it has not started yet.
         */
        SHOWING_FACE_PREPARING(false, true),
        SHOWING_FACE_FINALIZING(true, false),
        ;

        public final boolean faceAnimationVisible;
        public final boolean raiseCardFlipEvent;

        State(boolean faceAnimationVisible, boolean raiseCardFlipEvent) {
            this.faceAnimationVisible = faceAnimationVisible;
            this.raiseCardFlipEvent = raiseCardFlipEvent;
        }
    }

    /**
     * Supplies the goal's title text from the goal value and chooses a level from the progress
     * fraction.
     */
    public interface ProgressLevelMapper {
        String titleFor(int value);

        ReportDailyGoalsProgressLevel levelFor(float progress);
    }

    /**
     * Starting at IDLE lets combineLatest and getValue see a state before any transition happens.
     */
    private final BehaviorSubject<State> stateSubject = BehaviorSubject.createDefault(State.IDLE);

    private final LiveData<String> title;
    private final LiveData<Float> progress;
    private final LiveData<ReportDailyGoalsProgressLevel> level;
    private final LiveData<Boolean> faceVisible;
    private final LiveData<Boolean> cardFlipEnabled;
    private final LiveData<Boolean> flipEvents;

    public ReportDailyGoalsItemController(
            Observable<Integer> currentValue,
            Observable<Integer> goalValue,
            Observable<Boolean> isEnabled,
            Observable<Boolean> isCardVisible,
            ProgressLevelMapper progressLevelMapper
    ) {

        // The title tracks only the goal value and not the current value.
        title = LiveDataConverters.toLiveData(goalValue.map(progressLevelMapper::titleFor));

        // This fraction feeds both the progress and the level, so the two always come from the
        // same values.
        Observable<Float> currentProgressFraction = ReportDailyGoalsFlows.progressOf(currentValue, goalValue);

        progress = LiveDataConverters.toLiveData(
                ReportDailyGoalsFlows.withFlag(currentProgressFraction, isEnabled)
        );

        // distinctUntilChanged makes onLevelChanged run only when the level really changes, so
        // repeated progress inside one band does not reset a face cycle already in progress.
        level = LiveDataConverters.toLiveData(
                ReportDailyGoalsFlows.forLevels(
                        currentProgressFraction
                                .map(progressLevelMapper::levelFor)
                                .distinctUntilChanged()
                )
                        .doOnNext(this::onLevelChanged)
        );

        // Shared by faceVisible and cardFlipEnabled; the distinct filter stops repeated equal
        // values between states with the same visibility.
        Observable<Boolean> faceVisibleFlow = stateSubject.map(ReportDailyGoalsItemController::isFaceAnimationVisible)
                .distinctUntilChanged();

        faceVisible = LiveDataConverters.toLiveData(faceVisibleFlow);

        // True only when the goal is enabled and the face is visible; nothing is emitted until
        // isEnabled has produced a value.
        cardFlipEnabled = LiveDataConverters.toLiveData(
                Observable.combineLatest(
                        isEnabled,
                        faceVisibleFlow,
                        ReportDailyGoalsItemController::bothTrue
                )
        );

        // skip(1) drops the first combined value, so the starting state alone never flips a card;
        // after that only true results pass the filter.
        flipEvents = LiveDataConverters.toLiveDataEvents(
                Observable.combineLatest(
                        isCardVisible,
                        stateSubject,
                        ReportDailyGoalsItemController::shouldRaiseFlip
                )
                        .skip(1)
                        .filter(ReportDailyGoalsItemController::isTrue)
        );
    }

    /**
     * Overrides any state, even in the middle of a flip. A level with a frame range goes to
     * ANIMATING_FACE; NONE, which has no range, goes to IDLE.
     */
    private void onLevelChanged(ReportDailyGoalsProgressLevel level) throws Exception {
        stateSubject.onNext(level.faceAnimationRange != null ? State.ANIMATING_FACE : State.IDLE);
    }

    /**
     * Finishes a flip: the hiding flip ends in IDLE and the showing flip ends in ANIMATING_FACE.
     * Other states ignore the call.
     */
    public void onAnimationEnd() {
        if (stateSubject.getValue() != null) {
            switch (stateSubject.getValue()) {
                case HIDING_FACE_FINALIZING:
                    stateSubject.onNext(State.IDLE);
                    break;
                case SHOWING_FACE_FINALIZING:
                    stateSubject.onNext(State.ANIMATING_FACE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks that the flip requested in a PREPARING state has begun; calls in any other state are
     * ignored.
     */
    public void onAnimationStart() {
        if (stateSubject.getValue() != null) {
            switch (stateSubject.getValue()) {
                case HIDING_FACE_PREPARING:
                    stateSubject.onNext(State.HIDING_FACE_FINALIZING);
                    break;
                case SHOWING_FACE_PREPARING:
                    stateSubject.onNext(State.SHOWING_FACE_FINALIZING);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only acts from IDLE, and refuses when the level is NONE; a level that has not been emitted
     * yet, and so is null, does not block the request.
     */
    public void showFace() {
        if (stateSubject.getValue() == State.IDLE && level.getValue() != ReportDailyGoalsProgressLevel.NONE)
            stateSubject.onNext(State.SHOWING_FACE_PREPARING);
    }

    /**
     * Only acts while the face is animating, so calls in any other state are ignored.
     */
    public void hideFace() {
        if (stateSubject.getValue() == State.ANIMATING_FACE)
            stateSubject.onNext(State.HIDING_FACE_PREPARING);
    }

    private static Boolean isFaceAnimationVisible(State s) throws Exception {
        return s.faceAnimationVisible;
    }

    private static Boolean bothTrue(Boolean a, Boolean b) throws Exception {
        return a && b;
    }

    /**
     * A flip is raised only in a PREPARING state. SHOWING_FACE_PREPARING always passes.
     * HIDING_FACE_PREPARING passes only while the card is not visible, so with a visible card the
     * result is false.
     */
    private static Boolean shouldRaiseFlip(Boolean b, State s) throws Exception {
        return (b == false || s == State.SHOWING_FACE_PREPARING) && s.raiseCardFlipEvent;
    }

    private static boolean isTrue(Boolean b) throws Exception {
        return b;
    }

    public LiveData<Boolean> getFlipEvents() {
        return flipEvents;
    }

    public LiveData<Boolean> getCardFlipEnabled() {
        return cardFlipEnabled;
    }

    public LiveData<Boolean> getFaceVisible() {
        return faceVisible;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    public LiveData<ReportDailyGoalsProgressLevel> getLevel() {
        return level;
    }

    public LiveData<String> getTitle() {
        return title;
    }
}
