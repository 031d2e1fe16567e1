/*
 * Shows page indexes as centred number labels in a RecyclerView. Items are plain Int indexes
 * submitted through ListAdapter, and PageDiff compares them by value, so a resubmitted list
 * rebinds only the positions whose index changed.
 */
package com.quasadex.bookshelf.bookcontents

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The reading screen's page strip: one item per page index, showing its page number.
 */
class EpubPagesAdapter(private val fragment: Fragment) :
    ListAdapter<Int, EpubPagesAdapter.PageHolder>(PageDiff) {

    class PageHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        /**
         * The label is built in code with the fragment's context, and requireContext throws if the
         * fragment is not attached.
         */
        val label = TextView(fragment.requireContext())
        /**
         * MATCH_PARENT in both directions makes each label fill the whole item slot.
         */
        label.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        label.gravity = Gravity.CENTER
        return PageHolder(label)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Page indexes start at 0; the label counts from 1.
        holder.label.text = (getItem(position) + 1).toString()
    }

    private object PageDiff : DiffUtil.ItemCallback<Int>() {
        /**
         * The index is both the item's identity and its content, so two equal Ints count as the
         * same unchanged item.
         */
        override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
        override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
    }
}
