/*
 * Binds one item per GameResultModel. The date goes into a text view, and each GRModel of that
 * date is inflated from gr_item into the holder's container, with its count, point and number in
 * three text views. The container is emptied and refilled on every bind, so the number of inner
 * rows always follows the current model's list.
 */
package com.welravik.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welravik.android.Model.GRModel;
import com.welravik.android.Model.GameResultModel;
import com.welravik.android.R;

import java.util.ArrayList;

/**
 * One row per date, listing that date's results as count, point and number.
 */
public class GameResultAdapter extends RecyclerView.Adapter<GameResultAdapter.ViewHolder> {

    Context context;
    ArrayList<GameResultModel> arrayList;

    public GameResultAdapter(Context context, ArrayList<GameResultModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.game_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GameResultModel model = arrayList.get(position);
        holder.date.setText(model.getDate());
        // Holders are recycled, so without this the rows of the date this holder showed before
        // would stay ahead of the new ones.
        holder.results.removeAllViews();
        // The model's list must be set, because a null list fails here; an empty list gives a date
        // with no rows.
        for (GRModel grModel : model.getArrayList()) {
            // Inflated with the container as parent but not attached, so it gets the container's
            // layout params; addView below attaches it.
            View row = LayoutInflater.from(context).inflate(R.layout.gr_item, holder.results, false);
            ((TextView) row.findViewById(R.id.count_txt)).setText(grModel.getCount());
            ((TextView) row.findViewById(R.id.point_txt)).setText(grModel.getPoint());
            ((TextView) row.findViewById(R.id.number_txt)).setText(grModel.getNumber());
            holder.results.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        LinearLayout results;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date_txt);
            results = itemView.findViewById(R.id.results_layout);
        }
    }
}
