/*
 * Moves a view along a quadratic Bezier curve from (beginX, beginY) to (endX, endY), bending
 * toward a control point (cX, cY). On each frame applyTransformation evaluates the curve at the
 * interpolated time and sets the matrix to that offset.
 */
package com.dradevik.user.ui.utils;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MyTranslateAnimation extends Animation {
	private float beginX;
	private float beginY;
	private float endX;
	private float endY;
	private float cX;
	private float cY;
	
	/**
	 * Note the argument order beginX, endX, beginY, endY; the control point defaults to 150 left
	 * of and 200 above the start.
	 */
	public MyTranslateAnimation(float beginX, float endX, float beginY,
			float endY) {
		super();
		this.beginX = beginX;
		this.beginY = beginY;
		this.endX = endX;
		this.endY = endY;
		this.cX = beginX - 150.0f;
		this.cY = beginY - 200.0f;
		
	}
	
	public MyTranslateAnimation(float cX,float cY,float beginX, float endX, float beginY,
			float endY) {
		super();
		this.beginX = beginX;
		this.beginY = beginY;
		this.endX = endX;
		this.endY = endY;
		this.cX = cX;
		this.cY = cY;
		
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		float dx = calcBezier(interpolatedTime, beginX, cX, endX);
		float dy = calcBezier(interpolatedTime, beginY, cY, endY);
		matrix.setTranslate(dx, dy);
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}
	/**
	 * 贝塞尔曲线的应用
	 * 此曲线为2阶，3节点的二阶曲线
	 */
	private long calcBezier(float interpolatedTime, float start, float control,float end) {
		// B(t) = (1-t)^2 start + 2(1-t)t control + t^2 end, rounded to whole pixels: start 0,
		// control -150 and end 100 at t = 0.5 give -75 + 25 = -50.
		return Math.round(Math.pow(1 - interpolatedTime, 2) * start+ 2 * (1 - interpolatedTime) * interpolatedTime* control + Math.pow(interpolatedTime, 2) * end);
	}

}
