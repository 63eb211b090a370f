// Stand-in for Tinker's PatchResult (com.tencent.tinker.lib.service), which is not served here: the
// outcome of one patch attempt, handed to the app's result service.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isSuccess;
    public String rawPatchFilePath;
    public long costTime;

    @Override
    public String toString() {
        return "PatchResult isSuccess:" + isSuccess + " rawPatchFilePath:" + rawPatchFilePath + " costTime:" + costTime;
    }
}
