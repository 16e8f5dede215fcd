/*
 * Fills RecyclerView rows from the cache_row layout, one row per ApkHolder. Each bind shows the
 * apk name, the icon and the size formatted by ByteConverter.toSize, then restores the checkbox
 * from the holder's checked list. The listener writes later ticks back into that list, so the
 * owner of the holders can read the selection.
 */
package com.bridavel.smartboosterpro.adapter.apk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavel.smartboosterpro.R;
import com.bridavel.smartboosterpro.management.ByteConverter;

import java.util.ArrayList;

public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.rowViewHolder> {
    private static LayoutInflater inflater = null;
    private Context context;
    private ArrayList<ApkHolder> item;

    public ApkAdapter(Context context, ArrayList<ApkHolder> holders) {
        this.context = context;
        this.item = holders;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public rowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cache_row, parent, false);
        return new rowViewHolder(v);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final rowViewHolder holder, final int position) {
        // Row 3 reads item.get(3).getApkName().get(3): the holder list and that holder's own lists
        // are indexed by the same position, so each list needs position + 1 entries.
        holder.titleCard.setText(item.get(position).getApkName().get(position));
        holder.iconCard.setImageDrawable(item.get(position).getApkIcon().get(position));
        // Removing the old listener before setChecked keeps a recycled row from writing its
        // restored state into the item it showed before.
        holder.check.setOnCheckedChangeListener(null);
        holder.cacheSize.setText(ByteConverter.toSize(item.get(position).getApkSize().get(position)));
        holder.check.setChecked(item.get(position).getChecked().get(position));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked takes the value first and the index second; the index is the position
                // fixed at bind time, while the holder is picked by getAdapterPosition when the
                // box is ticked.
                item.get(holder.getAdapterPosition()).setChecked(isChecked, position);
                holder.titleCard.isClickable();
            }
        });

    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    public class rowViewHolder extends RecyclerView.ViewHolder {
        TextView titleCard, cacheSize;
        ImageView iconCard;
        CheckBox check;

        public rowViewHolder(View itemView) {
            super(itemView);
            titleCard = itemView.findViewById(R.id.label_text_cache_row);
            cacheSize = itemView.findViewById(R.id.cache_size_text_cache_row);
            iconCard = itemView.findViewById(R.id.icon_drawable_cache_row);
            check = itemView.findViewById(R.id.cache_check_cache_row);

        }
    }
}
