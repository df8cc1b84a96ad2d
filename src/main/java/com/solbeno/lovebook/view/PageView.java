/*
 * A bare View subclass that adds nothing beyond the context constructor.
 */
package com.solbeno.lovebook.view;

import android.content.Context;
import android.view.View;

public class PageView extends View {

	public PageView(Context context ) {
		super(context);
	}
}
