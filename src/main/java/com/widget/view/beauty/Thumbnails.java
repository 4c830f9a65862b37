/*
 * Write-only holder for one MediaStore thumbnail row. Its image_id matches the _id of the image it
 * belongs to, and the class has no getters.
 */
package com.widget.view.beauty;

/**
 * 一条 MediaStore.Images.Thumbnails 记录
 */
public class Thumbnails {
    private int _id;
    private String _data;
    private int image_id;
    private int kind;
    private int width;
    private int height;

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_data(String _data) {
        this._data = _data;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
