/*
 * Binds posts in a square feed for any BaseFragment: the author's avatar and nick, the title and
 * info, and one media block chosen by the post's stype. Each bind resets the reply area, the
 * action menubar and all three media layouts before revealing the one that applies, since holders
 * are recycled. Taps are forwarded to the fragment, which previews the post, likes it, opens the
 * author's home, previews a photo, or plays audio or video.
 */
package com.galnodor.activity.home.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.view.RoundImageView;
import com.galnodor.R;
import com.galnodor.activity.home.BaseFragment;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class SquareAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

	BaseFragment activity;

	public SquareAdapter(int layoutResId, List<JSONObject> data,
			BaseFragment activity) {
		super(layoutResId, data);
		this.activity = activity;
	}

	@Override
	protected void convert(final BaseViewHolder holder, final JSONObject item) {
		((TextView) holder.getView(R.id.info)).setMaxLines(5);
		// The item must carry a user object, since its avatar, nick and uid are read from it
		// without a null check.
		ImageUtils.displayImage(item.optJSONObject("user").optString("avatar"), (RoundImageView) holder.getView(R.id.avatar));
		holder.setText(R.id.nick, item.optJSONObject("user").optString("nick"));
		holder.setText(R.id.title, item.optString("title"));
		holder.setText(R.id.info, item.optString("info"));
		holder.getView(R.id.title).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.previewXB(item);
			}
		});
		holder.getView(R.id.info).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.previewXB(item);
			}
		});
		
		holder.getView(R.id.layout_reply).setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the menubar's space in the layout, so toggling it does
		// not shift the row.
		holder.getView(R.id.menubar).setVisibility(View.INVISIBLE);
		
		// The button toggles the menubar. The like and comment buttons both hide it again after
		// acting.
		holder.getView(R.id.button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.getView(R.id.menubar).getVisibility() == View.VISIBLE) {
					holder.getView(R.id.menubar)
							.setVisibility(View.INVISIBLE);
				} else {
					holder.getView(R.id.menubar)
							.setVisibility(View.VISIBLE);
				}
			}
		});
		holder.getView(R.id.btn_like).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						activity.likeXB(item);
						holder.getView(R.id.menubar)
								.setVisibility(View.INVISIBLE);
					}
				});

		holder.getView(R.id.btn_comment).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						activity.previewXB(item);
						holder.getView(R.id.menubar)
								.setVisibility(View.INVISIBLE);
					}
				});

		holder.getView(R.id.avatar).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activity.goUserHome(item.optJSONObject("user").optString("uid"));
				
			}
		});
		
		holder.getView(R.id.nick).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				activity.goUserHome(item.optJSONObject("user").optString("uid"));
				
			}
		});
		
		LinearLayout layout_tuwen = (LinearLayout) holder.getView(R.id.layout_tuwen);
		layout_tuwen.setVisibility(View.GONE);
		holder.getView(R.id.layout_recite).setVisibility(View.GONE);
		holder.getView(R.id.layout_video).setVisibility(View.GONE);
		// stype picks the media block: 10 shows three pictures, and 20 shows the audio layout. Any
		// other value shows the video layout only when a video URL is present. A missing stype
		// reads as 0 and takes the video path.
		int stype = item.optInt("stype");
		if (stype == 10) {
			// three square pictures share one row
			int width = (ScreenUtil.getInstance().getWidth() - ScreenUtil
					.getInstance().dip2px(88)) / 3;
			ImageView pic1 = (ImageView) holder.getView(R.id.pic1);
			ImageView pic2 = (ImageView) holder.getView(R.id.pic2);
			ImageView pic3 = (ImageView) holder.getView(R.id.pic3);
			setSquareImage(pic1, width);
			setSquareImage(pic2, width);
			setSquareImage(pic3, width);
			ImageUtils.displayImage(item.optString("pic1"), pic1);
			ImageUtils.displayImage(item.optString("pic2"), pic2);
			ImageUtils.displayImage(item.optString("pic3"), pic3);
			layout_tuwen.setVisibility(View.VISIBLE);
			// Tapping the block outside the pictures previews the post, while each picture opens
			// its own photo preview.
			layout_tuwen.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.previewXB(item);
				}
			});

			holder.getView(R.id.pic1).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					activity.previewPhoto(item.optString("pic1"),(ImageView) holder.getView(R.id.pic1));
					
				}
			});
			holder.getView(R.id.pic2).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					activity.previewPhoto(item.optString("pic2"),(ImageView) holder.getView(R.id.pic2));
				}
			});
			holder.getView(R.id.pic3).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					activity.previewPhoto(item.optString("pic3"),(ImageView) holder.getView(R.id.pic3));
					
				}
			});
		} else if (stype == 20) {
			holder.getView(R.id.layout_recite).setVisibility(View.VISIBLE);
			holder.getView(R.id.btn_play).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes both the item and this row's holder to the fragment.
							activity.playAudio(item, holder);
						}
					});
		} else {
			if (!StringUtils.isEmpty(item.optString("video"))) {
				holder.getView(R.id.layout_video).setVisibility(View.VISIBLE);
				ImageUtils.displayImage(item.optString("vcover"), (ImageView) holder.getView(R.id.video_cover));
				holder.getView(R.id.video_cover).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.playVideo(item.optString("video"));
							}
						});
			}
		}

		
	}
	
    /**
     * Sets both layout dimensions to the same pixel width so the picture is square. It changes the
     * existing LayoutParams object and sets it back so the view lays out again.
     */
    private void setSquareImage(ImageView imageView, int width) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = width;
        lp.width = width;
        imageView.setLayoutParams(lp);
    }

}
