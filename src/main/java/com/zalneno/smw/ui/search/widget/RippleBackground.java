/*
 * Draws three circles centred in the layout, each growing from one to four times its size while
 * fading out, staggered so that a new ring starts every second. startRippleAnimation shows the
 * rings and runs one AnimatorSet, and stopRippleAnimation ends it and hides them. The running flag
 * makes repeated calls do nothing.
 */
package com.zalneno.smw.ui.search.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/** Rings spreading out from the centre while listening (after the android-ripple-background API). */
public class RippleBackground extends RelativeLayout {
	private static final int RIPPLE_COUNT = 3;
	private static final int DURATION = 3000;

	private final List<View> ripples = new ArrayList<View>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AnimatorSet animatorSet;
	private boolean running;

	public RippleBackground(Context context) {
		this(context, null);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#553F8EF5"));
		// The ring size is 64 dp in pixels: at density 2 that is 128 px, and the cast drops any
		// fraction.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			View ripple = new View(context) {
				@Override
				protected void onDraw(Canvas canvas) {
					// The radius is half the shorter side, so the circle fits inside the view.
					float r = Math.min(getWidth(), getHeight()) / 2f;
					canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
				}
			};
			ripple.setVisibility(INVISIBLE);
			LayoutParams lp = new LayoutParams(size, size);
			lp.addRule(CENTER_IN_PARENT);
			// Index 0 puts each ring first in drawing order, beneath children added to the layout
			// later.
			addView(ripple, 0, lp);
			ripples.add(ripple);
			animators.add(animator(ripple, "scaleX", i));
			animators.add(animator(ripple, "scaleY", i));
			ObjectAnimator alpha = ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f);
			alpha.setRepeatCount(ValueAnimator.INFINITE);
			// Integer delay per ring: i * 3000 / 3 gives 0, 1000 and 2000 ms, the same as the
			// scale animators, so size and fade stay in step.
			alpha.setStartDelay(i * DURATION / RIPPLE_COUNT);
			alpha.setDuration(DURATION);
			animators.add(alpha);
		}
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
	}

	private static ObjectAnimator animator(View ripple, String property, int i) {
		// Scaling from 1 to 4, a 64 dp ring reaches 256 dp at the end of each 3000 ms cycle, then
		// restarts.
		ObjectAnimator animator = ObjectAnimator.ofFloat(ripple, property, 1f, 4f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setStartDelay(i * DURATION / RIPPLE_COUNT);
		animator.setDuration(DURATION);
		return animator;
	}

	public void startRippleAnimation() {
		if (!running) {
			for (View ripple : ripples) {
				ripple.setVisibility(VISIBLE);
			}
			animatorSet.start();
			running = true;
		}
	}

	public void stopRippleAnimation() {
		if (running) {
			animatorSet.end();
			for (View ripple : ripples) {
				ripple.setVisibility(INVISIBLE);
			}
			running = false;
		}
	}

	public boolean isRippleAnimationRunning() {
		return running;
	}
}
