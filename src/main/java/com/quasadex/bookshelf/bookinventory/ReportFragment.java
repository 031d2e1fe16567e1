/*
 * Builds the report screen from three view models scoped to this fragment, a data-bound layout and
 * two ViewPager2 pagers. The repository view model's report data is handed to the goal view model
 * before anything is bound. The status pager is moved only by the report view model's status page,
 * and the tab pager is linked to the TabLayout.
 */
package com.quasadex.bookshelf.bookinventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.p_2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasadex.bookshelf.navigation.NavigationBaseFragment;

import pager.DefaultPageTransformer;

import viewmodel.CreationExtras;

import databinding.FragmentReportBinding;

@Keep
public class ReportFragment extends NavigationBaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All three use this fragment as the ViewModelStore owner, so they survive view recreation
        // and are cleared with the fragment.
        ReportViewModel model = new ViewModelProvider(this).get(ReportViewModel.class);
        ReportRepositoryViewModel reportRepositoryViewModel = new ViewModelProvider(this).get(ReportRepositoryViewModel.class);
        ReportGoalViewModel reportGoalViewModel = new ViewModelProvider(this).get(ReportGoalViewModel.class);

        // Must run after both view models exist and before the pages that read goal data are
        // created.
        reportGoalViewModel.setReportData(reportRepositoryViewModel.getReportData());

        FragmentReportBinding binding = FragmentReportBinding.inflate(inflater, container, false);
        // The view lifecycle is used so LiveData bindings stop when the view is destroyed, even
        // though the fragment itself lives on.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(model);

        ReportStatusPagerAdapter statusAdapter = new ReportStatusPagerAdapter(this);
        binding.statusViewPager.setAdapter(statusAdapter);
        // A limit equal to the page count keeps every status page created at once.
        binding.statusViewPager.setOffscreenPageLimit(statusAdapter.getItemCount());
        // With swiping off, the page changes only through the status page observer below.
        binding.statusViewPager.setUserInputEnabled(false);
        binding.statusViewPager.setPageTransformer(new DefaultPageTransformer());
        // Each emitted page index becomes the pager's current item.
        model.getStatusPage().observe(getViewLifecycleOwner(), binding.statusViewPager::setCurrentItem);

        ReportTabAdapter tabAdapter = new ReportTabAdapter(this);
        binding.tabViewPager.setAdapter(tabAdapter);
        binding.tabViewPager.setOffscreenPageLimit(tabAdapter.getItemCount());
        // The tab configuration lambda is empty, so tabs get no text or icon here.
        new TabLayoutMediator(
                binding.tabLayout, binding.tabViewPager,
                (TabLayout.Tab tab, int position) -> { }).a();

        return binding.getRoot();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return p_2.a(this);
    }
}
