/*
 * Shows one magazine page of the theme editor inside a PageViewFlipper and lets the user edit its
 * pictures and text paragraphs; in sort mode it shows the page's thumbnail image instead.
 * onViewCreated calls refreshView, whose global-layout listener measures the root, sets pageWidth
 * and pageHeight and posts INIT_VIEW to mHandler. The INIT_VIEW case in handlerMessage builds or
 * reuses the page's view through creatView and initView, which scale each item's fractional
 * coordinates by those sizes. Taps open the host activity's picture picker or a ThemeTextPopup,
 * drags move paragraphs and write their new fractions back, and GET_SORT_BITMAP captures the drawn
 * page as its thumbnail. Flipping replaces mPage through getNextView and getPreviousView.
 */
package com.galnodor.activity.theme.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.widget.view.AdvancedImageView;
import com.widget.view.MoveRelativeLayout;
import com.widget.view.PageRoundImageView;
import com.widget.view.PageViewFlipper;
import com.galnodor.R;
import com.galnodor.activity.home.BaseFragment;
import com.galnodor.activity.popup.ThemeTextPopup;
import com.galnodor.activity.theme.ThemeEditActivity;
import com.galnodor.beans.magazine.album.Page;
import com.galnodor.beans.magazine.album.ParagraphData;
import com.galnodor.beans.magazine.album.PictureData;
import com.galnodor.beans.magazine.album.ShapeData;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PageUtil;
import com.galnodor.utils.PageUtil.ARGBColor;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.List;

