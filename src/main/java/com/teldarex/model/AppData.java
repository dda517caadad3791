package com.teldarex.model;

/**
 * One home tile: its label, its icon resource and its card colour as a "#rrggbb" string.
 */
public class AppData {

    private String itemName;
    private int itemImage;
    private String itemColor;

    public AppData(String itemName, int itemImage, String itemColor) {
        this.itemName = itemName;
        this.itemImage = itemImage;
        this.itemColor = itemColor;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemImage() {
        return itemImage;
    }

    public String getItemColor() {
        return itemColor;
    }
}
