/*
 * Applies pinch zoom to the dialog's current page around the pinch midpoint and keeps the final
 * scale inside the view's zoom range. onScaleBegin sets the dialog's mOnScale, which blocks
 * panning, double-tap and pager flips, and onScaleEnd clears it again 300 ms later. The last scale
 * and midpoint are stored in fields so that onScaleEnd can clamp and settle the image at the point
 * where the fingers lifted.
 */
package util.other;

import widget.scale.ImageViewTouch;
import widget.scale.ScaleGestureDetector;

class MyOnScaleGestureListener extends
        ScaleGestureDetector.SimpleOnScaleGestureListener {

    final ImageDialog dialog;
    float currentScale;
    float currentMiddleX;
    float currentMiddleY;

    MyOnScaleGestureListener(ImageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector, float middleX,
                           float middleY) {

        ImageViewTouch imgview = this.dialog.getCurrentImageView();
        if (null != imgview) {

            // The target scale is the view's current scale times the detector's step factor.
            this.currentScale = imgview.getScale() * detector.getScaleFactor();
            this.currentMiddleX = middleX;
            this.currentMiddleY = middleY;

            if (detector.isInProgress()) {
                imgview.zoomToNoCenter(this.currentScale, middleX, middleY);
            }

        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        this.dialog.mOnScale = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        ImageViewTouch imgview = this.dialog.getCurrentImageView();
        if (null != imgview) {

            // Above the maximum, the animation runs from the overshoot ratio down to 1 and the
            // value is then set to max. With a scale of 6 and a max of 4, it animates from 1.5 to
            // 1 and ends at 4.
            if (this.currentScale > imgview.mMaxZoom) {
                imgview.zoomToNoCenterWithAni(this.currentScale
                                / imgview.mMaxZoom, 1f, this.currentMiddleX,
                        this.currentMiddleY);
                this.currentScale = imgview.mMaxZoom;
                imgview.zoomToNoCenterValue(this.currentScale,
                        this.currentMiddleX, this.currentMiddleY);
            } else if (this.currentScale < imgview.mMinZoom) {
                // Below the minimum, the animation runs from the reached scale up to the minimum,
                // and the value is then fixed at the minimum.
                imgview.zoomToNoCenterWithAni(this.currentScale,
                        imgview.mMinZoom, this.currentMiddleX,
                        this.currentMiddleY);
                this.currentScale = imgview.mMinZoom;
                imgview.zoomToNoCenterValue(this.currentScale,
                        this.currentMiddleX, this.currentMiddleY);
            } else {
                imgview.zoomToNoCenter(this.currentScale, this.currentMiddleX,
                        this.currentMiddleY);
            }
            imgview.center(true, true);

            // mOnScale stays set for 300 ms after the pinch, so the fingers lifting don't
            // immediately start a pan, a double-tap or a page flip.
            imgview.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MyOnScaleGestureListener.this.dialog.mOnScale = false;
                }

            }, 300);

        }

    }
}
