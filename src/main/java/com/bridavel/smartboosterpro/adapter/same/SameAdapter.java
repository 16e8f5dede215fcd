/*
 * Binds rows of the duplicate_file_card_layout, each showing two files side by side with their
 * names, locations, formatted sizes and a checkbox apiece. Both files of row n come from the
 * SameHolder at index n, at element n of its 1 and 2 lists. Each checkbox has its own listener
 * writing into sameChecked1 or sameChecked2, so the two files of a pair can be selected
 * independently and the owner of the holders can read which copies were chosen.
 */
package com.bridavel.smartboosterpro.adapter.same;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridavel.smartboosterpro.R;
import com.bridavel.smartboosterpro.management.ByteConverter;

import java.util.ArrayList;

public class SameAdapter extends RecyclerView.Adapter<SameAdapter.rowViewHolder> {
    private static LayoutInflater inflater = null;
    private Context context;
    /**
     * Row count is this list's size; each SameHolder's lists must all reach at least the index of
     * its row.
     */
    private ArrayList<SameHolder> item;

    public SameAdapter(Context context, ArrayList<SameHolder> holders) {
        this.context = context;
        this.item = holders;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public rowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_file_card_layout, parent, false);
        return new rowViewHolder(v);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final rowViewHolder holder, final int position) {
        // With position 1, all six texts come from item.get(1) at list index 1, so the name,
        // location and size lists of both sides must line up entry for entry.
        holder.fileName1.setText(item.get(position).getSameName1().get(position));
        holder.fileName2.setText(item.get(position).getSameName2().get(position));
        holder.fileLocation1.setText(item.get(position).getSameLocation1().get(position));
        holder.fileLocation2.setText(item.get(position).getSameLocation2().get(position));
        holder.fileSize1.setText(ByteConverter.toSize(item.get(position).getSameSize1().get(position)));
        holder.fileSize2.setText(ByteConverter.toSize(item.get(position).getSameSize2().get(position)));
        // Detach listeners of a recycled row so restoring the state does not write into another item
        holder.fileCheck1.setOnCheckedChangeListener(null);
        holder.fileCheck2.setOnCheckedChangeListener(null);
        // Restored while both listeners are detached, so loading the saved flags does not write
        // back into any holder.
        holder.fileCheck1.setChecked(item.get(position).getSameChecked1().get(position));
        holder.fileCheck2.setChecked(item.get(position).getSameChecked2().get(position));
        holder.fileCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the first file's flag changes; the holder is found by the current adapter
                // position and the index is the position captured at bind time.
                item.get(holder.getAdapterPosition()).setSameChecked1(position, isChecked);

            }
        });
        holder.fileCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the first listener for the second file, writing into sameChecked2 at the
                // same index.
                item.get(holder.getAdapterPosition()).setSameChecked2(position, isChecked);

            }
        });
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    public class rowViewHolder extends RecyclerView.ViewHolder {
        TextView fileName1, fileName2, fileLocation1, fileLocation2;
        CheckBox fileCheck1, fileCheck2;
        Button fileButton1, fileButton2;
        TextView fileSize1, fileSize2;

        public rowViewHolder(View itemView) {
            super(itemView);
            fileName1 = itemView.findViewById(R.id.filename1);
            fileName2 = itemView.findViewById(R.id.filename2);
            fileLocation1 = itemView.findViewById(R.id.filelocation1);
            fileLocation2 = itemView.findViewById(R.id.filelocation2);
            fileCheck1 = itemView.findViewById(R.id.filecheck1);
            fileCheck2 = itemView.findViewById(R.id.filecheck2);
            fileButton1 = itemView.findViewById(R.id.button1);
            fileButton2 = itemView.findViewById(R.id.button2);
            fileSize1 = itemView.findViewById(R.id.filesize1);
            fileSize2 = itemView.findViewById(R.id.filesize2);

        }
    }
}
