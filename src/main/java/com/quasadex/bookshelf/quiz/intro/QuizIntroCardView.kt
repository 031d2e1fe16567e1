/*
 * Builds a card view by inflating its layout into itself, then binding to the inflated children
 * and setting the card's list to scroll horizontally.
 */
package com.quasadex.bookshelf.quiz.intro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.WisdomEdition.Quasadex.Bookshelf.R
import qa.QuizIntroCardBinding

class QuizIntroCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: QuizIntroCardBinding

    init {
        View.inflate(context, R.layout.quiz_intro_card, this)
        // Runs after inflation so the child views it binds to already exist under this view.
        binding = QuizIntroCardBinding.bind(this)

        // Items run left to right, since reverseLayout is false.
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
    }

    private companion object
}
