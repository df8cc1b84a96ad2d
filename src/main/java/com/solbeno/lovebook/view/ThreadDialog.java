/*
 * A loading dialog that shows itself as soon as it is constructed, using a custom layout whose
 * image plays a loading animation.
 */
package com.solbeno.lovebook.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.solbeno.lovebook.R;

/**
 * 自定义Dialog
 *
 */
public class ThreadDialog extends ProgressDialog {

	private LayoutInflater inflater;
	private Context mContext;

	public ThreadDialog(Context context) {
		super(context);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.loaddialog, null);
		ImageView image = (ImageView) v.findViewById(R.id.loadimg);
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		image.startAnimation(loadingAnimation);
		// show runs ProgressDialog's own onCreate layout first, so setting the custom view
		// afterwards keeps it from being replaced.
		this.show();
		setContentView(v);
	}
}
