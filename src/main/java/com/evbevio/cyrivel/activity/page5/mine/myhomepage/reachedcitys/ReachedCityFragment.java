/*
 * Shows one reached city as a pager card. The place given to newInstance travels in the arguments
 * bundle under "data"; onCreateView inflates the card, binds views with ButterKnife and fills them
 * from that place, and a tap on the card opens the city detail screen with the place id. The
 * activity reads the place back through getData to sync its map markers.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage.reachedcitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Place;

public class ReachedCityFragment extends Fragment implements View.OnClickListener {


    @BindView(R.id.city_name)
    TextView mCityName;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.view_divider)
    View mViewDivider;
    @BindView(R.id.tv_dynamic_count)
    TextView mTvDynamicCount;
    @BindView(R.id.video_count)
    TextView mVideoCount;
    @BindView(R.id.tv_photo_album_count)
    TextView mTvPhotoAlbumCount;
    @BindView(R.id.iv_city_image)
    ImageView mIvCityImage;
    @BindView(R.id.container)
    RelativeLayout mContainer;
    private View mContentView;
    /**
     * Set in initData; if the argument is missing it stays null, the card stays empty and taps do
     * nothing.
     */
    private Place mPlace;
    /**
     * Held so onDestroyView can release the view bindings.
     */
    Unbinder unbinder;

    public static ReachedCityFragment newInstance(Place position) {
        Bundle args = new Bundle();
        // Place must be Serializable to go into the bundle.
        args.putSerializable("data", position);
        ReachedCityFragment fragment = new ReachedCityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = View.inflate(getActivity(), R.layout.page_item_city_imprint, null);
        // Binding must come before initData, which writes to the bound fields.
        unbinder = ButterKnife.bind(this, mContentView);
        initData();
        mContentView.setOnClickListener(this);
        return mContentView;
    }

    private void initData() {
        mPlace = (Place) getArguments().getSerializable("data");
        if (mPlace != null) {
            mCityName.setText(mPlace.getCity());
            mContent.setText(mPlace.getTimeDesc());
            ImgLoader.display(this, true, mPlace.getImg(), mIvCityImage);
            mTvDynamicCount.setText(mPlace.getDynamicCount());
            mVideoCount.setText(mPlace.getVideoCount());
            mTvPhotoAlbumCount.setText(mPlace.getPhotoCount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; they are set again only by the next onCreateView.
        unbinder.unbind();
    }

    public Place getData() {
        // Reads the arguments afresh rather than mPlace, so it works before onCreateView has run.
        return (Place) getArguments().getSerializable("data");
    }

    @Override
    public void onClick(View v) {
        if (mPlace != null) {
            Intent intent = new Intent(getContext(), CityImprintActivity.class);
            intent.putExtra("EXTRA_CITY_ID", String.valueOf(mPlace.getId()));
            startActivity(intent);
        }
    }
}
