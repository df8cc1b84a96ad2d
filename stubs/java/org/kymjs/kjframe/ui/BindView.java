/*
 * Stand-in for the KJFrame library (org.kymjs.kjframe), which no registry serves: written from
 * this app's callers only. Marks a field that KJActivity or SupportFragment fills with the view of
 * the given id; click=true also makes the activity or fragment that view's click listener.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
