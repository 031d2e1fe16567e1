/*
 * Binds four daily goal cards, each to one item controller held by a ReportGoalViewModel scoped to
 * the parent fragment. For each goal, the level sets the bar and text colours and the frame range
 * of the face animation. The card flip flag plays or pauses that animation. Each flip event starts
 * a face flip animation whose start and end callbacks advance the controller's state. When the
 * face animation finishes playing, the controller is asked to hide the face, which starts the
 * cycle that flips it away. Freemium visibility from the activity-scoped view model and the
 * fragment's pause and resume are forwarded to the goal view model.
 */
package com.quasadex.bookshelf.bookinventory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.p_2;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.airbnb.lottie.LottieAnimationView;
import com.quasadex.bookshelf.navigation.NavigationBaseFragment;

import animations.FaceAnimations;

import databinding.ReportDailyGoalsFragmentBinding;

@Keep
public class ReportDailyGoalsFragment extends NavigationBaseFragment {

    /**
     * Duration handed to each face flip animation.
     */
    private static final long FACE_FLIP_DURATION_MS = 300;

    /**
     * Set in onCreateView; the animation listeners, the lifecycle callbacks and onPause/onResume
     * all read it, so it must be assigned before any of them run.
     */
    private ReportGoalViewModel mViewModel;

    /**
     * A null flag counts as disabled. Pausing is skipped while no composition is loaded, so a card
     * that was never playing is left untouched.
     */
    private void setAnimationActive(LottieAnimationView lottieAnimationView, Boolean isEnabled) {
        if (isEnabled != null && isEnabled)
            lottieAnimationView.playAnimation();
        else if (lottieAnimationView.getComposition() != null)
            lottieAnimationView.pauseAnimation();
    }

