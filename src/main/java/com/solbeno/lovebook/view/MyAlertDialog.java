package com.solbeno.lovebook.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solbeno.lovebook.R;

/**
 * A dialog with a title, a message and up to two buttons, built by chained calls:
 * builder().setTitle(..).setMsg(..).setPositiveButton(..).show(). A button runs its listener and
 * closes the dialog; a button that is never set does not show.
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title, txt_msg;
	private Button btn_pos, btn_neg;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(btn_pos, text, listener);
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(btn_neg, text, listener);
	}

	private MyAlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
