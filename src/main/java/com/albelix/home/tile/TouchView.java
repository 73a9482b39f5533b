/*
 * Overlay sized and placed like a tile that darkens a rounded area while pressed and reports a
 * click on finger-up. onTouchEvent switches between DEFAULT and PRESSED and invalidates only when
 * the state changes. onDraw paints the translucent fill only in PRESSED.
 */
package com.albelix.home.tile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.albelix.home.HomeTile;

public class TouchView extends View {
	private OnClickListener ocl;
	enum State {
		DEFAULT, PRESSED
	}

	private static final String TAG = TouchView.class.getName();
	private RectF outerRect;
	private Paint paintBG;
	private int cornerSize;
	private State state;

	public TouchView(Context context, HomeTile t) {
		super(context);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				t.getWidth(), t.getHeight());
		l.leftMargin = t.x;
		l.topMargin = t.y;
		this.setLayoutParams(l);
		state = State.DEFAULT;
		this.paintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paintBG.setColor(Color.argb(126, 0, 0, 0));
		this.outerRect = new RectF(0, 0, t.getWidth(), t.getHeight());
		this.cornerSize = t.cornerRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (state == State.PRESSED) {
			canvas.drawRoundRect(outerRect, cornerSize, cornerSize, paintBG);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.ocl = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		State os = this.state;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.state = State.PRESSED;
			break;
		// The click fires on any ACTION_UP, even if the finger moved off the view, since move
		// events are not checked.
		case MotionEvent.ACTION_UP:
			this.state = State.DEFAULT;
			if (this.ocl != null)
				this.ocl.onClick(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			this.state = State.DEFAULT;
			break;
		}

		if (os != this.state)
			invalidate();

		// Returning true for every action keeps this view the target for the rest of the gesture.
		return true;
	}

}