    /**
     * Applies one level to a goal card: the progress tint, the background tint and the text
     * colour, then limits the face animation to that level's frames.
     */
    private void updateDailyGoalIndicator(
            ProgressBar progressBar,
            TextView textView,
            LottieAnimationView lottieAnimationView,
            ReportDailyGoalsProgressLevel level) {

        // A null level leaves the card exactly as it was.
        if (level != null) {
            progressBar.setProgressTintList(ColorStateList.valueOf(level.progressColorTint));
            progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(level.progressBackgroundColorTint));
            textView.setTextColor(level.progressTextColor);
            // NONE has no frame range, so the previous range stays in place but the progress is
            // still reset.
            if(level.faceAnimationRange != null)
                lottieAnimationView.setMinAndMaxFrame(level.faceAnimationRange.getLower(), level.faceAnimationRange.getUpper());
            // Rewinds to the start of the clip, so the next play begins at the first frame of the
            // new range.
            lottieAnimationView.setProgress(0.0f);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to the parent fragment, so these controllers survive this child view being
        // recreated and are shared with siblings that use the same scope.
        mViewModel = new ViewModelProvider(requireParentFragment()).get(ReportGoalViewModel.class);

        final ReportFreemiumViewModel freemiumViewModel = new ViewModelProvider(requireActivity())
                .get(ReportFreemiumViewModel.class);

        ReportDailyGoalsFragmentBinding binding = ReportDailyGoalsFragmentBinding.inflate(inflater, container, false);

        // The lifecycle owner must be set before the layout's LiveData bindings can update the
        // views.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(mViewModel);

        // When a goal's face clip finishes, hideFace moves its controller from ANIMATING_FACE to
        // HIDING_FACE_PREPARING; in any other state the call does nothing.
        binding.goalOneAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewModel.getGoalOne().hideFace();
            }
        });
        binding.goalTwoAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewModel.getGoalTwo().hideFace();
            }
        });
        binding.goalThreeAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewModel.getGoalThree().hideFace();
            }
        });
        binding.goalFourAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewModel.getGoalFour().hideFace();
            }
        });

        // The same three observers are repeated for each goal, pairing that goal's controller with
        // its own bar, text, Lottie view and face view; the pairs must not be crossed.
        mViewModel.getGoalOne().getLevel().observe(getViewLifecycleOwner(),
                level -> updateDailyGoalIndicator(binding.goalOneBar, binding.goalOneText, binding.goalOneAnimation, level));
        mViewModel.getGoalOne().getCardFlipEnabled().observe(getViewLifecycleOwner(),
                enabled -> setAnimationActive(binding.goalOneAnimation, enabled));
        // The emitted value is ignored; each event starts a flip that calls onAnimationStart and
        // then onAnimationEnd. For example, SHOWING_FACE_PREPARING moves to
        // SHOWING_FACE_FINALIZING and then ANIMATING_FACE.
        mViewModel.getGoalOne().getFlipEvents().observe(getViewLifecycleOwner(),
                flipped  -> FaceAnimations.startFaceAnimation(binding.goalOneFace,
                        mViewModel.getGoalOne()::onAnimationStart,
                        mViewModel.getGoalOne()::onAnimationEnd,
                        FACE_FLIP_DURATION_MS
                )
        );


        mViewModel.getGoalTwo().getLevel().observe(getViewLifecycleOwner(),
                level -> updateDailyGoalIndicator(binding.goalTwoBar, binding.goalTwoText, binding.goalTwoAnimation, level));
        mViewModel.getGoalTwo().getCardFlipEnabled().observe(getViewLifecycleOwner(),
                enabled -> setAnimationActive(binding.goalTwoAnimation, enabled));
        mViewModel.getGoalTwo().getFlipEvents().observe(getViewLifecycleOwner(),
                flipped  -> FaceAnimations.startFaceAnimation(binding.goalTwoFace,
                        mViewModel.getGoalTwo()::onAnimationStart,
                        mViewModel.getGoalTwo()::onAnimationEnd,
                        FACE_FLIP_DURATION_MS
                )
        );

        mViewModel.getGoalThree().getLevel().observe(getViewLifecycleOwner(),
                level -> updateDailyGoalIndicator(binding.goalThreeBar, binding.goalThreeText, binding.goalThreeAnimation, level));
        mViewModel.getGoalThree().getCardFlipEnabled().observe(getViewLifecycleOwner(),
                enabled -> setAnimationActive(binding.goalThreeAnimation, enabled));
        mViewModel.getGoalThree().getFlipEvents().observe(getViewLifecycleOwner(),
                flipped -> FaceAnimations.startFaceAnimation(binding.goalThreeFace,
                        mViewModel.getGoalThree()::onAnimationStart,
                        mViewModel.getGoalThree()::onAnimationEnd,
                        FACE_FLIP_DURATION_MS
                )
        );

        mViewModel.getGoalFour().getLevel().observe(getViewLifecycleOwner(),
                level -> updateDailyGoalIndicator(binding.goalFourBar, binding.goalFourText, binding.goalFourAnimation, level));
        mViewModel.getGoalFour().getCardFlipEnabled().observe(getViewLifecycleOwner(),
                enabled -> setAnimationActive(binding.goalFourAnimation, enabled));
        mViewModel.getGoalFour().getFlipEvents().observe(getViewLifecycleOwner(),
                flipped -> FaceAnimations.startFaceAnimation(binding.goalFourFace,
                        mViewModel.getGoalFour()::onAnimationStart,
                        mViewModel.getGoalFour()::onAnimationEnd,
                        FACE_FLIP_DURATION_MS
                )
        );

        // A null value is forwarded as hidden.
        freemiumViewModel.getFreemiumVisible().observe(getViewLifecycleOwner(),
                b -> {
                    if (b != null && b)
                        mViewModel.onFreemiumVisible();
                    else
                        mViewModel.onFreemiumHidden();
                });

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the goal view model that the fragment paused; onResume below sends the matching
        // signal.
        mViewModel.onPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewModel.onResumed();
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return p_2.a(this);
    }
}
