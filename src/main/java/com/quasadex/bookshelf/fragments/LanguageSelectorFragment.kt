/*
 * Shows up to four language choices for a book and reports the picked one to a view model shared
 * with the parent fragment. When the view is created it observes bookStatus, builds the language
 * list and treats the first entry as the current language: that slot gets the bordered background,
 * and every label is translated into that language. Tapping a slot moves the border to it,
 * navigates back, stops observing bookStatus and passes the chosen language name to the view
 * model.
 */
package com.quasadex.bookshelf.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.bookinfo.BookDetailsViewModel
import com.quasadex.bookshelf.models.LanguageItem
import com.quasadex.bookshelf.navigation.NavigationBaseFragment
import com.quasadex.bookshelf.utils.LanguageUtils
import com.quasadex.bookshelf.utils.extensions.buildLanguageItems
import com.quasadex.bookshelf.utils.extensions.capitalizeWords
import com.quasadex.bookshelf.views.LanguageSelectorItem
import databinding.FragmentLanguageSelectorBinding

class LanguageSelectorFragment : NavigationBaseFragment() {

    private var binding: FragmentLanguageSelectorBinding? = null

    /**
     * The view model comes from the parent fragment's store, so this fragment and its parent share
     * one BookDetailsViewModel instance.
     */
    private val viewModelDelegate = createViewModelLazy(
        BookDetailsViewModel::class,
        { requireParentFragment().viewModelStore }
    )

    private val viewModel: BookDetailsViewModel
        get() = viewModelDelegate.value

    /**
     * Set by the bookStatus observer before any slot is bound, because bindLanguageItem reads it
     * to translate labels.
     */
    private lateinit var selectedLanguage: String

    /**
     * Only the first slot is reset, because the observer gives the bordered background to that
     * slot alone.
     */
    private fun updateSelectionBackground(item: LanguageSelectorItem) {
        binding?.let {
            it.firstLanguage.container.background = getDrawable(R.drawable.green_round_background)
            item.container.background = getDrawable(R.drawable.green_round_background_with_border)
        }
    }

    private fun bindLanguageItem(
        item: LanguageSelectorItem,
        languageItem: LanguageItem?
    ) {
        // A null item leaves the slot untouched: with three languages, the fourth slot is not
        // changed.
        languageItem?.let {
            val translatedLanguageName =
                LanguageUtils.getLanguageNameWithTranslation(it.name, selectedLanguage)
            item.language.text = translatedLanguageName.capitalizeWords()
            item.logo.setImageDrawable(getDrawable(languageItem.iconRes))
            item.setVisibility(View.VISIBLE)
            item.setOnClickListener { view ->
                updateSelectionBackground(view as LanguageSelectorItem)
                requireActivity().onBackPressed()
                // Observers are removed before onViewsChanged, so bookStatus changes that follow
                // are no longer delivered to this fragment.
                viewModel.bookStatus.removeObservers(viewLifecycleOwner)
                viewModel.onViewsChanged(it.name)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLanguageSelectorBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared when the view is destroyed, and the null checks elsewhere skip
        // work once it is gone.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.backButton?.setOnClickListener(::onBackClick)

        viewModel.bookStatus.observe(viewLifecycleOwner) { bookStatus ->
            binding?.let {
                val languages =
                    buildLanguageItems(bookStatus.bookLanguages, bookStatus.availableLanguages)
                // The first entry counts as the selected language, and every slot's name is shown
                // translated into it.
                selectedLanguage = languages[0].name
                it.firstLanguage.container.background =
                    getDrawable(R.drawable.green_round_background_with_border)
                bindLanguageItem(it.firstLanguage, languages.getOrNull(0))
                bindLanguageItem(it.secondLanguage, languages.getOrNull(1))
                bindLanguageItem(it.thirdLanguage, languages.getOrNull(2))
                bindLanguageItem(it.fourthLanguage, languages.getOrNull(3))
            }
        }
    }

    private fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(requireContext(), id)
    }

    private fun onBackClick(v: View) {
        requireActivity().onBackPressed()
    }
}
