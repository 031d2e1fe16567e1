/*
 * Each dashboard tab ties together three things: the string resource for its segment title, the
 * Fragment class that shows its content, and the stats event tied to switching to it. The report
 * tab maps to ReportFragment and the books tab maps to LibraryFragment.
 */
package com.quasadex.bookshelf.bookinventory;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.quasadex.bookshelf.stats.StatsServiceEvent;

public enum DashboardTab {
    REPORT(R.string.dashboard_segment_report, ReportFragment.class, StatsServiceEvent.ACTION_DASHBOARD_SWITCH_TO_REPORT),
    MY_BOOKS(R.string.dashboard_segment_my_books, LibraryFragment.class, StatsServiceEvent.ACTION_DASHBOARD_SWITCH_TO_BOOKS);

    /**
     * Holds a class rather than an instance, so whoever shows the tab must create the fragment
     * from it.
     */
    public final Class<? extends Fragment> fragmentClass;
    public final int titleResId;
    public final StatsServiceEvent statsServiceEvent;

    DashboardTab(@StringRes int title, Class<? extends Fragment> fragmentClass, StatsServiceEvent statsServiceEvent) {
        this.fragmentClass = fragmentClass;
        this.titleResId = title;
        this.statsServiceEvent = statsServiceEvent;
    }
}
