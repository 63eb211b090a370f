package com.zalsabex.askdr.common.widget;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Appends three dots to a TextView and makes them hop one after the other, as a "loading..."
 * hint. Built with {@code JumpingBeans.with(textView).appendJumpingDots().build()}; stopJumping()
 * ends the animation and leaves plain dots.
 */
public class JumpingBeans {

	private static final String DOTS = "...";
	private static final int LOOP_DURATION = 1300;

	private final TextView textView;
	private final JumpingSpan[] spans;

	private JumpingBeans(TextView textView, JumpingSpan[] spans) {
		this.textView = textView;
		this.spans = spans;
	}

	public static Builder with(TextView textView) {
		return new Builder(textView);
	}

	/** Stops the dots and removes their spans, keeping the text. */
	public void stopJumping() {
		// The text is copied and set again so the removed spans stop affecting it. When the text
		// is no longer Spanned, only the animators are stopped.
		CharSequence text = textView.getText();
		if (text instanceof Spanned) {
			SpannableStringBuilder sb = new SpannableStringBuilder(text);
			for (JumpingSpan span : spans) {
				span.stop();
				sb.removeSpan(span);
			}
			textView.setText(sb);
		} else {
			for (JumpingSpan span : spans) {
				span.stop();
			}
		}
	}

	public static class Builder {
		private final TextView textView;
		private boolean appendDots;

		Builder(TextView textView) {
			this.textView = textView;
		}

		public Builder appendJumpingDots() {
			appendDots = true;
			return this;
		}

		public JumpingBeans build() {
			SpannableStringBuilder sb = new SpannableStringBuilder(textView.getText());
			// Without appendJumpingDots there are no spans, and stopJumping only rewrites the
			// text.
			JumpingSpan[] spans = new JumpingSpan[appendDots ? DOTS.length() : 0];
			if (appendDots) {
				int start = sb.length();
				sb.append(DOTS);
				// The starts are spread over half a loop: 1300 / 2 / 3 = 216 ms, so the dots start
				// at 0, 216 and 432 ms.
				int delayStep = LOOP_DURATION / 2 / DOTS.length();
				for (int i = 0; i < DOTS.length(); i++) {
					spans[i] = new JumpingSpan(textView, i * delayStep);
					// Each span covers one dot, and EXCLUSIVE_EXCLUSIVE keeps text typed next to
					// it out of the span.
					sb.setSpan(spans[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(sb);
			return new JumpingBeans(textView, spans);
		}
	}

	/** Moves one character up and down by a third of the text height. */
	private static class JumpingSpan extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {
		private final TextView textView;
		private final ValueAnimator animator;
		private int shift;

		/**
		 * The animator starts here, at build time, and repeats until stop().
		 */
		JumpingSpan(TextView textView, int startDelay) {
			this.textView = textView;
			// ascent() is negative, so the amplitude is too, and a negative baselineShift raises
			// the dot. E.g. an ascent of -30 px gives -10.
			int amplitude = (int) (textView.getPaint().ascent() / 3);
			// The dot goes up and back in the first two thirds of each loop and rests for the last
			// third.
			animator = ValueAnimator.ofInt(0, amplitude, 0, 0);
			animator.setDuration(LOOP_DURATION);
			animator.setStartDelay(startDelay);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(this);
			animator.start();
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Stores the offset for the next draw and asks the TextView to redraw.
			shift = (Integer) animation.getAnimatedValue();
			textView.invalidate();
		}

		void stop() {
			animator.removeAllUpdateListeners();
			animator.cancel();
			// A shift of 0 leaves the dot on the baseline.
			shift = 0;
		}

		@Override
		public void updateMeasureState(TextPaint tp) {
			tp.baselineShift += shift;
		}

		@Override
		public void updateDrawState(TextPaint tp) {
			tp.baselineShift += shift;
		}
	}
}
