/*
 * A RelativeLayout that moves every child together during a one-finger drag by setting
 * translation, not layout position. setOffset should be called before dragging. Until then both
 * offsets are 0, and the children's origin follows the finger exactly.
 */
package com.taltavia.echo_mirror_magic_photoeditor.echo_magiceffect;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

// Holds the echo image. A one-finger drag places the content at the finger's screen position
// plus the offset, so a finger at the point -offset leaves it where it was laid out.
public class MirrorView extends RelativeLayout {
	private int offsetX, offsetY;

	public MirrorView(Context context) {
		super(context);
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setTranslationX(event.getRawX() + offsetX);
				getChildAt(i).setTranslationY(event.getRawY() + offsetY);
			}
		}
		// Returning true for every action, ACTION_DOWN included, keeps the later moves coming to
		// this view.
		return true;
	}
}
