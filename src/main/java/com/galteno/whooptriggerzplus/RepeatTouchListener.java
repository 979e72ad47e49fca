/*
 * Turns a press into repeated clicks. The click fires at touch down, again after initialDelay,
 * then every interval until the finger lifts, the gesture is cancelled, or the view becomes
 * disabled. A Handler on the constructing thread's looper runs the repeater, and touchedView holds
 * the pressed view between events.
 */
package com.galteno.whooptriggerzplus;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class RepeatTouchListener implements View.OnTouchListener {
	private Handler handler = new Handler();

	private int initialDelay;
	private final int interval;
	private final View.OnClickListener clickListener;
	private View touchedView;
	private Runnable repeater = new Runnable() {
		@Override
		public void run() {
			if (touchedView.isEnabled()) {
				// Reposting before the click schedules each repeat from the start of the previous
				// click. For example, a delay of 400 and an interval of 100 give clicks at 0, 400,
				// 500 and 600 ms.
				handler.postDelayed(this, interval);
				clickListener.onClick(touchedView);
			} else {
				// Stop action on long touch for disabled views
				handler.removeCallbacks(repeater);
				touchedView.setPressed(false);
				touchedView = null;
			}
		}
	};

	public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener clickListener) {
		if (clickListener == null) {
			throw new IllegalArgumentException("null runnable");
		}
		if (initialDelay < 0 || interval < 0) {
			throw new IllegalArgumentException("negative interval");
		}

		this.initialDelay = initialDelay;
		this.interval = interval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Clearing first drops any repeater left over from an earlier press.
				handler.removeCallbacks(repeater);
				handler.postDelayed(repeater, initialDelay);
				touchedView = view;
				touchedView.setPressed(true);
				clickListener.onClick(view);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(repeater);
				touchedView.setPressed(false);
				touchedView = null;
				return true;
		}

		return false;
	}
}
