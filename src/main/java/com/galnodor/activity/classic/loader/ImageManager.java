/*
 * Loads bitmaps off the calling thread and keeps a bounded in-memory cache of them. displayImage
 * looks in imageCache first, which holds soft references keyed by path plus size tag, and a live
 * hit goes straight to the callback. On a miss, the key is added to cachelist, evicting the oldest
 * entry once max is reached. A new thread then decodes the image, through loadImageFromUrl for
 * URLs or as a thumbnail otherwise, and a Handler delivers the result on the thread that called.
 * The recycle methods drop keys from both structures, notify the RecycleCallback and call
 * Bitmap.recycle on the cached bitmap.
 */
package com.galnodor.activity.classic.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.widget.view.beauty.LocalFile;
import com.galnodor.XBApplication;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Asyn Image Load Manager
 */
public class ImageManager {
	public interface LoadCallback {
		public void imageLoaded(Bitmap bitmap);
	}

	public interface RecycleCallback {
		public void imageRecycled(String tag);
	}

  /**
   * The constructor only raises this value: ImageManager(3, cb) keeps 5, while ImageManager(20,
   * cb) allows 20 keys.
   */
  int max = 5;

	Context context = XBApplication.getInstance();
	/**
	 * Soft references let the garbage collector clear bitmaps under memory pressure; a cleared
	 * entry is noticed at its next lookup through sr.get().
	 */
	ConcurrentMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Holds cache keys (path plus size tag), least recently used first, so recycle(0) evicts that one.
	 */
	Vector<String> cachelist;
  RecycleCallback recycleCallback;
  public ImageManager(int max, RecycleCallback recycleCallback) {
    this.recycleCallback = recycleCallback;
    if(max>=5){
      this.max = max;
    }
    cachelist = new Vector<String>();
  }

