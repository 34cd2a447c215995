/*
 * Combines a round avatar that fills the layout with a small sex badge pinned to its bottom-right
 * corner. init builds both children, shows a default avatar and registers a one-shot layout
 * listener. Once the view is wider than 50dp, that listener gives the badge a 4dp inset from the
 * corner. The setAvatar overloads load an image from a URL, resource or bitmap, and the URL and
 * resource forms hide the badge. The setAvatarWithSex forms load the image and pick the badge size
 * by type.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.Utils;

public class XTAvatarView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * These constants index resMale and resFemale; their suffixes follow the 12, 14, 16 and 18
     * sized drawables in order.
     */
    public static final int ROUND_SEX_TYPE_12 = 0;
    public static final int ROUND_SEX_TYPE_14 = 1;
    public static final int ROUND_SEX_TYPE_16 = 2;
    public static final int ROUND_SEX_TYPE_18 = 3;
	private RoundImageView avatar;
	private ImageView icon;
	private Context context;
    private int[] resMale = {
            R.drawable.icon_male_12x12,
            R.drawable.icon_male_14x14,
            R.drawable.icon_male_16x16,
            R.drawable.icon_male_18x18
    };
    private int[] resFemale = {
            R.drawable.icon_female_12x12,
            R.drawable.icon_female_14x14,
            R.drawable.icon_female_16x16,
            R.drawable.icon_female_18x18
    };
	private final ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);


	public XTAvatarView(Context context) {
		super(context);
		init(context);
	}

	public XTAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XTAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		avatar = new RoundImageView(context);
		// Shown until a setter loads another image.
		ImgLoader.display(context,R.drawable.avatar_default,avatar);
		icon = new ImageView(context);
		RelativeLayout.LayoutParams layoutParamsAvatar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layoutParamsAvatar.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		layoutParamsAvatar.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// The avatar fills the whole layout; the badge is added after it, so it draws on top.
		addView(avatar, layoutParamsAvatar);
		RelativeLayout.LayoutParams layoutParamsIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(icon,layoutParamsIcon);
		// onGlobalLayout removes this listener on its first call, so the inset is applied at most
		// once.
		getViewTreeObserver().addOnGlobalLayoutListener(this); 
	}
	/**
	 * 设置边框
	 * @param borderMode
	 * @param borderBorder
	 */
	public void setBorder(int borderMode,int borderBorder){
		avatar.setBorderColor(borderMode, borderBorder);
	}
		
	/**
	 * 设置性别图标
	 * @param sex
	 */
	public void setIcon(String sex) {
        // TextUtils.equals accepts null, so null or any value other than "M" or "F" hides the
        // badge. INVISIBLE keeps the badge's space in the layout.
        if (TextUtils.equals("M", sex)){
            icon.setVisibility(VISIBLE);
            // This form always uses the 18x18 drawables.
            icon.setImageResource(R.drawable.icon_male_18x18);
        }else if (TextUtils.equals("F", sex)){
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.icon_female_18x18);
        }else {
            icon.setVisibility(INVISIBLE);
        }
	}

    public void setIcon(String sex, int type){
        if (TextUtils.equals("M", sex)){
            icon.setVisibility(VISIBLE);
            // type must not be negative; any value of 4 or more falls back to index 1, the 14x14
            // drawable.
            if (type < resMale.length) {
                icon.setImageResource(resMale[type]);
            }else {
                icon.setImageResource(resMale[ROUND_SEX_TYPE_14]);
            }
        }else if (TextUtils.equals("F", sex)){
            icon.setVisibility(VISIBLE);
            if (type < resFemale.length) {
                icon.setImageResource(resFemale[type]);
            }else {
                icon.setImageResource(resFemale[ROUND_SEX_TYPE_14]);
            }
        }else {
            icon.setVisibility(INVISIBLE);
        }
    }

	public void setAvatar(Bitmap avatarBitmap){
		avatar.setImageBitmap(avatarBitmap);
	}

	public void setAvatar(String url){
		// Passing null hides the badge, so an image loaded from a URL appears without one.
		ImgLoader.displayAvatar(context, avatar,  url);
        setIcon(null);
	}
	
	public void setAvatar(int res){
		ImgLoader.display(context,res, avatar);
        setIcon(null);
	}

	public void setAvatar(String url,int index){
		ImgLoader.displayAvatar(context, avatar, url);
        setIcon(null);
	}
	
	public void setAvatarTag(String tag){
		avatar.setTag(tag);
	}

	public void setAvatarWithSex(String url,int res,String sex){
		ImgLoader.displayAvatarWithSex(context, avatar, url, sex);
        // Always uses the 14x14 badge size.
        setIcon(sex, XTAvatarView.ROUND_SEX_TYPE_14);
	}

    public void setAvatarWithSex(String url,String sex,int type){
        ImgLoader.displayAvatarWithSex(context, avatar, url, sex);
        setIcon(sex, type);
    }

    public void setAvatarWithSex(String url, String sex){
        setAvatarWithSex(url, sex, XTAvatarView.ROUND_SEX_TYPE_14);
    }

	@Override
	public void onGlobalLayout() {
		// Only avatars wider than 50dp get the 4dp bottom and right inset on the badge.
		if (getMeasuredWidth() > Utils.dip2px(context,50f) && icon != null){
            RelativeLayout.LayoutParams param = (LayoutParams) icon.getLayoutParams();
            param.bottomMargin = param.rightMargin = Utils.dip2px(context,4f);
            icon.setLayoutParams(param);
        }
        // Removed after the first layout whether or not the width check passed, so a view that is
        // narrow at first layout never gets the inset later.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
