/*
 * Turns a list of proEditItem into pro_edit_item rows and reports three different taps back to the
 * screen by adapter position. The list is kept by reference, so the owner edits it and then
 * notifies the adapter. Click listeners are fixed for each holder when the holder is created.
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

import com.example.myapplication.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds proEditItem rows: image, "item - $preco", cod and stock. The row opens the product, the
 * delete icon asks to delete it, and the stock text opens the branch stock screen.
 */
public class proEditAdapter extends RecyclerView.Adapter<proEditAdapter.ExampleViewHolder> {
    private ArrayList<proEditItem> mExampleList;
    private OnItemClickListener mListener;
    Context mContext;

    public interface OnItemClickListener {
        void onItemClick(int position);//点击
        void onDeleteClick(int position);//删除
        void estoqueLClick(int position);//库存
    }

    /**
     * Holders receive the listener when created, so set it before the list is laid out.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView1;
        public TextView mTextView2;
        public TextView estoque;
        public ImageView mDeleteImage;

        /**
         * The listener is captured once here. A holder created while it is null ignores all three
         * taps for as long as it lives.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.proEditImage);
            mTextView1 = itemView.findViewById(R.id.proEditName);
            mTextView2 = itemView.findViewById(R.id.proEditCod);
            estoque = itemView.findViewById(R.id.proEditEstoque);
            mDeleteImage = itemView.findViewById(R.id.proEditDelete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the current index, so a tap after inserts or
                        // removals still matches the list. NO_POSITION means the row is being
                        // removed or not yet laid out, and the tap is dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // The delete icon and the stock text have their own listeners, so tapping them
            // consumes the tap and does not also fire onItemClick.
            mDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });
            estoque.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.estoqueLClick(position);
                        }
                    }
                }
            });
        }
    }

    public proEditAdapter(ArrayList<proEditItem> exampleList, Context context) {
        mExampleList = exampleList;
        mContext = context;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_edit_item, parent, false);
        // Passes the listener as it is at this moment, so later calls to setOnItemClickListener do
        // not reach this holder.
        return new ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        proEditItem currentItem = mExampleList.get(position);
        // Uri.parse needs a non-null string, so every item must carry an image value. Picasso
        // cancels any earlier request aimed at a recycled ImageView.
        Picasso.get().load(Uri.parse(currentItem.getImageResource())).into(holder.mImageView);
        holder.mTextView1.setText(currentItem.getText1());
        holder.mTextView2.setText(currentItem.getText2());
        holder.estoque.setText(currentItem.getText3());
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so changes appear after the owner calls a notify
        // method.
        return mExampleList.size();
    }
}
