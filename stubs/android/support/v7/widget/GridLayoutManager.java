/* Stand-in for the support library's GridLayoutManager: spanCount columns in the stub RecyclerView. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
  public GridLayoutManager(Context context, int spanCount) {
    super(context);
    // Unlike the library, which throws, a spanCount below 1 is accepted.
    this.spanCount = spanCount;
  }
}
