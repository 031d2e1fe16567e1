/*
 * Lists the report status pages, each naming the Fragment class that displays it.
 */
package com.quasadex.bookshelf.bookinventory;

import androidx.fragment.app.Fragment;

enum ReportStatusTab {
    CURRENT_STATUS(CurrentStatusFragment.class),
    STATUS_MAP(StatusMapFragment.class);

    public final Class<? extends Fragment> fragmentClass;

    ReportStatusTab(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
