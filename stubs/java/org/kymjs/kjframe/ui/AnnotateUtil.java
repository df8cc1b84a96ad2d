/*
 * Stand-in for the KJFrame library (org.kymjs.kjframe), which no registry serves: written from
 * this app's callers only. Fills the @BindView fields of an activity or fragment.
 */
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

	/** Binds the fields declared by target's class and its superclasses, looked up in root. */
	public static void initBindView(Object target, View root) {
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = root.findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (bind.click() && view != null) {
					view.setOnClickListener((View.OnClickListener) target);
				}
			}
		}
	}
}
