// Stand-in for RatioLayout (net.soulwolf.widget.ratiolayout.widget.RatioCardView), which no registry
// serves: a CardView (the app uses only its constructors).
package net.soulwolf.widget.ratiolayout.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class RatioCardView extends CardView {

    public RatioCardView(Context context) {
        super(context);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
