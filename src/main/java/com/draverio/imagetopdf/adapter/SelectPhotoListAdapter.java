package com.draverio.imagetopdf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.model.PhotoData;
import com.draverio.imagetopdf.oncliclk.OnTapTargetNext;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The picked photos in page order, each row with its page label and up, down and crop controls.
 */
public class SelectPhotoListAdapter extends RecyclerView.Adapter<SelectPhotoListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<PhotoData> photoList;
    private OnTapTargetNext onTapTargetNext;
    private ClickListener clickListener;
    private boolean isTapTargetCalled = false;

    public SelectPhotoListAdapter(Context context, ArrayList<PhotoData> photoList, OnTapTargetNext onTapTargetNext) {
        this.context = context;
        this.photoList = photoList;
        this.onTapTargetNext = onTapTargetNext;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * One step of a drag: the two photos change places.
     */
    public void swap(int from, int to) {
        Collections.swap(photoList, from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(photoList.get(position).getFilePath()).into(holder.iv_image);
        holder.txt_page.setText("Page " + (position + 1));
        // The first row reached on screen lets the screen show its guide, once.
        if (position == 0 && !isTapTargetCalled) {
            isTapTargetCalled = true;
            onTapTargetNext.onTapTarget();
        }
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);

        void onItemClickUp(int position, View v);

        void onItemClickDown(int position, View v);

        void onItemClickCrop(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView txt_page;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            txt_page = itemView.findViewById(R.id.txt_page);
            itemView.setOnClickListener(v -> clickListener.onItemClick(getAdapterPosition(), v));
            itemView.findViewById(R.id.btn_up).setOnClickListener(v -> clickListener.onItemClickUp(getAdapterPosition(), v));
            itemView.findViewById(R.id.btn_down).setOnClickListener(v -> clickListener.onItemClickDown(getAdapterPosition(), v));
            itemView.findViewById(R.id.btn_crop).setOnClickListener(v -> clickListener.onItemClickCrop(getAdapterPosition(), v));
        }
    }
}
