package com.brimerex.wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

/** Spaces the grid's cells: half the spacing on each side of a cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int halfSpacing;

  public GridSpacingDecoration(Context context, float spacingDp) {
    // For example, 4 dp at density 2.0 gives 4 px per side, so neighbouring cells are 8 px apart.
    halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
