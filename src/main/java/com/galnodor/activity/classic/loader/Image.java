/*
 * Request for ImageManager: the local path or URL to load, the size to decode to (1000 by 1000
 * unless given), and the callback that receives the bitmap.
 */
package com.galnodor.activity.classic.loader;

public class Image {
  public String imagefile;
  public ImageManager.LoadCallback callback;
  public int width;
  public int height;
  private Image() {
  }
  public Image(String imagefile, ImageManager.LoadCallback callback) {
    this.imagefile = imagefile;
    this.callback = callback;
    width = 1000;
    height = 1000;
  }

  public Image(String imagefile, int width, int height, ImageManager.LoadCallback callback) {
    this.imagefile = imagefile;
    this.callback = callback;
    this.width = width;
    this.height = height;
  }
}
