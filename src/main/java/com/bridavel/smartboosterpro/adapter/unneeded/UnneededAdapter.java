/*
 * Binds UnneededHolder data to RecyclerView rows inflated from the cache_row layout, showing a
 * name, icon, formatted size and checkbox in each row. The row count comes from the outer list
 * size, and the row at position p reads entry p of the inner lists of the holder at position p.
 * Toggling a checkbox writes the new state back into a holder's checked list, so the holders keep
 * the state when rows are recycled and rebound.
 */
package com.bridavel.smartboosterpro.adapter.unneeded;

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

public class UnneededAdapter extends RecyclerView.Adapter<UnneededAdapter.rowViewHolder> {
    private static LayoutInflater inflater;
    private ArrayList<UnneededHolder> item;
    private Context context;

    public UnneededAdapter(Context context, ArrayList<UnneededHolder> item) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.item = item;
    }

    @Override
    public rowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached (false), because RecyclerView adds the row
        // view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cache_row, parent, false);
        return new rowViewHolder(itemView);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(final rowViewHolder holder, final int position) {
        holder.titleCard.setText(item.get(position).getUnneededName().get(position));
        holder.iconCard.setImageDrawable(item.get(position).getUnneededIcon().get(position));
        // Sizes are stored in bytes and formatted here, so 1536 is shown as "1.5 KB".
        holder.cacheSize.setText(ByteConverter.toSize(item.get(position).getUnneededSize().get(position)));
        // The listener is cleared before the state is set, so rebinding a recycled row does not
        // fire the previous row's listener and overwrite that row's stored flag.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.get(position).getUnneededChecked().get(position));

        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The holder is chosen by the adapter position at click time, while the list index
                // is the position captured when the row was bound.
                item.get(holder.getAdapterPosition()).setUnneededChecked(position, isChecked);

                holder.titleCard.isClickable();
            }
        });
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    public class rowViewHolder extends RecyclerView.ViewHolder {
        TextView titleCard;
        TextView cacheSize;
        ImageView iconCard;
        CheckBox check;

        public rowViewHolder(View view) {
            super(view);
            titleCard = view.findViewById(R.id.label_text_cache_row);
            cacheSize = view.findViewById(R.id.cache_size_text_cache_row);
            iconCard = view.findViewById(R.id.icon_drawable_cache_row);
            check = view.findViewById(R.id.cache_check_cache_row);
        }
    }
}
