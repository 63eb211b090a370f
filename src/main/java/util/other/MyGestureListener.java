/*
 * Handles double-tap zoom and one-finger panning for the dialog's current page. It does nothing
 * while the dialog is paused, and its scroll handler yields to an active pinch by checking
 * mOnScale.
 */
package util.other;

import android.view.MotionEvent;

import widget.scale.GestureDetector;
import widget.scale.ImageViewTouch;

class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ImageDialog dialog;

    MyGestureListener(ImageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        if (this.dialog.mPaused)
            return false;

        ImageViewTouch imageView = this.dialog.getCurrentImageView();

        if (null != imageView) {

            // A base zoom below 1 means the image was shrunk to fit the screen. Double-tap then
            // toggles between zoom 1 and zoom 3 at the tap point.
            if (imageView.mBaseZoom < 1f) {
                if (imageView.getScale() > 2F) {
                    imageView.zoomTo(1f);
                } else {
                    imageView.zoomToPoint(3f, e.getX(), e.getY());
                }
            } else {
                // Otherwise the midpoint of the zoom range decides. With min 1 and max 3 the
                // midpoint is 2, so a scale of 2.5 returns to min and a scale of 1 zooms to max at
                // the tap point.
                if (imageView.getScale() > (imageView.mMinZoom + imageView
                        .mMaxZoom) / 2f) {
                    imageView.zoomTo(imageView.mMinZoom);
                } else {
                    imageView.zoomToPoint(imageView.mMaxZoom, e.getX(),
                            e.getY());
                }
            }

        }

        return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {

        return super.onUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        // During a pinch the scroll is consumed without panning, so the two gestures don't both
        // move the image.
        if (this.dialog.mOnScale) {
            return true;
        }

        if (this.dialog.mPaused) {
            return false;
        }

        ImageViewTouch imgView = this.dialog.getCurrentImageView();
        if (null != imgView) {
            // The gesture distances are negated before panning.
            imgView.panBy(-distanceX, -distanceY);
            imgView.center(true, true);
            imgView.center(true, true);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

}
