package tinker.sample.android.util;

import android.app.Application;
import android.content.Context;

/**
 * The application, kept for the Tinker helpers that run before anything else holds it.
 */
public class SampleContextHolder {
    /**
     * Both stay null until set. cleanTinker reads applicationContext.
     */
    public static Application application;
    public static Context applicationContext;
}
