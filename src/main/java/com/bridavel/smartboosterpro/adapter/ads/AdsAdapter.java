/*
 * Fills RecyclerView rows from the cache_row layout, one row per AdsHolder in the list.
 * onBindViewHolder copies the label, icon, formatted size and tick state from the holder's
 * parallel lists. The checkbox listener writes later ticks back into adChecked, which holds the
 * selection state shared with whoever owns the list.
 */
package com.bridavel.smartboosterpro.adapter.ads;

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

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.rowViewHolder> {
    private static LayoutInflater inflater = null;
    private Context context;
    private ArrayList<AdsHolder> item;

    public AdsAdapter(Context context, ArrayList<AdsHolder> holders) {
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
        // For position 2 the row shows item.get(2).getAdName().get(2), so each holder's lists need
        // at least position + 1 entries or get throws IndexOutOfBoundsException.
        holder.titleCard.setText(item.get(position).getAdName().get(position));
        holder.iconCard.setImageDrawable(item.get(position).getAdIcon().get(position));
        holder.cacheSize.setText(ByteConverter.toSize(item.get(position).getAdSize().get(position)));
        // Cleared before setChecked, because setChecked would otherwise fire the listener left
        // over from the row's previous binding and write this state into another item.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.get(position).getAdChecked().get(position));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The holder is looked up by the adapter position at click time, while the list
                // index is the position captured when the row was bound.
                item.get(holder.getAdapterPosition()).setAdChecked(position, isChecked);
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
