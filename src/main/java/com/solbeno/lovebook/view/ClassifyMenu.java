/*
 * A focusable popup menu with three text options that report the chosen option to a caller's
 * handler. The constructor sizes the popup, inflates its layout and wires each option to send an
 * empty message, 1, 2 or 3 in layout order, before dismissing itself. show places the popup near
 * the right edge of the screen, just below the anchor view.
 */
package com.solbeno.lovebook.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.constants.Constants;

public class ClassifyMenu extends PopupWindow {

	protected final int LIST_PADDING = 20;

	private Rect mRect = new Rect();
	/**
	 * getLocationOnScreen fills this with the anchor's x and y, and each call to show reuses it.
	 */
	private final int[] mLocation = new int[2];

	private Context mContext;
	private int mScreenWidth;
	private int mScreenHeight;

	private int popupGravity = Gravity.NO_GRAVITY;

	private TextView shoucang,renqi,zuixin;
	private Handler handler;
	public ClassifyMenu(Context context,Handler handler, int width, int height) {
		this.handler = handler;
		mContext = context;
		setFocusable(true);//设置pop是否聚焦
		setTouchable(true);//设置pop设置设置是否响应touch事件
		setOutsideTouchable(true);//设置pop外部可点击
		
		mScreenWidth = Constants.getScreenWidth(mContext);
		mScreenHeight = Constants.getScreenHeight(mContext);
		//设置pop的宽和高
		setWidth(width);
		setHeight(height);
		//设置pop的背景
		setBackgroundDrawable(new BitmapDrawable());

		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_menu, null);
		//设置pop的视图
		setContentView(view);
		//获取控件所有实例化对象
		shoucang = (TextView)view.findViewById(R.id.textview_pop_shoucang);
		//设置TextView点击事件监听器
		shoucang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送消息
				handler.sendEmptyMessage(1);
				//关闭pop
				dismiss();
			}
		});
		renqi = (TextView)view.findViewById(R.id.textview_pop_renqi);
		renqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送消息
				handler.sendEmptyMessage(2);
				//关闭pop
				dismiss();
			}
		});
		zuixin = (TextView)view.findViewById(R.id.textview_pop_zuixin);
		zuixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送消息
				handler.sendEmptyMessage(3);
				//关闭pop
				dismiss();
			}
		});

		initUI();
	}

	/**
	 * Lets the popup size itself to its content.
	 */
	public ClassifyMenu(Context context, Handler handler) {
		this(context, handler, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void initUI() {
		
	}

	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		//计算锚点视图在屏幕上的区域
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),mLocation[1] + view.getHeight()+30);

		// With NO_GRAVITY, x and y are screen offsets. For example, a screen 1080 wide and a popup
		// 400 wide give x = 1080 - 20 - 200 = 860, and an anchor at y 100 with height 50 gives y =
		// 100 + 50 + 30 = 180.
		showAtLocation(view, popupGravity, mScreenWidth-LIST_PADDING-(this.getWidth()/2), mRect.bottom);
	}

}
