/*
 * Renders one quiz question over a blurred, dimmed book cover, and plays the question's entry and
 * answer animations before each answer is reported. QuizQuestionsScreen sizes the cover
 * illustration from the screen width and stacks it around QuestionsContainer. QuestionsContainer
 * owns the saveable flags (scaleUp, fadeOut, triggerCorrectOrWrong, reset, clickability) and
 * passes them down to QuestionText and each Answer, whose own LaunchedEffects react to those
 * flags. A tap stores the chosen AnswerData, and a keyed effect then steps through feedback,
 * fade-out and tile recreation before calling onAnswerGiven. A change of questionIndex or
 * orientation bumps a counter that replays the scale-in.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.times
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCancellationBehavior
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AnimatedLinearProgressIndicator
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AutoResizeText
import com.quasadex.bookshelf.ui.components.FontSizeRange
import com.quasadex.bookshelf.ui.components.Illustration
import com.quasadex.bookshelf.utils.pdp
import com.quasadex.bookshelf.utils.pssp
import com.quasadex.shared.QuizQuestionsStrings
import com.quasadex.shared.viewmodels.QuizQuestionsViewModel
import screen.currentScreenWidth
import kotlinx.coroutines.delay
import app.common.BillingStatus
import app.common.Spacing
import app.common.pickDimension
import app.common.pickMargin
import app.theme2.QuasadexTheme

/**
 * Top-level quiz screen. Every size inside the content area is derived from screenWidth and the
 * percentage pairs in uiState. The caller's modifier is applied to AppColumnContainer rather than
 * to the outer Box, so it shapes only the content column and not the full-screen background
 * layers.
 */
@Composable
fun QuizQuestionsScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: QuizQuestionsViewModel.UiState,
    strings: QuizQuestionsStrings,
    onAnswerGiven: (QuizQuestionsViewModel.AnswerData) -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same width drives both the background cover request and the illustration and glare sizes
    // below.
    val screenWidth = currentScreenWidth()

    // Children of a Box draw in call order, so the cover sits at the bottom, the scrim above it
    // and the content on top.
    Box(
        modifier = Modifier
            .background(QuasadexTheme.colors.background)
            .fillMaxSize()
    ) {
        // Blurred cover behind the quiz
        AsyncImage(
            model = uiState.getCoverForSize(screenWidth.value.toInt()),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .blur(30.pdp),
            placeholder = painterResource(R.drawable.placeholder_book),
            error = painterResource(R.drawable.placeholder_book),
            contentScale = ContentScale.Crop
        )
        // Semi-transparent overlay for better content visibility
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(QuasadexTheme.baseColors.scrim.copy(alpha = 0.8f))
        )
        // Content
        AppColumnContainer(
            isLandscape,
            isTablet,
            modifier,
            backgroundColor = QuasadexTheme.baseColors.surface,
            contentWidth = uiState.screenWidthPercentage,
            scrollable = false,
            showBackButton = false,
            showCloseButton = true,
            onCloseClick = onCloseClick,
        ) {
            // The illustration side is the content width fraction times the screen width times the
            // illustration fraction, each picked for the current orientation. For example, 0.9 ×
            // 400dp × 0.3 gives 108dp.
            val illustrationSize = uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth *
                uiState.illustrationWidthPercentage.pickDimension(isLandscape)

            // The title size cap is tied to the illustration, so 108dp gives 102.6dp, and this
            // value also sets the container's vertical offsets below.
            val titleMaxFontSize = 0.95f * illustrationSize

            // Holds four factors, and pickDimension returns the one that applies to isLandscape.
            // The result scales the glare image.
            val verticalBias = BillingStatus(0.8f, 0.7f, 0.6f, 0.5f)

            // In landscape the glare scales with the illustration. In portrait it scales with half
            // of the width the illustration leaves unused.
            val glareSize = if (isLandscape) {
                verticalBias.pickDimension(isLandscape) * illustrationSize
            } else {
                // Example: a 360dp content width minus a 108dp illustration leaves 252dp. Half of
                // that is 126dp, and a 0.8 factor would give a 100.8dp glare.
                val emptySpace = uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth - illustrationSize
                emptySpace / 2f * verticalBias.pickDimension(isLandscape)
            }

            // Landscape uses a smaller top inset (16 versus 24) to save vertical space.
            Box(
                modifier = Modifier
                    .padding(top = (if (isLandscape) 16 else 24).pdp)
                    .fillMaxSize()
            ) {
                // The illustration cover is requested at its own size in whole dp. Fractions are
                // dropped, so 108.9dp asks for 108.
                val coverSize = illustrationSize.value.toInt()

                // This illustration draws before QuestionsContainer, so it lies underneath the
                // question card. Only the last two flags differ from the second call.
                Illustration(
                    uiState.getCoverForSize(coverSize),
                    illustrationSize,
                    titleMaxFontSize,
                    QuasadexTheme.colors.onBackground,
                    false,
                    true
                )

                // The outer top padding (0.82 × cap) plus the inner topPadding (0.18 × cap) add up
                // to exactly one titleMaxFontSize. The card therefore starts partway down the
                // illustration, and the question text begins a full cap below the Box top.
                QuestionsContainer(
                    isLandscape = isLandscape,
                    isTablet = isTablet,
                    uiState = uiState,
                    onAnswerGiven = onAnswerGiven,
                    topPadding = 0.18f * titleMaxFontSize,
                    glareSize = glareSize,
                    modifier = Modifier.padding(top = 0.82f * titleMaxFontSize)
                )

                // Composed after QuestionsContainer, so this second illustration draws above the
                // card. Its two trailing flags are swapped relative to the first call.
                Illustration(
                    uiState.getCoverForSize(coverSize),
                    illustrationSize,
                    titleMaxFontSize,
                    QuasadexTheme.colors.onBackground,
                    true,
                    false
                )
            }
        }
    }
}

