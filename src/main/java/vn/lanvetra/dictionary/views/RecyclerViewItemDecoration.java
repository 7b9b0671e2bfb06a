/*
 * Draws a divider drawable under every visible RecyclerView child, spanning the parent's width
 * minus its horizontal padding. Drawing in onDrawOver puts the line on top of the item content.
 */
package vn.lanvetra.dictionary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.lanvetra.dictionary.R;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public RecyclerViewItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.recyclerview_line_devider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For a child bottom of 200, a bottom margin of 8 and an intrinsic height of 2, the
            // line covers 208 to 210. No offset is reserved here, so the line overlays whatever is
            // drawn there.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }
}
