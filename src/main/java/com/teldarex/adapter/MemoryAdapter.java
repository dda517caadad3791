/*
 * Backs a ListView with a list of Memory rows. getCount and getItem read the list, and getItemId
 * uses the position. getView inflates row_memory only when no recycled view is offered, then fills
 * its four texts and chart image. The size strings come preformatted from Memory and get only a
 * label prefix.
 */
package com.teldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.R;
import com.teldarex.model.Memory;

import java.util.List;

/**
 * Shows one Memory per ListView row: title, used, free and total sizes and its chart image.
 */
public class MemoryAdapter extends BaseAdapter {

    private Context context;
    private List<Memory> memoryList;

    public MemoryAdapter(Context context, List<Memory> memoryList) {
        this.context = context;
        this.memoryList = memoryList;
    }

    @Override
    public int getCount() {
        return memoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return memoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; for example, the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when ListView offers one; otherwise inflates with attachToRoot
        // false because ListView adds it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_memory, parent, false);
        }
        // The views are looked up on every call, as no holder is kept on the row.
        TextView txt_memory_title = (TextView) convertView.findViewById(R.id.txt_memory_title);
        TextView txt_memory_used = (TextView) convertView.findViewById(R.id.txt_memory_used);
        TextView txt_memory_free = (TextView) convertView.findViewById(R.id.txt_memory_free);
        TextView txt_memory_total = (TextView) convertView.findViewById(R.id.txt_memory_total);
        ImageView img_memory_chart = (ImageView) convertView.findViewById(R.id.img_memory_chart);

        Memory memory = memoryList.get(position);
        txt_memory_title.setText(memory.getTitle());
        txt_memory_used.setText("Used: " + memory.getUsed());
        txt_memory_free.setText("Free: " + memory.getFree());
        txt_memory_total.setText("Total: " + memory.getTotal());
        img_memory_chart.setImageResource(memory.getImageId());
        return convertView;
    }
}
