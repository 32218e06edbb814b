package com.lanlanex.gkingujrati.pdfmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that pans and pinch-zooms through its image matrix. Zoom runs from minZoom to maxZoom,
 * relative to the fit-to-view scale set in onMeasure.
 */
public class ZoomableImageView extends AppCompatImageView {

    // This matrix is used to scale and move the image
    Matrix matrix = new Matrix();
    float[] matrixValues ;


    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a pinch.
     */
    int touchMode = 0;


    // Remember some things for zooming
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();
    float minZoom = 1f, maxZoom = 4f;
    float currentZoom = 1f;
    float viewWidth, viewHeight;
    /**
     * Size of the fitted bitmap in view pixels at zoom 1.
     */
    float contentWidth, contentHeight ;

    /**
     * Margins that center the fitted bitmap in the view.
     */
    float offsetX , offsetY ;

    /**
     * Largest allowed leftward and upward shift. The matrix translation is kept within
     * [-maxTranslate, 0] so the image edges never pull inside the view.
     */
    float maxTranslateX , maxTranslateY ;


    Context context;

    ScaleGestureDetector scaleDetector;


    float bitmapWidth, bitmapHeight; // to keep track of bitmap dimensions

    public ZoomableImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Needed so the performClick on a tap reaches the click listener.
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees every event first, so touchMode is already 2 when a
                // pinch begins.
                scaleDetector.onTouchEvent(event);
                matrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                PointF curr = new PointF(event.getX(), event.getY());

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 1; // single touch to touchMode 1
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 2; // pinch touchMode 2
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // One finger pans only when zoomed past minZoom. At fit size, the page
                        // stays put.
                        if (touchMode == 2 || (touchMode == 1 && currentZoom > minZoom)) {
                            float movementX = curr.x - lastTouch.x;
                            float movementY = curr.y - lastTouch.y;

                            float scaledImageWidth = Math.round(contentWidth * currentZoom);
                            float scaledImageHeight = Math.round(contentHeight * currentZoom);
                            // When the scaled width is narrower than the view, horizontal movement
                            // is dropped and only vertical movement is clamped.
                            if (scaledImageWidth < viewWidth){
                                // Do not allow the image to move left or right for single motion event
                                movementX = 0F ;

                                // Clamp to [-maxTranslateY, 0]. For example, y = -50 with a move
                                // of +80 becomes +50, landing exactly at 0.
                                if(y + movementY > 0){
                                    movementY = -y ;
                                }
                                else if(y + movementY < -maxTranslateY){
                                    movementY = -maxTranslateY - y ;
                                }

                            }else if (scaledImageHeight < viewHeight) {
                                // Do not allow the image to move up or down for single motion event
                                movementY = 0F ;

                                if(x + movementX > 0){
                                    movementX = -x ;
                                }
                                else if(x + movementX < -maxTranslateX){
                                    movementX = -maxTranslateX - x ;
                                }
                            }
                            else {
                                // Only allow the image to move up to the image boundaries
                                if(x + movementX > 0){
                                    movementX = -x ;
                                }
                                else if(x + movementX < -maxTranslateX){
                                    movementX = -maxTranslateX - x ;
                                }

                                // Only allow the image to move up to the image boundaries
                                if(y + movementY > 0){
                                    movementY = -y ;
                                }
                                else if(y + movementY < -maxTranslateY){
                                    movementY = -maxTranslateY - y ;
                                }
                            }

                            matrix.postTranslate(movementX, movementY);
                            lastTouch.set(curr.x, curr.y);
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        int dx = (int) Math.abs(curr.x - startTouch.x);
                        int dy = (int) Math.abs(curr.y - startTouch.y);
                        // A release within 3 px of the down point counts as a tap.
                        if (dx < 3 && dy < 3){
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one finger of a pinch stops panning until the next ACTION_DOWN.
                        touchMode = 0;
                        break;
                }

                setImageMatrix(matrix);
                invalidate();

                return true; // indicate event was handled
            }
        });

    }
    /**
     * Takes effect at the next onScale call.
     */
    public void setMaxZoom(float x){
        maxZoom = x ;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // When the zoom is clamped, the factor is recomputed so the matrix scales by the same
            // ratio as currentZoom. For example, 3.5 × 1.2 = 4.2 is capped at 4, giving a factor
            // of 4 / 3.5 ≈ 1.143.
            float mScaleFactor = detector.getScaleFactor();
            float previousZoom = currentZoom;
            currentZoom *= mScaleFactor;

            // Keep the zoom between minZoom and maxZoom
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / previousZoom; // reset factor to prevent overscaling
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / previousZoom; // reset factor to prevent underscaling
            }

            // Update maxTranslateX and maxTranslateY based on currentZoom
            maxTranslateX = viewWidth * currentZoom - viewWidth - 2 * offsetX * currentZoom;
            maxTranslateY = viewHeight * currentZoom - viewHeight - 2 * offsetY * currentZoom;

            // Calculate the scaled width and height of the image
            float scaledImageWidth = contentWidth * currentZoom;
            float scaledImageHeight = contentHeight * currentZoom;

            // When the image overflows both ways, scale around the pinch focus. Otherwise, scale
            // around the view center so the fitted page stays centered.
            if(scaledImageWidth > viewWidth && scaledImageHeight > viewHeight){
                // Calculate the focusX and focusY coordinates for scaling
                float focusX = detector.getFocusX() ;
                float focusY = detector.getFocusY() ;
                matrix.postScale(mScaleFactor, mScaleFactor, focusX, focusY);
                matrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                // After the scaling, make sure the image remains in the view bounds
                if (mScaleFactor < 1) {

                    if (x < -maxTranslateX) {
                        matrix.postTranslate(-(x + maxTranslateX), 0);
                    } else if (x > 0) {
                        matrix.postTranslate(-x, 0);
                    }

                    if (y < -maxTranslateY) {
                        matrix.postTranslate(0, -(y + maxTranslateY));
                    } else if (y > 0) {
                        matrix.postTranslate(0, -y);
                    }
                }

            }else {
                //Scale from center of the view (in original image, view and content will have the same center)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2F, viewHeight / 2F);
                // When zooming out, keep the image within the view bounds
                if(mScaleFactor <1){
                    matrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if (mScaleFactor < 1) {
                        if (Math.round(contentWidth * currentZoom) < viewWidth) {
                            // Scaled image is smaller in width than the view
                            if (y < -maxTranslateY) {
                                matrix.postTranslate(0, -(y + maxTranslateY));
                            } else if (y > 0) {
                                matrix.postTranslate(0, -y);
                            }
                        } else {
                            // Scaled image fills the view width
                            if (x < -maxTranslateX) {
                                matrix.postTranslate(-(x + maxTranslateX), 0);
                            } else if (x > 0) {
                                matrix.postTranslate(-x, 0);
                            }
                        }
                    }
                }
            }



            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a 1080×1920 view and a 1190×1684 bitmap give a scale of min(0.9076, 1.140)
        // = 0.9076. The fitted size is then 1080×1528, with offsetX 0 and offsetY ≈ 196.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Do not allow image to occupy more than one full page view
        // initial scaling factor will be equal to the minimum of the scales to fit the complete image in width and height in view.
        float initialScaleFactor = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        matrix.setScale(initialScaleFactor, initialScaleFactor);
        setImageMatrix(matrix);

        // Every measure pass resets zoom and pan to the fitted page.
        currentZoom = minZoom;

        // keep the image centered
        offsetY = (viewHeight - (bitmapHeight * initialScaleFactor) ) / 2;
        offsetX = (viewWidth - (bitmapWidth * initialScaleFactor)) / 2;
        matrix.postTranslate(offsetX, offsetY);

        // Calculate contentWidth and contentHeight based on the initial scale
        contentWidth = viewWidth - (2 * offsetX);
        contentHeight = viewHeight - (2 * offsetY);

        // Initialize maxTranslateX and maxTranslateY based on initial zoom
        maxTranslateX = viewWidth * currentZoom - viewWidth - 2 * offsetX * currentZoom;
        // At zoom 1 this equals contentHeight − viewHeight, which is zero or negative, so no pan
        // is allowed.
        maxTranslateY = viewHeight * currentZoom - viewHeight - 2 * offsetY * currentZoom;

        setImageMatrix(matrix);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The size is kept for onMeasure's fit scale. A null bitmap throws here.
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
    }
}
