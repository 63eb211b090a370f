/*
 * Supplies the dialog's pager with one zoomable image view per path. Each new page shows a bundled
 * placeholder image at once and starts ImageLoader2 for its path, passing the screen width and the
 * cache root. Views are kept in views under their position so the dialog and its gesture listeners
 * can find the current one, and they are removed again when the pager destroys the page.
 */
package util.other;

import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.zalsabex.askdr.R;

import java.util.HashMap;
import java.util.Map;

import widget.scale.ImageViewTouch;
import widget.scale.PagerAdapter;
import widget.scale.ViewPager;

/**
 * The pager adapter, which provides the pages to the view pager widget.
 */
class ImagePagerAdapter extends PagerAdapter {

    final ImageDialog dialog;
    /**
     * Shared with ImageDialog and both gesture listeners. It holds only the pages that currently
     * exist.
     */
    public Map<Integer ,ImageViewTouch> views =new HashMap<Integer, ImageViewTouch>();

    ImagePagerAdapter(ImageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ImageViewTouch imgview = (ImageViewTouch) object;
        // Recycles the page's bitmap before the view is dropped, so its memory is freed as soon as
        // the page leaves the pager.
        imgview.mBitmapDisplayed.recycle();
        imgview.clear();
        ((ViewPager) container).removeView(imgview);
        views.remove(position);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // One page per path, so an empty list gives an empty pager.
        return dialog.imglist.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ImageViewTouch imgview = new ImageViewTouch(dialog.context);
        imgview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imgview.setBackgroundColor(0xFF000000);

        imgview.setFocusableInTouchMode(true);

        // The placeholder is shown until ImageLoader2 supplies the image for this page.
        imgview.setImageBitmapResetBase(BitmapFactory.decodeResource(dialog.context.getResources(), R.drawable.ic_defult_bg), true);
        new ImageLoader2(imgview, dialog.context.getResources()
                .getDisplayMetrics().widthPixels, ImageLoader.CURRENT_ROOT_DIR).execute((String) dialog.imglist.get(position));

        ((ViewPager) container).addView(imgview);
        views.put(position,imgview);
        return imgview;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageViewTouch) object);
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no page state is kept across restores.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
