package app.signal.model;

/**
 * A feature tile: its label and icon.
 */
public class FeatureItem {
    public String label;
    public int icon;

    public FeatureItem(String label, int icon) {
        this.label = label;
        this.icon = icon;
    }
}
