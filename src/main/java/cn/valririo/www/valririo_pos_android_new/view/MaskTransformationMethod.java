/*
 * Hides text by showing a bullet in place of each character while keeping the source's length, so
 * a view shows as many positions as the real text has. getTransformation wraps the source in a
 * sequence whose charAt, getChars, subSequence and toString produce only mask characters. Only the
 * source's length is ever read.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.graphics.Rect;
import android.text.GetChars;
import android.text.method.TransformationMethod;
import android.view.View;

public class MaskTransformationMethod implements TransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new MaskedCharSequence(source);
	}

	/**
	 * Holds a reference to the source and calls source.length() on each length() call, so the
	 * length follows whatever that object reports at the time.
	 */
	private static class MaskedCharSequence implements CharSequence, GetChars {

		private CharSequence source;

		public MaskedCharSequence(CharSequence source) {
			this.source = source;
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			// For example subSequence(2, 5) fills a three-element array with bullets and returns
			// them as a new String.
			char[] dest = new char[end - start];
			getChars(start, end, dest, 0);
			return new String(dest);
		}

		@Override
		public char charAt(int index) {
			// The index is not checked; any index gives the mask character.
			return maskChar;
		}

		@Override
		public void getChars(int start, int end, char[] dest, int destoff) {
			for (int i = start; i < end; i++)
				dest[destoff + i - start] = maskChar;
		}

		@Override
		public int length() {
			return source.length();
		}

		@Override
		public String toString() {
			return subSequence(0, length()).toString();
		}
	}

	/**
	 * A single static value used by every MaskedCharSequence.
	 */
	private static char maskChar = '•';

	/**
	 * Focus changes leave the masking as it is.
	 */
	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
}
