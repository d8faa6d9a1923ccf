/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) ViewUtils, written from this app's callers.
 */
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Binds views to annotated fields and clicks to annotated methods. Ids that are not found are
 * skipped: the field stays null and the click stays unbound.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/** Sets the runtime class's @ContentView layout (if any), then binds fields and clicks. */
	public static void inject(final Activity activity) {
		ContentView content = activity.getClass().getAnnotation(ContentView.class);
		if (content != null) {
			activity.setContentView(content.value());
		}
		for (Class<?> c : hierarchy(activity.getClass())) {
			injectFields(activity, c, activity.getWindow().getDecorView());
			for (final Method m : c.getDeclaredMethods()) {
				OnClick click = m.getAnnotation(OnClick.class);
				if (click == null) {
					continue;
				}
				m.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							m.invoke(activity, v);
						} catch (InvocationTargetException e) {
							Throwable t = e.getCause();
							if (t instanceof RuntimeException) {
								throw (RuntimeException) t;
							}
							if (t instanceof Error) {
								throw (Error) t;
							}
							throw new RuntimeException(t);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				};
				for (int id : click.value()) {
					View v = activity.findViewById(id);
					if (v != null) {
						v.setOnClickListener(listener);
					}
				}
			}
		}
	}

	/** Sets the @ViewInject fields of a holder object from views found under root. */
	public static void inject(Object handler, View root) {
		for (Class<?> c : hierarchy(handler.getClass())) {
			injectFields(handler, c, root);
		}
	}

	/** The class and its superclasses, superclasses first, so a subclass's binding wins. */
	private static List<Class<?>> hierarchy(Class<?> c) {
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (; c != null && c != Object.class && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			list.add(0, c);
		}
		return list;
	}

	private static void injectFields(Object target, Class<?> c, View root) {
		for (Field f : c.getDeclaredFields()) {
			ViewInject inject = f.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View v = root.findViewById(inject.value());
			if (v == null) {
				continue;
			}
			f.setAccessible(true);
			try {
				f.set(target, v);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
