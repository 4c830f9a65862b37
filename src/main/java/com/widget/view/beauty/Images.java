/*
 * Plain data holder for one MediaStore image row, with a linked Thumbnails record. The field names
 * follow the MediaStore column names. Only the id, data, size, display name and bucket display
 * name can be read back through getters. Every other field is set but has no getter in this class.
 */
package com.widget.view.beauty;

/**
 * 一条 MediaStore.Images.Media 记录，附带其缩略图
 */
public class Images {
    /**
     * _id is the row's key in MediaStore.
     */
    private int _id;
    /**
     * _data holds the file path column of the image row.
     */
    private String _data;
    private int _size;
    private String _display_name;
    private String mime_type;
    private String title;
    private long date_added;
    private long date_modified;
    private String description;
    private String picasa_id;
    private int isprivate;
    private float latitude;
    private float longitude;
    private long datetaken;
    private int orientation;
    private int mini_thumb_magic;
    private String bucket_id;
    private String bucket_display_name;
    /**
     * The related thumbnail row. It has only a setter here.
     */
    private Thumbnails thumbnails;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_data() {
        return _data;
    }

    public void set_data(String _data) {
        this._data = _data;
    }

    public int get_size() {
        return _size;
    }

    public void set_size(int _size) {
        this._size = _size;
    }

    public String get_display_name() {
        return _display_name;
    }

    public void set_display_name(String _display_name) {
        this._display_name = _display_name;
    }

    /**
     * From here down, each setter stores a column that this class never reads back, except
     * bucket_display_name, which has a getter.
     */
    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public void setDate_modified(long date_modified) {
        this.date_modified = date_modified;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPicasa_id(String picasa_id) {
        this.picasa_id = picasa_id;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setDatetaken(long datetaken) {
        this.datetaken = datetaken;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMini_thumb_magic(int mini_thumb_magic) {
        this.mini_thumb_magic = mini_thumb_magic;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getBucket_display_name() {
        return bucket_display_name;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }
}
