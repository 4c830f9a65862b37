/*
 * Models one album page: layout codes, footer and background settings, and three element lists of
 * pictures, paragraphs and shapes. A page is filled either from JSON via JsonToObject or by
 * AlbumXB copying a PageData into the setters; setPicture and setParagraph attach each element
 * back to its page. getCopy produces a separate page with copied elements. setThubnail keeps the
 * thumbnail image in ImageLoader's disk cache. The views and the thumbnail name are transient, so
 * Java serialization does not keep them.
 */
package com.galnodor.beans.magazine.album;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Page extends BaseObject<Page> implements Serializable{
	private static final transient long serialVersionUID = -8088713347458692013L;
	/**
	 * Runtime-only views; getCopy does not copy them and serialization drops them.
	 */
	private transient View view;
	private transient View contentView;
	private String name;
	/**
	 * Holds a disk-cache file name; setThubnail replaces it and deletes the file that the previous
	 * name pointed to.
	 */
	private transient String thumbnail;//缩略图
	/**
	 * Position in the owning album's list; AlbumXB keeps it in step when pages are added, inserted
	 * or removed.
	 */
	private int index;
	/**
	 *  单页的页类型
	 */
	private int pagetype;
	private int pagestyle;
	private String footfg;
	private String footbg;
	private String tumo;
	private List<PictureData> picture = new ArrayList<PictureData>();
	private List<ShapeData> shape = new ArrayList<ShapeData>();
	private List<ParagraphData> paragraph = new ArrayList<ParagraphData>();
	private int animation;
	private String bgcolor;
	private String bgimage;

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

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPagetype() {
		return pagetype;
	}
	public void setPagetype(int pagetype) {
		this.pagetype = pagetype;
	}
	public int getPagestyle() {
		return pagestyle;
	}
	public void setPagestyle(int pagestyle) {
		this.pagestyle = pagestyle;
	}
	public String getFootfg() {
		return footfg;
	}
	public void setFootfg(String footfg) {
		this.footfg = footfg;
	}
	public String getFootbg() {
		return footbg;
	}
	public void setFootbg(String footbg) {
		this.footbg = footbg;
	}
	public String getTumo() {
		return tumo;
	}
	public void setTumo(String tumo) {
		this.tumo = tumo;
	}
	public int getAnimation() {
		return animation;
	}
	public void setAnimation(int animation) {
		this.animation = animation;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public String getBgimage() {
		return bgimage;
	}
	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public List<PictureData> getPicture() {
		return picture;
	}
	/**
	 * Stores the list itself and sets each element's page field to the given page. AlbumXB and
	 * getCopy pass the page being built, so elements point at their own page. The list must not be
	 * null, since it is iterated.
	 */
	public void setPicture(List<PictureData> picture,Page page) {
		this.picture = picture;
		Iterator<PictureData> iterator = picture.iterator();
		while(iterator.hasNext()){
			iterator.next().page = page;
		}
	}
	public List<ShapeData> getShape() {
		return shape;
	}
	/**
	 * Unlike the picture and paragraph lists, shape elements get no back-reference here.
	 */
	public void setShape(List<ShapeData> shape) {
		this.shape = shape;
	}
	public List<ParagraphData> getParagraph() {
		return paragraph;
	}
	public void setParagraph(List<ParagraphData> paragraph,Page page) {
		this.paragraph = paragraph;
		Iterator<ParagraphData> iterator = paragraph.iterator();
		while(iterator.hasNext()){
			iterator.next().page = page;
		}
	}


	/**
	 * Saves the bitmap in ImageLoader's disk cache under a name made from the current time in
	 * milliseconds, such as "<millis>.jpg". The old entry is removed after the save, and if
	 * saving throws, the field keeps the old name and the old entry stays.
	 */
	public void setThubnail(Bitmap bmp){

		try{
			String old = this.getThumbnail();
			String thumbnail = System.currentTimeMillis() + ".jpg";
			ImageLoader.getInstance().getDiskCache().save(thumbnail,bmp);
			this.setThumbnail(thumbnail);
			// Two saves in the same millisecond produce the same name; this check then keeps the
			// file just written from being deleted as the old one.
			if(!thumbnail.equals(old)){
				deleteOld(old);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Removes an entry only if the cache reports having it. Any error is ignored, so a failed
	 * cleanup does not undo a save that already succeeded.
	 */
	private void deleteOld(String url){
		try{
			if(ImageLoader.getInstance().getDiskCache().get(url)!=null){
				ImageLoader.getInstance().getDiskCache().remove(url);
			}
		}catch(Exception e){

		}

	}

	/**
	 * Reads every field except name, which keeps its current value. Each of "picture", "paragraph"
	 * and "shape" must be present, because getJSONArray throws on a missing key and the exception
	 * reaches the caller. Parsed elements are appended to the lists already held, and this path
	 * assigns them no page back-reference.
	 */
	@Override
	public Page JsonToObject(JSONObject json) throws Exception {
		this.pagetype = optInt(json,"pagetype",0);
		this.pagestyle = optInt(json,"pagestyle",0);
		this.footfg = optString(json,"footfg","");
		this.footbg = optString(json,"footbg","");
		this.tumo = optString(json,"tumo","");
		this.animation = optInt(json,"animation",0);
		this.bgcolor = optString(json,"bgcolor","");
		this.bgimage = optString(json,"bgimage","");
		JSONArray pictureArray = json.getJSONArray("picture");
		if(pictureArray != null && pictureArray.length() > 0){
			for(int i = 0; i < pictureArray.length();i++){
				picture.add(new PictureData().JsonToObject(pictureArray.getJSONObject(i)));
			}
		}

		JSONArray paragraphArray = json.getJSONArray("paragraph");
		if(paragraphArray != null && paragraphArray.length() > 0){
			for(int i = 0;i < paragraphArray.length() ; i ++){
				paragraph.add(new ParagraphData().JsonToObject(paragraphArray.getJSONObject(i)));
			}
		}

		JSONArray shapeArray = json.getJSONArray("shape");
		if(shapeArray != null && shapeArray.length() > 0){
			for(int i = 0;i < shapeArray.length() ; i ++){
				shape.add(new ShapeData().JsonToObject(shapeArray.getJSONObject(i)));
			}
		}
		return this;
	}

	/**
	 * Copies the scalar fields, index included, then builds new lists from each element's getCopy.
	 * The new page is passed to setPicture and setParagraph, so the copied elements point at the
	 * copy rather than at this page. The views are not copied.
	 */
	public Page getCopy(){
		Page page = new Page();
		page.setName(this.getName());
		page.setThumbnail(this.getThumbnail());
		page.setFootbg(this.getFootbg());
		page.setAnimation(this.getAnimation());
		page.setBgcolor(this.getBgcolor());
		page.setBgimage(this.getBgimage());
		page.setFootfg(this.getFootfg());
		page.setIndex(this.getIndex());
		page.setPagestyle(this.getPagestyle());
		page.setPagetype(this.getPagetype());
		page.setTumo(this.getTumo());

		if(picture != null){

			List<PictureData> pictures = new ArrayList<PictureData>();
			for(int i = 0 ;i < picture.size();i ++){
				pictures.add(picture.get(i).getCopy());
			}
			page.setPicture(pictures,page);
		}

		if(paragraph != null){
			List<ParagraphData> paragraphs = new ArrayList<ParagraphData>();
			for(int i = 0;i < paragraph.size();i++){
				paragraphs.add(paragraph.get(i).getCopy());
			}
			page.setParagraph(paragraphs,page);
		}

		if(shape != null){
			List<ShapeData> shapes = new ArrayList<ShapeData>();
			for(int i = 0;i < shape.size(); i++){
				shapes.add(shape.get(i).getCopy());
			}
			page.setShape(shapes);
		}

		return page;
	}
}
