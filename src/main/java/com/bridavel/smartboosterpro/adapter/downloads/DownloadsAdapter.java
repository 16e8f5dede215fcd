/*
 * Uses the same row binding as the other cache_row adapters, here for DownloadsHolder. Each bind
 * shows the download name, the icon and the size formatted by ByteConverter.toSize, then restores
 * the checkbox from the holder's checked list. Ticks are written back into that list, which the
 * owner of the holders can read.
 */
package com.bridavel.smartboosterpro.adapter.downloads;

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

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.rowViewHolder> {
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * Holders are kept by reference, so later changes to this list change what getItemCount and
     * binding see, though the RecyclerView only redraws when notified.
     */
    private ArrayList<DownloadsHolder> item;

    public DownloadsAdapter(Context context, ArrayList<DownloadsHolder> holders) {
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
        // For position 0 the row reads element 0 of the first holder's lists; a holder whose lists
        // are shorter than position + 1 makes get throw IndexOutOfBoundsException.
        holder.titleCard.setText(item.get(position).getDownloadsName().get(position));
        holder.iconCard.setImageDrawable(item.get(position).getDownloadsIcon().get(position));
        // The listener is cleared first so setChecked below cannot trigger the previous binding's
        // listener.
        holder.check.setOnCheckedChangeListener(null);
        holder.cacheSize.setText(ByteConverter.toSize(item.get(position).getDownloadsSize().get(position)));
        holder.check.setChecked(item.get(position).getChecked().get(position));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked list changes; this adapter only reads the name, icon and size
                // lists.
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
