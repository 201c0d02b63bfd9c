package com.lanviza.l.b;

import android.view.View;

import java.lang.reflect.Field;
import java.util.List;

public final class k {

	private k() {
	}

	/**
	 * @return the root views of the app's current windows, read from WindowManagerGlobal's mViews,
	 *         or null when they can't be read
	 */
	public static View[] b() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			Object value = views.get(instance);
			if (value instanceof List) {
				return ((List<?>) value).toArray(new View[0]);
			}
			return value instanceof View[] ? ((View[]) value).clone() : null;
		} catch (Throwable e) {
			return null;
		}
	}
}
