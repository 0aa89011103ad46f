/*
 * Binds a list of cardshowitem rows into item_layout cards, loading each image with Picasso and
 * filling name, price, subtotal and code text. The adapter keeps the caller's ArrayList by
 * reference, so the caller changes the list first and then reports the change through removeAt.
 * Clicks travel from each ExampleViewHolder to the OnItemClickListener given to
 * setOnItemClickListener. A tap on the card calls onItemClick and a tap on the delete icon calls
 * onDeleteClick, both with the row's current adapter position.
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

public class cardshowAdapter extends RecyclerView.Adapter<cardshowAdapter.ExampleViewHolder> {
    private ArrayList<cardshowitem> cardshowitemList;
    /**
     * Read only in onCreateViewHolder, so a listener set after holders exist reaches only the
     * holders created later.
     */
    private OnItemClickListener mListener;
    Context mContext;


    /**
     * Only notifies RecyclerView, so the row must already be gone from cardshowitemList or
     * getItemCount and the removal animation disagree. notifyItemRangeChanged then rebinds
     * listSize rows starting at position, so the rows after the removed one refresh with their
     * shifted positions.
     */
    public void removeAt(int position,int listSize) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, listSize);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);//点击
        void onDeleteClick(int position);//删除
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public ImageView mDeleteImage;
        public TextView itemx;
        public TextView price;
        public TextView valor;
        public TextView cod;

        /**
         * The listener is captured once here, and each click re-reads getAdapterPosition so it
         * reports where the row is now rather than where it was first bound.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.cardshowImage);
            itemx=itemView.findViewById(R.id.nameTextView);
            price=itemView.findViewById(R.id.priceTextView);
            valor=itemView.findViewById(R.id.cardshowSubtotal);
            cod=itemView.findViewById(R.id.cardshowCod);
            mDeleteImage=itemView.findViewById(R.id.carshowDelete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION comes back while a row is being removed or the adapter is
                        // waiting for layout, so such taps are dropped instead of passing -1 on.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {//保持监听到点击事件
                            //调用接口
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            mDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {//保持监听到点击事件
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });
        }

    }

    public cardshowAdapter(ArrayList<cardshowitem> exampleList, Context context) {
        cardshowitemList = exampleList;
        mContext=context;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layout, parent, false);//把item映进去holder
        // Hands the current mListener to the new holder, which keeps it for its whole life even if
        // setOnItemClickListener is called again later.
        return new ExampleViewHolder(v,mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        cardshowitem currentItem = cardshowitemList.get(position);

        // When the shared Dbstrings.httpcache flag is false, NO_CACHE makes Picasso skip its disk
        // cache and fetch the image over the network on every bind; otherwise Picasso may serve a
        // cached copy. The image string is parsed as a Uri, so it must be an address Picasso can
        // load.
        if(!Dbstrings.httpcache) {
            Picasso.get()
                    .load(Uri.parse(currentItem.getImageResource()))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(holder.mImageView);
        }else {
            Picasso.get()
                    .load(Uri.parse(currentItem.getImageResource()))
                    .into(holder.mImageView);
        }
        // The four strings go to their TextViews unchanged, with no formatting of price or
        // subtotal.
        holder.itemx.setText(currentItem.getMitem());
        holder.price.setText(currentItem.getMprice());
        holder.valor.setText(currentItem.getMvalor());
        holder.cod.setText(currentItem.getMcod());
    }

    @Override
    public int getItemCount() {
        return cardshowitemList.size();
    }
}