/**
 * Renders the current question with its answers, the progress indicator and the question counter.
 * Drives the question entry animation and the answer feedback sequence before reporting the answer.
 */
@Composable
private fun QuestionsContainer(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: QuizQuestionsViewModel.UiState,
    onAnswerGiven: (QuizQuestionsViewModel.AnswerData) -> Unit,
    topPadding: Dp,
    glareSize: Dp,
    modifier: Modifier = Modifier
) {
    // Requires questionIndex to lie within questions. Indexing outside the list fails before
    // anything is drawn.
    val currentQuestion = uiState.questions[uiState.questionIndex]
    // The +1f makes the division floating point and shows the current question as already counted.
    // Index 2 of 10 gives 0.3.
    val progress = (uiState.questionIndex + 1f) / uiState.questions.size

    // Used purely as a key: each new value relaunches the scale-in effect below. The stored number
    // has no other meaning.
    var triggerScaleUp by rememberSaveable {
        mutableStateOf(0)
    }
    // False while the entry or feedback sequence runs. Answer checks it before forwarding a tap,
    // so taps in those windows are ignored.
    var allowAnswerClickability by rememberSaveable {
        mutableStateOf(true)
    }
    var scaleUp by rememberSaveable {
        mutableStateOf(false)
    }
    var fadeOut by rememberSaveable {
        mutableStateOf(false)
    }
    var triggerCorrectOrWrong by rememberSaveable {
        mutableStateOf(false)
    }
    // While true, the answer tiles leave composition, so their saveable scale, alpha and Lottie
    // flags are discarded. The tiles come back with their initial values.
    var reset by rememberSaveable {
        mutableStateOf(false)
    }

    // An AnswerData with empty text means no answer is pending. Assigning a tapped answer changes
    // the key of the feedback effect and starts it.
    var currentAnswerAnimated by rememberSaveable {
        mutableStateOf(QuizQuestionsViewModel.AnswerData.createEmpty())
    }

    // Read on every composition. lastOrientation is saveable, so after a rotation it still holds
    // the old value and the two differ for one pass.
    val orientation = LocalContext.current.resources.configuration.orientation
    var lastOrientation by rememberSaveable { mutableStateOf(orientation) }

    // Replay the entry animation after a rotation
    if (lastOrientation != orientation) {
        // Updating lastOrientation first makes the bump below happen only once per rotation, not
        // on every recomposition.
        lastOrientation = orientation
        // A rotation bumps the counter, which relaunches the scale-in effect. The value wraps
        // at 100 to keep the counter bounded.
        triggerScaleUp = (triggerScaleUp + 1) % 100
    }

    // Timings in milliseconds, shared with every tile and the question text so the parent's waits
    // match the children's animations.
    val scaleAnimDuration = 500L
    val fadeOutDuration = 1000L
    val correctOrWrongDuration = 1200L
    val starsDuration = 1200L

    // Runs on first composition and whenever the question changes, so every question gets a fresh
    // scale-in.
    LaunchedEffect(uiState.questionIndex) {
        triggerScaleUp = (triggerScaleUp + 1) % 100
    }

    // Scale the question and answers in, blocking clicks meanwhile
    LaunchedEffect(triggerScaleUp) {
        // Without animations, tiles start at scale 1 and clicks stay enabled, so there is nothing
        // to play.
        if (!uiState.animationsEnabled) {
            return@LaunchedEffect
        }
        allowAnswerClickability = false
        // The first question waits 800 ms before starting and holds 800 ms longer. Clicks open
        // after 800 + 2500 + 800 = 4100 ms, versus 2500 ms for later questions.
        if (uiState.questionIndex == 0) {
            delay(800L)
        }
        // The hold of five scale durations (2500 ms) covers the last tile: index 4 starts after 4
        // × 250 × 1.1 = 1100 ms and finishes its 500 ms tween at 1600 ms. Resetting scaleUp to
        // false lets the next true act as a new key.
        scaleUp = true
        delay(scaleAnimDuration * 5 + if (uiState.questionIndex != 0) 0L else 800L)
        scaleUp = false
        allowAnswerClickability = true
    }

    // Play the feedback for the chosen answer, then report it
    LaunchedEffect(currentAnswerAnimated) {
        // Without animations the answer is reported at once. Clearing it changes the key again,
        // and that rerun stops at the empty-text check.
        if (!uiState.animationsEnabled) {
            if (currentAnswerAnimated.text.isNotEmpty()) {
                onAnswerGiven(currentAnswerAnimated)
                currentAnswerAnimated = QuizQuestionsViewModel.AnswerData.createEmpty()
            }
            return@LaunchedEffect
        }

        if (currentAnswerAnimated.text.isEmpty()) {
            return@LaunchedEffect
        }
        // With points the sequence takes 1320 + 1320 + 1000 + 1000 + 10 = 4650 ms before
        // reporting. Without points it takes 3330 ms.
        allowAnswerClickability = false
        // This flag is never lowered here. Each tile's trigger also requires a text match with
        // currentAnswerAnimated, so clearing that value at the end drops every tile's trigger back
        // to false.
        triggerCorrectOrWrong = true
        // Waiting 1.1 times the tile's own duration keeps the parent behind the tile's
        // correct/wrong and stars steps.
        delay((correctOrWrongDuration * 1.1f).toLong())
        if (currentAnswerAnimated.hasPoints()) {
            delay((starsDuration * 1.1f).toLong())
        }
        delay(1000L)
        // Drives the fade effects in QuestionText and every Answer together. Lowering the flag
        // after the fade lets the next answer raise it again.
        fadeOut = true
        delay(fadeOutDuration)
        fadeOut = false
        // A 10 ms window with reset set removes the tiles so they are recreated from scratch
        // before the answer is reported.
        reset = true
        delay(10L)
        reset = false
        // The answer is reported only after the tiles have been rebuilt. Clearing it afterwards
        // reruns this effect, which then returns at the empty check.
        onAnswerGiven(currentAnswerAnimated)
        currentAnswerAnimated = QuizQuestionsViewModel.AnswerData.createEmpty()
        allowAnswerClickability = true
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                color = QuasadexTheme.colors.background,
                shape = MaterialTheme.shapes.large
            )
    ) {
        // The glare is pinned top-start and moved up by 60% of its own size. A 100dp glare is
        // shifted up by 60dp.
        Image(
            painter = painterResource(R.drawable.background_glare),
            contentDescription = null,
            modifier = Modifier
                .size(glareSize)
                .align(Alignment.TopStart)
                .offset(y = 0.6f * glareSize * -1),
            contentScale = ContentScale.FillWidth
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = if (isTablet) 40.pdp else 16.pdp,
                    top = topPadding,
                    end = if (isTablet) 40.pdp else 16.pdp,
                    bottom = if (isTablet) 40.pdp else 16.pdp
                )
        ) {
            // Index 0 gives the question a zero scale delay, so it starts growing as soon as
            // scaleUp turns true.
            QuestionText(
                isLandscape = isLandscape,
                isTablet = isTablet,
                animationsEnabled = uiState.animationsEnabled,
                question = currentQuestion.text,
                index = 0,
                scaleAnimDuration = scaleAnimDuration,
                fadeOutDuration = fadeOutDuration,
                scaleUp = scaleUp,
                fadeOut = fadeOut
            )

            Spacer(
                modifier = Modifier.height(
                    if (isLandscape && !isTablet) 8.pdp else 16.pdp
                )
            )

            // The landscape grid reads answers[0] through answers[3] directly, so it needs at
            // least four answers and shows no more than four. Portrait iterates over however many
            // there are.
            if (isLandscape) {
                // Answers in a 2x2 grid
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.pdp)
                ) {
                    // While reset is true, neither row is composed, which discards each tile's
                    // remembered animation state.
                    if (!reset) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(
                                if (isTablet) 50.pdp else 30.pdp,
                                Alignment.Start
                            )
                        ) {
                            // The chosen tile is matched by text. Answers sharing identical text
                            // would all play the feedback.
                            Answer(
                                isTablet = isTablet,
                                animationsEnabled = uiState.animationsEnabled,
                                answer = currentQuestion.answers[0],
                                questionIndex = uiState.questionIndex,
                                scaleUp = scaleUp,
                                fadeOut = fadeOut,
                                triggerCorrectOrWrong = triggerCorrectOrWrong &&
                                    currentAnswerAnimated.text == currentQuestion.answers[0].text,
                                index = 1,
                                scaleAnimDuration = scaleAnimDuration,
                                fadeOutDuration = fadeOutDuration,
                                starsDuration = starsDuration,
                                correctOrWrongDuration = correctOrWrongDuration,
                                isClickable = allowAnswerClickability,
                                onClick = { currentAnswerAnimated = currentQuestion.answers[0] },
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                            )
                            Answer(
                                isTablet = isTablet,
                                animationsEnabled = uiState.animationsEnabled,
                                answer = currentQuestion.answers[1],
                                questionIndex = uiState.questionIndex,
                                scaleUp = scaleUp,
                                fadeOut = fadeOut,
                                triggerCorrectOrWrong = triggerCorrectOrWrong &&
                                    currentAnswerAnimated.text == currentQuestion.answers[1].text,
                                index = 2,
                                scaleAnimDuration = scaleAnimDuration,
                                fadeOutDuration = fadeOutDuration,
                                starsDuration = starsDuration,
                                correctOrWrongDuration = correctOrWrongDuration,
                                isClickable = allowAnswerClickability,
                                onClick = { currentAnswerAnimated = currentQuestion.answers[1] },
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                            )
                        }
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(
                                if (isTablet) 50.pdp else 30.pdp,
                                Alignment.Start
                            )
                        ) {
                            Answer(
                                isTablet = isTablet,
                                animationsEnabled = uiState.animationsEnabled,
                                answer = currentQuestion.answers[2],
                                questionIndex = uiState.questionIndex,
                                scaleUp = scaleUp,
                                fadeOut = fadeOut,
                                triggerCorrectOrWrong = triggerCorrectOrWrong &&
                                    currentAnswerAnimated.text == currentQuestion.answers[2].text,
                                index = 3,
                                scaleAnimDuration = scaleAnimDuration,
                                fadeOutDuration = fadeOutDuration,
                                starsDuration = starsDuration,
                                correctOrWrongDuration = correctOrWrongDuration,
                                isClickable = allowAnswerClickability,
                                onClick = { currentAnswerAnimated = currentQuestion.answers[2] },
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                            )
                            Answer(
                                isTablet = isTablet,
                                animationsEnabled = uiState.animationsEnabled,
                                answer = currentQuestion.answers[3],
                                questionIndex = uiState.questionIndex,
                                scaleUp = scaleUp,
                                fadeOut = fadeOut,
                                triggerCorrectOrWrong = triggerCorrectOrWrong &&
                                    currentAnswerAnimated.text == currentQuestion.answers[3].text,
                                index = 4,
                                scaleAnimDuration = scaleAnimDuration,
                                fadeOutDuration = fadeOutDuration,
                                starsDuration = starsDuration,
                                correctOrWrongDuration = correctOrWrongDuration,
                                isClickable = allowAnswerClickability,
                                onClick = { currentAnswerAnimated = currentQuestion.answers[3] },
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.height(if (isTablet) 16.pdp else 8.pdp)
                )
            } else {
                // Answers stacked vertically
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    // Same reset gate as the landscape grid, for the stacked layout.
                    if (!reset) {
                        // Each tile takes an equal weight of the remaining height, and a fixed 8dp
                        // spacer follows every tile, including the last.
                        repeat(currentQuestion.answers.size) { answerIndex ->
                            val answer = currentQuestion.answers[answerIndex]
                            Answer(
                                isTablet = isTablet,
                                animationsEnabled = uiState.animationsEnabled,
                                answer = answer,
                                questionIndex = uiState.questionIndex,
                                scaleUp = scaleUp,
                                fadeOut = fadeOut,
                                triggerCorrectOrWrong = triggerCorrectOrWrong &&
                                    currentAnswerAnimated.text == answer.text,
                                index = answerIndex + 1,
                                scaleAnimDuration = scaleAnimDuration,
                                fadeOutDuration = fadeOutDuration,
                                starsDuration = starsDuration,
                                correctOrWrongDuration = correctOrWrongDuration,
                                isClickable = allowAnswerClickability,
                                onClick = { currentAnswerAnimated = answer },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            )
                            // Trailing spacer after each tile keeps equal gaps between weighted
                            // tiles.
                            Spacer(
                                modifier = Modifier.height(8.pdp)
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.height(8.pdp)
                )
            }

            // Progress indicator
            AnimatedLinearProgressIndicator(progress)

            Spacer(
                modifier = Modifier.height(8.pdp)
            )

            // Progress text
            Text(
                text = "${uiState.questionIndex + 1}/${uiState.questions.size}",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = QuasadexTheme.colors.onBackground,
                style = QuasadexTheme.typography.questionText
            )
        }
    }
}

