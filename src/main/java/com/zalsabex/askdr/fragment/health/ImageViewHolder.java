/*
 * Holds the one ImageView of a banner gallery cell.
 */
package com.zalsabex.askdr.fragment.health;

import android.widget.ImageView;

class ImageViewHolder {

	ImageView iv_top;
}
