/*
 * Popup asking the user to confirm leaving the book. Its content view sets the leave-message text
 * and inflates the dismiss layout, and confirming calls onBackPressed on the hosting activity.
 */
package com.quasadex.bookshelf.bookcontents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasadex.bookshelf.R;
import com.quasadex.bookshelf.fragments.PopupFragment;

public class ConfirmBackPopupFragment extends PopupFragment {

    @Override
    public void onConfirm() {
        this.requireActivity().onBackPressed();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setConfirmTextResId(R.string.a_book_confirm_leave_message);
        return inflater.inflate(R.layout.fragment_confirm_dismiss, container, false);
    }
}
