/*
 * Shows one recommended interest as a tile. getInstance packs an InterestWords into the fragment's
 * arguments under "words", and onCreateView reads it back to fill the name label and the image,
 * then makes the image open InterestMainActivity for that interest.
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;

/**
 * 主页兴趣推荐fragment
 */

public class CommendInterestFragment extends Fragment {
    private ImageView img;
    private TextView name;
    /**
     * Keeping the object in the arguments Bundle, not in a field, lets Android restore it when it
     * recreates the fragment; the key must match the one read in onCreateView.
     */
    public static CommendInterestFragment getInstance(final InterestWords words) {
        CommendInterestFragment fragment = new CommendInterestFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("words", words);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the item's root are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.item_interest_home_hot, null);
        img = (ImageView) view.findViewById(R.id.img);
        name = (TextView) view.findViewById(R.id.name);

        final InterestWords words = (InterestWords) getArguments().getSerializable("words");
        name.setText(words.getName());
        // The image is loaded only when a URL is present; otherwise the ImageView keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(words.getImgUrl())) {
            ImgLoader.displayRoundImg(this, img, words.getImgUrl(), 8);
        }

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toInterest(words);
            }
        });
        return view;
    }


    /**
     * 进入兴趣圈
     */
    private void toInterest(InterestWords word) {
        // extid is sent as a String, built by concatenating with "", while title and state keep
        // their own types, so the receiving activity must read each extra with a matching getter.
        Intent intent = new Intent(getActivity(), InterestMainActivity.class);
        intent.putExtra("title", word.getName());
        intent.putExtra("extid", word.getExtid() + "");
        intent.putExtra("state", word.getState());
        startActivity(intent);
    }
}
