/*
 * Inflates a background layout into a view that is not attached to the container, and answers a
 * back press by finishing the host activity and returning true.
 */
package com.quasadex.bookshelf.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.backstack.BackStackFragment
import com.quasadex.bookshelf.R

class BackPressFinishFragment : BackStackFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_background, container, false)
    }

    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }
}
