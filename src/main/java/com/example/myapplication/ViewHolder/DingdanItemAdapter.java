/*
 * Shows a list of DingdanItem orders in a RecyclerView: onCreateViewHolder inflates the
 * dingdanitem layout into an ExampleViewHolder, and onBindViewHolder copies one item's strings
 * into its views and picks a background and pay icon from the pay and confirma values. Clicks on a
 * row or on its pay image become adapter positions passed to the listener given to
 * setOnItemClickListener. That listener must be set before rows are created, since each holder
 * keeps the listener it was built with. The constructor keeps the caller's list itself, so changes
 * to it need the adapter's notify calls.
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

public class DingdanItemAdapter extends RecyclerView.Adapter<DingdanItemAdapter.ExampleViewHolder>{
    private ArrayList<DingdanItem> DingdanItemList;
    Context mContext;
    /**
     * Read only in onCreateViewHolder; holders created before a later setOnItemClickListener call
     * keep the older value.
     */
    private DingdanItemAdapter.OnItemClickListener mListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
        void payImageClick(int position);
    }
    public void setOnItemClickListener(DingdanItemAdapter.OnItemClickListener listener) {
        mListener = listener;
    }
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {

        public TextView num;
        public TextView date;
        public TextView send;
        public TextView descrip;
        public TextView pay;
        public TextView confirma;
        public RelativeLayout dingdan;
        public ImageView payImage;

        /**
         * Looks up each child view once, so binding only sets values. Both click handlers read
         * getAdapterPosition at click time and drop the click when it is NO_POSITION, as happens
         * while the row is being removed or the data is changing.
         */
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            num = itemView.findViewById(R.id.num);
            date = itemView.findViewById(R.id.data);
            send = itemView.findViewById(R.id.send);
            descrip = itemView.findViewById(R.id.Descrip);
            pay = itemView.findViewById(R.id.paystatus);
            confirma = itemView.findViewById(R.id.confirma);
            dingdan = itemView.findViewById(R.id.dingdan);
            payImage = itemView.findViewById(R.id.pay);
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
            payImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.payImageClick(position);
                        }
                    }
                }
            });
        }
    }


    public DingdanItemAdapter(ArrayList<DingdanItem> exampleList,Context context) {
        DingdanItemList= exampleList;
        mContext=context;
    }

    @Override
    public DingdanItemAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dingdanitem, parent, false);
        return new DingdanItemAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(DingdanItemAdapter.ExampleViewHolder holder, final int position) {
        // Indexes the held list directly, so position must be below its current size.
        final DingdanItem currentItem = DingdanItemList.get(position);
        holder.num.setText(currentItem.getMnum());
        holder.date.setText(currentItem.getMdata());
         holder.send.setText(currentItem.getMsend());
        holder.descrip.setText(currentItem.getMdescrip());
        holder.pay.setText(currentItem.getMpay());
        // getMpay must not be null, as equals is called on it. Paid rows choose the ok icon when
        // confirma is "0" and the done icon when it is "1"; other pay or confirma values match
        // none of these branches.
        if (currentItem.getMpay().equals("espera paga")){
             // Unpaid orders also get the shape2 background. The paid branches clear it, as a
             // recycled holder may still carry it.
             holder.dingdan.setBackgroundResource(R.drawable.shape2);
            holder.payImage.setImageResource(R.drawable.pay);
        }else if (currentItem.getMpay().equals("ja paga")&&currentItem.getMconfirma().equals("0")){
            holder.dingdan.setBackgroundResource(0);
            holder.payImage.setImageResource(R.drawable.ok);
        }else if (currentItem.getMpay().equals("ja paga")&&currentItem.getMconfirma().equals("1")){
            holder.dingdan.setBackgroundResource(0);
            holder.payImage.setImageResource(R.drawable.done);
        }

        holder.confirma.setText(currentItem.getMconfirma());



    }

    @Override
    public int getItemCount() {return DingdanItemList.size();
    }
}
