package com.teldarex.model;

/**
 * One scanned item: its row id, the scanned text and the barcode format name.
 */
public class ListItem {

    private int _Id;
    private String code;
    private String type;

    public ListItem(int _Id, String code, String type) {
        this._Id = _Id;
        this.code = code;
        this.type = type;
    }

    public int get_Id() {
        return _Id;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
