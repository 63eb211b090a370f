// Stand-in for Tinker's AbstractPatch (com.tencent.tinker.lib.patch), which is not served here:
// what Tinker calls to apply a received patch file.
package com.tencent.tinker.lib.patch;

import android.content.Context;

public abstract class AbstractPatch {

    /** Applies the patch file; true when it will be loaded at the next start. */
    public abstract boolean tryPatch(Context context, String patchPath);
}
