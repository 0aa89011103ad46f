/*
 * Shows XiaoxiItem messages in a RecyclerView. onBindViewHolder writes the content into both
 * message views and then shows only one pair. When sender and receiver are equal it shows
 * neirongto with toImage and aligns the time to the parent's right; otherwise it shows neirong
 * with fromImage and removes that alignment. Row taps go to the listener given to
 * setOnItemClickListener before holders are created.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;

import java.util.ArrayList;

public class XiaoxiItemAdapter extends RecyclerView.Adapter<XiaoxiItemAdapter.ExampleViewHolder> {

    private ArrayList<XiaoxiItem> XiaoxiItemList;
    Context mContext;
    private XiaoxiItemAdapter.OnItemClickListener mListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(XiaoxiItemAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {

        public TextView date;
        public TextView fromid;
        public TextView toid;
        public TextView neirong;
        public TextView neirongto;
        public ImageView fromImage;
        public ImageView toImage;
        public RelativeLayout xiaoxi;

        /**
         * Looks up all views once; the click handler takes the position at click time and skips
         * NO_POSITION.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            fromid = itemView.findViewById(R.id.fromid);
            toid = itemView.findViewById(R.id.toid);
            neirong = itemView.findViewById(R.id.fromMessage);
            neirongto = itemView.findViewById(R.id.toMessage);
            date = itemView.findViewById(R.id.shijian);
            fromImage = itemView.findViewById(R.id.fromico);
            toImage = itemView.findViewById(R.id.toico);
            xiaoxi = itemView.findViewById(R.id.xiaoxi);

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

        }
    }


    public XiaoxiItemAdapter(ArrayList<XiaoxiItem> exampleList,Context context) {
        XiaoxiItemList= exampleList;
        mContext=context;
    }

    @Override
    public XiaoxiItemAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.xiaoxiitem, parent, false);
        return new XiaoxiItemAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        XiaoxiItem currentItem = XiaoxiItemList.get(position);
         holder.fromid.setText(currentItem.getMfrom());
        holder.toid.setText(currentItem.getMto());
        holder.neirong.setText(currentItem.getMneirong());
        // Both message views get the same text, so either one can be shown; the visibility
        // settings below pick which.
        holder.neirongto.setText(currentItem.getMneirong());
        holder.date.setText(currentItem.getMdata());
        // Set on every bind; fromImage keeps whatever image the layout gives it.
        holder.toImage.setImageResource(R.drawable.logosmall);
        // These are the date view's own params; they are changed in place and then set back so the
        // view lays out again.
        RelativeLayout.LayoutParams paramsx = (RelativeLayout.LayoutParams) holder.date.getLayoutParams();
        // getMfrom must not be null. For example, from "7" and to "7" take the first branch, while
        // from "7" and to "3" take the second.
        if (currentItem.getMfrom().equals(currentItem.getMto())){
            holder.neirong.setVisibility(View.GONE);
            holder.fromImage.setVisibility(View.GONE);
            holder.neirongto.setVisibility(View.VISIBLE);
            holder.toImage.setVisibility(View.VISIBLE);
            paramsx.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            holder.date.setLayoutParams(paramsx);
        }else {
            holder.neirongto.setVisibility(View.GONE);
            holder.toImage.setVisibility(View.GONE);
            holder.neirong.setVisibility(View.VISIBLE);
            holder.fromImage.setVisibility(View.VISIBLE);
            // Passing 0 as the subject clears ALIGN_PARENT_RIGHT, which a recycled holder may
            // still carry from a row of the first kind.
            paramsx.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            holder.date.setLayoutParams(paramsx);
        }



    }

    @Override
    public int getItemCount() {
        return XiaoxiItemList.size();
    }
}
