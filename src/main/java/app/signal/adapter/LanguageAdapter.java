/*
 * Binds a list of language names to RecyclerView rows inflated from item_language, each showing
 * the name in txt_language. Each bind installs a click handler that captures that row's name. On a
 * tap it passes the name, with the fixed status "check", to whatever listener is in clickListener
 * at that moment.
 */
package app.signal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.R;

import java.util.List;

/**
 * One row per language name; a tap reports the name to clickListener with status "check".
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    public List<String> languages;
    /**
     * Read at tap time, not at bind time, so a listener assigned after rows are bound still
     * receives their taps.
     */
    public OnLanguageClickListener clickListener;

    public LanguageAdapter(List<String> languages) {
        this.languages = languages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous handler can capture it; a rebound holder gets a fresh handler
        // with its new name.
        final String name = this.languages.get(position);
        holder.languageName.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageAdapter.this.clickListener.applyLanguageByName("check", name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    public interface OnLanguageClickListener {
        void applyLanguageByName(String status, String name);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView languageName;

        public ViewHolder(View view) {
            super(view);
            this.languageName = (TextView) view.findViewById(R.id.txt_language);
        }
    }
}
