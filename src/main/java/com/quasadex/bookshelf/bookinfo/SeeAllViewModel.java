/*
 * Presents one collection tile of a "see all" grid, deriving sizes, text, colours and images from
 * the Collection2 and flags passed to the constructor. The collection's colour feeds the text
 * colour, overlay and placeholder choices. A click records a stats event and passes true to
 * navigating, and dismissNavigation passes false back. requestReload fires reloadEvent, and
 * onCleared disposes the subscriptions held in disposables.
 */
package com.quasadex.bookshelf.bookinfo;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.WisdomEdition.Quasadex.Bookshelf.R;
import com.quasadex.bookshelf.models.Collection2;
import com.quasadex.bookshelf.stats.StatsService;
import com.quasadex.bookshelf.stats.StatsServiceEvent;
import com.quasadex.bookshelf.stats.StatsServiceProperty;
import com.quasadex.bookshelf.utils.ScreenUtils;
import com.quasadex.bookshelf.viewmodels.MutableLiveValue;
import com.quasadex.bookshelf.viewmodels.ObservableValue;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;

import cards.BookCard;

@Deprecated
public class SeeAllViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> navigating;
    private final boolean showTitle;
    private final MutableLiveData<List<BookCard>> items;
    private final Collection2 item;
    private final MutableLiveValue<Void> reloadEvent;
    private final CompositeDisposable disposables;
    private final ObservableValue visible;

    public SeeAllViewModel(Application application, Collection2 item, boolean showTitle) {
        super(application);
        this.navigating = new MutableLiveData<>();
        this.items = new MutableLiveData<>();
        this.reloadEvent = new MutableLiveValue<>();
        this.disposables = new CompositeDisposable();
        this.visible = new ObservableValue();
        this.item = item;
        this.showTitle = showTitle;

        this.visible.q(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    /**
     * The taller card dimension is used only when the collection has both a subtitle and a cover
     * URL.
     */
    public float getCardHeight() {
        return getApplication().getResources()
                .getDimension(hasCompleteMetadata() ?
                        R.dimen._220sdp :
                        R.dimen._170sdp);
    }

    /**
     * Returns the cover URL when it is non-empty and otherwise the icon URL, which may itself be
     * null or empty.
     */
    public String getTitle() {
        return !TextUtils.isEmpty(item.coverUrl) ?
                item.coverUrl :
                item.iconUrl;
    }

    /**
     * Cover images fill the view and are cropped; icon fallbacks are fitted inside it.
     */
    public ImageView.ScaleType getScaleType() {
        return !TextUtils.isEmpty(item.coverUrl) ?
                ImageView.ScaleType.CENTER_CROP :
                ImageView.ScaleType.FIT_CENTER;
    }

    /**
     * Width per column is the screen width (60% of it on tablets), minus one spacing per gap
     * including both outer edges (columns + 1), divided by the column count and rounded. For
     * example, on a 1080 px phone with 3 columns and 10 px spacing: (1080 − 40) / 3 = 346.67,
     * giving 347.
     */
    public int getItemWidth() {
        Resources res = getApplication().getResources();
        int columns = res.getInteger(R.integer.see_all_columns);
        int spacing = res.getDimensionPixelSize(R.dimen.see_all_item_spacing) * (columns + 1);
        return Math.round(((ScreenUtils.getScreenWidth(getApplication()) *
                (res.getBoolean(R.bool.is_tablet) ?
                        0.6F :
                        1F)
                        - spacing) / (1F * columns)));
    }

    /**
     * Never returns null; a null or empty subtitle becomes an empty string.
     */
    public String getSubtitle() {
        return !TextUtils.isEmpty(item.subtitle) ?
                item.subtitle : "";
    }

    /**
     * Text is white on dark collection colours (luminance below 0.5) and the dark_green colour
     * resource on light ones.
     */
    public int getTextColor() {
        return ColorUtils.calculateLuminance(getItemId()) < 0.5 ?
            Color.WHITE :
                    ContextCompat.c(getApplication(),
                            R.color.dark_green);
    }

    public boolean hasCompleteMetadata() {
        return !TextUtils.isEmpty(item.subtitle) &&
                !TextUtils.isEmpty(item.coverUrl);
    }

    /**
     * The stats event carries the collection id as its category and marks the navigation as not
     * coming from a deep link.
     */
    public void onItemClicked() {
        StatsService.track(StatsServiceEvent.NAVIGATION_SEE_ALL,
                new HashMap<StatsServiceProperty, Object>() {{
                    put(StatsServiceProperty.CATEGORY, item.id);
                    put(StatsServiceProperty.DEEP_LINK, false);
                }});
        navigating.q(true);
    }

    public void dismissNavigation() {
        navigating.q(false);
    }

    /**
     * Returns the collection's colour, not an identifier; getTextColor, getOverlayColor and
     * getPlaceholderRes all derive from this value.
     */
    public int getItemId() {
        return item.getColor();
    }

    public LiveData<List<BookCard>> getItems() {
        return items;
    }

    public boolean getShowTitle() {
        return showTitle;
    }

    public LiveData<Void> getReloadEvent() {
        return reloadEvent;
    }

    public String getImageUrl() {
        return item.imageUrl;
    }

    public LiveData<Boolean> getNavigating() {
        return navigating;
    }

    public LiveData<Boolean> getVisible() {
        return visible;
    }

    public int getOverlayColor() {
        return ColorUtils.j(getItemId(),
                224);
    }

    /**
     * Uses the same 0.5 luminance threshold as getTextColor: the light placeholder goes on dark
     * colours and the dark placeholder on light ones.
     */
    public int getPlaceholderRes() {
        return ColorUtils.calculateLuminance(getItemId()) < 0.5 ?
                R.drawable.placeholder_light :
                R.drawable.placeholder_dark;
    }

    public String getHeading() {
        return item.name;
    }

    public void requestReload() {
        reloadEvent.call();
    }
}
