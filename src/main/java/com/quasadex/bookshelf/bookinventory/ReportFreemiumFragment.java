/*
 * Shows the freemium report screen by inflating a data-bound layout and binding it to a view
 * model. The view model is shared at activity scope.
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

import com.quasadex.bookshelf.navigation.NavigationBaseFragment;

import viewmodel.CreationExtras;

import databinding.FragmentReportFreemiumBinding;

@Keep
public class ReportFreemiumFragment extends NavigationBaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so every fragment in the same activity gets the same instance,
        // and it outlives this fragment.
        ReportFreemiumViewModel model = new ViewModelProvider(requireActivity()).get(ReportFreemiumViewModel.class);

        FragmentReportFreemiumBinding binding = FragmentReportFreemiumBinding.inflate(inflater, container, false);
        // Bindings follow the view lifecycle and stop updating once the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(model);

        return binding.getRoot();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return p_2.a(this);
    }
}
