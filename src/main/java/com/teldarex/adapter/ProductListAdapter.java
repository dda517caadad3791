/*
 * Binds a list of ListItem records into RecyclerView rows inflated from the list_item layout, one
 * ViewHolder per row. RecyclerView calls onCreateViewHolder to build a row and onBindViewHolder to
 * fill it for a position. getItemCount bounds those positions by the size of the list passed to
 * the constructor, which is held by reference. A code text that looks like a BEGIN...END block is
 * cut down to one section, then made clickable by Linkify.
 */
package com.teldarex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldarex.R;
import com.teldarex.model.ListItem;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    List<ListItem> listItems;
    Context context;
    /**
     * Holds the four TextViews of one row so binding does not search the view tree again; as an
     * inner class, each holder also keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView getTextView_Id() {
            return textView_Id;
        }

        public TextView textView_Id;
        public TextView textViewCode;
        public TextView textViewType;
        public TextView textShare;

        public ViewHolder(View itemView){
            super(itemView);

            textView_Id = (TextView)itemView.findViewById(R.id.textView_Id);
            textViewCode = (TextView)itemView.findViewById(R.id.textViewCode);
            textViewType = (TextView)itemView.findViewById(R.id.textViewType);
            textShare=(TextView)itemView.findViewById(R.id.textShare);
        }
    }

    public ProductListAdapter(List<ListItem> listItems, Context context){
        super();
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Passing parent with attachToRoot false gives the row layout parameters from the parent
        // while leaving it to RecyclerView to decide when the row is attached.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        ProductListAdapter.ViewHolder viewHolder = new ProductListAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductListAdapter.ViewHolder holder, int position) {
        // The font is loaded from assets on every bind, and the one instance is applied to all
        // four text views.
        Typeface typeface=Typeface.createFromAsset(context.getAssets(),"fonts/mt_regular.ttf");
        holder.textView_Id.setTypeface(typeface);
        holder.textViewCode.setTypeface(typeface);
        holder.textViewType.setTypeface(typeface);
        holder.textShare.setTypeface(typeface);
        ListItem item = listItems.get(position);
        holder.textView_Id.setText(String.valueOf(item.get_Id()));
        String parseResult=item.getCode();
        // For text containing BEGIN and "3.0", the part after the first "3.0" and before the next
        // END is shown. Both parts are trimmed. Other text is shown as it is.
        if(parseResult.contains("BEGIN") && parseResult.contains("3.0")){
            // With a limit of 2 the text splits only at the first "3.0", and contains() has just
            // confirmed a match, so index 1 exists. Example: "BEGIN:X VERSION:3.0 N:Doe END:X"
            // gives " N:Doe END:X", which is trimmed and split at END into "N:Doe " and ":X", so
            // "N:Doe" is shown. If no END follows, the whole trimmed remainder is shown.
            String[] stringList = parseResult.split("3\\.0", 2);
            stringList=stringList[1].trim().split("END");
            holder.textViewCode.setText(stringList[0].trim());
        }else {
            holder.textViewCode.setText(parseResult);
        }

        holder.textViewType.setText(item.getType());
        // Must come after setText, because Linkify scans the text already in the view; Linkify.ALL
        // turns web addresses, emails, phone numbers and map addresses into links.
        Linkify.addLinks(holder.textViewCode, Linkify.ALL);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


}
