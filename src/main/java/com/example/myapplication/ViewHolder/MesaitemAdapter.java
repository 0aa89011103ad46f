/*
 * Shows Mesaitem tables in a RecyclerView: each bound row gets its number, description and busy
 * label, a red background when busy, and a delete icon only when its flag allows. Taps on the row
 * go to onItemClick and taps on the icon go to onDeleteClick of the listener given to
 * setOnItemClickListener. removeAt only notifies the RecyclerView, so the caller removes the item
 * from the shared list first.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;

import java.util.ArrayList;

public class MesaitemAdapter extends RecyclerView.Adapter<MesaitemAdapter.ExampleViewHolder> {


    private ArrayList<Mesaitem> mExampleList;
    Context mContext;
    /**
     * Read in onCreateViewHolder, so it must be set before rows are created.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDeleteClick(int position);

    }
    /**
     * Sends the removal, then marks size rows starting at position as changed, so the rows below
     * are rebound and their holders read fresh positions.
     */
    public void removeAt(int position, int size) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, size);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ExampleViewHolder extends RecyclerView.ViewHolder {

        public ImageView mDeleteImage;
        public TextView mesanum;
        public TextView detailmesa;
        public TextView isbusy;
        public RelativeLayout mesaback;

        /**
         * Looks up the views once. Both click handlers take getAdapterPosition at click time and
         * drop the click when it is NO_POSITION.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            mesanum = itemView.findViewById(R.id.mesanum);
            detailmesa = itemView.findViewById(R.id.DescripMESA);
            isbusy = itemView.findViewById(R.id.isBusy);
            mDeleteImage = itemView.findViewById(R.id.deleteMesa);
            mesaback=itemView.findViewById(R.id.b1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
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
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });
        }
    }

    public MesaitemAdapter(ArrayList<Mesaitem> exampleList, Context context) {
        mExampleList = exampleList;
        mContext = context;
    }

    @Override
    public MesaitemAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mesaitem, parent, false);
        return new MesaitemAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(MesaitemAdapter.ExampleViewHolder holder, int position) {
        // position must be below the held list's size.
        Mesaitem currentItem = mExampleList.get(position);
        holder.mesanum.setText(currentItem.getmMesanum());
        holder.detailmesa.setText(currentItem.getmDescrip());
        holder.isbusy.setText(currentItem.getmIsbusy());
        // getmWithdelete must not be null. Any value but "1" hides the icon with INVISIBLE, which
        // keeps its space in the layout.
        if (currentItem.getmWithdelete().equals("1")){
            holder.mDeleteImage.setVisibility(View.VISIBLE);
        }else {
            holder.mDeleteImage.setVisibility(View.INVISIBLE);
        }
        // The busy label is matched in both Chinese and Portuguese. Other labels clear the
        // background, which a recycled row may still hold.
        if (currentItem.getmIsbusy().equals("有人")|| currentItem.getmIsbusy().equals("ja ocupay")){
            holder.mesaback.setBackgroundColor(Color.RED);
        }else {
            holder.mesaback.setBackgroundColor(Color.TRANSPARENT);
        }

}

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }
}
