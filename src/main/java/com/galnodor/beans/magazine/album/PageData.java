/*
 * Plain data form of an album page read from JSON, with public fields that AlbumXB copies into a
 * Page. JsonToObject fills the fields and the three element lists, and also keeps each array's raw
 * text in the string fields ending in Json. jsonToArray rebuilds the lists from that text, and
 * getUpdate overwrites one instance with another. The views and the thumbnail name are transient;
 * setThubnail stores the thumbnail in ImageLoader's disk cache the same way Page does.
 */
package com.galnodor.beans.magazine.album;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageData extends BaseObject<PageData> implements Serializable {

    private static final long serialVersionUID = -7012038076689308480L;
    /**
     * Runtime-only views; Java serialization does not keep them.
     */
    private transient View view;
    private transient View contentView;
    private transient String thumbnail;//缩略图

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Separate from seq; JsonToObject does not set it, so it stays 0 unless setIndex is called.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Works as in Page: the bitmap is saved under a new name made from the current time in
     * milliseconds, and the old cache entry is removed once the save has succeeded.
     */
    public void setThubnail(Bitmap bmp) {

        try {
            String old = this.getThumbnail();
            String thumbnail = System.currentTimeMillis() + ".jpg";
            ImageLoader.getInstance().getDiskCache().save(thumbnail, bmp);
            this.setThumbnail(thumbnail);
            // Equal names mean the save ran in the same millisecond as the previous one, and the
            // file just written must not be deleted.
            if (!thumbnail.equals(old)) {
                deleteOld(old);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry only when the cache has it; errors are swallowed so the new thumbnail name
     * stays in place.
     */
    private void deleteOld(String url) {
        try {
            if (ImageLoader.getInstance().getDiskCache().get(url) != null) {
                ImageLoader.getInstance().getDiskCache().remove(url);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 对象类属性：
     * auid       String  作者id
     * version    String  版本号
     * cover      String  单页封面图
     * name       String  单个页面标题
     * pagetype   int     单页的页类型
     * pagestyle  int     单页的页样式
     * footfg     String  底部文字颜色
     * footbg     String  底部背景颜色
     * tumo       String  底部图标
     * animation  int     动画id
     * bgcolor    String  背景颜色
     * bgimage    String  背景图片
     * picture    数组     照片行
     * paragraph  数组     段落行
     * shape      数组     形状行
     */
    public String auid;
    public String version;
    public String cover;
    public String name;
    public int pagetype;
    public int pagestyle;
    public String footfg;
    public String footbg;
    public String tumo;
    public int animation;
    public String bgcolor;
    public String bgimage;
    /**
     * Read from the same JSON object as the fields listed above; seq defaults to 0 when absent.
     */
    public String category;
    public int seq;
    /**
     * Raw text of the picture, paragraph and shape arrays, kept so that jsonToArray can rebuild
     * the lists; a null or empty value means that list is not rebuilt.
     */
    public String pictureDataListJson;
    public String paragraphDataListJson;
    public String shapeDataListJson;
    /**
     * These start as empty lists and become null only by assignment, for example through getUpdate
     * from an instance that holds null, which is what AlbumXB's null checks guard against.
     */
    public List<PictureData> pictureDataList = new ArrayList<PictureData>();
    public List<ParagraphData> paragraphDataList = new ArrayList<ParagraphData>();
    public List<ShapeData> shapeDataList = new ArrayList<ShapeData>();

    /**
     * Each of "picture", "paragraph" and "shape" must exist. A missing one, or any parsing error,
     * is printed and the method returns null, leaving the fields read so far set on this object.
     * For example, JSON without "shape" fills the scalars and the picture and paragraph lists,
     * then returns null.
     */
    @Override
    public PageData JsonToObject(JSONObject jo) {
        try {
            auid = optString(jo, "auid", "");
            version = optString(jo, "version", "");
            cover = optString(jo, "cover", "");
            name = optString(jo, "name", "");
            pagetype = optInt(jo, "pagetype", 0);
            pagestyle = optInt(jo, "pagestyle", 0);
            footfg = optString(jo, "footfg", "");
            footbg = optString(jo, "footbg", "");
            tumo = optString(jo, "tumo", "");
            animation = optInt(jo, "animation", 0);
            bgcolor = optString(jo, "bgcolor", "");
            bgimage = optString(jo, "bgimage", "");
            category = optString(jo, "category", "");
            seq = optInt(jo, "seq", 0);
            JSONArray pictureArray = jo.getJSONArray("picture");
            pictureDataListJson = pictureArray.toString();
            for (int idx = 0; idx < pictureArray.length(); idx++) {
                JSONObject picture = pictureArray.getJSONObject(idx);
                pictureDataList.add(new PictureData().JsonToObject(picture));
            }
            JSONArray paragraphArray = jo.getJSONArray("paragraph");
            paragraphDataListJson = paragraphArray.toString();
            for (int idx = 0; idx < paragraphArray.length(); idx++) {
                JSONObject paragraph = paragraphArray.getJSONObject(idx);
                paragraphDataList.add(new ParagraphData().JsonToObject(paragraph));
            }
            JSONArray shapeArray = jo.getJSONArray("shape");
            shapeDataListJson = shapeArray.toString();
            for (int idx = 0; idx < shapeArray.length(); idx++) {
                JSONObject shape = shapeArray.getJSONObject(idx);
                shapeDataList.add(new ShapeData().JsonToObject(shape));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    //把json数组传到list
    public void jsonToArray() {
        // The three rebuilds share one try, so a malformed picture string stops the paragraph and
        // shape lists from being rebuilt. Each rebuild appends to its current list rather than
        // replacing it.
        try {
            pictureJsonToArray();
            paragraphJsonToArray();
            shapeJsonToArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips null or empty text. Otherwise it parses the text and appends one PictureData per array
     * element, passing any JSONException up to jsonToArray.
     */
    private void pictureJsonToArray() throws JSONException {
        if (null != pictureDataListJson && pictureDataListJson.length() > 0) {
            JSONArray pictureArray = new JSONArray(pictureDataListJson);
            for (int idx = 0; idx < pictureArray.length(); idx++) {
                JSONObject picture = pictureArray.getJSONObject(idx);
                pictureDataList.add(new PictureData().JsonToObject(picture));
            }
        }
    }

    /**
     * Same pattern as pictureJsonToArray, applied to the paragraph text and list.
     */
    private void paragraphJsonToArray() throws JSONException {
        if (null != paragraphDataListJson && paragraphDataListJson.length() > 0) {
            JSONArray paragraphArray = new JSONArray(paragraphDataListJson);
            for (int idx = 0; idx < paragraphArray.length(); idx++) {
                JSONObject paragraph = paragraphArray.getJSONObject(idx);
                paragraphDataList.add(new ParagraphData().JsonToObject(paragraph));
            }
        }
    }

    /**
     * Same pattern as pictureJsonToArray, applied to the shape text and list.
     */
    private void shapeJsonToArray() throws JSONException {
        if (null != shapeDataListJson && shapeDataListJson.length() > 0) {
            JSONArray shapeArray = new JSONArray(shapeDataListJson);
            for (int idx = 0; idx < shapeArray.length(); idx++) {
                JSONObject shape = shapeArray.getJSONObject(idx);
                shapeDataList.add(new ShapeData().JsonToObject(shape));
            }
        }
    }

    //用另一个对象的内容覆盖本对象
    public void getUpdate(PageData pageData) {
        // Strings and lists are taken by reference, so both objects then share the same three
        // element lists. The view, contentView, thumbnail and index fields are left as they were.
        this.auid = pageData.auid;
        this.version = pageData.version;
        this.cover = pageData.cover;
        this.name = pageData.name;
        this.pagetype = pageData.pagetype;
        this.pagestyle = pageData.pagestyle;
        this.footfg = pageData.footfg;
        this.footbg = pageData.footbg;
        this.tumo = pageData.tumo;
        this.animation = pageData.animation;
        this.bgcolor = pageData.bgcolor;
        this.bgimage = pageData.bgimage;
        this.category = pageData.category;
        this.seq = pageData.seq;
        this.pictureDataListJson = pageData.pictureDataListJson;
        this.paragraphDataListJson = pageData.paragraphDataListJson;
        this.shapeDataListJson = pageData.shapeDataListJson;
        this.pictureDataList = pageData.pictureDataList;
        this.paragraphDataList = pageData.paragraphDataList;
        this.shapeDataList = pageData.shapeDataList;
    }
}
