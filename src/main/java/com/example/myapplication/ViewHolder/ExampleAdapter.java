/*
 * Shows ExampleItem rows in a RecyclerView, each with an image loaded by Picasso and two text
 * fields. Row taps are reported to the listener given to setOnItemClickListener. That listener
 * must be set before holders are created, since each holder keeps the one it was built with.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder>{


    private ArrayList<ExampleItem> mExampleList;
    Context mContext;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onDeleteClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public TextView mTextView2;
        public TextView fendianid;
        public ImageView mDeleteImage;
        /**
         * Finds the image and the two text views once; the click handler takes the position at
         * click time and ignores NO_POSITION.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.imageView);
            mTextView2 = itemView.findViewById(R.id.textView2);
            fendianid = itemView.findViewById(R.id.fendianid);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                            // Runs after the listener has handled the click and marks the tapped
                            // row's title red. Binding sets the plain colour back.
                            mTextView2.setTextColor(Color.RED);

                        }
                    }
                }
            });

        }
    }
    public ExampleAdapter(ArrayList<ExampleItem> exampleList,Context context) {
        mExampleList= exampleList;
        mContext=context;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.example_item, parent, false);
        return new ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        // Indexes the held list directly; position must be below its size.
        ExampleItem currentItem = mExampleList.get(position);
        // The string from getImageResource is parsed as a Uri and loaded asynchronously by Picasso
        // into the row's ImageView.
        Picasso.get().load(Uri.parse(currentItem.getImageResource())).into(holder.mImageView);
        holder.mTextView2.setText(currentItem.getText2());
        // text1 goes to the fendianid view and text2 to the title view.
        holder.fendianid.setText(currentItem.getText1());
        // Copies the whole colour state list of the fendianid view, so the title matches it in
        // every view state.
        holder.mTextView2.setTextColor(holder.fendianid.getTextColors());


    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }
}
