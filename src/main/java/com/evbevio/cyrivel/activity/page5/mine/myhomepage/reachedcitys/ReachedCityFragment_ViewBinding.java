/*
 * Binds the view fields of ReachedCityFragment by id from its inflated card and clears them again
 * on unbind. ButterKnife.bind in the fragment returns an instance of this class as the Unbinder.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage.reachedcitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbevio.cyrivel.R;

public class ReachedCityFragment_ViewBinding implements Unbinder {
    private ReachedCityFragment target;

    @UiThread
    public ReachedCityFragment_ViewBinding(ReachedCityFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view is of
        // another type, naming the field in the message.
        target.mCityName = Utils.findRequiredViewAsType(source, R.id.city_name, "field 'mCityName'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
        // The divider is bound as a plain View, with no type check.
        target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
        target.mTvDynamicCount = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_count, "field 'mTvDynamicCount'", TextView.class);
        target.mVideoCount = Utils.findRequiredViewAsType(source, R.id.video_count, "field 'mVideoCount'", TextView.class);
        target.mTvPhotoAlbumCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_album_count, "field 'mTvPhotoAlbumCount'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
        target.mIvCityImage = Utils.findRequiredViewAsType(source, R.id.iv_city_image, "field 'mIvCityImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReachedCityFragment target = this.target;
        // A second unbind throws, because target is cleared below on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields leaves the fragment holding no views after its view is destroyed.
        target.mCityName = null;
        target.mContent = null;
        target.mViewDivider = null;
        target.mTvDynamicCount = null;
        target.mVideoCount = null;
        target.mTvPhotoAlbumCount = null;
        target.mContainer = null;
        target.mIvCityImage = null;
    }
}