/**
 * Single answer tile.
 *
 * Scales in with a small overshoot, delayed by its [index], shows a correct or wrong
 * animation when [triggerCorrectOrWrong] is set, plays stars for answers with points
 * and fades and scales out when [fadeOut] is set.
 * Clicks are only forwarded to [onClick] while [isClickable] is true.
 */
@Composable
private fun Answer(
    isTablet: Boolean,
    animationsEnabled: Boolean,
    answer: QuizQuestionsViewModel.AnswerData,
    questionIndex: Int,
    scaleUp: Boolean,
    fadeOut: Boolean,
    triggerCorrectOrWrong: Boolean,
    index: Int,
    scaleAnimDuration: Long,
    fadeOutDuration: Long,
    starsDuration: Long,
    correctOrWrongDuration: Long,
    isClickable: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts at 0 with animations on, so a newly composed or recreated tile stays hidden until the
    // scale-in effect raises it.
    var scale by rememberSaveable { mutableStateOf(if (animationsEnabled) 0f else 1f) }
    // Delay grows with position: 250 ms per index, so index 3 gives 750 ms.
    val scaleDelayStart = index * (scaleAnimDuration * 0.5f)
    // Overshoot peak of 1.05 for the pop-in.
    val valueAtMiddle = 105 / 100f
    // The easing rises linearly to 1.05 at the halfway point, then settles to 1.0. Fraction 0.25
    // gives 0.525, fraction 0.75 gives 1.025, and fraction 1 gives 1.0.
    val animatedScale by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(
            durationMillis = scaleAnimDuration.toInt(),
            easing = { fraction ->
                val middle = 0.5f

                // Linear easing from 0f → valueAtMiddle, then valueAtMiddle → 1f
                if (fraction < middle) {
                    fraction / middle * valueAtMiddle
                } else {
                    valueAtMiddle - (fraction - middle) / (1f - middle) * (valueAtMiddle - 1f)
                }
            }
        )
    )

    // Lowered to 0 during the fade step. A tile rebuilt after reset starts again at 1.
    var alpha by rememberSaveable { mutableStateOf(1f) }
    val animatedAlpha by animateFloatAsState(
        targetValue = alpha,
        animationSpec = tween(durationMillis = fadeOutDuration.toInt())
    )

    val starsComposition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.result_stars)
    )

    var isStarsPlaying by rememberSaveable { mutableStateOf(false) }

    // Plays once while isStarsPlaying is true. With OnIterationFinish, a pass that is interrupted
    // runs on to the end of its iteration.
    val starsProgress by animateLottieCompositionAsState(
        composition = starsComposition,
        isPlaying = isStarsPlaying,
        iterations = 1,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )
    // Caps the value at 1 so the completion check below can compare against exactly 1f.
    val starsDisplayedProgress = starsProgress.coerceAtMost(1f)

    // Stop animation when complete
    LaunchedEffect(starsDisplayedProgress) {
        if (starsDisplayedProgress == 1f) {
            isStarsPlaying = false
        }
    }

    var isCorrectOrWrongPlaying by rememberSaveable { mutableStateOf(false) }

    // The composition is picked from the answer itself, so every tile holds either the correct or
    // the wrong animation before any tap.
    val correctOrWrongComposition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(
            if (answer.hasPoints()) R.raw.animation_answers_correct
            else R.raw.animation_answers_wrong
        )
    )

    val correctOrWrongProgress by animateLottieCompositionAsState(
        composition = correctOrWrongComposition,
        isPlaying = isCorrectOrWrongPlaying,
        iterations = 1,
        cancellationBehavior = LottieCancellationBehavior.OnIterationFinish
    )
    val displayedProgress = correctOrWrongProgress.coerceAtMost(1f)

    // Stop animation when complete
    LaunchedEffect(displayedProgress) {
        if (displayedProgress == 1f) {
            isCorrectOrWrongPlaying = false
        }
    }

    // Paired with indication = null, taps produce no ripple or pressed feedback on the tile.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .graphicsLayer {
                scaleX = animatedScale
                scaleY = animatedScale
                transformOrigin = TransformOrigin.Center
            }
            .alpha(animatedAlpha)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    if (isClickable) {
                        onClick()
                    }
                }
            )
    ) {
        // Drawn first, so the correct/wrong animation sits behind the answer text, and the stars
        // drawn last sit above it.
        LottieAnimation(
            composition = correctOrWrongComposition,
            progress = displayedProgress,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Fit
        )

        val textStyle = if (isTablet) {
            QuasadexTheme.typography.answerTextLarge
        } else {
            QuasadexTheme.typography.questionText
        }

        // The text shrinks from the theme size down to 8.pssp to fit, and is cut with an ellipsis
        // past three lines.
        AutoResizeText(
            text = answer.text,
            fontSizeRange = FontSizeRange(
                min = 8.pssp,
                max = textStyle.fontSize
            ),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 16.pdp),
            color = QuasadexTheme.colors.answerText,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = textStyle
        )

        LottieAnimation(
            composition = starsComposition,
            progress = starsDisplayedProgress,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillWidth
        )
    }

    // Pop in after the delay for this answer's position
    LaunchedEffect(scaleUp) {
        if (!scaleUp) {
            return@LaunchedEffect
        }
        scale = 0f
        alpha = 1f
        // Index 2 waits 500 × 1.1 = 550 ms before the tween starts.
        delay((scaleDelayStart * 1.1f).toLong())
        scale = 1f
        delay(scaleDelayStart.toLong())
    }

    // Plays the correct or wrong animation, then stars only for answers with points. The parent's
    // 1.1× waits leave a margin after each step.
    LaunchedEffect(triggerCorrectOrWrong) {
        if (!triggerCorrectOrWrong) {
            return@LaunchedEffect
        }
        isCorrectOrWrongPlaying = true
        delay(correctOrWrongDuration)
        if (answer.hasPoints()) {
            isStarsPlaying = true
            delay(starsDuration)
        }
    }

    // Fades over fadeOutDuration first, then collapses the scale while the tile is already
    // transparent.
    LaunchedEffect(fadeOut) {
        if (!fadeOut) {
            return@LaunchedEffect
        }
        alpha = 0f
        delay(fadeOutDuration)
        scale = 0f
        delay(scaleAnimDuration)
    }
}

