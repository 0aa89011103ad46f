/*
 * Lists kehuPointItem records as text-only rows in the kehupointxml layout, filling four TextViews
 * from the item's getters. The adapter reads the caller's list by reference for both binding and
 * item count. Row taps are forwarded with the current adapter position to the OnItemClickListener
 * set beforehand. onDeleteClick is declared, but this holder never calls it.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;

import java.util.ArrayList;

public class kehuPointAdapter extends RecyclerView.Adapter<kehuPointAdapter.ExampleViewHolder> {
    private ArrayList<kehuPointItem> mExampleList;
    /**
     * Captured by each holder in onCreateViewHolder, so a listener must be set before rows are
     * created if it is to reach them.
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
        public TextView shijian;
        public TextView detail;
        public TextView point;
        public TextView num;


        /**
         * The shijian, detail, point and num views come from their matching ids, and only the root
         * item view gets a click listener.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            shijian = itemView.findViewById(R.id.kehuShijian);
            detail=itemView.findViewById(R.id.kehuDetail);
            point=itemView.findViewById(R.id.kehuPoint);
            num=itemView.findViewById(R.id.kehuNpasta);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // Taps on a row that is being removed or re-laid out report NO_POSITION
                        // and are skipped.
                        if (position != RecyclerView.NO_POSITION) {//保持监听到点击事件
                            //调用接口
                            listener.onItemClick(position);
                        }
                    }
                }
            });

        }
    }

    public kehuPointAdapter(ArrayList<kehuPointItem> exampleList, Context context) {
        mExampleList = exampleList;
        mContext=context;
    }

    @NonNull
    @Override
    public kehuPointAdapter.ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kehupointxml, parent, false);//把item映进去holder
        return new kehuPointAdapter.ExampleViewHolder(v,mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull kehuPointAdapter.ExampleViewHolder holder, int position) {
        // RecyclerView supplies a position within getItemCount, and each of the four strings is
        // shown as is.
        kehuPointItem currentItem = mExampleList.get(position);
        holder.shijian.setText(currentItem.getshijian());
        holder.detail.setText(currentItem.getdetail());
        holder.point.setText(currentItem.getpoint());
        holder.num.setText(currentItem.getnum());

    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }
}
