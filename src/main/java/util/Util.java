package util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Small helpers of the older screens. */
public class Util {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** dip in pixels */
	public static float getDIP(float dip, Context context) {
		// Scales by screen density, e.g. 16 dip at density 2.0 gives 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/** sp in pixels */
	public static float getSP(float sp, Context context) {
		// Also scales with the user's font size setting, e.g. 14 sp at density 2.0 and font scale
		// 1.15 gives 32.2 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/** The values of a position-keyed map, in the order of their positions */
	public static <V> List<V> convertMapToList(Map<Integer, V> map) {
		// TreeMap orders the keys ascending and the list is a new copy: {2=c, 0=a, 5=b} gives [a,
		// c, b], with gaps in the positions closed up. A null key throws.
		return new ArrayList<V>(new TreeMap<Integer, V>(map).values());
	}
}
