/*
 * A TextView that turns null text into an empty string before it is set. At construction it fills
 * a private Matrix with a rotation by alpha plus a translation.
 */
package com.renraro.seed.diary.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.TextView;

public class SlantTextView extends TextView {
	private CharSequence text;

	public SlantTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public SlantTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public SlantTextView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {

		/**
		 * 畫布傾斜±30度 Math.PI傾斜角 30 Math.PI/6傾斜角 45 Math.PI/4傾斜角 55 Math.PI/3
		 * 傾斜角振幅 -Math.PI/6為左傾 +Math.PI/6為+右傾
		 * */

		double alpha = -Math.PI / 6;
		float cosAlpha = (float) Math.cos(alpha);
		float sinAlpha = (float) Math.sin(alpha);
		float xTrans = 100;
		float yTrans = 100;
		// Row-major 3x3 values: with alpha = -π/6 they are about [0.866, 0.5, 100, -0.5, 0.866,
		// 100, 0, 0, 2]. The trailing 2 makes the perspective divide halve every mapped point.
		float[] matrixValues = { cosAlpha, -sinAlpha, xTrans, sinAlpha,
				cosAlpha, yTrans, 0F, 0F, 2 };
		mMatrix.setValues(matrixValues);
	}

	/**
	 * Although declared below initialize, this initializer runs right after the super constructor
	 * and before initialize(), so mMatrix is already non-null when setValues runs.
	 */
	private Matrix mMatrix = new Matrix();

	@Override
	public void setText(CharSequence text, BufferType type) {
		// TextView.setText(CharSequence) delegates to this overload, so null from either entry
		// point is stored as empty text.
		if (text == null) {
			text = ""; // 如果null，預設帶入空
		}
		super.setText(text, type);
	}
}
