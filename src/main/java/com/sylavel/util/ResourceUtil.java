/*
 * Resolves resource IDs at run time from a resource name and a type in the calling context's
 * package. Each public getter passes its own fixed type to one shared lookup.
 */
package com.sylavel.util;

import android.content.Context;

/**
 * Looks resources up by name in the context's package, so the SDK needs no R class.
 */
public final class ResourceUtil {

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource of that name and type exists. A
	 * misspelled name, or an id name passed to getLayoutId, therefore gives 0 rather than an
	 * exception.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
