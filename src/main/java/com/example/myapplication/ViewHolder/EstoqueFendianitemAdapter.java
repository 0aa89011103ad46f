/*
 * Lists the stock of one item per branch in a RecyclerView and lets the user edit it.
 * onBindViewHolder fills each row, labels it in Chinese when the stored language is 中文, and
 * attaches a click handler to the row's modify button. That handler checks the typed stock with
 * isNumeric, then hands the code, company id, new stock and branch id to
 * dbstringPFS.UpdateFendianEstoque and reports in the row's status text. Row clicks go to the
 * listener given to setOnItemClickListener, which must be set before holders are created.
 */
package com.example.myapplication.ViewHolder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;
import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.dbstringPFS;

import java.util.ArrayList;

public class  EstoqueFendianitemAdapter extends RecyclerView.Adapter<EstoqueFendianitemAdapter.ExampleViewHolder>{
    private ArrayList<EstoqueFendianitem> ItemList;
    /**
     * Replaced with a new yuyan on every bind and read again by the button handlers when they run.
     */
    yuyan language;
    /**
     * One instance shared by every row's modify button.
     */
    dbstringPFS dbpfs = new dbstringPFS();
    Context mContext;
    private OnItemClickListener mListener;
    public interface OnItemClickListener {
        void onItemClick(int position);

    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {

        public TextView fendianname;
        public TextView fendianId;
        public EditText fendianestoque;
        public Button modifica;
        public TextView cod;
        public TextView empresaid;
        public TextView sucesso;
        public TextView tt;
        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            fendianname = itemView.findViewById(R.id.fendianname);
            fendianId = itemView.findViewById(R.id.fendianid);
            fendianestoque = itemView.findViewById(R.id.fendianEstoque);
            modifica = itemView.findViewById(R.id.fendianmodifica);
            cod = itemView.findViewById(R.id.fendianCod);
            empresaid = itemView.findViewById(R.id.empresaidfendian);
            sucesso = itemView.findViewById(R.id.sucesso);
            tt = itemView.findViewById(R.id.tt1);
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
    public EstoqueFendianitemAdapter(ArrayList<EstoqueFendianitem> exampleList,Context context) {
        ItemList= exampleList;
        mContext=context;
    }
    /**
     * Accepts any text Double.parseDouble can parse: "12" and "12.5" give true, while "abc" and
     * the empty string give false. Signs, exponent forms such as "1e3" and surrounding spaces also
     * pass.
     */
    public static boolean isNumeric(String strNum) {
        boolean ret = true;
        try {
            Double.parseDouble(strNum);
        }catch (NumberFormatException e) {
            ret = false;
        }
        return ret;
    }
    @Override
    public EstoqueFendianitemAdapter.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.estoqueitem, parent, false);
        return new EstoqueFendianitemAdapter.ExampleViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(EstoqueFendianitemAdapter.ExampleViewHolder holder, final int position) {
        final EstoqueFendianitem currentItem = ItemList.get(position);
        holder.fendianname.setText(currentItem.getMfendianname());
        holder.fendianId.setText(currentItem.getMfendianID());
        holder.fendianestoque.setText(currentItem.getMfendianEstoque());
        holder.cod.setText(currentItem.getMcod());
        holder.empresaid.setText(currentItem.getMempresaid());
        // Read again on every bind, so a language change shows up as rows are rebound.
        language = new yuyan(mContext);
        if (language.getYuyan().equals("中文")){
            holder.tt.setText("分店库存");
            holder.modifica.setText("修改");

        }
        // "-999" marks a branch whose stock has not been entered yet
        if ("-999".equals(currentItem.getMfendianEstoque())){
            // Shows 0 and disables the button, so the placeholder value cannot be saved; the else
            // branch turns the button back on and clears the message, since a recycled holder may
            // carry either state.
            holder.fendianestoque.setText("0");
            holder.modifica.setEnabled(false);
            if (language.getYuyan().equals("中文")){
                holder.sucesso.setText("分店还未录入");
            }else {
                holder.sucesso.setText("não foi inserida");
            }

        }else {
            holder.modifica.setEnabled(true);
            holder.sucesso.setText("");
        }

        // Captured by the handler below, so a click saves to the item bound now; each bind
        // replaces the handler when the holder is reused.
        String codx =currentItem.getMcod();
        String fendianid =currentItem.getMfendianID();
        String empresaid =currentItem.getMempresaid();
        holder.modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it saves whatever the user typed, not the
                // bound value.
                String estoqueN = holder.fendianestoque.getText().toString();
                if (!isNumeric(estoqueN)){
                    if (language.getYuyan().equals("中文")){
                        holder.sucesso.setText("只能用数字");
                    }else {
                        holder.sucesso.setText("Numero only");
                    }
                    holder.sucesso.setTextColor(Color.RED);



                }else {
                    // The typed text is passed unchanged; the success message and black colour are
                    // set once the call returns.
                    dbpfs.UpdateFendianEstoque(codx,empresaid,estoqueN,fendianid);
                    if (language.getYuyan().equals("中文")){
                        holder.sucesso.setText("更新成功!");
                    }else {
                        holder.sucesso.setText("ja renova estoque!");
                    }

                    holder.sucesso.setTextColor(Color.BLACK);
                }


            }
        });





    }

    @Override
    public int getItemCount() {
        return ItemList.size();
    }
}
