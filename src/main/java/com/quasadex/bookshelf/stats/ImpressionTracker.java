/*
 * Reports each item once after its view has stayed at least half visible in both width and height
 * for over a second. processVisibleItems starts a timer for each newly visible item and drops the
 * records of items not visible enough in that batch. The ImpressionHandler, started in the
 * constructor, polls the shared itemRecords map every 250 ms and calls listener.onImpression for
 * records past 1000 ms. Neither side locks the map, so calls belong on the handler's Looper
 * thread; stopTracking ends the polling.
 */
package com.quasadex.bookshelf.stats;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class ImpressionTracker<ItemType> {

  /**
   * A record moves from INVISIBLE to VISIBLE to VISIBLE_REPORTED and never goes back; only removal
   * from the map lets an item be reported again.
   */
  private enum ImpressionState {
    INVISIBLE,
    VISIBLE,
    VISIBLE_REPORTED,
  }

  private static class ImpressionRecord {

    ImpressionState state = ImpressionState.INVISIBLE;
    long visibleSinceMillis;
  }

  public static class VisibleItem<ItemType> {

    public ItemType item;

    public View view;
  }

  private final ImpressionHandler<ItemType> handler;

  private final Map<ItemType, ImpressionRecord> itemRecords = new HashMap<>();

  protected ImpressionTracker(
      ImpressionListener<ItemType> listener,
      ImpressionCallback<ItemType> callback
  ) {
    handler = new ImpressionHandler<>(itemRecords, listener, callback);
    // Polling begins at construction, before any item has been processed.
    handler.scheduleNextCheck();
  }

  private boolean isViewSufficientlyVisible(Rect parentRect, View view) {
    Rect visibleRect = new Rect();
    int width = 0;
    int height = 0;
    if (view != null &&
        view.isAttachedToWindow() &&
        view.getVisibility() == View.VISIBLE &&
        view.getGlobalVisibleRect(visibleRect)) {
      // Width runs from the visible edge to the far parent edge: with a parent spanning x 0..1000
      // and a 200-wide view visible at 900..1000, right 1000 >= 1000 gives width 1000-900 = 100,
      // which is 50 percent and just enough.
      if (visibleRect.right >= parentRect.right) {
        width = parentRect.right - visibleRect.left;
      } else {
        width = visibleRect.right - parentRect.left;
      }
      if (visibleRect.bottom >= parentRect.bottom) {
        height = parentRect.bottom - visibleRect.top;
      } else {
        height = visibleRect.bottom - parentRect.top;
      }
      // Capped at 100 because a span measured from the parent edge can exceed the view's own size;
      // both axes must reach 50.
      int widthVisibilityPercentage = Math.min(width * 100 / view.getWidth(), 100);
      int heightVisibilityPercentage = Math.min(height * 100 / view.getHeight(), 100);
      return widthVisibilityPercentage >= 50 && heightVisibilityPercentage >= 50;
    }
    return false;
  }

  private void markItemVisible(ItemType item) {
    ImpressionRecord record = itemRecords.get(item);
    if (record == null) {
      record = new ImpressionRecord();
      itemRecords.put(item, record);
    }
    // Only a fresh record gets a timestamp, so repeated calls keep the original start time and a
    // reported item is not reset.
    if (record.state == ImpressionState.INVISIBLE) {
      record.state = ImpressionState.VISIBLE;
      record.visibleSinceMillis = System.currentTimeMillis();
    }
  }

  public void processVisibleItems(Rect parentRect, List<VisibleItem<ItemType>> items) {
    List<ItemType> visibleItems = new ArrayList<>();
    for (VisibleItem<ItemType> item : items) {
      if (isViewSufficientlyVisible(parentRect, item.view)) {
        markItemVisible(item.item);
        visibleItems.add(item.item);
      }
    }
    // Removes the records of items that were not visible enough in this batch, so leaving view
    // resets the timer and a later return can report again; keys compare by equals and hashCode.
    itemRecords.keySet().retainAll(visibleItems);
  }

  private static class ImpressionHandler<ItemType> extends Handler {

    /**
     * The same map instance as itemRecords, shared by reference rather than copied.
     */
    private final Map<ItemType, ImpressionRecord> impressionListener;
    private final ImpressionListener<ItemType> listener;
    private final ImpressionCallback<ItemType> callback;

    ImpressionHandler(
        Map<ItemType, ImpressionRecord> impressionListener,
        ImpressionListener<ItemType> listener,
        ImpressionCallback<ItemType> callback) {
      this.impressionListener = impressionListener;
      this.listener = listener;
      this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1: {
          long time = System.currentTimeMillis();
          for (Map.Entry<ItemType, ImpressionRecord> entry : this.impressionListener.entrySet()) {
            ImpressionRecord record = entry.getValue();
            if (record.state == ImpressionState.VISIBLE) {
              long timePassed = time - record.visibleSinceMillis;
              // Strictly over 1000 ms; with 250 ms polling, a report lands roughly 1000 to 1250 ms
              // after the item became visible, plus any message delay.
              if (timePassed > 1000) {
                record.state = ImpressionState.VISIBLE_REPORTED;
                record.visibleSinceMillis = 0;
                listener.onImpression(entry.getKey(), callback);
              }
            }
          }
          this.scheduleNextCheck();
        }
        break;
      }
    }

    void scheduleNextCheck() {
      sendEmptyMessageDelayed(1, 250);
    }
  }

  public void stopTracking() {
    handler.removeCallbacksAndMessages(null);
  }
}
