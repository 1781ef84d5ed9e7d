/*
 * For each frame, applyTransformation sets a Camera to the interpolated Y rotation and depth and
 * copies its matrix into the transformation. It then shifts that matrix so the turn happens about
 * the given centre.
 */
package com.torritix.mzone.wifi_2.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴旋转的3D动画
 */
public class Rotate3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	/**
	 * @param fromDegrees 起始角度
	 * @param toDegrees 结束角度
	 * @param centerX 旋转中心x
	 * @param centerY 旋转中心y
	 * @param depthZ z轴平移距离
	 * @param reverse true时z轴平移由0到depthZ，否则由depthZ到0
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// applyTransformation depends on this camera, and the animation framework calls initialize
		// before the first frame.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time: from 0 to 90 degrees, a time of 0.5 gives 45.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees)
				* interpolatedTime;
		Camera camera = mCamera;
		Matrix matrix = t.getMatrix();

		// save and restore undo this frame's translate and rotate, so they do not add up over
		// frames.
		camera.save();
		if (mReverse) {
			camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the centre to the origin before the camera matrix, and back after it, turns the
		// view about (mCenterX, mCenterY) instead of its top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
