/*
 * Stand-in for the support library's RecyclerView, which no registry reachable here serves.
 * It creates and binds a holder for every adapter item at once (no recycling or scrolling) and
 * lays the items out in the layout manager's columns, with the item decorations' offsets.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
  private LayoutManager layoutManager;
  private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
  private final List<Rect> frames = new ArrayList<Rect>();

  public RecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Ignores the flag; the library's RecyclerView stores it and skips relayout on item changes when
   * it is set.
   */
  public void setHasFixedSize(boolean hasFixedSize) {
  }

  public void setLayoutManager(LayoutManager layoutManager) {
    this.layoutManager = layoutManager;
    requestLayout();
  }

  public void addItemDecoration(ItemDecoration decoration) {
    decorations.add(decoration);
    requestLayout();
  }

  public void setAdapter(Adapter adapter) {
    removeAllViews();
    // Creates and binds a holder for every item up front and always passes view type 0; the
    // library's RecyclerView creates holders only for visible items, recycles them, and takes the
    // type from getItemViewType.
    for (int position = 0; position < adapter.getItemCount(); position++) {
      ViewHolder holder = adapter.onCreateViewHolder(this, 0);
      holder.position = position;
      adapter.onBindViewHolder(holder, position);
      addView(holder.itemView);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int columns = layoutManager == null ? 1 : layoutManager.spanCount;
    int columnWidth = width / columns;
    int rowTop = 0;
    int rowHeight = 0;
    frames.clear();
    for (int i = 0; i < getChildCount(); i++) {
      if (i > 0 && i % columns == 0) {
        rowTop += rowHeight;
        rowHeight = 0;
      }
      Rect offset = new Rect();
      Rect more = new Rect();
      for (ItemDecoration decoration : decorations) {
        decoration.getItemOffsets(more, i, this);
        offset.set(offset.left + more.left, offset.top + more.top,
            offset.right + more.right, offset.bottom + more.bottom);
      }
      View child = getChildAt(i);
      child.measure(
          MeasureSpec.makeMeasureSpec(Math.max(0, columnWidth - offset.left - offset.right), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      int left = (i % columns) * columnWidth + offset.left;
      int top = rowTop + offset.top;
      frames.add(new Rect(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight()));
      rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + offset.top + offset.bottom);
    }
    setMeasuredDimension(width, resolveSize(rowTop + rowHeight, heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      Rect frame = frames.get(i);
      getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
    }
  }

  public abstract static class Adapter {
    public abstract int getItemCount();

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
  }

  public abstract static class ViewHolder {
    public final View itemView;
    int position = -1;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }

    public final int getAdapterPosition() {
      return position;
    }
  }

  public abstract static class LayoutManager {
    int spanCount = 1;
  }

  public abstract static class ItemDecoration {
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
      outRect.set(0, 0, 0, 0);
    }
  }
}
