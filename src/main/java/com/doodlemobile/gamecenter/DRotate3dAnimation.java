/*
 * Rotates a view about the horizontal axis through a fixed pivot, moving the angle linearly
 * between two degree values as the animation runs. The Camera is created in initialize, so
 * applyTransformation depends on the framework calling initialize before the first frame.
 */
package com.doodlemobile.gamecenter;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class DRotate3dAnimation extends Animation {  
    private final float mFromDegrees;  
    private final float mToDegrees;  
    private final float mCenterX;  
    private final float mCenterY;  
    private Camera mCamera;  
  
    // depthZ and reverse are accepted but not used
    public DRotate3dAnimation(float fromDegrees,float toDegrees, float centerX,  
            float centerY, float depthZ, boolean reverse) {  
        mFromDegrees = fromDegrees;  
        mToDegrees = toDegrees;  
        mCenterX = centerX;  
        mCenterY = centerY;  
    }  
  
    @Override  
    public void initialize(int width, int height, int parentWidth,  
            int parentHeight) {  
        super.initialize(width, height, parentWidth, parentHeight);  
        mCamera = new Camera();  
    }  
  
    @Override  
    protected void applyTransformation(float interpolatedTime, Transformation t) {  
        final float fromDegrees = mFromDegrees;  
        // The angle is a linear blend by the interpolated fraction. For example, 0 to 90 degrees
        // at fraction 0.5 gives 45 degrees.
        float degrees = fromDegrees    
                + ((mToDegrees - mFromDegrees) * interpolatedTime);    
    
        final float centerX = mCenterX;  
        final float centerY = mCenterY;  
        final Camera camera = mCamera;  
  
        final Matrix matrix = t.getMatrix();  
  
        // save and restore stop rotations from piling up in the camera from one frame to the next.
        // getMatrix copies the current 3D rotation into the transformation's matrix.
        camera.save();  
        camera.rotateX(degrees);  
        camera.getMatrix(matrix);  
        camera.restore();  
  
        // Translating by minus the centre first and back afterwards makes the rotation pivot on
        // (centerX, centerY) rather than on the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);  
        matrix.postTranslate(centerX, centerY);  
    }  
}
