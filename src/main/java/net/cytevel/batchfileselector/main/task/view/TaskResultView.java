/*
 * A compound row of four counts (total, succeeded, failed, ignored) that inflates its layout into
 * itself and sends a tap on each count's row to one listener callback. The constructor inflates
 * the layout first and then wires the click handlers. Both the handlers and setCounts find child
 * views through the lazy id cache. Taps made before setListener is called are dropped.
 */
package net.cytevel.batchfileselector.main.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.cytevel.batchfileselector.R;
import net.cytevel.batchfileselector.ViewIds;

public final class TaskResultView extends LinearLayout {

  /**
   * Null until setListener runs. Each click handler reads this field at tap time, so swapping the
   * listener later needs no rewiring.
   */
  private ResultListener listener;

  // Caches child views by id so findViewById runs once per id
  private HashMap<Integer, View> viewCache;

  public interface ResultListener {
    public void onTotalClicked();

    public void onFailedClicked();

    public void onSucceededClicked();

    public void onIgnoredClicked();
  }

  public TaskResultView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Attaches the inflated children to this view. The lookups below only find the rows because
    // this ran first.
    LayoutInflater.from(context).inflate(R.layout.task_result_view, this, true);

    findCachedViewById(ViewIds.ll_total).setOnClickListener(new OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (listener != null) listener.onTotalClicked();
      }
    });

    findCachedViewById(ViewIds.ll_succeeded).setOnClickListener(new OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (listener != null) listener.onSucceededClicked();
      }
    });

    findCachedViewById(ViewIds.ll_failed).setOnClickListener(new OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (listener != null) listener.onFailedClicked();
      }
    });

    findCachedViewById(ViewIds.ll_ignored).setOnClickListener(new OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (listener != null) listener.onIgnoredClicked();
      }
    });
  }

  /**
   * Builds the map on first use. An id that finds no view stores null, so that id is searched
   * again on every call.
   */
  public View findCachedViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  /**
   * Each value is shown as its decimal string, as given, so 12 appears as "12".
   */
  public final void setCounts(int total, int succeeded, int failed, int ignored) {
    ((TextView) findCachedViewById(ViewIds.tv_total)).setText(String.valueOf(total));
    ((TextView) findCachedViewById(ViewIds.tv_succeeded)).setText(String.valueOf(succeeded));
    ((TextView) findCachedViewById(ViewIds.tv_failed)).setText(String.valueOf(failed));
    ((TextView) findCachedViewById(ViewIds.tv_ignored)).setText(String.valueOf(ignored));
  }

  public final void setListener(ResultListener listener) {
    this.listener = listener;
  }
}
