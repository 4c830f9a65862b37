/*
 * Shows a full-width, screen-height panel of nine colour views titled "设置底色"; clicking one passes
 * a two-digit code, "01" to "09", to the browser's selectColor. The popup handles the clicks
 * itself, and nothing in onClick closes it.
 */
package com.galnodor.activity.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.activity.browser.BaseBrowser;
import com.galnodor.utils.ScreenUtil;

@SuppressWarnings("deprecation")
public class BackgroundPopup extends BasePopup implements View.OnClickListener{

	/**
	 * The browser that receives the chosen code.
	 */
	private BaseBrowser context;
	
	public BackgroundPopup(BaseBrowser a) {
		super(a); 
		context = a;
		inflateView();
		initBase();
	}
	
	protected void inflateView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_bgcolor, null);
		setContentView(contentView);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ScreenUtil.getInstance().getHeigth());
		// Each view registers this popup as its listener, so onClick tells them apart by id.
		findViewById(R.id.color_01).setOnClickListener(this);
		findViewById(R.id.color_02).setOnClickListener(this);
		findViewById(R.id.color_03).setOnClickListener(this);
		findViewById(R.id.color_04).setOnClickListener(this);
		findViewById(R.id.color_05).setOnClickListener(this);
		findViewById(R.id.color_06).setOnClickListener(this);
		findViewById(R.id.color_07).setOnClickListener(this);
		findViewById(R.id.color_08).setOnClickListener(this);
		findViewById(R.id.color_09).setOnClickListener(this);
		((TextView) findViewById(R.id.title_txt)).setText("设置底色");
	}

	@Override
	public void onClick(View v) {
		int id=v.getId(); 
		// Ids other than the nine fall through and do nothing. The code sent is the view's number
		// as two digits: color_07 sends "07".
		switch(id){
			case R.id.color_01 :
				context.selectColor("01");
				break;
			case R.id.color_02 :
				context.selectColor("02");
				break;
			case R.id.color_03 :
				context.selectColor("03");
				break;
			case R.id.color_04 :
				context.selectColor("04");
				break;
			case R.id.color_05 :
				context.selectColor("05");
				break;
			case R.id.color_06 :
				context.selectColor("06");
				break;
			case R.id.color_07 :
				context.selectColor("07");
				break;
			case R.id.color_08 :
				context.selectColor("08");
				break;
			case R.id.color_09 :
				context.selectColor("09");
				break;
		}
	}
}
