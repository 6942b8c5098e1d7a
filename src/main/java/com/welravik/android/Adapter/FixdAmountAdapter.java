/*
 * Shows each string of the given list as one item, and a tap on an item copies that same string
 * into the EditText passed to the constructor. The adapter only reads the list and only writes the
 * field's text; the caller keeps both objects.
 */
package com.welravik.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welravik.android.R;

import java.util.ArrayList;

/**
 * Preset deposit amounts; tapping one puts it into the amount field.
 */
public class FixdAmountAdapter extends RecyclerView.Adapter<FixdAmountAdapter.ViewHolder> {

    /**
     * Read at bind time and for the item count, so a change to the list shows only after the
     * adapter is notified.
     */
    ArrayList<String> arrayList;
    Context context;
    EditText amount;

    public FixdAmountAdapter(ArrayList<String> arrayList, Context context, EditText amount) {
        this.arrayList = arrayList;
        this.context = context;
        this.amount = amount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fixd_amount_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String value = arrayList.get(position);
        holder.amountTxt.setText(value);
        // The lambda captures this position's value, so a recycled holder gets a new listener on
        // each bind and never writes an older item's text.
        holder.itemView.setOnClickListener(v -> amount.setText(value));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView amountTxt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            amountTxt = itemView.findViewById(R.id.amount_txt);
        }
    }
}
