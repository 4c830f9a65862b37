/*
 * Moves itself by laying out at the given bounds and storing left and top as margins, so later
 * layout passes keep the new position.
 */
package com.widget.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class MoveRelativeLayout extends RelativeLayout

{

	public void setMoveEvent(int l, int t, int r, int b)

	{

		layout(l, t, r, b);

		// The cast needs the parent's params to be RelativeLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) this.getLayoutParams();

		lp.leftMargin = l;

		lp.topMargin = t;

		this.setLayoutParams(lp);

	}

	public MoveRelativeLayout(Context context)

	{

		super(context);

	}

}
