/*
 * Binds each AppInfo's icon drawable and name to a row inflated from item_app; rows follow the
 * list passed in, which is read at each bind and count.
 */
package com.teldarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.R;
import com.teldarex.model.AppInfo;

import java.util.List;

/**
 * One row per app: its icon and name.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    public Context context;
    /**
     * The size of this list is the row count; it is used directly, so edits to it need a notify
     * call on the adapter.
     */
    public List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the stored context for inflation; attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = this.apps.get(position);
        // The icon is an already loaded Drawable, so binding does no package lookup.
        holder.appIcon.setImageDrawable(app.icon);
        holder.appName.setText(app.name);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView appName;

        public ViewHolder(View view) {
            super(view);
            this.appIcon = (ImageView) view.findViewById(R.id.img_app_icon);
            this.appName = (TextView) view.findViewById(R.id.txt_app_name);
        }
    }
}