/**
 * Question heading that scales in from its top edge with a 1.2 overshoot and fades when fadeOut is
 * set. It reads the same flags and durations as the answer tiles.
 */
@Composable
private fun QuestionText(
    isLandscape: Boolean,
    isTablet: Boolean,
    animationsEnabled: Boolean,
    question: String,
    index: Int,
    scaleAnimDuration: Long,
    fadeOutDuration: Long,
    scaleUp: Boolean,
    fadeOut: Boolean,
    modifier: Modifier = Modifier
) {
    // Starts at 0 when animations are enabled, so the question stays hidden until the first
    // scale-in.
    var scale by rememberSaveable {
        mutableStateOf(if (animationsEnabled) 0f else 1f)
    }
    // The shown caller passes index 0, so this delay is 0 ms and the question starts at once.
    val scaleDelayStart = index * (scaleAnimDuration * 0.5f)
    // A stronger overshoot than the tiles: the scale peaks at 1.2 halfway through, then settles
    // back to 1.0.
    val valueAtMiddle = 120 / 100f
    val animatedScale by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(
            durationMillis = scaleAnimDuration.toInt(),
            easing = { fraction ->
                val middle = 0.5f

                // Linear easing from 0f → valueAtMiddle, then valueAtMiddle → 1f
                if (fraction < middle) {
                    // First half: fraction 0.25 gives 0.25 / 0.5 × 1.2 = 0.6.
                    fraction / middle * valueAtMiddle
                } else {
                    // Second half: fraction 0.75 gives 1.2 − 0.5 × 0.2 = 1.1.
                    valueAtMiddle - (fraction - middle) / (1f - middle) * (valueAtMiddle - 1f)
                }
            }
        )
    )

    var alpha by rememberSaveable {
        mutableStateOf(1f)
    }
    val animatedAlpha by animateFloatAsState(
        targetValue = alpha,
        animationSpec = tween(durationMillis = fadeOutDuration.toInt())
    )

    // Line counts held in a Spacing, from which pickMargin returns the one for isLandscape.
    val lines = Spacing(3, 2, 3, 4)

    val textStyle = if (isTablet) {
        QuasadexTheme.typography.questionTextLarge
    } else {
        QuasadexTheme.typography.questionText
    }

    // minLines and maxLines receive the same number, so the question reserves a fixed height and
    // the answer area below stays in place whatever the text length.
    AutoResizeText(
        text = question,
        fontSizeRange = FontSizeRange(
            min = 8.pssp,
            max = textStyle.fontSize
        ),
        modifier = modifier
            .graphicsLayer {
                scaleX = animatedScale
                scaleY = animatedScale
                // Origin at top centre keeps the top edge fixed while the text grows downward.
                transformOrigin = TransformOrigin(0.5f, 0f)
            }
            .alpha(animatedAlpha)
            .fillMaxWidth(),
        color = QuasadexTheme.colors.questionText,
        textAlign = TextAlign.Center,
        minLines = lines.pickMargin(isLandscape),
        maxLines = lines.pickMargin(isLandscape),
        style = textStyle
    )

    // QuestionText is outside the reset gate and stays composed between questions. Its alpha is
    // still 0 from the last fade, so this effect restores it along with the scale.
    LaunchedEffect(scaleUp) {
        if (!scaleUp) {
            return@LaunchedEffect
        }
        scale = 0f
        alpha = 1f
        // With index 0 both delays are 0, so the scale goes straight to 1.
        delay((scaleDelayStart * 1.1f).toLong())
        scale = 1f
        delay(scaleDelayStart.toLong())
    }

    // Same fade-then-collapse order as the tiles, driven by the same fadeOut flag so question and
    // answers vanish together.
    LaunchedEffect(fadeOut) {
        if (!fadeOut) {
            return@LaunchedEffect
        }
        // The alpha tween runs for fadeOutDuration, and the scale collapse starts only after the
        // text is fully transparent.
        alpha = 0f
        delay(fadeOutDuration)
        scale = 0f
        delay(scaleAnimDuration)
    }
}
