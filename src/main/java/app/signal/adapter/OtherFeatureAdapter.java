/*
 * Binds FeatureItem objects to tiles inflated from item_feature, with the icon resource in
 * img_feature and the label in txt_feature. The context and listener are fixed at construction.
 * Each bind attaches a handler that hands the tile's own FeatureItem to
 * ItemAdapter.OnItemClickListener.onItemClick.
 */
package app.signal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.signal.model.FeatureItem;

import com.teldarex.R;
import com.teldarex.adapter.ItemAdapter;

import java.util.List;

/**
 * One tile per feature (icon and label); a tap reports the tile's item to the listener.
 */
public class OtherFeatureAdapter extends RecyclerView.Adapter<OtherFeatureAdapter.ViewHolder> {
    public Context context;
    public List<FeatureItem> features;
    public ItemAdapter.OnItemClickListener listener;

    public OtherFeatureAdapter(Context context, List<FeatureItem> features, ItemAdapter.OnItemClickListener listener) {
        this.context = context;
        this.features = features;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the constructor's context rather than the parent's; attachToRoot is false
        // because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click handler captures this item; a recycled holder gets a new handler on
        // its next bind, so taps report the item now shown.
        final FeatureItem item = this.features.get(position);
        // icon holds a drawable resource id, which setImageResource resolves, not a bitmap.
        holder.featureIcon.setImageResource(item.icon);
        holder.featureLabel.setText(item.label);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtherFeatureAdapter.this.listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.features.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView featureIcon;
        public TextView featureLabel;

        public ViewHolder(View view) {
            super(view);
            this.featureIcon = (ImageView) view.findViewById(R.id.img_feature);
            this.featureLabel = (TextView) view.findViewById(R.id.txt_feature);
        }
    }
}
