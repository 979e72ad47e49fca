/*
 * Adds a fixed bottom offset, in pixels, below every RecyclerView item, including the last one,
 * and leaves the other three sides unchanged.
 */
package com.galteno.whooptriggerzplus;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int bottomSpacing;

	public BottomSpacingDecoration(int bottomSpacing) {
			this.bottomSpacing = bottomSpacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.bottom = bottomSpacing;
	}
}
