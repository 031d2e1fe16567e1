/*
 * Chooses which generated binding class to create for an inflated view, based on its layout
 * resource id and its root tag. A static SparseIntArray maps each of four layout ids to an
 * internal code from 1 to 4. A switch on that code checks the tag and builds the matching binding.
 * Layout ids outside the table yield null, and collectDependencies adds the base adapters mapper
 * as the single dependency.
 */
package com.quasadex.bookshelf;

import app.ui.binding.AltTextViewsImpl;
import app.ui.binding.RecognitionScreenImpl;
import app.ui.binding.TextViewsImpl;
import app.ui.binding.ThreeTextImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final int LAYOUT_FRAGMENTFORCEUPDATE = 1;

    private static final int LAYOUT_FRAGMENTGAMEPERMISSIONRATIONALE = 2;

    private static final int LAYOUT_FRAGMENTTAPMODE = 3;

    private static final int LAYOUT_FRAGMENTVOICERECORDERGAME = 4;

    /**
     * The capacity of 4 matches the four entries put in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_force_update, LAYOUT_FRAGMENTFORCEUPDATE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_game_permission_rationale, LAYOUT_FRAGMENTGAMEPERMISSIONRATIONALE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tap_mode, LAYOUT_FRAGMENTTAPMODE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_voice_recorder_game, LAYOUT_FRAGMENTVOICERECORDERGAME);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
    }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // SparseIntArray.get returns 0 for a missing key, and the internal codes start at 1, so 0
      // means this mapper does not handle the layout.
      int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
      if(localizedLayoutId > 0) {
          // The root tag must be present and equal layout/<name>_0. For example, fragment_tap_mode
          // with that tag yields ThreeTextImpl, while any other tag raises
          // IllegalArgumentException.
          final Object tag = view.getTag();
          if(tag == null) {
              throw new RuntimeException("view must have a tag");
          }
          switch(localizedLayoutId) {
              case  LAYOUT_FRAGMENTFORCEUPDATE: {
                  if("layout/fragment_force_update_0".equals(tag)) {
                      return new TextViewsImpl(component, view);
                  }
                  throw new IllegalArgumentException("The tag for fragment_force_update is invalid. Received: " + tag);
              }
              case  LAYOUT_FRAGMENTGAMEPERMISSIONRATIONALE: {
                  if("layout/fragment_game_permission_rationale_0".equals(tag)) {
                      return new AltTextViewsImpl(component, view);
                  }
                  throw new IllegalArgumentException("The tag for fragment_game_permission_rationale is invalid. Received: " + tag);
              }
              case  LAYOUT_FRAGMENTTAPMODE: {
                  if("layout/fragment_tap_mode_0".equals(tag)) {
                      return new ThreeTextImpl(component, view);
                  }
                  throw new IllegalArgumentException("The tag for fragment_tap_mode is invalid. Received: " + tag);
              }
              case  LAYOUT_FRAGMENTVOICERECORDERGAME: {
                  if("layout/fragment_voice_recorder_game_0".equals(tag)) {
                      return new RecognitionScreenImpl(component, view);
                  }
                  throw new IllegalArgumentException("The tag for fragment_voice_recorder_game is invalid. Received: " + tag);
              }
          }
      }
      // Reached for layout ids that are not in the lookup table.
      return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout only the first view's tag is checked; known and unknown layouts alike
    // then fall through to null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
