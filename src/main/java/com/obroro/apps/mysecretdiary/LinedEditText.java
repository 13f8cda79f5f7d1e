/*
 * Draws ruling lines across the editor, one under each line of text, continuing to the bottom of
 * the view even when there is little text.
 */
package com.obroro.apps.mysecretdiary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

// The note editor: an EditText ruled with a line under each line of text, down to its bottom
public class LinedEditText extends EditText {
	
	private Paint paint = new Paint();
	
	public LinedEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF9FB6CD);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		int lineHeight = getLineHeight();
		// The larger of the text's line count and the number of lines that fit; height 500, top
		// padding 20 and line height 40 give 12.
		int lines = Math.max(getLineCount(), (getHeight() - getPaddingTop()) / lineHeight);
		// getLineBounds returns the baseline of the first line, so each rule sits 1 pixel below a
		// baseline.
		int baseline = getLineBounds(0, null);
		for(int i=0; i<lines; i++)
		{
			canvas.drawLine(getPaddingLeft(), baseline + 1, getWidth() - getPaddingRight(), baseline + 1, paint);
			baseline += lineHeight;
		}
		// The rules are drawn first so that the text paints over them.
		super.onDraw(canvas);
	}
}
