/*
 * Turns a list of kehuitem into kehu_item rows and reports a tap on a row by its adapter position.
 * The list is kept by reference, so the owner changes it and then notifies the adapter.
 */
package com.example.myapplication.kehuPfs;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds kehuitem rows: picture, name, vipcod, vip date and vip end. Only the row itself is
 * clickable; nothing here calls onDeleteClick.
 */
public class kehuAdapter extends RecyclerView.Adapter<kehuAdapter.ExampleViewHolder> {
    private ArrayList<kehuitem> mExampleList;
    private OnItemClickListener mListener;
    Context mContext;

    public interface OnItemClickListener {
        void onItemClick(int position);//点击
        void onDeleteClick(int position);//删除
    }

    /**
     * Holders receive the listener when created, so set it before the list is laid out.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public TextView name;
        public TextView vipcod;
        public TextView vipdata;
        public TextView vipend;

        /**
         * The listener is captured when the holder is built. If none is set yet, taps on this
         * holder do nothing for its whole life.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            pic = itemView.findViewById(R.id.kehuPic);
            name = itemView.findViewById(R.id.kehuName);
            vipcod = itemView.findViewById(R.id.kehuVipcod);
            vipdata = itemView.findViewById(R.id.kehuVipdata);
            vipend = itemView.findViewById(R.id.kehuVipend);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Using the live position instead of the one at bind time keeps taps
                        // correct after the list shifts. NO_POSITION during removal drops the tap.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public kehuAdapter(ArrayList<kehuitem> exampleList, Context context) {
        mExampleList = exampleList;
        mContext = context;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kehu_item, parent, false);
        // Passes the current listener, so setOnItemClickListener must be called before rows are
        // created.
        return new ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        kehuitem currentItem = mExampleList.get(position);
        // Uri.parse needs a non-null picture string. Picasso cancels any earlier load into a
        // recycled view.
        Picasso.get().load(Uri.parse(currentItem.getImageResource())).into(holder.pic);
        holder.name.setText(currentItem.getText1());
        holder.vipcod.setText(currentItem.getText2());
        // text3 and text4 fill the vip date and vip end views in that order.
        holder.vipdata.setText(currentItem.getText3());
        holder.vipend.setText(currentItem.getText4());
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on every layout pass.
        return mExampleList.size();
    }
}
