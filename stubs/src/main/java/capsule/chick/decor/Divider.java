// Stand-in for the "capsule" Divider (capsule.chick.decor.Divider), a RecyclerView item decoration
// whose library no registry serves: a gap of the given height (dp) below each item, filled with the
// given colour resource.
package capsule.chick.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Divider extends RecyclerView.ItemDecoration {

    private final float heightDp;
    private final int colorRes;
    private final Paint paint = new Paint();

    public Divider(float heightDp, int colorRes) {
        this.heightDp = heightDp;
        this.colorRes = colorRes;
    }

    private int heightPx(View view) {
        return Math.round(heightDp * view.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, heightPx(view));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            canvas.drawRect(child.getLeft(), top, child.getRight(), top + heightPx(child), paint);
        }
    }
}
