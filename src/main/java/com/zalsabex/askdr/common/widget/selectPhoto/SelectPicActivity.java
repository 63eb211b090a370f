package com.zalsabex.askdr.common.widget.selectPhoto;

/**
 * The camera/album picker of the common screens; it is the app's existing picker
 * {@link com.zalsabex.askdr.base.SelectPicActivity} (extras "isMultiselsect" and "isCrop",
 * result "photoPath"), registered under this name.
 */
public class SelectPicActivity extends com.zalsabex.askdr.base.SelectPicActivity {
}
