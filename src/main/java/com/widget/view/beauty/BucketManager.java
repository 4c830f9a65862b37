/*
 * Builds the photo album list from MediaStore. loadAllBucketList queries every external image, or
 * only one MIME type, and drops rows whose file is missing or empty. It attaches thumbnails from
 * loadAllThumbnailsSet by image id and groups images by the folder path that
 * FileUtils.getBucketPath derives. Buckets named Camera, WeiXin or QQ_Images are pinned first and
 * sortByName orders the rest. An aggregate bucket is prepended when at least two albums exist,
 * then labels are localised and get their image counts appended.
 */
package com.widget.view.beauty;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.galnodor.utils.FileUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BucketManager {
	/**
	 * 相册列表
	 */
	public static List<Bucket> bucketList = new ArrayList<Bucket>();

	/**
	 * 按相册分组加载本地图片
	 */
	public static List<Bucket> loadAllBucketList(Context context,
			String filterType) {
		// The aggregate bucket collects every kept image regardless of folder.
		Bucket all = new Bucket();
		all.setName("所有图片");

		// This local list shadows the static field of the same name, so each call builds and
		// returns a fresh list and leaves the static field untouched.
		List<Bucket> bucketList = new ArrayList<Bucket>();
		String[] projectionPhotos = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media.DATE_MODIFIED,
				MediaStore.Images.Media.DESCRIPTION,
				MediaStore.Images.Media.PICASA_ID,
				MediaStore.Images.Media.IS_PRIVATE,
				MediaStore.Images.Media.LATITUDE,
				MediaStore.Images.Media.LONGITUDE,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.ORIENTATION,
				MediaStore.Images.Media.MINI_THUMB_MAGIC,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

		Cursor cursor;
		// An empty filterType loads all images; otherwise only rows whose MIME_TYPE equals it
		// exactly, such as "image/jpeg", are returned.
		if (StringUtils.isEmpty(filterType)) {
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projectionPhotos, null, null, null);
		} else {
			cursor = context.getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							projectionPhotos,
							MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { filterType }, null);
		}

		// Only _ID must exist; the other columns use getColumnIndex, which returns -1 when a
		// column is absent.
		int _id = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		int _data = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		int _size = cursor
				.getColumnIndex(MediaStore.Images.Media.SIZE);
		int _display_name = cursor
				.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
		int mime_type = cursor
				.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
		int title = cursor
				.getColumnIndex(MediaStore.Images.Media.TITLE);
		int date_added = cursor
				.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
		int date_modified = cursor
				.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
		int description = cursor
				.getColumnIndex(MediaStore.Images.Media.DESCRIPTION);
		int picasa_id = cursor
				.getColumnIndex(MediaStore.Images.Media.PICASA_ID);
		int isprivate = cursor
				.getColumnIndex(MediaStore.Images.Media.IS_PRIVATE);
		int latitude = cursor
				.getColumnIndex(MediaStore.Images.Media.LATITUDE);
		int longitude = cursor
				.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
		int datetaken = cursor
				.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
		int orientation = cursor
				.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
		int mini_thumb_magic = cursor
				.getColumnIndex(MediaStore.Images.Media.MINI_THUMB_MAGIC);
		int bucket_id = cursor
				.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int bucket_display_name = cursor
				.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

		List<Images> imageList = new ArrayList<Images>();
		if (cursor != null) {

			while (cursor.moveToNext()) {

				Images im = new Images();
				im.set_id(cursor.getInt(_id));
				im.set_data(cursor.getString(_data));
				im.set_size(cursor.getInt(_size));
				im.set_display_name(cursor.getString(_display_name));
				im.setMime_type(cursor.getString(mime_type));
				im.setTitle(cursor.getString(title));
				im.setDate_added(cursor.getLong(date_added));
				im.setDate_modified(cursor.getLong(date_modified));
				im.setDescription(cursor.getString(description));
				im.setPicasa_id(cursor.getString(picasa_id));
				im.setIsprivate(cursor.getInt(isprivate));
				im.setLatitude(cursor.getFloat(latitude));
				im.setLongitude(cursor.getFloat(longitude));
				im.setDatetaken(cursor.getLong(datetaken));
				im.setOrientation(cursor.getInt(orientation));
				im.setMini_thumb_magic(cursor.getInt(mini_thumb_magic));
				im.setBucket_id(cursor.getString(bucket_id));
				im.setBucket_display_name(cursor.getString(bucket_display_name));
				// A row is kept only if its path is non-null, is recognised as a picture, reports
				// a positive size and points to a non-empty file on disk, so rows for deleted
				// files are dropped.
				if (!FileUtils.isNull(im.get_data())
						&& FileUtils.isPicture(im.get_data())
						&& im.get_size() > 0
						&& new File(im.get_data()).length() > 0) {
					// Inserting at index 0 reverses the cursor order, so the last row read becomes
					// the first image of its bucket.
					imageList.add(0, im);
				}

			}
			cursor.close();
		}

		// -----------------缩略图-------------------
		Hashtable allThumbnailsSet = loadAllThumbnailsSet(context);

		Hashtable<String, Bucket> buckets = new Hashtable<String, Bucket>();
		for (int i = 0; i < imageList.size(); i++) {

			Images images = imageList.get(i);

			// Thumbnail keys are image ids as strings, so the int id is converted the same way to
			// match.
			Thumbnails thumb = (Thumbnails) allThumbnailsSet.get(String
					.valueOf(images.get_id()));
			if (thumb != null) {
				images.setThumbnails(thumb);
			}

			// Buckets are keyed by folder path, not display name, so two folders both called
			// "Camera" stay separate albums.
			Bucket b = buckets.get(FileUtils.getBucketPath(images.get_data(),
					images.get_display_name()));
			if (b != null) {
				b.addImages(images);
			} else {
				b = new Bucket();
				if (images.getBucket_display_name() == null) {
					b.setName("未知相册");
				} else {
					b.setName(images.getBucket_display_name().trim());
				}
				b.setPath(FileUtils.getBucketPath(images.get_data(),
						images.get_display_name()));
				b.addImages(images);
				buckets.put(FileUtils.getBucketPath(images.get_data(),
						images.get_display_name()), b);
			}
			// The same Images object is shared between its folder bucket and the aggregate bucket.
			all.addImages(images);
		}

		// 处理图片分组,把相机里的相册列到左侧
		String showCameraFirst[] = { "Camera", "WeiXin", "QQ_Images" };
		boolean showCameraFirstFlag = false;
		// 排在最前面的相册个数
		int option = 0;
		// Hashtable iteration order is unspecified, so the order among pinned buckets is not
		// fixed.
		for (Iterator iter = buckets.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			Bucket b = (Bucket) element.getValue();
			// 处理图片分组
			showCameraFirstFlag = false;
			if (b.getImages().size() > 0) {
				for (int i = 0; i < showCameraFirst.length; i++) {
					if (b.getName().equals(showCameraFirst[i])) {
						showCameraFirstFlag = true;
						// Each pinned bucket is inserted at the head, so pinned buckets always
						// occupy indices 0 to option-1.
						bucketList.add(0, b);
						option++;
					}
				}
				if (!showCameraFirstFlag) {
					bucketList.add(b);
				}
			}

		}

		if (all.getImages() != null && all.getImages().size() > 0) {
			// The aggregate bucket takes the folder of its first image, which after the reversal
			// above is the last row the cursor returned.
			all.setPath(FileUtils.getBucketPath(((Images) all.getImages().get(0))
					.get_data(), ((Images) all.getImages().get(0)).get_display_name()));

			all.setImageCount(all.getImages().size());
		} else
			all.setImageCount(0);

		bucketList = sortByName(option, bucketList);

		// With a single album the aggregate would duplicate it, so it is added only when at least
		// two albums exist.
		if (bucketList.size() > 1) {
			bucketList.add(0, all);
		}

		for (int i = 0; i < bucketList.size(); i++) {
			Bucket b = bucketList.get(i);

			if (b.getName().equalsIgnoreCase("Camera")) {
				b.setName("相册");
			}
			if (b.getName().equalsIgnoreCase("Weixin")) {
				b.setName("微信");
			}

			// Appends the count; for example, a folder "Screenshots" with 12 images becomes
			// "Screenshots(12)". The count is read before the empty entry below is inserted.
			b.setName(b.getName() + "(" + b.getImageCount() + ")");
			if (StringUtils.isEmpty(filterType)) {
				// With no MIME filter, each bucket gets an empty Images object at index 0;
				// filtered lists get none.
				b.getImages().add(0, new Images());
			}
		}

		return bucketList;
	}

	/**
	 * Sorts the entries after the first option ones by the last path segment, compared
	 * case-insensitively with the default-locale collator. It returns a new list with the pinned
	 * prefix restored in its original order.
	 */
	private static List<Bucket> sortByName(int option, List<Bucket> buckets) {
		List<Bucket> bucketsTmp = new ArrayList<Bucket>();
		for (int i = option; i < buckets.size(); i++) {
			bucketsTmp.add(buckets.get(i));
		}

		// Paths sit in a parallel array and are swapped in step with bucketsTmp, so index i of
		// both always refers to the same bucket.
		String bucketsSort[] = new String[bucketsTmp.size()];
		for (int i = 0; i < bucketsTmp.size(); i++) {
			bucketsSort[i] = bucketsTmp.get(i).getPath();
		}
		RuleBasedCollator collator = (RuleBasedCollator) Collator
				.getInstance(Locale.getDefault());
		// Each outer pass moves the greatest remaining name into position i, giving ascending
		// order; for example, the last segments "Zoo" and "apps" end up as apps, then Zoo.
		for (int i = bucketsTmp.size() - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				String bucketSortStringPathCharArrayString[] = bucketsSort[i]
						.split("/");
				String oneBucketSortString = bucketSortStringPathCharArrayString[bucketSortStringPathCharArrayString.length - 1];
				String twoBucketSortString[] = bucketsSort[j].split("/");

				int valueChar = collator.compare(
						oneBucketSortString.toLowerCase(),
						twoBucketSortString[twoBucketSortString.length - 1]
								.toLowerCase());
				// 升序用小于号
				if (valueChar < 0) {
					String temp = bucketsSort[j];
					bucketsSort[j] = bucketsSort[i];
					bucketsSort[i] = temp;
					Bucket temp_bucket = bucketsTmp.get(j);
					bucketsTmp.set(j, bucketsTmp.get(i));
					bucketsTmp.set(i, temp_bucket);
				} else if (valueChar == 0) {
					// For equal names, the older folder by modification time moves to the later
					// position, so more recently modified folders come first.
					File fileOne = new File(bucketsSort[i]);
					File fileTwo = new File(bucketsSort[j]);
					if (fileOne.lastModified() > fileTwo.lastModified()) {
						String temp = bucketsSort[j];
						bucketsSort[j] = bucketsSort[i];
						bucketsSort[i] = temp;
						Bucket temp_bucket = bucketsTmp.get(j);
						bucketsTmp.set(j, bucketsTmp.get(i));
						bucketsTmp.set(i, temp_bucket);
					}
				}

			}
		}
		// Walking backwards while inserting at the head keeps the pinned order; with option 2,
		// buckets[1] goes in and then buckets[0].
		if (buckets != null && buckets.size() > 0) {
			for (int i = option - 1; i >= 0; i--) {
				bucketsTmp.add(0, buckets.get(i));// 加入相机组
			}
		}
		return bucketsTmp;
	}

	/**
	 * @return 以图片id为键的缩略图表
	 */
	public static Hashtable loadAllThumbnailsSet(Context context) {

		Hashtable thumbnailsBucketSet = new Hashtable<String, Thumbnails>();
		String[] projection = new String[] { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.DATA,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.KIND,
				MediaStore.Images.Thumbnails.WIDTH,
				MediaStore.Images.Thumbnails.HEIGHT };

		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		int _id = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
		int _data = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
		int image_id = cursor
				.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
		int kind = cursor.getColumnIndex(MediaStore.Images.Thumbnails.KIND);
		int width = cursor.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH);
		int height = cursor.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT);
		if (cursor != null) {

			while (cursor.moveToNext()) {

				Thumbnails thumb = new Thumbnails();

				thumb.set_id(cursor.getInt(_id));
				thumb.set_data(cursor.getString(_data));
				thumb.setImage_id(cursor.getInt(image_id));
				thumb.setKind(cursor.getInt(kind));
				thumb.setWidth(cursor.getInt(width));
				thumb.setHeight(cursor.getInt(height));
				// Entries are keyed by image id, so when one image has several thumbnail rows, the
				// last row read wins.
				thumbnailsBucketSet.put(String.valueOf(cursor.getInt(image_id)),
						thumb);

			}
			cursor.close();

		}

		return thumbnailsBucketSet;

	}

}
