/*
 * Shows a list of image paths in a full-screen black dialog as swipeable pages that can be zoomed
 * and panned. Touches on the pager go to a gesture detector for double-tap and pan, to a scale
 * detector for pinch, and to the pager itself for page flips. The flags mOnScale and
 * mOnPagerScoll, set by the listeners, decide which of them sees each event. Stopping the dialog
 * recycles the current bitmap and sets mPaused so that later touches are swallowed.
 */
package util.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import widget.scale.GestureDetector;
import widget.scale.ImageViewTouch;
import widget.scale.ScaleGestureDetector;
import widget.scale.ViewPager;

public class ImageDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * The pager opens on the mPosition given here.
     */
    public ImageDialog(Context context,
                             List<String> imglist,int mPosition) {
        // The translucent no-title theme lets the pager cover the whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context=context;
        this.imglist=imglist;
        this.mPosition=mPosition;
    }

    Context context;
    ViewPager mViewPager;
    ImagePagerAdapter mPagerAdapter;
    ScaleGestureDetector mScaleGestureDetector;
    GestureDetector mGestureDetector;
    boolean mOnScale = false;
    boolean mOnPagerScoll=false;
    List<String> imglist;
    /**
     * Page index to open on, updated on each page selection.
     */
    int mPosition;

    final ImageViewTouch getCurrentImageView() {
        // The adapter map holds only instantiated pages, so this gives null when the current page
        // has no view.
        return mPagerAdapter.views.get(mViewPager.getCurrentItem());
    }

    // This is the on touch listener for the gallery view pager
    // Used to implement scroll, double-tap and scale gestures
    private void setupOnTouchListeners(View root) {

        // The scale detector is created only on API 7 and above. The same check guards its use
        // below, where it would otherwise be null.
        if (Build.VERSION.SDK_INT >= 7) {
            mScaleGestureDetector = new ScaleGestureDetector(context,
                    new MyOnScaleGestureListener(this));
        }

        mGestureDetector = new GestureDetector(context,
                new MyGestureListener(this));

        root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Send the event to the gesture detector and the scale detector

                if (!mOnScale && !mOnPagerScoll) {
                    mGestureDetector.onTouchEvent(event);
                }

                if (Build.VERSION.SDK_INT >= 7 && !mOnPagerScoll) {
                    try {
                        mScaleGestureDetector.onTouchEvent(event);
                    } catch (Exception e) {
                    }
                }

                ImageViewTouch imageView = getCurrentImageView();
                if (null != imageView && !mOnScale) {

                    // Maps the bitmap's full bounds through the view matrix to get where the image
                    // sits on screen.
                    Matrix imageMatrix = imageView.getImageViewMatrix();
                    RectF rect = new RectF(0, 0, imageView.mBitmapDisplayed
                            .getBitmap().getWidth(), imageView.mBitmapDisplayed
                            .getBitmap().getHeight());
                    imageMatrix.mapRect(rect);

                    // When the image overflows both side edges by more than 0.1 px, the pager gets
                    // no event, so a horizontal drag pans the zoomed image instead of flipping the
                    // page.
                    if (rect.right > imageView.getWidth() + 0.1 && rect.left < -0.1) { // image
                        // fill
                        // screen

                    } else {

                        try {
                            mViewPager.onTouchEvent(event);
                        } catch (ArrayIndexOutOfBoundsException ex) {
                        }

                    }
                }

                // Every touch is consumed here, so other handlers never see it.
                return true;
            }

        });

    }

    // This listener is used to listen for the on page change event of gallery
    // Reset image after swipe
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

            // State 1 marks the pager as scrolling. Every other state clears the flag.
            if (state==1){
                mOnPagerScoll=true;
            }else {
                if (state == 2) {
                    mOnPagerScoll = false;
                } else {
                    mOnPagerScoll = false;
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Each scroll callback also marks the pager as scrolling.
            mOnPagerScoll=true;
        }

        @Override
        public void onPageSelected(int position, int oldPostion) {
            ImageViewTouch imageView = mPagerAdapter.views.get(oldPostion);
            if (null != imageView) {

                // Re-setting the same bitmap with a reset returns the page being left to its base
                // zoom, so it opens unzoomed when swiped back to.
                imageView.setImageBitmapResetBase(
                        imageView.mBitmapDisplayed.getBitmap(), true);

            }

            mPosition = position;
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // After onStop all touches are dropped, because the current page's bitmap has been
        // recycled.
        if (mPaused)
            return true;

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mViewPager = new ViewPager(context);
        this.mViewPager.setBackgroundColor(0xFF000000);
        setContentView(this.mViewPager);
        this.mViewPager.setPageMarginDrawable(new ColorDrawable(0xFF000000));

        // The adapter reads imglist and context from this dialog, so both must be set before this
        // point.
        this.mPagerAdapter = new ImagePagerAdapter(this);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        this.mViewPager.setOnPageChangeListener(this.mPageChangeListener);

        setupOnTouchListeners(this.mViewPager);

        // Runs after the adapter is attached, so the starting page exists. It jumps to that page
        // without animation.
        this.mViewPager.setCurrentItem(this.mPosition, false);
    }

    /**
     * Starts false. onStart clears it and onStop sets it.
     */
    boolean mPaused;

    @Override
    public void onStart() {
        super.onStart();
        mPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mPaused = true;

        ImageViewTouch imageView = getCurrentImageView();
        if (null != imageView) {
            // Frees the bitmap memory for the visible page. Pages the pager destroys are freed by
            // the adapter.
            imageView.mBitmapDisplayed.recycle();
            imageView.clear();
        }

    }

}
