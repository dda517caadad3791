package com.teldarex.adapter;

import app.signal.model.FeatureItem;

/**
 * Holds the listener that feature tiles report taps to.
 */
public class ItemAdapter {

    public interface OnItemClickListener {
        void onItemClick(FeatureItem item);
    }
}
