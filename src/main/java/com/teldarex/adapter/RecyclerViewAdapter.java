/*
 * Shows AppData entries as clickable cards, each with a name, an image resource and a background
 * colour, and passes the tapped entry to an ItemListener. onBindViewHolder delegates to the
 * holder's setData, which fills the views and also stores the entry that the click handler later
 * reports. The listener given to the constructor may be null, and in that case taps do nothing.
 */
package com.teldarex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.R;
import com.teldarex.model.AppData;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private List<AppData> appDataList;
    Context mContext;
    protected ItemListener mListener;

    public RecyclerViewAdapter(Context context, List<AppData> appDataList, ItemListener listener) {
        this.appDataList = appDataList;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item, parent, false);

        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        viewHolder.setData(appDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return appDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        public ImageView imageView;
        AppData item;

        public CardView cardView;

        public ViewHolder(View view) {
            super(view);

            // The row's root view is the click target, so a tap anywhere on the card reaches
            // onClick.
            view.setOnClickListener(this);

            textView = (TextView) view.findViewById(R.id.textView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            cardView = (CardView) view.findViewById(R.id.cardView);
        }

        /**
         * Storing item makes onClick report the entry now bound to this recycled holder, not the
         * one it was first created for.
         */
        public void setData(AppData item) {
            this.item = item;
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/mt_regular.ttf");
            textView.setTypeface(typeface);
            textView.setText(item.getItemName());
            imageView.setImageResource(item.getItemImage());
            // Color.parseColor accepts forms such as "#RRGGBB" or a named colour and throws
            // IllegalArgumentException for text it cannot parse, so each item's colour string has
            // to be in such a form.
            cardView.setCardBackgroundColor(Color.parseColor(item.getItemColor()));

        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    /**
     * Implemented by whoever owns the adapter, to react to a tapped card; receives the AppData
     * bound to that card.
     */
    public interface ItemListener {
        public void onItemClick(AppData item);
    }
}
