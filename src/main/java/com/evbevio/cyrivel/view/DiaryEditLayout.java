/*
 * Builds a scrolling diary body as alternating text and image children from a string in which each
 * "<img>" marker stands for one image. getContent turns the children back into such a string.
 * setMode must be called first, because init stores the Context that every view builder uses.
 * EDIT_MODE builds editable boxes and images with delete buttons, and SHOW_MODE builds read-only
 * text and clickable images. currentIndex and insertIndex track the focused box and where
 * insertImage puts the next image. The views and imageList lists hold delete buttons and images in
 * creation order, and those list positions are the numbers reported through EditImageListener.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.ImageInfo;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;

public class DiaryEditLayout extends LinearLayout {

    /**
     * Either EDIT_MODE or SHOW_MODE; it decides which view types every builder and getContent use.
     */
    private int mode=0;
    private Context context;
    /**
     * Refreshed on every onMeasure; addImageOnly treats 0 as not yet measured and falls back to
     * the screen width.
     */
    private int width;
    private final int SCALE=0;
    private EditImageListener listener;
    public static final int EDIT_MODE=0;
    public static final int SHOW_MODE=1;
    /**
     * Shared params used for the initial edit box and for every image container.
     */
    private LayoutParams lp=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private int  EMOJ_WIDTH=20;
    /**
     * Child index after which insertImage places the next image; it is pre-incremented there, so
     * the image lands at insertIndex + 1.
     */
    private int insertIndex=0;
    public DiaryEditLayout(Context context) {
        super(context);
    }

    public DiaryEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Delete buttons in creation order; a button's position here is the first argument of delImage
     * and must stay in step with imageList through removeDelView.
     */
    private ArrayList<View> views=new ArrayList<>();
    /**
     * Image views in creation order; the position of a clicked image here is what onImageClick
     * reports.
     */
    private ArrayList<ImageView> imageList=new ArrayList<>();

    public DiaryEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before any content method: init stores the Context, and in edit mode it adds an
     * empty box at child 0.
     */
    public void setMode(int mode,Context context){
        this.mode=mode;
        init(context);
    }

    /**
     * Clears the children and both lists together so that list positions keep matching the images
     * on screen.
     */
    public void clearContent(){
        removeAllViews();
        imageList.clear();
        views.clear();
    }

    private void init(Context context) {
        this.context=context;
        if (mode==EDIT_MODE) {  //编辑模式

            EmotionEditText editText = new EmotionEditText(context);
            editText.setEmojSize(EMOJ_WIDTH);
            editText.setBackgroundColor(Color.parseColor("#00000000"));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            editText.setLayoutParams(lp);
            editText.setPadding(5, 0, 0, 10);
            editText.setHint("正文");
            addView(editText);
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus on the initial box means an image inserted now goes to child 1.
                    if (hasFocus) {
                        currentIndex=0;
                        insertIndex=currentIndex;
                        if(listener!=null){
                            listener.insertImgPosition(0);
                        }
                    }
                }
            });
        }else if (mode==SHOW_MODE){  //查看模式

        }
        width = getMeasuredWidth();
    }

    /**
     * 生成Tag
     * @return
     */
    private String makeTag(){
        return System.currentTimeMillis()+"";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width=getMeasuredWidth();
    }

    public static final String SPACE_STRING="<img>";

    /**
     * 按内容生成文本框与图片
     */
    public void setEditDiaryContent(String content, ArrayList<String> URIPaths, boolean isRemoteImage, ArrayList<ImageInfo> model) {
        if(content.contains(SPACE_STRING)) {

            // Putting a space after each marker keeps a final segment even when the content ends
            // with a marker, since split drops trailing empty strings: "a<img>" becomes "a<img> ",
            // which splits into ["a", " "], so the loop still places image 0.
            String[] str = content.replace(SPACE_STRING,SPACE_STRING+" ").split(SPACE_STRING);
            // Drops the placeholder box that init added, so the parsed segments become the first
            // children.
            if (mode==EDIT_MODE&& str.length>0&&getChildCount()>0) {  //编辑模式
                removeViewAt(0);
            }
            // Every segment except the last is followed by image i, so URIPaths and model are read
            // at the same index i.
            for (int i = 0; i < str.length; i++) {
                if (i<str.length-1) {

                 //文字
                if (mode==EDIT_MODE) {  //编辑模式
                    // trim removes the space that the replace above added after each marker.
                    addEditTextOnly(-1).setEmojText(str[i].trim(),20);
                } else if (mode==SHOW_MODE) { //查看模式
                    if (!TextUtils.isEmpty(str[i])) {
                        // A skipped image leaves two text segments next to each other, so the new
                        // text is appended to the previous text view instead of starting a new
                        // one.
                        if(getChildAt(getChildCount()-1) instanceof EmotionTextView) {   //最后一个是文本
                            EmotionTextView item = ((EmotionTextView) getChildAt(getChildCount() - 1));
                            item.setEmojText(item.getText().toString() + str[i],20);
                        }else{
                            addTextViewOnly().setEmojText(str[i].toString(),20);
                        }
                    } else {
                      // An empty segment still gets a view, which keeps the text and image
                      // children alternating; the first one is hidden so content that starts with
                      // an image shows no blank gap.
                      EmotionTextView textView =  addTextViewOnly();
                        textView.setEmojText(str[i],20);
                        if(i==0){
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
                    //图片
                    if (isRemoteImage) {
                        if(i<URIPaths.size()) {
                            ImageView imageView;
                            // The height-to-width ratio fixes the container height before the
                            // remote load finishes; the float cast avoids integer division, e.g.
                            // 900/600 gives 1.5 rather than 1.
                            imageView = addImageOnly(null, -1, (float) model.get(i).getHeight() / model.get(i).getWidth());

                            String url;
                            // Picks the size suffix: landscape images, and images taller than
                            // twice their width (e.g. 400x900, since 900 > 800), use the
                            // width-limited variant; others, e.g. 400x600, use the height-limited
                            // one.
                            if (model.get(i).getWidth() > model.get(i).getHeight()) {

                                url = "http://res.photos.example/tt/img/middle_" + model.get
                                        (i).getPath() + "_720x0";
                            } else if (model.get(i).getHeight() > 2 * model.get(i).getWidth()) {

                                url = "http://res.photos.example/tt/img/middle_" + model.get
                                        (i).getPath() + "_720x0";
                            } else {
                                url = "http://res.photos.example/tt/img/middle_" + model.get
                                        (i).getPath() + "_0x720";
                            }



                            ImgLoader.display(context, url, imageView);

                        }
                    } else {
                        if(i<URIPaths.size()) {
                            // The file's orientation degree is applied to a downsampled bitmap;
                            // when the path is empty or the bitmap is null, no image child is
                            // added.
                            int degree = PhotoUtils.getBitmapDegree(URIPaths.get(i));
                            final Bitmap bitmap = PhotoUtils.rotateBitmapByDegree(ImageUtil.getSmallBitmap(URIPaths.get(i),
                                    2), degree);
                            if (!TextUtils.isEmpty(URIPaths.get(i)) && bitmap != null) {
                                ImageView imageView = addImageOnly(bitmap, -1, 0);
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
            }else {   //最后一次插入文字

                     if (mode==EDIT_MODE) {  //编辑模式

                         addEditTextOnly(-1).setEmojText(str[i].trim(),20);

                     } else if (mode==SHOW_MODE) { //查看模式
                         // In show mode a blank last segment, such as the lone space added for a
                         // trailing marker, adds no text view.
                         if (i==str.length-1) {
                             if(!TextUtils.isEmpty(str[i].trim())) {
                                 addTextViewOnly().setEmojText(str[i], 20);
                             }
                         }else {
                             addTextViewOnly().setEmojText(str[i], 20);
                         }
                     }

                }
            }
        }else {
            // Without markers, edit mode replaces every child with a single box holding the
            // trimmed content.
            if (mode==EDIT_MODE) {  //编辑模式
                if(getChildCount()>0){
                    removeAllViews();
                }
                addEditTextOnly(-1).setEmojText(content.trim(),20);
            } else if (mode==SHOW_MODE) { //查看模式
                addTextViewOnly().setEmojText(content,20);
            }
        }
    }

    /**
     * 在特定位置插入Image
     * @param imagePath
     * @param isText
     */
    public void insertImage(String imagePath,boolean isText){
        // In edit mode the image goes right after insertIndex and a new box right after that, e.g.
        // focus in child 0 puts the image at 1 and the box at 2. With isText set, text after the
        // cursor in the current box moves into the new box.
        Bitmap bmp = ImageUtil.getSmallBitmap(imagePath, 2);
        ImageView imageView = addImageOnly(bmp, ++insertIndex,0);
        imageView.setImageBitmap(bmp);
        imageView.setTag(imagePath);

        if(mode==EDIT_MODE){
            EmotionEditText editText = addEditTextOnly(++insertIndex);
            if(getChildAt(currentIndex) instanceof EmotionEditText&&isText){
                EmotionEditText curEditText = (EmotionEditText) getChildAt(currentIndex);
                int index = curEditText.getSelectionStart();//获取光标所在位置
                String temp = curEditText.getText().toString();
                // Clamps the cursor position so that both substring calls stay within range.
                if(index>temp.length()){
                    index=temp.length();
                }
                if(index<0){
                    index=0;
                }
                String strStart = temp.substring(0,index);
                String strEnd = temp.substring(index,temp.length());
                curEditText.setEmojText(strStart,20);
                curEditText.setSelection(index);
                editText.setEmojText(strEnd,20);
                curEditText.clearFocus();
                Utils.getInstance().hideSoftKeyboard(editText,context);
            }
            // Focusing the new box runs its focus listener, which sets currentIndex and
            // insertIndex to that box's child index.
            editText.requestFocus();
        }
        invalidate();
    }

    public void setEditListener(EditImageListener listener){
        this.listener=listener;
    }
    /**
     * 生成图片
     *
     */
    private ImageView addImageOnly(Bitmap bit, int index,float percent) {
        // Each image lives in its own container: the image view is child 0 and, in edit mode, the
        // delete button is child 1. index -1 appends the container, and any other value inserts it
        // at that child index.
        RelativeLayout imageLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams imageParams ;
        // Height takes the bitmap's own ratio when a bitmap is given, otherwise the percent ratio,
        // and wraps the content when percent is 0.
        int width = this.width > 0 ? this.width : getResources().getDisplayMetrics().widthPixels;
        if(bit==null) {
            if(percent==0){
                imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                // Height = measured width (the screen width before the first measure) × ratio.
                // For example 1080 × 1.33 gives 1440 px. With percent 0 the height wraps the
                // content instead.
                imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * percent));
            }
        }
        else {
            float height = bit.getHeight();
            float wint = bit.getWidth();
            // For example, a 400x300 bitmap on a 1080 px width gets 1080 * 0.75 = 810 px.
            imageParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width*(height/wint)));
        }

        if(mode==EDIT_MODE){
            imageParams.setMargins(0, Utils.dip2px(context,10),Utils.dip2px(context,10), 0);
        }

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.ic_error);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription("img");
        imageLayout.addView(imageView, imageParams);
        imageList.add(imageView);

        if(mode==EDIT_MODE){
            ImageView imgDel = new ImageView(context);
            RelativeLayout.LayoutParams imgDelParams = new RelativeLayout.LayoutParams(60,60);
            imgDelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            imgDel.setImageResource(R.drawable.travelplan_btn_del_nor);
            imgDel.setBackgroundColor(0);
            imageLayout.addView(imgDel,imgDelParams);
            views.add(imgDel);
            imgDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button is found by identity; delImage gets its list position, which
                    // suits removeDelView, and its container's child index, which suits
                    // removeView.
                    for (int i = 0; i < views.size(); i++) {
                        if(views.get(i)==v){
                            if(listener!=null){
                                RelativeLayout relativeLayout= (RelativeLayout) v.getParent();
                                listener.delImage(i, indexOfChild(relativeLayout));
                            }
                            break;
                        }
                    }
                }
            });

        }else if (mode==SHOW_MODE){
            //设置预览
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener!=null) {
                        // The clicked image is found by identity, so its position matches
                        // imageList even after earlier removals.
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i) == v) {
                                listener.onImageClick(i);
                                break;
                            }
                        }
                    }
                }
            });
        }
        if (index==-1)
            addView(imageLayout, lp);
        else{
            addView(imageLayout,index,lp);
        }
        return imageView;
    }

    /**
     * position is an image container's child index. Non-empty text from the following box is
     * joined onto the previous box after a newline. Then both children are removed, which is why
     * insertIndex and currentIndex move back by 2.
     */
    public void removeView(int position){

        // getChildAt returns null past the last child, so an image at the end skips the merge and
        // only its container is removed.
        if(getChildAt(position+1) instanceof EditText){

            String content=((EditText)getChildAt(position+1)).getText().toString().trim();
            if(getChildAt(position-1) instanceof EditText) {
                if(!TextUtils.isEmpty(content)){
                    ((EditText)getChildAt(position-1)).setText(((EditText)getChildAt(position-1)).getText().toString()+"\n"+content);
                }
            }
            removeViewAt(position+1);
        }
        removeViewAt(position);
        // For example, with the container at 3 and insertIndex 4, removing children 3 and 4 leaves
        // insertIndex at 2, the box before the image.
        if(position<=insertIndex){
            insertIndex=insertIndex-2;
        }
        if(position<=currentIndex){
            currentIndex=currentIndex-2;
        }

    }

    /**
     * Removes the same position from both lists, which holds in edit mode because each image adds
     * one entry to each list.
     */
    public void removeDelView(int p){

        views.remove(p);
        imageList.remove(p);
    }


    /**
     * Builds one editable box; position -1 appends it, and any other value inserts it at that
     * child index.
     */
    private EmotionEditText addEditTextOnly(int position) {

        EmotionEditText contentText  =   new EmotionEditText(context);
        contentText.setEmojSize(EMOJ_WIDTH);
        contentText.setBackgroundColor(Color.parseColor("#00000000"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        LayoutParams textParaml =  new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParaml.setMargins(0, Utils.dip2px(context,10), 0, Utils.dip2px(context,10));
        contentText.setPadding(5, 0, 0, 10);
        contentText.setTag(makeTag());
        contentText.setCursorVisible(true);
        if(position==-1){
            addView(contentText, textParaml);
        }else {
            addView(contentText,position,textParaml);
        }
        contentText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(listener!=null){
                    // Reports the box's current child index; returning false lets the box still
                    // handle the touch and move its cursor.
                    listener.onTouchEditText(v,((DiaryEditLayout)v.getParent()).indexOfChild(v));
                }
                return false;
            }
        });
        contentText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){

                    // The box's index is found by scanning, since earlier inserts and removals
                    // shift children.
                    for (int i = 0; i < getChildCount(); i++) {
                        if(getChildAt(i)==v){
                            currentIndex=i;
                            insertIndex=currentIndex;
                            if(listener!=null){
                                if(getChildAt(i+1)!=null) {
                                    ImageView imageView = (ImageView) ((RelativeLayout) DiaryEditLayout.this.getChildAt(i + 1)).getChildAt(1);

                                }

                            }

                            if(listener!=null){
                                listener.insertImgPosition(currentIndex);
                            }
                            break;
                        }
                    }

                }
            }
        });
        return contentText;
    }
    /**
     * Show-mode text views are always appended at the end.
     */
    private EmotionTextView addTextViewOnly() {
        EmotionTextView textView  =   new EmotionTextView(context);
        textView.setEmojSize(EMOJ_WIDTH);
        textView.setBackgroundColor(Color.parseColor("#00000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        LayoutParams paraml =  new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paraml.setMargins(0, Utils.dip2px(context, 10), 0, Utils.dip2px(context, 10));
        textView.setPadding(5, 0, 0, 10);
        textView.setLayoutParams(paraml);
        addView(textView);
        return textView;
    }

    /**
     * Child index of the box that last gained focus; insertImage reads it to split that box's
     * text.
     */
    private int currentIndex;
    /**
     * 获取内容，  has text . img id
     */
    public String getContent() {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            if(i%2==1){   //图片
                stringBuilder.append(SPACE_STRING);
            }else {

                if (mode==EDIT_MODE) {  //编辑模式
                    if(getChildAt(i) instanceof EmotionEditText) {
                        stringBuilder.append(((EmotionEditText)getChildAt(i)).getText().toString());
                    }
                } else if (mode==SHOW_MODE) { //查看模式
                    if(getChildAt(i) instanceof EmotionTextView){
                        stringBuilder.append(((EmotionTextView)getChildAt(i)).getText().toString());
                    }

                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * delImage gets an image's list position and its container's child index, onImageClick gets an
     * image's list position, and the other two methods get a box's child index.
     */
    public interface EditImageListener {
        void delImage(int position, int tag);
        void onImageClick(int position);
        void onTouchEditText(View v,int position);
        void insertImgPosition(int position);
    }
}