public class PageViewFragment extends BaseFragment implements PageViewFlipper.OnViewFlipperListener,
          GestureDetector.OnGestureListener {
    /**
     * Message codes that handlerMessage switches on. INIT_VIEW follows each size measurement,
     * REFRESH_BGCOLOR redraws only the background, REFRESH_VIEW re-registers the measuring
     * listener, REFRESH_PARAGRAPH carries the paragraph ImageView to reload in msg.obj, and
     * GET_SORT_BITMAP captures the thumbnail. In this class GET_SORT_BITMAP is always sent with a
     * 500 ms delay.
     */
    public static final int INIT_VIEW = 1;
    public static final int REFRESH_BGCOLOR = 2;
    public static final int REFRESH_VIEW = 3;
    public static final int REFRESH_PARAGRAPH = 4;
    public static final int GET_SORT_BITMAP = 5;

    private static PageViewFragment instance;// 单例对象
    /**
     * Receives the touch events the activity forwards through listener. Of its callbacks only
     * onFling does anything, passing page flings on to the flipper.
     */
    private GestureDetector gestureDetector;
    /**
     * Created in onViewCreated, so it is still null during onAttach. onResume registers it with
     * the activity and onPause unregisters it, so touch events reach gestureDetector only while
     * the fragment is resumed.
     */
    private ThemeEditActivity.MyOntouchListener listener;
    /**
     * Set in onAttach by a cast, so the fragment may only be attached to a ThemeEditActivity; any
     * other host throws ClassCastException there.
     */
    private ThemeEditActivity mContext;
    /**
     * Gate for the global-layout listener: while true, the next layout pass measures the page,
     * posts INIT_VIEW and sets it false. REFRESH_VIEW therefore only leads to new sizes if this
     * has been set true again beforehand.
     */
    public boolean isObserver = true;
    private boolean isSortMode = false;//是否是排序模式
    /**
     * INIT_VIEW sets it to the mode it has just built. When a normal build follows a sort-mode
     * build, it tells INIT_VIEW to remove the thumbnail and empty the flipper, and onGlobalLayout
     * compares it with isSortMode to decide whether to reuse a recorded size.
     */
    private boolean lastSortMode = false;//记录上一次isSortMode的值
    private PageViewFlipper mPageViewFlipper;
    /**
     * The page being shown. getNextView and getPreviousView replace it when the user flips, so
     * handlers that read it later see the page that is current at that time.
     */
    private Page mPage;
    /**
     * Thumbnail layout added to the fragment root in sort mode. INIT_VIEW removes it before adding
     * a new one, and again when leaving sort mode.
     */
    public View mCurrentSmallView;
    /**
     * Pixel size of the centered page area, set only in onGlobalLayout. Every fractional
     * coordinate in the page data is multiplied by these values: x1 "0.25" on a page 600 pixels
     * wide gives a left margin of 150. Paragraph drags are clamped to these values as well.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Set from the edited paragraph's url1 when the text popup closes with changes.
     * REFRESH_PARAGRAPH loads it once and clears it, so a repeated message with no new edit does
     * nothing.
     */
    private String refresh_paragraph_url;
    /**
     * True while a paragraph frame holds focus. The picture touch handlers read it so that the
     * first tap on a picture after editing text only moves focus there, which hides the
     * paragraph's buttons, instead of opening the picker.
     */
    private boolean isParagraphFocused = false;
    /**
     * Kept so that refreshView can remove the listener it registered last time before adding a new
     * one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Each paragraph built in normal mode overwrites these with its new buttons, and a paragraph
     * that gains focus points them at its own pair. The popup dismissal in selectChangeParagraph
     * moves the editBtn it finds here.
     */
    Button deleteBtn = null;
    Button editBtn = null;

    /**
     * Shared Universal Image Loader instance. Both option sets below decode with an integer sample
     * size into RGB_565 bitmaps, which have no alpha and use two bytes per pixel.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Caches in memory and on disk. Used for network pictures, stickers, backgrounds and paragraph
     * images, and also handed to the activity's picture picker.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
              .cacheInMemory(true)
              .cacheOnDisk(true)
              .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
              .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Same decoding without any caching. It is used only for the thumbnail in createSmallView, so
     * each load reads the thumbnail from its source again.
     */
    private DisplayImageOptions options2 = new DisplayImageOptions.Builder()
              .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
              .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * 大小的轻量V
     */
    private ViewParams vParams = new ViewParams();


    /**
     * Always creates a new fragment. The page is kept only in a
     * field, not in the arguments. INIT_VIEW shows a toast and stops when it is null.
     */
    public static PageViewFragment getInstance(Page page) {
          PageViewFragment fragment = new PageViewFragment();
          fragment.mPage = page;
          return fragment;
    }

    @Override
    public void onAttach(Context context) {
          super.onAttach(context);
          mContext = (ThemeEditActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
          super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
          super.onResume();
          // getActivity returns null once the fragment is detached; the check keeps the cast below
          // from running without a host.
          if (getActivity() == null) {
                return;
          }
          if (listener != null) {
                ((ThemeEditActivity) getActivity()).registerListener(listener);
          }
    }

    @Override
    public void onPause() {
          super.onPause();
          if (listener != null && getActivity() != null) {
                ((ThemeEditActivity) getActivity()).unRegisterListener(listener);
          }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
          super.onViewCreated(view, savedInstanceState);
          // The root view must be a RelativeLayout, because INIT_VIEW casts getView() to one when
          // it adds or removes the sort-mode thumbnail.
          mPageViewFlipper = (PageViewFlipper) getView().findViewById(R.id.page_viewflipper);
          gestureDetector = new GestureDetector(mContext, this);
          //把触摸事件交给手势检测
          listener = new ThemeEditActivity.MyOntouchListener() {
                @Override
                public void onTouchEvent(MotionEvent event) {
                      gestureDetector.onTouchEvent(event);
                }
          };
          // Registers this fragment as the flipper's listener; getNextView and getPreviousView
          // implement that interface here.
          mPageViewFlipper.setOnViewListener(this);
          // Armed before refreshView so that the first layout pass after the view is created
          // measures the page and posts INIT_VIEW.
          isObserver = true;
          refreshView();
    }

    /**
     * 设置page
     *
     * @param page
     */
    public void setPage(Page page) {
          // Only stores the page; nothing is built until INIT_VIEW next runs.
          this.mPage = page;
    }

    /**
     * Like setPage, this only stores the flag. INIT_VIEW and the layout listener read it the next
     * time they run.
     */
    public void setSortMode(boolean isSortMode) {
          this.isSortMode = isSortMode;
    }

    @Override
    public int onSetLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          return R.layout.fragment_pageview;
    }

    @Override
    public void handlerMessage(Message msg) {
          switch (msg.what) {
                case INIT_VIEW:
                      // A fragment created with a null page, or whose page was never set, shows a
                      // short toast here and builds nothing.
                      if (mPage == null) {
                            DialogUtils.showShortToast(mContext, "必要参数不能为空");
                            return;
                      }
                      // Sort mode hides the flipper and shows only the page's stored thumbnail.
                      // Any thumbnail view added by an earlier INIT_VIEW is replaced, so repeated
                      // messages do not stack copies.
                      if (isSortMode) {
                            mPageViewFlipper.setVisibility(View.GONE);
                            RelativeLayout parent = (RelativeLayout) getView();
                            if (mCurrentSmallView != null) {
                                  parent.removeView(mCurrentSmallView);
                            }
                            mCurrentSmallView = createSmallView(mPage.getThumbnail());
                            parent.addView(mCurrentSmallView);
                            lastSortMode = true;
                      }
                      else {
                            // Coming back from sort mode, the thumbnail is taken off the root and
                            // every flipper child is removed, so the page view is added afresh
                            // below. The views stay stored in their Page objects, so creatView
                            // reuses them along with their edits.
                            if (lastSortMode) {
                                  mPageViewFlipper.setVisibility(View.VISIBLE);
                                  if (mCurrentSmallView != null) {
                                        RelativeLayout parent = (RelativeLayout) getView();
                                        parent.removeView(mCurrentSmallView);
                                  }
                                  mPageViewFlipper.removeAllViews();
                            }
                            // The flipper keeps at most two children. With [A, B], the view at
                            // index 1 is dropped, leaving [A]; the current page C is then inserted
                            // at 0, giving [C, A], and shown. An empty flipper becomes [C], and
                            // [A] becomes [C, A].
                            int mCount = mPageViewFlipper.getChildCount();
                            if (mCount == 2) {
                                  mPageViewFlipper.removeViewAt(1);
                            }
                            View smallView = creatView(mPage.getView());
                            // A stored page view may still belong to another parent. A view can
                            // have only one parent, so addView would throw IllegalStateException;
                            // that parent is therefore emptied first, along with any other
                            // children it holds.
                            if (smallView.getParent() != null) {
                                  ((ViewGroup) smallView.getParent()).removeAllViews();
                            }
                            mPageViewFlipper.addView(smallView, 0);
                            // With an empty flipper, the single new child is shown by default.
                            // Otherwise index 0 is selected explicitly so that the newly inserted
                            // page is the one displayed.
                            if (mCount != 0) {
                                  mPageViewFlipper.setDisplayedChild(0);
                            }
                            //设置状态
                            lastSortMode = false;
                            //生成缩略图
                            if (StringUtils.isEmpty(mPage.getThumbnail())) mHandler.sendEmptyMessageDelayed(GET_SORT_BITMAP, 500L);
                      }
                      break;
                // Rebuilds only the background from the page's current bgimage or bgcolor and
                // schedules a new thumbnail. The content view must already exist, meaning
                // creatView has run for this page; otherwise the cast and setBgImage receive null.
                case REFRESH_BGCOLOR:
                      RelativeLayout pageLayout = (RelativeLayout) mPage.getContentView();
                      setBgImage(pageLayout, null);
                      mPage.setContentView(pageLayout);
                      mHandler.sendEmptyMessageDelayed(GET_SORT_BITMAP, 500L);
                      break;
                case REFRESH_VIEW:
                      refreshView();
                      break;
                case REFRESH_PARAGRAPH://段落样式改变后，获取背景图片刷新布局
                      // msg.obj is the ImageView passed in by the text popup's dismissal in
                      // selectChangeParagraph.
                      ImageView iv = (ImageView) msg.obj;
                      if (refresh_paragraph_url != null && refresh_paragraph_url.length() > 0) {
                            imageLoader.displayImage(refresh_paragraph_url, iv, options);
                            refresh_paragraph_url = null;
                            // A thumbnail is scheduled only when an image was actually reloaded.
                            mHandler.sendEmptyMessageDelayed(GET_SORT_BITMAP, 500L);
                      }
                      break;
                case GET_SORT_BITMAP:
                      //抽图
                      int mWidth = PageConstants.PAGE_WH[0];
                      // The thumbnail always measures PAGE_WH[0] by PAGE_WH[1] pixels, whatever
                      // pageWidth and pageHeight are on this screen.
                      int mHeight = PageConstants.PAGE_WH[1];
                      // The page is copied to a final local so that the thread stores the
                      // thumbnail on the page captured now, even if a flip has replaced mPage by
                      // the time it runs.
                      final Page sortPage = mPage;
                      // The drawing cache is read here, before the thread starts; only setThubnail
                      // and the recycling run on the new thread.
                      final Bitmap bitmap = getSortBitmap(sortPage.getContentView(), mWidth, mHeight);
                      new Thread(new Runnable() {
                            @Override
                            public void run() {
                                  // The bitmap is recycled as soon as setThubnail returns, so
                                  // setThubnail may use its pixels only during the call and cannot
                                  // keep it for later drawing. A null capture stores nothing.
                                  if (bitmap != null) {
                                        sortPage.setThubnail(bitmap);
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                              bitmap.recycle();
                                              System.gc();
                                        }
                                  }
                                  loadingDialog.dismiss();
                            }
                      }).start();
                      break;
          }
    }

    /**
     * 刷新布局
     */
    private void refreshView() {
          // Each call replaces the previous global-layout listener with a new one. isObserver
          // ensures that only the first layout pass after it is set to true computes sizes and
          // posts INIT_VIEW; later passes return at once.
          if (layoutListener != null) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
          }
          layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                      if (!isObserver) return;
                      // The page box leaves 30 pixels of horizontal room and 20 of vertical room
                      // inside the root.
                      int maxWidth = getView().getWidth() - 30;
                      int maxHeight = getView().getHeight() - 20;

                      // pageWidth1 first holds a candidate height: maxWidth scaled by
                      // PAGE_WH[1]/PAGE_WH[0]. If that is taller than maxHeight, the height is
                      // capped at maxHeight and the width is scaled back by PAGE_WH[0]/PAGE_WH[1].
                      // Otherwise the candidate becomes the height and the full maxWidth becomes
                      // the width. For a 1030×820 root, maxWidth is 1000 and maxHeight is 800, so
                      // the page is 800 high whenever the candidate exceeds 800. Integer division
                      // truncates each result.
                      int pageWidth1 = (maxWidth * PageConstants.PAGE_WH[1]) / PageConstants.PAGE_WH[0];
                      int pageHeight1;
                      if (pageWidth1 > maxHeight) {
                            pageHeight1 = maxHeight;
                            pageWidth1 = (maxHeight * PageConstants.PAGE_WH[0]) / PageConstants.PAGE_WH[1];
                      }
                      else {
                            pageHeight1 = pageWidth1;
                            pageWidth1 = maxWidth;
                      }
                      // Sort-mode and normal sizes are recorded separately. The big setters only
                      // ever raise their values, and the small setters keep the smallest recorded.
                      if (isSortMode) {
                            vParams.setSmallWidth(pageWidth1);
                            vParams.setSmallHeight(pageHeight1);
                            // The root's own size is recorded too; initView and createSmallView
                            // use it as the outer layout size.
                            vParams.setSmallViewWidth((getView().getWidth()));
                            vParams.setSmallViewHeight(getView().getHeight());
                      }
                      else {
                            vParams.setBigWidth(pageWidth1);
                            vParams.setBigHeight(pageHeight1);
                            vParams.setBigViewWidth(getView().getWidth());
                            vParams.setBigViewHeight(getView().getHeight());
                      }
                      //如果两次排序模式不相同，并且尺寸没有变化，取记录的尺寸
                      if ((isSortMode != lastSortMode) && (pageWidth1 == pageWidth && pageHeight1 == pageHeight)) {
                            // A size is substituted only when the mode has changed since the last
                            // build and the new measurement equals the size used last time,
                            // meaning the root has not been resized yet. Sort mode takes any
                            // recorded small size. Normal mode takes the recorded big size only if
                            // it is larger in both dimensions: measured 600×400 with a recorded
                            // 900×600 gives 900×600.
                            if (isSortMode) {
                                  int sW = vParams.getSmallWidth();
                                  int sH = vParams.getSmallHeight();
                                  if (sW > 0 && sH > 0) {
                                        pageWidth1 = sW;
                                        pageHeight1 = sH;
                                  }
                            }
                            else {
                                  int bW = vParams.getBigWidth();
                                  int bH = vParams.getBigHeight();
                                  if (bW > pageWidth1 && bH > pageHeight1) {
                                        pageWidth1 = bW;
                                        pageHeight1 = bH;
                                  }
                            }
                      }
                      // The chosen size becomes pageWidth and pageHeight, which every coordinate
                      // conversion in initView and the touch handlers uses.
                      pageWidth = pageWidth1;
                      pageHeight = pageHeight1;
                      // Clearing the flag before posting makes later layout passes return at once,
                      // including the pass that INIT_VIEW's own view changes trigger, so INIT_VIEW
                      // is not posted again.
                      isObserver = false;
                      mHandler.sendEmptyMessage(INIT_VIEW);
                }
          };
          getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 大小轻量V
     */
    class ViewParams {
          /**
           * 大的宽度
           */
          private int bigWidth;
          /**
           * 大的高度
           */
          private int bigHeight;

          /**
           * 小的宽度
           */
          private int smallWidth;
          /**
           * 小的高度
           */
          private int smallHeight;

          /**
           * 大的view宽度
           */
          private int bigViewWidth;
          /**
           * 大的view高度
           */
          private int bigViewHeight;

          /**
           * 小的view宽度
           */
          private int smallViewWidth;

          /**
           * 小的view高度
           */
          private int smallViewHeight;

          /**
           * 获取大的宽度
           *
           * @return
           */
          public int getBigWidth() {
                return bigWidth;
          }

          /**
           * 设置大的宽度
           *
           * @param bigWidth
           */
          public void setBigWidth(int bigWidth) {
                // Only raises the stored value. Starting from 0, the first positive width is
                // stored, and later ones only if they are larger. setBigHeight, setBigViewWidth
                // and setBigViewHeight follow the same rule.
                if (bigWidth > this.bigWidth) this.bigWidth = bigWidth;
          }

          /**
           * 获取大的高度
           *
           * @return
           */
          public int getBigHeight() {
                return bigHeight;
          }

          /**
           * 设置大的高度
           *
           * @param bigHeight
           */
          public void setBigHeight(int bigHeight) {
                if (bigHeight > this.bigHeight) this.bigHeight = bigHeight;
          }

          /**
           * 获取小的宽度
           *
           * @return
           */
          public int getSmallWidth() {
                return smallWidth;
          }

          /**
           * 设置小的宽度
           *
           * @param smallWidth
           */
          public void setSmallWidth(int smallWidth) {
                // Keeps the smallest value passed so far; 0 means nothing is stored yet.
                if (this.smallWidth == 0 || smallWidth < this.smallWidth) this.smallWidth = smallWidth;
          }

          /**
           * 获取小的高度
           *
           * @return
           */
          public int getSmallHeight() {
                return smallHeight;
          }

          /**
           * 设置小的高度
           *
           * @param smallHeight
           */
          public void setSmallHeight(int smallHeight) {
                if (this.smallHeight == 0 || smallHeight < this.smallHeight) this.smallHeight = smallHeight;
          }

          /**
           * 获取大的view宽度
           *
           * @return
           */
          public int getBigViewWidth() {
                // Until a positive width has been recorded, the root's current width is returned,
                // so callers get a usable size before the first measurement. The other three
                // view-size getters fall back the same way.
                if (bigViewWidth <= 0) {
                      return getView().getWidth();
                }
                return bigViewWidth;
          }

          /**
           * 设置大的view宽度
           *
           * @param bigViewWidth
           */
          public void setBigViewWidth(int bigViewWidth) {
                if (bigViewWidth > this.bigViewWidth) {
                      this.bigViewWidth = bigViewWidth;
                }
          }

          /**
           * 获取大的view高度
           *
           * @return
           */
          public int getBigViewHeight() {
                if (bigViewHeight <= 0) {
                      return getView().getHeight();
                }
                return bigViewHeight;
          }

          /**
           * 设置大的view高度
           *
           * @param bigViewHeight
           */
          public void setBigViewHeight(int bigViewHeight) {
                if (bigViewHeight > this.bigViewHeight) {
                      this.bigViewHeight = bigViewHeight;
                }
          }

          /**
           * 获取小的view宽度
           *
           * @return
           */
          public int getSmallViewWidth() {
                if (smallViewWidth <= 0) {
                      return getView().getWidth();
                }
                return smallViewWidth;
          }

          /**
           * 设置小的view宽度
           *
           * @param smallViewWidth
           */
          public void setSmallViewWidth(int smallViewWidth) {
                // Replaces the stored value only with a smaller one, unlike setSmallWidth, which
                // also accepts a value while the stored one is 0.
                if (smallViewWidth < this.smallViewWidth) {
                      this.smallViewWidth = smallViewWidth;
                }
          }

          /**
           * 获取小的view高度
           *
           * @return
           */
          public int getSmallViewHeight() {
                if (smallViewHeight <= 0) {
                      return getView().getHeight();
                }
                return smallViewHeight;
          }

          /**
           * 设置小的view高度
           *
           * @param smallViewHeight
           */
          public void setSmallViewHeight(int smallViewHeight) {
                if (smallViewHeight < this.smallViewHeight) {
                      this.smallViewHeight = smallViewHeight;
                }
          }
    }

    /**
     * 初始化布局
     */
    private RelativeLayout initView(RelativeLayout layout) {
          /**
           * 布局高度确认
           */
          if (isSortMode) {
                // The outer layout takes the root size recorded for the current mode. It uses
                // RelativeLayout params in sort mode and FrameLayout params in normal mode, where
                // creatView's result is added to mPageViewFlipper.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vParams.getSmallViewWidth(), vParams.getSmallViewHeight());
                layout.setLayoutParams(params);
          }
          else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vParams.getBigViewWidth(), vParams.getBigViewHeight());
                layout.setLayoutParams(params);
          }
          /**
           * 内页文本编辑
           */
          RelativeLayout pageLayout = new RelativeLayout(mContext);// 创建content父布局
          pageLayout.setFocusable(true);
          pageLayout.setFocusableInTouchMode(true);
          // The content area is pageWidth×pageHeight, centered in the outer layout. Every item
          // below is placed by margins measured from its top-left corner.
          RelativeLayout.LayoutParams childLp = new RelativeLayout.LayoutParams(pageWidth, pageHeight);
          childLp.addRule(RelativeLayout.CENTER_IN_PARENT);
          layout.addView(pageLayout, childLp);// 添加到父布局上
          // --------------------------------------------加载背景------------------------------------------------
          setBgImage(pageLayout, null);
          /**
           * 图片
           */
          List<PictureData> pictureData = mPage.getPicture();
          // Children are added in drawing order: background at index 0, then pictures, shapes and
          // paragraphs. Paragraphs are therefore drawn on top and receive touches before the items
          // beneath them. REFRESH_BGCOLOR relies on the background staying at index 0.
          for (int i = 0; i < pictureData.size(); i++) {
                setPicture(pageLayout, pictureData.get(i), i);
          }
          // 加载形状资料
          List<ShapeData> shape = mPage.getShape();
          for (ShapeData structData : shape) {
                setShape(pageLayout, structData);
          }
          /**
           * 文本
           */
          List<ParagraphData> content = mPage.getParagraph();
          for (ParagraphData paragraphData : content) {
                setParagraph(pageLayout, paragraphData);
          }
          // Returns the inner content layout. creatView stores it as the page's content view,
          // which REFRESH_BGCOLOR redraws and GET_SORT_BITMAP captures, while the outer layout
          // becomes the page's view.
          return pageLayout;
    }

    /**
     * 设置背景图片
     *
     * @param layout 添加到哪个布局上
     */
    private void setBgImage(RelativeLayout layout, Bitmap bitmap) {
          // Sources are tried in order: a supplied bitmap, the page's bgimage URL, its bgcolor
          // JSON, and finally white. getBgimage and getBgcolor must be non-null, since length() is
          // called on them; an empty string moves on to the next source.
          ImageView bgImage = new ImageView(mContext);
          bgImage.setFocusable(true);
          bgImage.setFocusableInTouchMode(true);
          LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
          bgImage.setLayoutParams(params);
          bgImage.setScaleType(ScaleType.FIT_XY);
          //判断bitmap的来源
          if (bitmap != null) {
                bgImage.setImageBitmap(bitmap);
          }
          else if (mPage.getBgimage().length() > 0) {//图片背景
                imageLoader.displayImage(mPage.getBgimage(), bgImage, options);
          }
          else if (mPage.getBgcolor().length() > 0) {//纯色背景
                PageUtil.ARGBColor argbColor = PageUtil.getARGBColorFromJson(mPage.getBgcolor());
                bgImage.setBackgroundColor(Color.argb(argbColor.alpha, argbColor.red, argbColor.green, argbColor.blue));
          }
          else {
                //默认白色
                bgImage.setBackgroundColor(Color.WHITE);
          }
          // Touching the background moves focus to it, so a focused paragraph frame loses focus
          // and hides its buttons. Returning false leaves the event unconsumed.
          bgImage.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                      v.requestFocus();
                      return false;
                }
          });
          // Index 0 always holds the background. In initView the layout is still empty, so nothing
          // is removed; on REFRESH_BGCOLOR the old background at index 0 is replaced.
          if (layout.getChildAt(0) != null) {
                layout.removeViewAt(0);
          }
          layout.addView(bgImage, 0);
    }

    private void setPicture(RelativeLayout layout, final PictureData picture, int pos) {
          // Each picture gets a container chosen by its shape type; types other than the six
          // handled here add nothing. The position is passed one-based.
          int picType = picture.type;
          switch (picType) {
                case PageConstants.SHAPE_RECTANGLE: // 矩形
                      drawRectPicture(layout, picture, pos + 1);
                      break;
                case PageConstants.SHAPE_ROUND: // 圆形
                      drawRoundPicture(layout, picture, pos + 1);
                      break;
                case PageConstants.SHAPE_TOPHALF_ROUND:
                      drawIrrRoundPicture(layout, picture, pos + 1, picType);
                      break;
                case PageConstants.SHAPE_BOTTOMHALF_ROUND:
                      drawIrrRoundPicture(layout, picture, pos + 1, picType);
                      break;
                case PageConstants.SHAPE_LEFTHALF_ROUND:
                      drawIrrRoundPicture(layout, picture, pos + 1, picType);
                      break;
                case PageConstants.SHAPE_RIGHTHALF_ROUND:
                      drawIrrRoundPicture(layout, picture, pos + 1, picType);
                      break;
          }
    }

    private void drawRectPicture(RelativeLayout layout, final PictureData pictureData, final int pos) {
          String theme = mPage.getName();
          // x1, y1, w and h are decimal strings holding fractions of the page size. A string that
          // is not a number makes Double.parseDouble throw NumberFormatException, which stops the
          // whole page build.
          int x = (int) (pageWidth * Double.parseDouble(pictureData.x1));
          int y = (int) (pageHeight * Double.parseDouble(pictureData.y1));
          int w = (int) (pageWidth * Double.parseDouble(pictureData.w));
          int h = (int) (pageHeight * Double.parseDouble(pictureData.h));
          final int degree = pictureData.degree;
          int strokeWidth = pictureData.bw;
          ARGBColor strokeColor = null;
          // The border color is parsed only for a positive border width and is used further down
          // under the same condition, so strokeColor is never read while it is null.
          if (strokeWidth > 0) {
                strokeColor = PageUtil.getARGBColorFromJson(pictureData.bc);
          }
          final RelativeLayout mRelativeLayout = new RelativeLayout(mContext);// 创建一个相对布局
          LayoutParams mLayoutParams =  new RelativeLayout.LayoutParams(w, h);
          mLayoutParams.leftMargin = x;
          mLayoutParams.topMargin = y;
          layout.addView(mRelativeLayout, mLayoutParams);
          final AdvancedImageView mImageView = new AdvancedImageView(mContext);
          if (pictureData.url.length() > 0) {
                String url = pictureData.url;
                if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                      //网络图片
                      url += ImageUtils.getCustomImageUrl(w, h);
                      imageLoader.displayImage(url, mImageView, options);
                }
                else {
                      //本地图片
                      url = "file://" + url;
                      imageLoader.displayImage(url, mImageView, new ImageSize(w, h));
                }

          }
          if (strokeWidth > 0) {
                mImageView.setBorderWidth(strokeWidth);
                mImageView.setBorderColor(Color.argb(strokeColor.alpha, strokeColor.red, strokeColor.green, strokeColor.blue));
          }
          mRelativeLayout.addView(mImageView, new RelativeLayout.LayoutParams(w, h));
          // Rotation is set on the container, so the image and its set button turn together about
          // the container's centre.
          if (degree != 0) {
                mRelativeLayout.setRotation(degree);
          }
          // *** 只有手动模式才显示设置按钮
          if (!isSortMode) {
                // In sort mode neither the button nor the touch handler is added, so pictures on
                // that page do not react to touches.
                final Button setBtn = new Button(mContext);
                setBtn.setBackgroundResource(R.drawable.btn_add_pic);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getInstance().dip2px(22),
                          ScreenUtil.getInstance().dip2px(22));
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // A page whose name equals this one theme name gets its button moved 50 dp in from
                // the top-right corner.
                if (!StringUtils.isEmpty(theme) && theme.equals("骑单车去旅行")) {
                      lp.topMargin = ScreenUtil.getInstance().dip2px(50);
                      lp.rightMargin = ScreenUtil.getInstance().dip2px(50);
                }
                mRelativeLayout.addView(setBtn, lp);

                // On down, if this picture is not focused while a paragraph is, the touch only
                // takes focus, hiding the paragraph's buttons, and touchControl blocks the picker
                // for this gesture. On up, the picker opens only for a tap. Every event is
                // consumed.
                mRelativeLayout.setOnTouchListener(new OnTouchListener() {
                      private boolean touchControl = true;
                      float x, y;
                      float StartX, StartY;

                      @Override
                      public boolean onTouch(View v, MotionEvent event) {
                            x = event.getRawX();
                            // The 25-pixel shift of y cancels out, since only differences between
                            // the down and up positions are compared.
                            y = event.getRawY() - 25;
                            switch (event.getAction()) {
                                  case MotionEvent.ACTION_DOWN:
                                        if (!v.isFocused() && isParagraphFocused) {
                                              //获取焦点
                                              v.requestFocus();
                                              touchControl = false;
                                        }
                                        else {
                                              touchControl = true;
                                        }
                                        StartX = x;
                                        StartY = y;
                                        break;
                                  case MotionEvent.ACTION_UP:
                                        try {
                                              // A tap means both axes moved less than 1.5 pixels.
                                              // Down at (100, 200) and up at (101, 200.5) opens
                                              // the picker; up at (103, 200) does not.
                                              if ((Math.abs(x - StartX) < 1.5) && (Math.abs(y - StartY) < 1.5) && touchControl) {
                                                    // 判断是否是点击事件，不是点击事件中断
                                                    selectChangePic(pictureData, mImageView, w, h);
                                              }
                                        }
                                        catch (Exception e) {

                                        }
                                        break;
                            }
                            return true;
                      }
                });

                // The set button opens the picker directly, skipping the focus and tap checks of
                // the container's touch handler.
                setBtn.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                            selectChangePic(pictureData, mImageView, w, h);
                      }
                });
          }
    }

    /**
     * 直接绘制圆图
     */
    private void drawRoundPicture(RelativeLayout layout, final PictureData picture, final int pos) {
          int x = (int) (pageWidth * Double.parseDouble(picture.x1));
          int y = (int) (pageHeight * Double.parseDouble(picture.y1));
          int w1 = (int) (pageWidth * Double.parseDouble(picture.w));
          int h1 = (int) (pageHeight * Double.parseDouble(picture.h));
          // The round picture is drawn in a square whose side is the shorter side of the box. A
          // 300×200 box gives a 200×200 square at the box's top-left. The picker still receives
          // the original w1×h1.
          final int w = Math.min(w1, h1);
          final int h = Math.min(w1, h1);
          RelativeLayout mRelativeLayout = new RelativeLayout(mContext); // 创建一个相对布局
          LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(w, h);
          mLayoutParams.leftMargin = x;
          mLayoutParams.topMargin = y;
          layout.addView(mRelativeLayout, mLayoutParams);
          /***绘制图片***/
          final PageRoundImageView mImageView = new PageRoundImageView(mContext, PageConstants.SHAPE_ROUND);
          // Same URL rule as drawRectPicture, with the square's side as the requested size.
          if (picture.url.length() > 0) {
                String url = picture.url;
                if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                      //网络图片
                      url += ImageUtils.getCustomImageUrl(w, h);
                      imageLoader.displayImage(url, mImageView, options);
                }
                else {
                      //本地图片
                      url = "file://" + url;
                      imageLoader.displayImage(url, mImageView, new ImageSize(w, h));
                }
          }
          mRelativeLayout.addView(mImageView, new RelativeLayout.LayoutParams(w, h));
          // *** 只有手动模式才显示设置按钮
          if (!isSortMode) {
                final TextView setBtn = new TextView(mContext);
                setBtn.setBackgroundResource(R.drawable.btn_add_pic);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getInstance().dip2px(22),
                          ScreenUtil.getInstance().dip2px(22));
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mRelativeLayout.addView(setBtn, lp);
                // Same focus-then-tap handling as for rectangular pictures.
                mRelativeLayout.setOnTouchListener(new OnTouchListener() {
                      private boolean touchControl = true;
                      float x, y;
                      float StartX, StartY;

                      @Override
                      public boolean onTouch(View v, MotionEvent event) {
                            x = event.getRawX();
                            y = event.getRawY() - 25;
                            switch (event.getAction()) {
                                  case MotionEvent.ACTION_DOWN:
                                        if (!v.isFocused() && isParagraphFocused) {
                                              //获取焦点
                                              v.requestFocus();
                                              touchControl = false;
                                        }
                                        else {
                                              touchControl = true;
                                        }
                                        StartX = x;
                                        StartY = y;
                                        break;
                                  case MotionEvent.ACTION_UP:
                                        try {
                                              if ((Math.abs(x - StartX) < 1.5) && (Math.abs(y - StartY) < 1.5) && touchControl) {
                                                    // 判断是否是点击事件，不是点击事件中断
                                                    selectChangePic(picture, mImageView, w1, h1);
                                              }
                                        }
                                        catch (Exception e) {

                                        }
                                        break;
                            }
                            return true;
                      }
                });
                setBtn.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                            selectChangePic(picture, mImageView, w1, h1);
                      }
                });
          }
    }

    private void drawIrrRoundPicture(RelativeLayout layout, final PictureData pictureData, final int position,
                                     final int picType) {
          int x = (int) (pageWidth * Double.parseDouble(pictureData.x1));
          int y = (int) (pageHeight * Double.parseDouble(pictureData.y1));
          int w = (int) (pageWidth * Double.parseDouble(pictureData.w));
          int h = (int) (pageHeight * Double.parseDouble(pictureData.h));
          /**
           * 设置真实图片尺寸的处理
           */
          int bw = 0;
          // bw is the side of a square image large enough for the full circle whose half is shown.
          // Top and bottom halves need max(w, 2h); left and right halves need max(2w, h). A top
          // half of 300×120 gives max(300, 240) = 300, so a 300×300 image is requested while the
          // container stays 300×120.
          switch (picType) {
                case PageConstants.SHAPE_TOPHALF_ROUND:
                case PageConstants.SHAPE_BOTTOMHALF_ROUND:
                      bw = Math.max(w, (h * 2));
                      break;
                case PageConstants.SHAPE_LEFTHALF_ROUND:
                case PageConstants.SHAPE_RIGHTHALF_ROUND:
                      bw = Math.max((w * 2), h);
                      break;
          }
          RelativeLayout mRelativeLayout = new RelativeLayout(mContext); // 创建一个相对布局
          LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(w, h);
          mLayoutParams.leftMargin = x;
          mLayoutParams.topMargin = y;
          layout.addView(mRelativeLayout, mLayoutParams);
          /***绘制图片***/
          final PageRoundImageView mImageView = new PageRoundImageView(mContext, picType);
          if (pictureData.url.length() > 0) {
                String url = pictureData.url;
                if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                      //网络图片
                      url += ImageUtils.getCustomImageUrl(bw, bw);
                      imageLoader.displayImage(url, mImageView, options);
                }
                else {
                      //本地图片
                      url = "file://" + url;
                      imageLoader.displayImage(url, mImageView, new ImageSize(bw, bw));
                }
          }
          mRelativeLayout.addView(mImageView, new RelativeLayout.LayoutParams(w, h));
          // *** 只有手动模式才显示设置按钮
          if (!isSortMode) {
                final TextView setBtn = new TextView(mContext);
                setBtn.setBackgroundResource(R.drawable.btn_add_pic);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getInstance().dip2px(22),
                          ScreenUtil.getInstance().dip2px(22));
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mRelativeLayout.addView(setBtn, lp);
                // Same touch handling as the other pictures; the picker receives the container's
                // w×h, not bw.
                mRelativeLayout.setOnTouchListener(new OnTouchListener() {
                      private boolean touchControl = true;
                      float x, y;
                      float StartX, StartY;

                      @Override
                      public boolean onTouch(View v, MotionEvent event) {
                            x = event.getRawX();
                            y = event.getRawY() - 25;
                            switch (event.getAction()) {
                                  case MotionEvent.ACTION_DOWN:
                                        if (!v.isFocused() && isParagraphFocused) {
                                              //获取焦点
                                              v.requestFocus();
                                              touchControl = false;
                                        }
                                        else {
                                              touchControl = true;
                                        }
                                        StartX = x;
                                        StartY = y;
                                        break;
                                  case MotionEvent.ACTION_UP:
                                        try {
                                              if ((Math.abs(x - StartX) < 1.5) && (Math.abs(y - StartY) < 1.5) && touchControl) {
                                                    // 判断是否是点击事件，不是点击事件中断
                                                    selectChangePic(pictureData, mImageView, w, h);
                                              }
                                        }
                                        catch (Exception e) {

                                        }
                                        break;
                            }
                            return true;
                      }
                });
                setBtn.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                            selectChangePic(pictureData, mImageView, w, h);
                      }
                });
          }
    }

    /**
     * 图形设置
     *
     * @param layout
     * @param structData
     */
    private void setShape(RelativeLayout layout, ShapeData structData) {
          // ---------------------------------------------加载公共信息------------------------------------------------
          int type = structData.type;
          // Shapes use the same fractional placement but get no touch handler, so they never open
          // an editor.
          int x = (int) (pageWidth * Double.parseDouble(structData.x1));
          int y = (int) (pageHeight * Double.parseDouble(structData.y1));
          int w = (int) (pageWidth * Double.parseDouble(structData.w));
          int h = (int) (pageHeight * Double.parseDouble(structData.h));
          String stickerUrl = structData.picture;
          // structData.color must be parseable by getARGBColorFromJson even for stickers, because
          // it is parsed before the type is checked.
          ARGBColor background = PageUtil.getARGBColorFromJson(structData.color);
          // ----------------------------------------------根据不同模式加载资料----------------------------------------------
          ImageView strutImage;
          // Stickers load their picture URL and are skipped when it is empty. Rectangles are
          // filled with the parsed color. Other types add nothing.
          if (type == PageConstants.SHAPE_DECORATIVE) {// 贴纸
                if (!StringUtils.isEmpty(stickerUrl)) {
                      strutImage = new ImageView(mContext);
                      strutImage.setFocusable(true);
                      strutImage.setFocusableInTouchMode(true);
                      // 设置布局大小
                      imageLoader.displayImage(stickerUrl, strutImage, options);
                      RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(w, h);
                      imgParams.leftMargin = x;
                      imgParams.topMargin = y;
                      layout.addView(strutImage, imgParams);
                }
          }
          else if (type == PageConstants.SHAPE_RECTANGLE) {// 矩形
                strutImage = new ImageView(mContext);
                strutImage.setFocusable(true);
                strutImage.setFocusableInTouchMode(true);
                strutImage.setBackgroundColor(Color.argb(background.alpha, background.red, background.green, background.blue));
                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(w, h);
                imgParams.leftMargin = x;
                imgParams.topMargin = y;
                layout.addView(strutImage, imgParams);
          }
    }

    /**
     * 段落
     *
     * @param layout
     * @param paragraphData
     */
    private void setParagraph(final RelativeLayout layout, final ParagraphData paragraphData) {
          final int degree = paragraphData.degree;// 旋转角度
          int x = (int) (pageWidth * Double.parseDouble(paragraphData.x));
          int y = (int) (pageHeight * Double.parseDouble(paragraphData.y));
          int w = (int) (pageWidth * Double.parseDouble(paragraphData.w));
          int h = (int) (pageHeight * Double.parseDouble(paragraphData.h));
          int gap = ScreenUtil.getInstance().dip2px(5);
          // 设置文本布局
          final MoveRelativeLayout mGestureLay = new MoveRelativeLayout(mContext);
          mGestureLay.setBackgroundResource(R.drawable.sharp_text_longclick);
          mGestureLay.setFocusable(true);
          mGestureLay.setFocusableInTouchMode(true);
          int width = 0; // 相对布局的宽度
          int height = 0; // 相对布局的高度
          int marginLeft = 0; // 相对布局的左边距
          int marginTop = 0; // 相对布局的上边距
          // gap is 5 dp. An unrotated frame is 10 dp wider and starts 5 dp left of x; a rotated
          // one is 10 dp taller and starts 5 dp above y. Either way, the w×h image centered inside
          // keeps its stored position. At density 2, x 200 and w 300 give a frame starting at 190,
          // 320 wide, with the image at 200.
          if (degree == 0) {
                width = w + ScreenUtil.getInstance().dip2px(10);
                height = h;
                marginLeft = x - gap;
                marginTop = y;
          }
          else {
                width = w;
                height = h + ScreenUtil.getInstance().dip2px(10);
                marginLeft = x;
                marginTop = y - gap;
          }
          LayoutParams contentParams = new LayoutParams(width, height);
          contentParams.leftMargin = marginLeft;
          contentParams.topMargin = marginTop;
          layout.addView(mGestureLay, contentParams);
          final ImageView contentImage = new ImageView(mContext);
          contentImage.setScaleType(ScaleType.FIT_XY);
          // Same http or local-file rule as for pictures, requested at the paragraph's w×h.
          String url1 = paragraphData.url1;
          if (!StringUtils.isEmpty(url1) && url1.startsWith("http")) {
                //网络图片
                url1 += ImageUtils.getCustomImageUrl(w, h);
                imageLoader.displayImage(url1, contentImage, options);
          }
          else {
                //本地图片
                url1 = "file://" + url1;
                imageLoader.displayImage(url1, contentImage, new ImageSize(w, h));
          }
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
          params.addRule(RelativeLayout.CENTER_IN_PARENT);
          mGestureLay.addView(contentImage, params);
          // The delete and edit buttons go on the page layout, not the frame, so they can sit on
          // the frame's corners. The focus and drag handlers below use this paragraph's own
          // buttons, and gaining focus points the fields at them.
          if (!isSortMode) {
                //删除按钮
                deleteBtn = new Button(mContext);
                //编辑按钮
                editBtn = new Button(mContext);
                // The delete button is centered on the image's top-left corner (x, y), and the
                // edit button on its bottom-right corner (x+w, y+h).
                final Button paragraphDeleteBtn = deleteBtn;
                final Button paragraphEditBtn = editBtn;
                //设置删除按钮
                setDeleteBtn(deleteBtn, x, y, paragraphData, layout, mGestureLay);
                //设置编辑按钮
                setEditBtn(editBtn, x + w, y + h, paragraphData, layout, mGestureLay, contentImage);
                //是否获取焦点显示删除和编辑按钮
                mGestureLay.setOnFocusChangeListener(new OnFocusChangeListener() {
                      @Override
                      public void onFocusChange(View v, boolean hasFocus) {
                            // Gaining focus shows this paragraph's pair of buttons and records it
                            // in the fields and in isParagraphFocused; losing focus hides the
                            // buttons.
                            if (hasFocus) {
                                  PageViewFragment.this.deleteBtn = paragraphDeleteBtn;
                                  PageViewFragment.this.editBtn = paragraphEditBtn;
                                  paragraphDeleteBtn.setVisibility(View.VISIBLE);
                                  paragraphEditBtn.setVisibility(View.VISIBLE);
                                  //点中一个文本的时候，记录下
                                  isParagraphFocused = true;
                            }
                            else {
                                  paragraphDeleteBtn.setVisibility(View.GONE);
                                  paragraphEditBtn.setVisibility(View.GONE);
                                  //文本失去焦点的时候，记录下
                                  isParagraphFocused = false;
                            }
                      }
                });
                // The first gesture on an unfocused frame sets justClick: it only takes focus and
                // shows the buttons, without dragging or opening the editor. Later gestures on the
                // focused frame drag it or, for a tap, open the text popup.
                mGestureLay.setOnTouchListener(new OnTouchListener() {
                      float x, y;
                      float StartX, StartY;
                      boolean justClick = false;
                      int lastX;
                      int lastY;

                      @Override
                      public boolean onTouch(View v, MotionEvent event) {
                            x = event.getRawX();
                            y = event.getRawY() - 25;
                            // ACTION_MASK strips the pointer index, so secondary-finger events
                            // match none of the cases and are simply consumed.
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                  case MotionEvent.ACTION_DOWN:
                                        if (!v.isFocused()) {
                                              justClick = true;
                                        }
                                        v.requestFocus();
                                        StartX = x;
                                        StartY = y;
                                        lastX = (int) event.getRawX();
                                        lastY = (int) event.getRawY();
                                        break;
                                  case MotionEvent.ACTION_MOVE:
                                        // Frame positions are relative to the page content layout,
                                        // so the frame is clamped to [0, pageWidth]×[0,
                                        // pageHeight] while keeping its size. On a page 600 wide,
                                        // a frame 320 wide dragged to a right edge of 610 ends
                                        // with right 600 and left 280.
                                        if (v.isFocused() && !justClick) {
                                              // 计算手指移动了多少
                                              int dx = (int) event.getRawX() - lastX;
                                              int dy = (int) event.getRawY() - lastY;
                                              int left = v.getLeft() + dx;
                                              int top = v.getTop() + dy;
                                              int right = v.getRight() + dx;
                                              int bottom = v.getBottom() + dy;
                                              // 设置不能出界
                                              if (left < 0) {
                                                    left = 0;
                                                    right = left + v.getWidth();
                                              }
                                              if (right > pageWidth) {
                                                    right = pageWidth;
                                                    left = right - v.getWidth();
                                              }
                                              if (top < 0) {
                                                    top = 0;
                                                    bottom = top + v.getHeight();
                                              }
                                              if (bottom > pageHeight) {
                                                    bottom = pageHeight;
                                                    top = bottom - v.getHeight();
                                              }
                                              ((MoveRelativeLayout) v).setMoveEvent(left, top, right, bottom);
                                              // The stored fraction undoes the frame offset set in
                                              // setParagraph. An unrotated frame starts gap left
                                              // of the image, so x is left + gap: left 190 with
                                              // gap 10 on a 600-pixel page stores 200 of 600. A
                                              // rotated frame adds gap to top instead.
                                              if (degree == 0) {
                                                    paragraphData.x = PageUtil.getFormatPropNumber(left + gap, pageWidth);
                                                    paragraphData.y = PageUtil.getFormatPropNumber(top, pageHeight);
                                              }
                                              else {
                                                    paragraphData.x = PageUtil.getFormatPropNumber(left, pageWidth);
                                                    paragraphData.y = PageUtil.getFormatPropNumber(top + gap, pageHeight);
                                              }
                                              //调整编辑和删除按钮的位置
                                              paragraphDeleteBtn.layout(left, top, left + paragraphDeleteBtn.getWidth(), top + paragraphDeleteBtn.getHeight());
                                              LayoutParams mParams = (LayoutParams) paragraphDeleteBtn.getLayoutParams();
                                              mParams.leftMargin = left - ScreenUtil.getInstance().dip2px(15);
                                              mParams.topMargin = top - ScreenUtil.getInstance().dip2px(15);
                                              paragraphDeleteBtn.setLayoutParams(mParams);
                                              paragraphEditBtn.layout(right, bottom, right + paragraphEditBtn.getWidth(), bottom + paragraphEditBtn.getHeight());
                                              LayoutParams mParams1 = (LayoutParams) paragraphEditBtn.getLayoutParams();
                                              mParams1.leftMargin = right - ScreenUtil.getInstance().dip2px(15);
                                              mParams1.topMargin = bottom - ScreenUtil.getInstance().dip2px(15);
                                              paragraphEditBtn.setLayoutParams(mParams1);
                                              // 记录当前的位置
                                              lastX = (int) event.getRawX();
                                              lastY = (int) event.getRawY();
                                        }
                                        break;
                                  case MotionEvent.ACTION_UP:
                                        // The editor opens only for a tap on a frame that was
                                        // already focused before this gesture and whose image has
                                        // loaded. justClick is then cleared so that the next
                                        // gesture can drag or edit.
                                        if ((Math.abs(x - StartX) < 1.5) && (Math.abs(y - StartY) < 1.5) && v.isFocused()
                                                  && (!justClick)
                                                  && contentImage.getDrawable() != null) {
                                              // 判断是否是点击事件，不是点击事件中断
                                              selectChangeParagraph(paragraphData, mGestureLay, contentImage);
                                        }
                                        justClick = false;
                                        break;
                            }
                            return true;
                      }
                });
          }
    }

    /**
     * 设置删除按钮
     */
    private void setDeleteBtn(final Button deleteBtn, int x, int y, final ParagraphData paragraphData,
                              final RelativeLayout layout, final MoveRelativeLayout backLayout) {
          // The 30 dp button is centered on (x, y) by the 15 dp offset and stays hidden until its
          // paragraph gains focus. Confirming hides the frame and the button and removes the data
          // from the page; cancelling just closes the dialog.
          deleteBtn.setBackgroundResource(R.drawable.delete_special);
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ScreenUtil.getInstance().dip2px(30),
                    ScreenUtil.getInstance().dip2px(30));
          lp.leftMargin = x - ScreenUtil.getInstance().dip2px(15);
          lp.topMargin = y - ScreenUtil.getInstance().dip2px(15);
          layout.addView(deleteBtn, lp);
          deleteBtn.setVisibility(View.GONE);
          deleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                      builder.setTitle(R.string.save_setting_hint);
                      builder.setMessage(R.string.conform_delete);
                      builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                  backLayout.setVisibility(View.GONE);
                                  deleteBtn.setVisibility(View.GONE);
                                  deleteParagraphData(paragraphData);
                            }
                      });
                      builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                      builder.create().show();
                }
          });
    }

    /**
     * 设置编辑按钮
     */
    private void setEditBtn(Button button, int x, int y, final ParagraphData paragraphData, final RelativeLayout layout,
                            final MoveRelativeLayout backLayout, final ImageView imageView) {
          // Placed like the delete button, centered on the point passed in, which setParagraph
          // gives as the image's bottom-right corner. A click opens the text popup for this
          // paragraph.
          button.setBackgroundResource(R.drawable.edit_special);
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtil.getInstance().dip2px(30),
                    ScreenUtil.getInstance().dip2px(30));
          lp.leftMargin = x - ScreenUtil.getInstance().dip2px(15);
          lp.topMargin = y - ScreenUtil.getInstance().dip2px(15);
          layout.addView(button, lp);
          button.setVisibility(View.GONE);
          button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                      selectChangeParagraph(paragraphData, backLayout, imageView);
                }
          });
    }

    private void deleteParagraphData(ParagraphData paragraphData) {
          // The removal affects the page only if getParagraph returns the page's own list.
          List<ParagraphData> paragraphDataList = mPage.getParagraph();
          // Removes the first element equal to paragraphData; nothing happens if none matches.
          paragraphDataList.remove(paragraphData);
    }

    /**
     * 调取图片编辑界面
     *
     * @param data
     * @param iv
     * @param w
     * @param h
     */
    private void selectChangePic(PictureData data, ImageView iv, int w, int h) {
          // Runs from touch and click handlers while the fragment is attached to its
          // ThemeEditActivity.
          ThemeEditActivity themeActivity = (ThemeEditActivity) getActivity();
          // For page types 2, 3 and 4, the activity is sent EVENT_MULTPICTURE instead of opening the
          // picture picker.
          if (mPage.getPagetype() == 2
                    || mPage.getPagetype() == 3
                    || mPage.getPagetype() == 4) {
                themeActivity.getHandler().sendEmptyMessage(ThemeEditActivity.EVENT_MULTPICTURE);
          }
          else {
                // Otherwise the activity's picker receives the picture data, its ImageView, the
                // cached options and the size passed by the caller.
                themeActivity.selectPicture(data, iv, options, w, h);
          }
    }

    /**
     * 调取ThemeTextPopup显示文字编辑界面
     *
     * @param layout
     * @param iv
     */
    private void selectChangeParagraph(final ParagraphData data, final RelativeLayout layout, final ImageView iv) {
          // The popup covers the whole screen, anchored at the top-left corner.
          final ThemeTextPopup picChangePopupWindow = new ThemeTextPopup(PageViewFragment.this, data,
                  getView());
          picChangePopupWindow.setWidth(ScreenUtil.getInstance().getWidth());
          picChangePopupWindow.setHeight(ScreenUtil.getInstance().getHeigth());
          picChangePopupWindow.setAnimationStyle(R.style.pop_menu_anim_style);
          picChangePopupWindow.showAtLocation(getView(), Gravity.LEFT | Gravity.TOP, 0, 0);
          //设置消失回调监听函数
          picChangePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                      // Only a popup that reports changes triggers the refresh; a cancelled edit
                      // leaves the layout untouched.
                      if (picChangePopupWindow.isRefresh()) {
                            // 设置参数—刷新界面
                            refresh_paragraph_url = data.url1;
                            // The frame is resized from the edited data by the same rule as in
                            // setParagraph, where dip2px(5) equals gap, and the image is
                            // recentered at its new w×h.
                            int w = (int) (pageWidth * Double.parseDouble(data.w));
                            int h = (int) (pageHeight * Double.parseDouble(data.h));
                            int x = (int) (pageWidth * Double.parseDouble(data.x));
                            int y = (int) (pageHeight * Double.parseDouble(data.y));
                            int mWidth = 0;
                            int mHeight = 0;
                            int mLeft = 0;
                            int mTop = 0;
                            if (data.degree == 0) {
                                  mWidth = w + ScreenUtil.getInstance().dip2px(10);
                                  mHeight = h;
                                  mLeft = x - ScreenUtil.getInstance().dip2px(5);
                                  mTop = y;
                            }
                            else {
                                  mWidth = w;
                                  mHeight = h + ScreenUtil.getInstance().dip2px(10);
                                  mLeft = x;
                                  mTop = y - ScreenUtil.getInstance().dip2px(5);
                            }
                            LayoutParams contentParams = new LayoutParams(mWidth, mHeight);
                            contentParams.leftMargin = mLeft;
                            contentParams.topMargin = mTop;
                            layout.setLayoutParams(contentParams);
                            LayoutParams picParams = new LayoutParams(w, h);
                            picParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            iv.setLayoutParams(picParams);
                            //调整编辑按钮的位置
                            editBtn.layout(x + w, y + h, x + w + editBtn.getWidth(), y + h + editBtn.getHeight());
                            LayoutParams mParams = (LayoutParams) editBtn.getLayoutParams();
                            mParams.leftMargin = x + w - ScreenUtil.getInstance().dip2px(15);
                            mParams.topMargin = y + h - ScreenUtil.getInstance().dip2px(15);
                            editBtn.setLayoutParams(mParams);
                            // The new image is loaded by REFRESH_PARAGRAPH, which reads the
                            // refresh_paragraph_url set above and then schedules a thumbnail.
                            mHandler.sendMessage(mHandler.obtainMessage(
                                      REFRESH_PARAGRAPH, iv));// 刷新该文本框背景
                            // Sets the activity's draft flag after a paragraph has changed.
                            mContext.draft = true;
                      }
                }
          });
    }

    /**
     * Reads the view's drawing cache and scales it to w×h with filtering. The scaled copy is made
     * before the cache is disabled, because disabling it discards the cached bitmap. Returns null
     * when there is no cache, such as for a view of zero size, or on any exception. loadingDialog
     * is dismissed on every path.
     */
    private Bitmap getSortBitmap(View mPageView, int w, int h) {
          Bitmap bitmap = null;
          try {
                mPageView.setDrawingCacheEnabled(true);
                Bitmap bmp = mPageView.getDrawingCache();
                if (bmp != null) {
                      bitmap = Bitmap.createScaledBitmap(bmp, w, h, true);
                }
                mPageView.setDrawingCacheEnabled(false);
                return bitmap;
          }
          catch (Exception e) {
                e.printStackTrace();
                return null;
          }
          finally {
                loadingDialog.dismiss();
          }
    }

    /**
     * Only onFling reacts. Returning false here does not stop the detector from reporting flings
     * to onFling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
          return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
          return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
          return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
          // Flings go to the flipper's own gesture listener only outside sort mode and once that
          // listener exists; otherwise the fling is reported as unhandled.
          if ((mPageViewFlipper != null) && (mPageViewFlipper.myGestureListener != null) && !isSortMode) {
                mPageViewFlipper.myGestureListener.onFling(e1, e2, velocityX, velocityY);
                return true;
          }
          return false;
    }

    /**
     * 获取下一张view
     */
    @Override
    public View getNextView() {
          // mPage's index is its position in the activity's page list. Before the last page, this
          // advances mPage, hands it to the activity, asks for a title refresh and returns its
          // view, built by creatView on first use. On the last page it returns null. With five
          // pages, index 2 yields the page at index 3 and index 4 yields null.
          View smallView = null;
          int index = mPage.getIndex();
          List<Page> magazinePageList = getMagazinePageList();
          int size = magazinePageList.size();
          if (index < size - 1) {
                index++;
                mPage = magazinePageList.get(index);
                ((ThemeEditActivity) getActivity()).setPageData(mPage);
                ((ThemeEditActivity) getActivity()).getHandler().sendEmptyMessage(ThemeEditActivity.EVENT_REFRESHTITLE);
                smallView = creatView(mPage.getView());
          }
          return smallView;
    }


    @Override
    public View getPreviousView() {
          // Mirror of getNextView: at index 0 it returns null and leaves mPage unchanged.
          View smallView = null;
          int index = mPage.getIndex();
          if (index > 0) {
                index--;
                mPage = getMagazinePageList().get(index);
                ((ThemeEditActivity) getActivity()).setPageData(mPage);
                ((ThemeEditActivity) getActivity()).getHandler().sendEmptyMessage(ThemeEditActivity.EVENT_REFRESHTITLE);
                smallView = creatView(mPage.getView());
          }
          return smallView;
    }


    /**
     * 根据Page对象获取对应的View
     */
    private View creatView(View view) {
          // A page's view is built once. The first call creates the outer layout, fills it through
          // initView and stores both layouts on the Page. Later calls return the stored view,
          // keeping the edits and the sizes it was built with.
          RelativeLayout result;
          if (view == null) {
                //创建内容布局
                result = new RelativeLayout(mContext);
                //实例化各个内容控件
                View contentView = initView(result);
                mPage.setView(result);
                mPage.setContentView(contentView);
          }
          else {
                result = (RelativeLayout) view;
          }
          return result;
    }

    /**
     * 创建小view
     *
     * @param thumbPath
     * @return
     */
    private View createSmallView(String thumbPath) {
          // The outer layout takes the recorded small root size. The thumbnail fills a
          // pageWidth×pageHeight area centered inside it, stretched to fit, and thumbPath is
          // loaded with the uncached options2.
          RelativeLayout smallLayout = new RelativeLayout(mContext);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vParams.getSmallViewWidth(), vParams.getSmallViewHeight());
          smallLayout.setLayoutParams(params);
          ImageView inner = new ImageView(mContext);
          inner.setScaleType(ImageView.ScaleType.FIT_XY);
          LayoutParams mParams = new LayoutParams(pageWidth, pageHeight);
          mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
          smallLayout.addView(inner, mParams);
          imageLoader.displayImage(thumbPath, inner, options2);
          return smallLayout;
    }

    /**
     * 获取要显示的杂志数据
     */
    private List<Page> getMagazinePageList() {
          // The list belongs to the activity's magazine; getNextView and getPreviousView index
          // into it using each page's getIndex.
          return ((ThemeEditActivity) getActivity()).getMagazine().getPages();
    }
}
