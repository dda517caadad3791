package com.teldarex.model;

/**
 * One row of the memory list: formatted used, free and total sizes and the chart drawable.
 */
public class Memory {

    private String title;
    private String used;
    private String free;
    private String total;
    private int imageId;

    public Memory(String title, String used, String free, String total, int imageId) {
        this.title = title;
        this.used = used;
        this.free = free;
        this.total = total;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getUsed() {
        return used;
    }

    public String getFree() {
        return free;
    }

    public String getTotal() {
        return total;
    }

    public int getImageId() {
        return imageId;
    }
}
