package com.quasadex.bookshelf.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.backstack.BackStackFragment
import com.quasadex.bookshelf.R

/**
 * A popup pushed on the back stack: a dimmed full-screen backdrop with the subclass's content
 * centred on it.
 */
abstract class PopupFragment : BackStackFragment() {

    abstract fun createContent(
        inflater: LayoutInflater,
        contentContainerView: ViewGroup,
        savedInstanceState: Bundle?
    ): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_popup_frame, container, false)
        val contentContainerView = view.findViewById<ViewGroup>(R.id.popup_content_container)!!
        contentContainerView.addView(createContent(inflater, contentContainerView, savedInstanceState))
        return view
    }
}
