/*
 * Builds the library screen as a vertical RecyclerView of books. The screen is backed by a
 * ReportFreemiumViewModel scoped to the activity, so every fragment of that activity that requests
 * the same class gets the same instance. Book taps go to the view model wrapped with their
 * collection. The book list and the banner visibility flow the other way, from the view model's
 * LiveData into the adapter.
 */
package com.quasadex.bookshelf.bookinventory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.p_2;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.bumptech.glide.Glide;
import com.quasadex.bookshelf.models.Book;
import com.quasadex.bookshelf.models.BookWithCollection;
import com.quasadex.bookshelf.models.Collection2;
import com.quasadex.bookshelf.navigation.NavigationBaseFragment;

import java.util.ArrayList;

import adapters.BookClickListener;
import adapters.BookListAdapter;

import databinding.LibraryFragmentBinding;

@Keep
public class LibraryFragment extends NavigationBaseFragment {

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity scope makes this the instance that other fragments, such as
        // ReportDailyGoalsFragment, also observe.
        final ReportFreemiumViewModel viewModel = new ViewModelProvider(requireActivity())
                .get(ReportFreemiumViewModel.class);

        LibraryFragmentBinding binding = LibraryFragmentBinding.inflate(inflater, container, false);
        // Without a lifecycle owner, the LiveData expressions in the layout would not refresh the
        // views.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

        // On tablets the ratio comes from a fraction resource read as a float; on other devices it
        // is fixed at 1.0f.
        float secondaryVisibilityRatio =
                getResources().getBoolean(R.bool.is_tablet)
                        ? ResourcesCompat.getFloat(getResources(), R.fraction.dashboard_library_fraction)
                        : 1.0f;

        // hasReport() is read only once, here, so the sizing fractions chosen for the adapter stay
        // fixed until the view is created again, even if the report state changes later. The
        // adapter starts with an empty list, and the books observer fills it.
        BookListAdapter adapter = new BookListAdapter(
                new ArrayList<>(),
                new BookClickListener() {
                    @Override
                    public void onBookClick(@NonNull Book book, Collection2 collection) {
                        // Both click kinds wrap the book and its collection into one
                        // BookWithCollection; the collection may be whatever the adapter supplies,
                        // including null.
                        viewModel.onBookClick(new BookWithCollection(book, collection));
                    }

                    @Override
                    public void onBookSecondaryClick(@NonNull Book book, Collection2 collection) {
                        viewModel.onBookSecondaryClick(new BookWithCollection(book, collection));
                    }
                },
                true,
                viewModel.hasReport()
                        ? R.fraction.book_list_library_with_report_preferred_item_count
                        : R.fraction.book_list_library_without_report_preferred_item_count,
                viewModel.hasReport()
                        ? R.fraction.book_list_library_with_report_item_aspect_ratio
                        : R.fraction.book_list_library_without_report_item_aspect_ratio,
                R.dimen.grid_item_spacing,
                secondaryVisibilityRatio,
                Glide.with(this),
                null
        );

        binding.recyclerView.setAdapter(adapter);

        // Each emission replaces the adapter's items; the observer is bound to the view lifecycle,
        // so it stops when the view is destroyed.
        viewModel.getBooks().observe(getViewLifecycleOwner(), adapter::setItems);
        viewModel.getBannerVisible().observe(getViewLifecycleOwner(), b -> {
            // A null value is treated the same as false, so the banner stays hidden until the view
            // model emits true.
            if (b != null && b)
                adapter.showBanner();
            else
                adapter.hideBanner();
        });

        return binding.getRoot();
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return p_2.a(this);
    }
}
