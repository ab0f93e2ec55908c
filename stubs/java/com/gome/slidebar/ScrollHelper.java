/* Stand-in for the unserved library com.gome.slidebar (package com.gome.slidebar): only the members this app calls. */
package com.gome.slidebar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the floating LetterFlagView in step with the list: it is shown while the list has items,
 * and the next group's row pushes it up as that row reaches the top.
 */
public class ScrollHelper {

    private final LinearLayoutManager mLayoutManager;
    private final LetterFlagView mLetterFlagView;

    public ScrollHelper(ComputeScrollRecycleView recyclerView, LinearLayoutManager layoutManager,
                        LetterFlagView letterFlagView) {
        mLayoutManager = layoutManager;
        mLetterFlagView = letterFlagView;
        if (mLetterFlagView != null) {
            mLetterFlagView.findLetterFlag(LetterFlagView.VIEW_TYPE.normal);
            mLetterFlagView.setVisibility(View.INVISIBLE);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                update(rv);
            }
        });
    }

    private void update(RecyclerView recyclerView) {
        if (mLetterFlagView == null) {
            return;
        }
        int first = mLayoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || recyclerView.getChildCount() == 0) {
            mLetterFlagView.setVisibility(View.INVISIBLE);
            mLetterFlagView.setTranslationY(0);
            return;
        }
        mLetterFlagView.setVisibility(View.VISIBLE);
        int flagHeight = mLetterFlagView.getHeight();
        View next = mLayoutManager.findViewByPosition(first + 1);
        if (next != null && flagHeight > 0 && next.getTop() < flagHeight) {
            mLetterFlagView.setTranslationY(Math.min(0, next.getTop() - flagHeight));
        } else {
            mLetterFlagView.setTranslationY(0);
        }
    }
}
