/*
 * Shows the chosen pictures as a horizontal strip of tiles and keeps MultPictureActivity's
 * pictureList in the same order as the strip. setAdapter builds one tile per adapter item and
 * wires each delete button to delPicture. It turns the last tile into a chooser for new images and
 * sets each image's tag to its position. A short tap opens the picture at that tag. A long press
 * starts a system drag, and a drop moves the tile and its PictureData together, then renumbers the
 * tags. Dropping onto the last tile, or dropping the last tile itself, changes nothing.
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
import android.widget.RelativeLayout;

import com.galnodor.R;
import com.galnodor.activity.theme.MultPictureActivity;
import com.galnodor.activity.theme.adapter.PictureSelectAdapter;
import com.galnodor.beans.magazine.album.PictureData;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;

import java.lang.ref.WeakReference;

public class PictureSelectLayout extends LinearLayout{
	private View mDrapView;
	private GestureDetector mGestureDetector;
	/**
	 * Cast from the constructor's Context, so the layout must be inflated in a
	 * MultPictureActivity, whose pictureList it edits directly.
	 */
	private MultPictureActivity activity;
	
	public PictureSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity=(MultPictureActivity) context;
	}
	
	public void setAdapter(PictureSelectAdapter adapter){
		mGestureDetector = new GestureDetector(this.activity, new DrapGestureListener());
		this.removeAllViews();
		for(int i=0;i<adapter.getCount();i++){
			final View view=adapter.getView(i, null, null);
			bindDrapListener(view);//绑定拖动监听事件
			setOrientation(LinearLayout.HORIZONTAL);   
			this.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));// 添加子元素
			// The index is read from the tag at click time rather than from i. After a drag, the
			// button deletes the picture now in that position.
			view.findViewById(R.id.delpic).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is read through R.id.image but written on child 0, so the item
					// layout needs the image as its first child.
					int index=(Integer)(view.findViewById(R.id.image)).getTag();
					activity.delPicture(index);
				}
			});
			// Only the last tile loses its delete button and opens the album-or-camera choice when
			// its image is clicked.
			if(i==adapter.getCount()-1){
				view.findViewById(R.id.delpic).setVisibility(View.GONE);
				view.findViewById(R.id.image).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] items = new String[] { "相册图片", "直接拍照" };
						activity.imageChooseItem(v,items, true);
					}
				});
			}
		}
		// Tag i on each tile's first child is its position in both the strip and pictureList.
		for(int i=0;i<this.getChildCount();i++){
			((RelativeLayout)this.getChildAt(i)).getChildAt(0).setTag(i);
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
	 * Shared by every tile, so StartX and StartY hold the press point of the current gesture.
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
						// A release within 1.5 px of the press on both axes counts as a tap.
						if (Math.abs(x - StartX) < 1.5&& Math.abs(y - StartY) < 1.5) {
							RelativeLayout drapView =(RelativeLayout) mDrapView;
							ImageView imageview=(ImageView)drapView.getChildAt(0);
							final int index=(int) imageview.getTag();
							// A tag equal to pictureList.size() is one past the last picture. That
							// is where the trailing tile sits when the strip has one more tile
							// than pictures, and tapping it shows nothing.
							if(index!=PictureSelectLayout.this.activity.pictureList.size()){
								PictureSelectLayout.this.activity.showPicture(index);
							}
						}
					} catch (Exception e) {
						DialogUtils.showShortToast(PictureSelectLayout.this.activity, "操作失败（"+ e.getMessage() + ")");
					}
					break;
			}
			// Passing every event on lets the detector see the press it needs for onLongPress.
			if(mGestureDetector.onTouchEvent(event)){
	        	return true;
	        }
			return false;
		}
	};
	
	private OnDragListener mOnDragListener=new OnDragListener() {
		@Override
		public boolean onDrag(View targetView, DragEvent event) {
			int action = event.getAction();
		    switch (action) {
		        case DragEvent.ACTION_DRAG_STARTED:
		        // Do nothing
		        break;
		        case DragEvent.ACTION_DRAG_ENTERED:
		        	targetView.setAlpha(0.5f); 
		        break;
		        case DragEvent.ACTION_DRAG_EXITED:
		        	targetView.setAlpha(1.0f);   
		        break;
		        case DragEvent.ACTION_DROP:
		        	// The tile passed as local state to startDrag in onLongPress.
		        	View dragedView = (View) event.getLocalState();
		        	try {
		        		final int count = PictureSelectLayout.this.getChildCount();
		        		boolean moved=true;
		        		for (int i = 0; i < count; i++) {
		        			View v = PictureSelectLayout.this.getChildAt(i);
		        			if (v == targetView) {
		        				// Dropping onto the last child does nothing. moved stays
		        				// false, so the renumbering below is skipped as well.
		        				if(i==PictureSelectLayout.this.getChildCount()-1){//判断最后一个图标是"添加图标"
		        					moved=false;
		        					break;//最后一个图标是"添加图标"，禁止拖拽替换
		        				}
		        				// The add tile itself cannot be dragged into the pictures.
		        				if(dragedView==PictureSelectLayout.this.getChildAt(count-1)){
		        					moved=false;
		        					break;
		        				}
		        				// 将拖动的元素添加到目标元素的前面。
		        				PictureSelectLayout.this.removeView(dragedView);
		        				// i is the target's index before the removal. With tiles A,B,C,+,
		        				// dropping C on A gives C,A,B,+.
		        				PictureSelectLayout.this.addView(dragedView, i);
			        			RelativeLayout dragView =(RelativeLayout)dragedView;
			        			ImageView img=(ImageView)dragView.getChildAt(0);
			        			if(img.getTag()==null)//prevent from Exception of NullPointer
		        					break;
			        			// The PictureData is taken at the dragged tile's old tag and
			        			// reinserted at i, mirroring the view move so the list order
			        			// matches the strip.
			        			final PictureData data=PictureSelectLayout.this.activity.pictureList.get(((Integer)(img.getTag())));
			        			final int tagPosition=(Integer)(img.getTag());
			        			PictureSelectLayout.this.activity.pictureList.remove(tagPosition);
			        			PictureSelectLayout.this.activity.pictureList.add(i, data);
			        			break;
		        			}
		        		}
		        		// Tags are renumbered 0..n-1 after a move, so later taps, deletes and
		        		// drops resolve the new positions.
		        		if(moved){
		        			for(int i=0;i<PictureSelectLayout.this.getChildCount();i++){
		        				RelativeLayout dragView=(RelativeLayout)PictureSelectLayout.this.getChildAt(i);
		        				ImageView img=(ImageView)dragView.getChildAt(0);
		        				img.setTag(i);
		        			}
		        		}
		        	} catch (Exception e) {
		        		DialogUtils.showShortToast(PictureSelectLayout.this.activity, "操作失败(" + e.getMessage() + ")");
		        	}
		        break;
		        case DragEvent.ACTION_DRAG_ENDED:
		            targetView.setAlpha(1.0f);   
		        break;
		        default:
		        break;
		    }
		    // Returning true for every action keeps each tile receiving the drag through to the
		    // drop.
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
			// Drags mDrapView, which onTouch set for this gesture. The clip data is empty because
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
		 * A weak reference so the builder does not keep the tile alive; once it is gone, metrics
		 * are skipped and a warning is logged.
		 */
		private final WeakReference<View> mView;

		public MyDragShadowBuilder(View v) {
			super(v);
			this.mView = new WeakReference<View>(v);
		}
		 
		@Override
		public void onDrawShadow(Canvas canvas) {
			// Scaled by 1.2 to fill the shadow size reported below: a 100 x 80 tile gives a 120 x
			// 96 shadow touched at (60, 48).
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
	
}
