package com.zalsabex.askdr.widget.choosephoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the user pick several pictures from the gallery and hands back their local paths as the
 * extra "dataList" (pictures the gallery gives as content are copied to the cache folder).
 */
public class AlbumActivity extends Activity {

	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the picker is not started again; its result still comes to
		// onActivityResult.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
					.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(pick, PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel finishes with no result set, so the caller sees RESULT_CANCELED and no
		// "dataList".
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		ClipData clips = data.getClipData();
		// Several picked pictures come as ClipData, a single one as getData().
		if (clips != null) {
			for (int i = 0; i < clips.getItemCount(); i++) {
				addPath(paths, clips.getItemAt(i).getUri(), i);
			}
		} else if (data.getData() != null) {
			addPath(paths, data.getData(), 0);
		}
		// The list may be empty, or shorter than the pick when copies failed, but the result is
		// still RESULT_OK.
		setResult(RESULT_OK, new Intent().putExtra("dataList", paths));
		finish();
	}

	private void addPath(ArrayList<String> paths, Uri uri, int index) {
		// File paths are used directly; only other schemes are copied.
		if ("file".equals(uri.getScheme())) {
			paths.add(uri.getPath());
			return;
		}
		// The time and the index keep the names of copies from one pick apart.
		File copy = new File(getCacheDir(), "album_" + System.currentTimeMillis() + "_" + index + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			paths.add(copy.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
