/*
 * Holds one album: its name, its path, a stored image count and a list that grows one Images entry
 * at a time.
 */
package com.widget.view.beauty;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、目录路径和其中的图片
 */
public class Bucket {
    private String name;
    private String path;
    /**
     * Set on its own: addImages does not change it, so it can differ from images.size().
     */
    private int imageCount;
    private List<Images> images = new ArrayList<Images>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * Returns the live list, so changes made through it change this bucket.
     */
    public List<Images> getImages() {
        return images;
    }

    public void addImages(Images image) {
        images.add(image);
    }
}
