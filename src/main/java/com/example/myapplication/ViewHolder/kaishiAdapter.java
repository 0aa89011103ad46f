/*
 * Shows kaishiItem rows in kaishiitem layouts, each with a Picasso-loaded image plus name,
 * description and price text. The adapter holds the caller's list by reference and reports its
 * size as the item count. Card taps go from the ExampleViewHolder to the OnItemClickListener set
 * through setOnItemClickListener. onDeleteClick is part of the interface, but nothing in this
 * holder calls it.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.Dbstrings;
import com.example.myapplication.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class kaishiAdapter extends RecyclerView.Adapter<kaishiAdapter.ExampleViewHolder> {
    private ArrayList<kaishiItem> mExampleList;
    /**
     * Handed to each holder at creation, so set it before the RecyclerView lays out rows; holders
     * built earlier keep the earlier value, possibly null.
     */
    private OnItemClickListener mListener;
    Context mContext;


    public interface OnItemClickListener {
        void onItemClick(int position);//点击
        void onDeleteClick(int position);//删除
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView name;
        public TextView descrip;
        public TextView price;

        /**
         * Only a whole-item click is wired here. The position is read at tap time so a moved row
         * reports its current index, and taps that get NO_POSITION are ignored.
         */
        public ExampleViewHolder(View itemView,final OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.kaishiitemimage);
            name=itemView.findViewById(R.id.kaishiitemname);
            descrip=itemView.findViewById(R.id.kaishiitemDescrip);
            price=itemView.findViewById(R.id.kaishiitemprice);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {//保持监听到点击事件
                            //调用接口
                            listener.onItemClick(position);
                        }
                    }
                }
            });

        }
    }

    public kaishiAdapter(ArrayList<kaishiItem> exampleList, Context context) {
        mExampleList = exampleList;
        mContext=context;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kaishiitem, parent, false);//把item映进去holder
        // The holder receives whatever listener is set at this moment.
        return new ExampleViewHolder(v,mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        kaishiItem currentItem = mExampleList.get(position);

        // Same Dbstrings.httpcache switch as the card list: false forces a network fetch with
        // NO_CACHE, and true lets Picasso use its cache.
        if(!Dbstrings.httpcache) {
            Picasso.get()
                    .load(Uri.parse(currentItem.getmImageResource()))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(holder.mImageView);
        }else {
            Picasso.get()
                    .load(Uri.parse(currentItem.getmImageResource()))
                    .into(holder.mImageView);
        }
        // Text fields are copied straight from the item's getters.
        holder.name.setText(currentItem.getmName());
        holder.descrip.setText(currentItem.getmDecrip());
        holder.price.setText(currentItem.getmPrice());
    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }
}