  public synchronized void displayImage(final Image image) {
		// Null paths and paths starting with "?" are ignored, and their callback is never called.
		if(image.imagefile == null || image.imagefile.startsWith("?")) return;
		if (imageCache.containsKey(image.imagefile+ ImageUtils.getSizetag(image.width, image.height))) {
			SoftReference<Bitmap> sr = imageCache.get(image.imagefile+ImageUtils.getSizetag(image.width, image.height));
			// A reference that was cleared, or a bitmap already recycled, falls through to a fresh
			// load under the same key.
			if(sr.get()!=null && !sr.get().isRecycled()){
				// A hit becomes the newest entry, so an image still on screen is not evicted first.
				if (cachelist.remove(image.imagefile+ImageUtils.getSizetag(image.width, image.height)))
					cachelist.add(image.imagefile+ImageUtils.getSizetag(image.width, image.height));
        image.callback.imageLoaded(sr.get());
				return;
			}
		}

		// Eviction comes before the add: with max 5 and five keys, index 0 is recycled, the new
		// key is appended, and the size is 5 again.
		if (cachelist.size() >= max) {
			recycle(0);
		}
		cachelist.add(image.imagefile + ImageUtils.getSizetag(image.width, image.height));

		// Handler() binds to the calling thread's Looper, so displayImage must be called from a
		// Looper thread, and imageLoaded runs there, such as on the main thread for view updates.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) { 
				Bitmap bm = (Bitmap) message.obj; 
				image.callback.imageLoaded(bm);
			}
		};

		new Thread() {
			@Override
			public void run() {
				String tag = image.imagefile;
				// An empty path returns with no callback.
				if (StringUtils.isEmpty(tag))
					return;
				Bitmap bm = null;

				// The "http" prefix also matches https URLs.
				if (tag.startsWith("http")) {
					bm = loadImageFromUrl(tag, image.width, image.height);
				}else{
					bm = ImageUtils.getImageThumbnail(tag, image.width, image.height);
				}
				// A failed load is neither cached nor reported, so the callback never runs for it.
				if(bm != null && !bm.isRecycled()){
					imageCache.put(image.imagefile+ImageUtils.getSizetag(image.width, image.height), new SoftReference<Bitmap>(bm));
					Message message = handler.obtainMessage(0, bm);
					handler.sendMessage(message);
				}
			};
		}.start();
	}

	protected Bitmap loadImageFromUrl(String url, int width, int height) {
		try {
      long urlCrc =  AppUtil.Crc64Long(url);
      // File.lastModified returns 0 when no such local file exists, which is the case for an http
      // URL.
      long lastModify = new File(url).lastModified();
      Bitmap bitmap = AppUtil.createFromShareCache(context,urlCrc,lastModify,true);
      if(bitmap!=null){
        return bitmap;
      }
			// On a shared-cache miss, Universal Image Loader downloads and decodes synchronously
			// at the requested size; this runs on the worker thread.
			bitmap = ImageLoader.getInstance().loadImageSync(url,new ImageSize(width, height), XBApplication.getInstance().displayOptions);
      if(bitmap!=null) {
        LocalFile local = new LocalFile();
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        local.setFile(file);
        long indexId = local.getIndexId();
        // An index id of -1 means LocalFile gave none, so the CRC64 of its path serves as the
        // shared-cache key instead.
        if (indexId == -1) {
          String path = local.getPath();
          indexId = AppUtil.Crc64Long(path);
        }
        File cache = AppUtil.getShareCatchDir(context, indexId, file.lastModified(), true);
        // The shared cache is written only when no cache file exists yet for that key and
        // timestamp.
        if(!cache.exists()){
          AppUtil.writeToShareCache(context,indexId,local.getLastModifyTime(),bitmap,true);
        }
      }
      return bitmap;
		} catch (Exception e) {
			LogUtils.e(e);
		} catch (Error e) {
			LogUtils.e(e);
		}
		return null;
	}
 
  public void recycle(int position) {
    // Out-of-range positions, including any position on an empty list, do nothing.
    if(position <0||position >= cachelist.size())
      return;
    String tag = cachelist.get(position);
    SoftReference<Bitmap> sr = imageCache.get(tag);
		cachelist.remove(position);
    // The key leaves cachelist even when nothing is cached under it yet, for example while its
    // load is still running; no callback fires in that case.
    if(sr == null)
			return;
		// The listener is told before the bitmap is recycled, while the bitmap is still intact.
		if(recycleCallback != null)
			recycleCallback.imageRecycled(tag);
		Bitmap bm = sr.get();
		if (bm != null) {
			try {
				bm.recycle();
			} catch (Exception e) {
			}
		}
		imageCache.remove(tag);
    // System.gc only asks the runtime to collect; it does not force a collection.
    System.gc();
  }
/**
 * The tag must be the full cache key, path plus size tag, not the bare path.
 */
public void recycle(String tag) {
		if(StringUtils.isEmpty(tag))
			return;
		SoftReference<Bitmap> sr = imageCache.get(tag);
		cachelist.remove(tag);
		if (sr == null)
			return;
		if(recycleCallback != null)
			recycleCallback.imageRecycled(tag);
		Bitmap bm = sr.get();
		if (bm != null) {
			try {
				bm.recycle();
			} catch (Exception e) {

			}
		}
		imageCache.remove(tag);
		System.gc();
	}

	public void recycleAll() {
		// ConcurrentHashMap iterators are weakly consistent, so removing entries inside this loop
		// does not throw ConcurrentModificationException.
		Iterator<String> key = imageCache.keySet().iterator();
		while(key.hasNext()) {
			String tag = key.next();
			SoftReference<Bitmap> sr = imageCache.get(tag);
			cachelist.remove(tag);
			if (sr == null)
				return;
			if (recycleCallback != null)
				recycleCallback.imageRecycled(tag);
			Bitmap bm = sr.get();
			if (bm != null) {
				try {
					bm.recycle();
				} catch (Exception e) {

				}
			}
			imageCache.remove(tag);
			System.gc();
		}
		// The final clears drop any remaining map entries, and any cachelist keys that never had a
		// cached bitmap.
		imageCache.clear();
		cachelist.clear();
		System.gc();
	}
}
