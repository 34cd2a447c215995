/*
 * Displays a list of local image files in a RecyclerView. Each path string in the list given at
 * construction becomes a File that Glide loads into a centre-cropped thumbnail. A tap on any
 * thumbnail goes to the single listener registered through setOnItemClickListener.
 */
package com.evbevio.cyrivel.activity.visitHere;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;

import java.io.File;
import java.util.ArrayList;

public class ImageTempAdapter extends RecyclerView.Adapter<ImageTempAdapter.MyViewHolder>{
    private static final String TAG = "ImageTempAdapter";
    private Context context;
    private ArrayList<String> paths;
    public ImageTempAdapter(Context context, ArrayList<String> paths){
        super();
        this.context = context;
        this.paths = paths;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's XML layout parameters are not
        // resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.item_manager_image,null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
    	String filePath = paths.get(position);
        File file = new File(filePath);
        GlideApp.with(context).load(file).centerCrop().into(holder.mItemImage);

        // The listener field is read at tap time rather than at bind time, so a listener set after
        // items are shown still gets taps. It receives only the tapped view, not its position.
        holder.mItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.OnClick(v);
                }
            }
        });
    }
    private OnItemClickListener mListener;
    public interface OnItemClickListener{
        public void OnClick(View view);
    }
    public void setOnItemClickListener(OnItemClickListener ls){
        this.mListener=ls;
    }
    @Override
    public int getItemCount() {
        // A null path list counts as empty instead of failing.
        return paths == null ? 0 : paths.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mItemImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            mItemImage = (ImageView)itemView.findViewById(R.id.item_manager_photo);
        }
    }
}
