/*
 * Shows a magazine's pages as a horizontal strip of thumbnails and keeps the strip and the AlbumXB
 * page list in the same order. setAdapter builds one child per adapter item and sets each
 * thumbnail's tag to its position. The touch and drop handlers use that tag to map a view back to
 * its page. A short tap selects the page in ThemeEditActivity and opens a PageMenu to copy or
 * delete it. A long press, seen by the GestureDetector, starts a system drag; the drop moves the
 * view and the page together and then renumbers every tag.
 */
package com.widget.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnodor.activity.theme.ThemeEditActivity;
import com.galnodor.activity.theme.adapter.PageSortAdapter;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.beans.magazine.album.Page;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PageSortLayout extends LinearLayout{
	/**
	 * The child touched most recently. onLongPress drags this view, so onTouch must already have
	 * run for the same gesture.
	 */
	private View mDrapView;
	private GestureDetector mGestureDetector;
	/**
	 * Cast from the constructor's Context, so the layout can only be inflated inside a
	 * ThemeEditActivity; any other context fails the cast.
	 */
	private ThemeEditActivity activity;
	private AlbumXB magazine=null;
	private PageSortAdapter adapter;
	/**
	 * At most one menu is kept; popupMenu dismisses a showing one before replacing it.
	 */
	private PageMenu mPopup = null;
	
	public PageSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity=(ThemeEditActivity) context;
		this.magazine=this.activity.getMagazine();
	}
	
	/**
	 * Rebuilds every child from the adapter, so call it again after the adapter's data changes;
	 * existing views are not updated in place.
	 */
	public void setAdapter(PageSortAdapter ad){
		this.adapter=ad;
		// The detector is recreated on each call and shared by the touch listener of every child.
		mGestureDetector = new GestureDetector(this.activity, new DrapGestureListener());
		this.removeAllViews();
		for(int i=0;i<adapter.getCount();i++){
			View view=adapter.getView(i, null, null);
			bindDrapListener(view);//绑定拖动监听事件
			setOrientation(LinearLayout.HORIZONTAL);   
			this.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));// 添加子元素
		}
		// Each child must be a LinearLayout whose first child carries the tag. Tag i is the
		// position used with magazine.getPages().get(i).
		for(int i=0;i<this.getChildCount();i++){
			((LinearLayout)this.getChildAt(i)).getChildAt(0).setTag(i);
		}
	}
	/**
	 * 绑定拖动监听器，OnTouchListener
	 * @param drapView
	 */
	private void bindDrapListener(View drapView){  
		if(drapView == null){
			return;
		}
		drapView.setOnTouchListener(mOnTouchListener);
		drapView.setOnDragListener(mOnDragListener);
	}
	
	/**
	 * One listener instance serves every child, so StartX and StartY hold the press point of
	 * whichever gesture is in progress.
	 */
	private OnTouchListener mOnTouchListener=new OnTouchListener() {
		private float StartX;
		private float StartY;
        //按下的坐标
        private float x;
        private float y;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mDrapView = v;
            x = event.getRawX();
            y = event.getRawY() - 25;
            int action = event.getAction();
            switch (action) {
				case MotionEvent.ACTION_DOWN:
					StartX = x;
					StartY = y;
			        break;
				case MotionEvent.ACTION_UP:
					try {
						// A release within 1.5 px of the press on both axes counts as a tap;
						// anything farther is left to the gesture detector. For example, down at
						// (100, 200) and up at (101, 200.5) is a tap.
						if (Math.abs(x - StartX) < 1.5&& Math.abs(y - StartY) < 1.5) {
							LinearLayout drapView =(LinearLayout) mDrapView;
							ImageView imageview=(ImageView)drapView.getChildAt(0);
							final int index=(int) imageview.getTag();
							Page page=PageSortLayout.this.magazine.getPages().get(index);
							activity.setPageData(page);
							PageSortLayout.this.activity.getHandler().sendEmptyMessage(ThemeEditActivity.EVENT_REFRESHVIEW); //刷新显示历史页信息
							popupMenu(imageview,page);
						}
					} catch (Exception e) {
						DialogUtils.showShortToast(PageSortLayout.this.activity, "操作失败（"+ e.getMessage() + ")");
					}
					break;
			}
			// Every event is passed on, including the ones handled above, so the detector sees the
			// press it needs to recognise a long press.
			if(mGestureDetector.onTouchEvent(event)){
	        	return true;
	        }
			return false;
		}
	};
	
	/**
	 * Returning true for every action, including ACTION_DRAG_STARTED, keeps each child receiving
	 * the rest of the drag, up to the drop.
	 */
	private OnDragListener mOnDragListener=new OnDragListener() {
		@Override
		public boolean onDrag(View targetView, DragEvent event) {
			int action = event.getAction();
		    switch (action) {
		        case DragEvent.ACTION_DRAG_STARTED:
		        // Do nothing
		        break;
		        case DragEvent.ACTION_DRAG_ENTERED:
		            // Dims the child under the drag; EXITED and ENDED restore full opacity.
		            targetView.setAlpha(0.5f); 
		        break;
		        case DragEvent.ACTION_DRAG_EXITED:
		        	targetView.setAlpha(1.0f); 
		        break;
		        case DragEvent.ACTION_DROP:
		        	// The local state is the view passed to startDrag in onLongPress.
		        	View dragedView = (View) event.getLocalState();
		        	
		        	try {
		        		int count = PageSortLayout.this.getChildCount();
		        		for (int i = 0; i < count; i++) {
		        			View v = PageSortLayout.this.getChildAt(i);
		        			if (v == targetView) {
		        				// 将拖动的元素添加到目标元素的前面。
		        				PageSortLayout.this.removeView(dragedView);
		        				// i is the target's index before the removal. With A,B,C,D,
		        				// dropping D on B gives A,D,B,C, while dropping A on C gives
		        				// B,C,A,D.
		        				PageSortLayout.this.addView(dragedView, i);
		        				if(PageSortLayout.this.magazine!=null){
		        					LinearLayout dragView =(LinearLayout)dragedView;
		        					ImageView img=(ImageView)dragView.getChildAt(0);
		        					if(img.getTag()==null)//prevent from Exception of NullPointer
		        						break;
		        					// The page list gets the same remove-then-insert at i, using
		        					// the dragged view's old tag, so the model order matches the
		        					// strip.
		        					Page page=PageSortLayout.this.magazine.removePage((Integer)(img.getTag()));
		        					PageSortLayout.this.magazine.insertPage(i, page);
		        				}
		        				break;
		        			}
		        		}
		        		// Renumbers every tag to its new position, even when the loop above exited
		        		// early, so later taps and drops resolve the right page.
		        		for(int i=0;i<PageSortLayout.this.getChildCount();i++){
		        			LinearLayout dragView=(LinearLayout)PageSortLayout.this.getChildAt(i);
		        			dragView.getChildAt(0).setTag(i);
		        		}
		        	} catch (Exception e) {
		        		DialogUtils.showShortToast(PageSortLayout.this.activity, "操作失败(" + e.getMessage() + ")");
		        	}
		        break;
		        case DragEvent.ACTION_DRAG_ENDED:
		        	targetView.setAlpha(1.0f); 
		        break;
		        default:
		        break;
		    }
		    return true;
		}
	};
	
	/**
	 * 自定义拖拽长按监听
	 *
	 */
	private class DrapGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			return true;//表示识别了触摸事件，若返回false将无法完全识别手势
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		@Override
		public void onLongPress(MotionEvent e) {
			// Drags mDrapView, which onTouch set for this gesture. The ClipData is empty because
			// the drop handler reads only the local state.
			super.onLongPress(e);
			// Create an empty plain text ClipData.
	        ClipData dragData = ClipData.newPlainText("", "");

	        // Instantiate the drag shadow builder.
	        View.DragShadowBuilder myShadow = new MyDragShadowBuilder(mDrapView);

	        // Start the drag
	        mDrapView.startDrag(dragData,  // the data to be dragged
	                            myShadow,  // the drag shadow builder
	                            mDrapView,      // the dragged view as local state
	                            0 // flags
	        );
		}
	}
	
	/**
	 * 拖动效果
	 *
	 */
	private class MyDragShadowBuilder  extends View.DragShadowBuilder{
		/**
		 * Held weakly so the shadow builder does not keep the view alive; onProvideShadowMetrics
		 * handles the case where it is gone.
		 */
		private final WeakReference<View> mView;

		public MyDragShadowBuilder(View v) {
			super(v);
			this.mView = new WeakReference<View>(v);
		}
		 
		@Override
		public void onDrawShadow(Canvas canvas) {
			// Drawing at 1.2 scale fills the 1.2-times size reported by onProvideShadowMetrics.
			canvas.scale(1.2f, 1.2f);
            super.onDrawShadow(canvas);
		}
		
		/**
	     * Defines a callback that sends the drag shadow dimensions and touch point
	     * back to the system.
	     *
	     * @param size A {@link android.graphics.Point} object that contains the
	     *    width and height of the shadow.
	     * @param touch A {@link android.graphics.Point} object containing
	     *    the touch point. This should be within the bounds
	     * of the shadow.
	     */
		@Override
		public void onProvideShadowMetrics(Point size, Point touch) {
			// Example: a 100 x 80 view gives a 120 x 96 shadow touched at (60, 48). If the view is
			// gone, size and touch are left as passed and a warning is logged.
			final View view = mView.get();
	        if (view != null) {
	            // Set size of the view to 1.2 times the original
	            size.set((int) (view.getWidth() * 1.2f), (int) (view.getHeight() * 1.2f));

	            // Set the touch point at the middle of the view.
	            touch.set(size.x / 2, size.y / 2);
	        } else {
	        	LogUtils.w("View", "Asked for drag thumb metrics but no view");
	        }
		}
		
	}
	
	/**
	 * Opens the copy/delete menu for a tapped page; a null page shows nothing.
	 */
	private void popupMenu(final View imageView, final Page page){
 	   if(page==null)
 		   return;
 	   if (mPopup != null && mPopup.isShowing()) {
 			mPopup.dismiss();
 		}
 	   mPopup = new PageMenu(PageSortLayout.this.activity);
 	   mPopup.setData(imageView);
		// 删除和复制的委托
		mPopup.setIOnClickListener(new PageMenu.IOnClickListener() {
			@Override
			public void onClick(View v, PageMenu.ItemBean bean) {
				try{
					if(bean.getId()==1){
						// A delete is refused while only one page remains, so this menu cannot
						// empty the magazine.
						if(PageSortLayout.this.magazine.getPages().size()>1){
							// The selected index is read before removal; afterwards the same index
							// is kept if still in range, otherwise the one before it. With 3 pages
							// and index 2 selected, any delete leaves 2 pages, so page 1 is
							// selected.
							int index=PageSortLayout.this.activity.getPageData().getIndex();
							PageSortLayout.this.magazine.removePage(page.getIndex());
							// The adapter entry is removed at the same index as the page so both
							// lists stay aligned.
							PageSortLayout.this.adapter.removeObject(page.getIndex());
							PageSortLayout.this.activity.showPageSortView();
							if(index<PageSortLayout.this.magazine.getPages().size()){
								PageSortLayout.this.activity.setPageData(PageSortLayout.this.magazine.getPage(index));
							}else{
								PageSortLayout.this.activity.setPageData(PageSortLayout.this.magazine.getPage(index-1));
							}
							PageSortLayout.this.activity.getHandler().sendEmptyMessage(ThemeEditActivity.EVENT_REFRESHVIEW);
						}else{
							DialogUtils.showShortToast(PageSortLayout.this.activity, "最后一页不能删除");
						}
					}else if(bean.getId()==0){ //复制当前页
						// insertPage returns the page it inserted. The copy goes in at the
						// original's index, and its thumbnail and index become a new adapter item.
						Page copyPage=PageSortLayout.this.magazine.insertPage(page.getIndex(), page.getCopy());
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("image", copyPage.getThumbnail());
						item.put("index", copyPage.getIndex());									
						PageSortLayout.this.adapter.addObject(item);
						PageSortLayout.this.activity.showPageSortView();
						PageSortLayout.this.activity.setPageData(copyPage);
						PageSortLayout.this.activity.getHandler().sendEmptyMessage(ThemeEditActivity.EVENT_REFRESHVIEW);
					}
				} catch (Exception e) {
					DialogUtils.showShortToast(PageSortLayout.this.activity, "操作失败(" + e.getMessage() + ")");
				}
			}
		});
	}
}
