/*
 * Shows a book chapter as a page-turning reader. On start it loads the stored reading settings and
 * the chapter content behind a progress dialog, then builds two screen-sized bitmaps. BookPage
 * draws pages into them and PageWidget animates the turn between them. A touch asks BookPage for
 * the previous or next page and then hands the event to the widget. A long press or the menu key
 * toggles a popup menu with font size, brightness, background, sharing and a chapter list. Setting
 * changes are written back to the ReadConfig row through KJDB, and a chosen chapter returns
 * through mHandler as message 3.
 */
package com.solbeno.lovebook.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.solbeno.lovebook.R;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;
import com.solbeno.lovebook.download.ChapterDownload;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.utils.AppTools;
import com.solbeno.lovebook.utils.BookPage;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.IgaUtil;
import com.solbeno.lovebook.utils.LogCat;
import com.solbeno.lovebook.utils.ThreadWithProgressDialog;
import com.solbeno.lovebook.utils.ThreadWithProgressDialogTask;
import com.solbeno.lovebook.view.ChapterListDialog;
import com.solbeno.lovebook.view.PageWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;

/**
 * 阅读活动，加载要阅读章节的内容并显示出来
 */
public class ViewBookActivity extends KJActivity implements OnSeekBarChangeListener{
	// 描述屏幕宽高
	int screenWidth, screenHeight,readHeight;
	/**
	 * currentTab is the menu tab just tapped (1 settings, 2 share, 3 contents). lastTab keeps the
	 * previous one so that tapping the same tab again can close the tool popups.
	 */
	private int currentTab = 0, lastTab = 0;

	protected long count = 1;
	private KJDB db;
	private Boolean mode = false;
	/**
	 * Brightness step stored in the config; the window brightness is light / 10 with a floor of
	 * 0.01, so the default 5 gives 0.5 and 0 gives 0.01.
	 */
	private int light = 5;
	private ReadConfig config;
	protected int PAGE = 1;
	private Button bgColor1, bgColor2, bgColor3;
	/**
	 * True while the menu popup is shown; the page widget is disabled for that time so pages
	 * cannot be turned behind the menu.
	 */
	private Boolean show = false;
	/**
	 * Font size used when no stored config exists; the two buttons keep it between 20 and 80.
	 */
	private int size = 40;
	int defaultSize = 0;
	private float touchX = 0, touchY = 0;
	// 绘制文字
	private BookPage bookpage;
	private PageWidget pageWidget;
	public Canvas mCurPageCanvas, mNextPageCanvas;
	/**
	 * curBitmap holds the page being left and nextBitmap the page being turned to; the two
	 * canvases draw into them.
	 */
	private Bitmap curBitmap, nextBitmap;// 页面描画
	private PopupWindow mPopupWindow, mToolpop, mToolpop1;
	private View popupwindow, toolpop, toolpop1;
	private ImageButton back, addBookmark;
	private TextView bookBtn1, bookBtn2, bookBtn3;
	private SeekBar seekBar2;// 亮度
	private TextView fontSize_text;
	private ImageView add_fontSize, min_fontSize;
	private WindowManager.LayoutParams lp;
	private ThreadWithProgressDialog dialog;// 等待框
	private int pageIndex = 1;
	private List<Chapter> chapterList = null;
	private ChapterListDialog mulu;
	private Chapter chapter;
	private ChapterDownload download;
	private ImageButton imageBtn2;
	/** 
	 * 处理页面刷新和章节切换消息
	 **/
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// What 0 and 1 only redraw the current page canvas.
				postInvalidateUI(-1);
				break;
			case 1:
				postInvalidateUI(-1);
				break;

			case 2:
				// What 2 re-lays out the chapter and shows the result as both halves of the
				// widget.
				postInvalidateUI(-3);
				break;
				
			case 3:
				// What 3 carries the chapter picked in ChapterListDialog; a null object keeps the
				// current chapter and reloads it.
				Chapter c = (Chapter) msg.obj;
				if (c != null) {
					chapter = c;
				}
				if (show) {
					popDismiss();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					show  = false;
					mPopupWindow.dismiss();
					pageWidget.setEnabled(true);
				}
				// Reloads the chapter content as task -2, whose completion redraws through
				// postInvalidateUI(-3).
				dialog.Run(ViewBookActivity.this,
						new GetChapterThread(-2), "");
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void setRootView() {
		// 去掉Activity的标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏(隐藏状态栏)
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		config = new ReadConfig();
		chapter = (Chapter) getIntent().getSerializableExtra("chapter");
		// Page index passed to BookPage; it is -1 when the intent has no "index" extra.
		pageIndex = getIntent().getIntExtra("index", -1);
		// Without a "chapter" extra nothing is loaded and no dialog is created, so the screen
		// stays empty.
		if (chapter != null) {
			dialog = new ThreadWithProgressDialog();
			dialog.Run(this, new GetChapterThread(-1), "初始化章节内容");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ViewBookActivity");
		MobclickAgent.onResume(this);
		IgaUtil.intiIgaOtherAct_OnResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ViewBookActivity");
		MobclickAgent.onPause(this);
		IgaUtil.intiIgaOtherAct_OnPause(this);
	}

	@SuppressLint("ClickableViewAccessibility") private void initView() {
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The null checks let initView run again without reallocating the bitmaps or canvases.
		if (curBitmap == null)
			curBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);

		if (nextBitmap == null)
			nextBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);

		if (mCurPageCanvas == null)
			mCurPageCanvas = new Canvas(curBitmap);
		if (mNextPageCanvas == null)
			mNextPageCanvas = new Canvas(nextBitmap);

		// BookPage is rebuilt on each call from the current config, chapter and mHandler.
		bookpage = new BookPage(this,screenWidth, screenHeight,config,chapter,mHandler, pageIndex);
		
		if (pageWidget == null) {
			pageWidget = new PageWidget(this, screenWidth, screenHeight);
			setContentView(pageWidget);
			// Both halves start on the same bitmap because no turn is in progress yet.
			pageWidget.setBitmaps(curBitmap, curBitmap);
		}
		initPop();
		lp = getWindow().getAttributes();
		lp.screenBrightness = (light / 10.0f < 0.01f) ? 0.01f : light / 10.0f;
		getWindow().setAttributes(lp);

		pageWidget.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				boolean ret = false;
				if (v == pageWidget) {
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						// A down event below the screen height is ignored and does not reach the
						// widget.
						if(e.getY() > screenHeight){
							return ret;
						}
						pageWidget.abortAnimation();
						pageWidget.calcCornerXY(e.getX(), e.getY());
						touchX = e.getX();
						touchY = e.getY();
						// The current page is drawn before moving, so curBitmap keeps the page
						// being left. If prePage or nextPage reports false, the event is dropped
						// and no turn starts.
						bookpage.draw(mCurPageCanvas);
						if (pageWidget.DragToRight()) {
							if (!bookpage.prePage())
								return ret;
							bookpage.draw(mNextPageCanvas);
							pageWidget.setBitmaps(curBitmap,nextBitmap);
						} else {
							if (!bookpage.nextPage())
								return ret;
							bookpage.draw(mNextPageCanvas);
							pageWidget.setBitmaps(curBitmap, nextBitmap);
						}
					}
					// Every event that gets this far, including moves and ups, goes to the widget,
					// which runs the turn animation.
					ret = pageWidget.doTouchEvent(e);
				}
				return ret;
			}
		});

		// 注册长按事件
		pageWidget.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				showReadMenu();
				return true;
			}
		});

	}

	/**
	 * 初始化弹出框
	 */
	@SuppressLint("InflateParams") private void initPop() {
		// 加载工具栏
		popupwindow = getLayoutInflater().inflate(R.layout.bookpop, null);
		mPopupWindow = new PopupWindow(popupwindow,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置选项栏
		toolpop = getLayoutInflater().inflate(R.layout.toolpop, null);
		mToolpop = new PopupWindow(toolpop,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 字体大小
		toolpop1 = getLayoutInflater().inflate(R.layout.pop_reading_menu, null);
		mToolpop1 = new PopupWindow(toolpop1,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		min_fontSize = (ImageView) toolpop1.findViewById(R.id.reduce_fontSize);// 字体减小
		add_fontSize = (ImageView) toolpop1.findViewById(R.id.add_fontSize);// 字体增大
		fontSize_text = (TextView) toolpop1.findViewById(R.id.fontSize);// 字体大小
		seekBar2 = (SeekBar) toolpop1.findViewById(R.id.seekBar2);// 亮度
		// 设置背景
		bgColor1 = (Button) toolpop1.findViewById(R.id.btn_reading_menu_color1);
		bgColor2 = (Button) toolpop1.findViewById(R.id.btn_reading_menu_color2);
		bgColor3 = (Button) toolpop1.findViewById(R.id.btn_reading_menu_color3);
		// 字体减小

		min_fontSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (config != null) {
					// The lower bound of 21 means the smallest size reached is 20.
					// postInvalidateUI(-2) re-lays out the text at the new size, and the config is
					// then saved.
					if (size >= 21) {
						size--;
						fontSize_text.setText(size + "");
						config.setFont_size(size);
						postInvalidateUI(-2);
						ViewBookActivity.this.db.update(config);
					}
				}
			}
		});
		// 字体增加
		add_fontSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (config != null) {
					// The check against 79 caps the size at 80; for example, 79 becomes 80, and at
					// 80 nothing happens.
					if (size <= 79) {
						size++;
						fontSize_text.setText(size + "");
						config.setFont_size(size);
						postInvalidateUI(-2);
						ViewBookActivity.this.db.update(config);
					}
				}
			}
		});
	}

	/**
	 * 添加弹出框
	 */
	private void pop() {
		// The views are looked up and their listeners set again each time the menu opens,
		// replacing the earlier listeners.
		mPopupWindow.showAtLocation(pageWidget, Gravity.BOTTOM, 0, 0);
		back = (ImageButton) popupwindow.findViewById(R.id.btn_activity_back);
		addBookmark = (ImageButton) popupwindow.findViewById(R.id.btn_activity_add_bookmark);
		bookBtn1 = (TextView) popupwindow.findViewById(R.id.bookBtn1);
		bookBtn2 = (TextView) popupwindow.findViewById(R.id.bookBtn2);
		bookBtn3 = (TextView) popupwindow.findViewById(R.id.bookBtn3);
		// 退出按钮
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 加入书签
		addBookmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bookpage.setBookmark();
			}
		});
		// 选项组
		bookBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTab = 1;
				setToolPop(currentTab);
			}
		});
		bookBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTab = 2;
				setToolPop(currentTab);
			}
		});
		bookBtn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTab = 3;
				setToolPop(currentTab);
			}
		});
		// 设置颜色
		bgColor1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postInvalidateUI(1);
			}
		});
		bgColor2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postInvalidateUI(2);
			}
		});
		bgColor3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postInvalidateUI(3);
			}
		});

	}

	private void popDismiss() {
		mToolpop.dismiss();
		mToolpop1.dismiss();
	}

	/**
	 * 添加底部选项菜单
	 */
	private void setToolPop(int lastPage) {
		// Tapping the same nonzero tab twice in a row toggles the tool popups. For example, tab 1
		// shows them, tab 1 again closes them, and a third tap shows them again.
		if(lastPage == lastTab && lastPage != 0){
			if (mToolpop.isShowing()) {
				popDismiss();
			}else{
				// The popup sits 45/320 of the screen width above the bottom; a 1080-pixel-wide
				// screen gives 1080*45/320 = 151 pixels after integer division.
				mToolpop.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45/320);
				if (lastPage == 1) {
					mToolpop1.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45/320);
					fontSize_text.setText(size + "");
					seekBar2.setProgress(light);
					seekBar2.setOnSeekBarChangeListener(this);
				}
				// 分享
				if (lastPage == 2) {
					// Shares a book page address built from the chapter's book id.
					AppTools.shareText(this, "http://www.novel-site.example/index.php/Index/book/id/" + chapter.getBook_id() + ".html");
					
				}
				// 目录
				if (lastPage == 3) {
					// Fetches the chapter list as task -4; its completion opens ChapterListDialog.
					dialog.Run(ViewBookActivity.this, new GetChapterThread(-4), "初始化章节内容");
				}
			}
		}else{
			mToolpop.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45/320);
			if (lastPage == 1) {
				mToolpop1.showAtLocation(pageWidget, Gravity.BOTTOM, 0, screenWidth * 45/320);
				fontSize_text.setText(size + "");
				seekBar2.setProgress(light);
				seekBar2.setOnSeekBarChangeListener(this);
			}
			// 分享
			if (lastPage == 2) {
				AppTools.shareText(this, "http://www.novel-site.example/index.php/Index/book/id/" + chapter.getBook_id() + ".html");
			}
			// 目录
			if (lastPage == 3) {
				dialog.Run(ViewBookActivity.this, new GetChapterThread(-4), "初始化章节内容");
			}
		}
		// Recording the tab here is what lets the next tap of the same tab close the popups.
		lastTab = lastPage;
	}

	private void clear() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		show = false;
		// 弹出框只在章节加载成功后才会创建
		if (mPopupWindow == null) {
			return;
		}
		mPopupWindow.dismiss();
		popDismiss();
	}

	/**
	 * 显示或隐藏操作菜单
	 */
	private void showReadMenu() {
		// FLAG_FORCE_NOT_FULLSCREEN shows the status bar while the menu is open, and clearing the
		// flag hides it again.
		if (show) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			show = false;
			mPopupWindow.dismiss();
			popDismiss();
			pageWidget.setEnabled(true);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			show = true;
			pop();
			pageWidget.setEnabled(false);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 显示菜单栏
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showReadMenu();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 菜单显示时先关闭菜单，返回阅读
			if (show) {
				popDismiss();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				show = false;
				mPopupWindow.dismiss();
				pageWidget.setEnabled(true);
			} else {
				finish();
			}
		}
		// Returns true for every key, so key-down events are consumed here and never passed to
		// super.
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekBar2: {// 亮度设置
			// Each change is applied to the window and saved to the database at once.
			light = seekBar2.getProgress();
			if (config != null) {
				config.setLight_size(light);
				lp.screenBrightness = (light / 10.0f < 0.01f) ? 0.01f : light / 10.0f;
				getWindow().setAttributes(lp);
				db.update(config);// 存入数据库
			}
			break;
		}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}

	/**
	 * mode above 0 picks a background and redraws both pages. -1 redraws the current page. -2
	 * re-lays out the chapter after a font change. -3 re-lays out the chapter and shows only the
	 * new layout.
	 */
	public void postInvalidateUI(int mode) {
		try {

			if (mode > 0) {
				bookpage.setBackground(mode);
				bookpage.draw(mCurPageCanvas);
				bookpage.draw(mNextPageCanvas);
			}
			if (mode == -1) {
				bookpage.draw(mCurPageCanvas);
			}
			if (mode == -2) {
				// 更新缓存区
				bookpage.draw(mCurPageCanvas);
				// The current page is drawn before reInit so the turn starts from the old layout
				// and ends on the new one.
				bookpage.reInit(chapter);
				bookpage.draw(mNextPageCanvas);
				pageWidget.setBitmaps(curBitmap, nextBitmap);
			}
			if (mode == -3) {
				bookpage.reInit(chapter);
				bookpage.draw(mNextPageCanvas);
				// Both halves get nextBitmap, so the widget shows the re-laid-out page without a
				// turn.
				pageWidget.setBitmaps(nextBitmap, nextBitmap);
			}

			// postInvalidate is used so the redraw is queued on the widget rather than drawn right
			// away.
			pageWidget.postInvalidate();

		} catch (Exception e1) {
			LogCat.log("postInvalidateUI->IOException error" + e1);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// clear() handles the case where the popup was never created.
		clear();
		if (show) {
			popDismiss();
			mPopupWindow.dismiss();
		}
		bookpage = null;
		pageWidget = null;

		curBitmap = null;
		nextBitmap = null;
		mCurPageCanvas = null;
		mNextPageCanvas = null;
		finish();
	}

	/*
	 * 主要处理函数
	 */
	private class GetChapterThread implements ThreadWithProgressDialogTask {
		private int index = -1;

		public GetChapterThread(int i) {
			index = i;
		}

		/**
		 * Index -1 is the first load, -2 a chapter switch, and -4 the chapter-list request.
		 */
		public boolean TaskMain() {
			if (index == -1) {
				db = KJDB.create(ViewBookActivity.this, "ReadConfig");
				List<ReadConfig> list_config = db.findAll(ReadConfig.class);
				// Exactly one stored row is used. Zero rows, or more than one, take the defaults
				// branch, which saves a new row.
				if (list_config != null && list_config.size() == 1) {
					config = list_config.get(0);
					size = list_config.get(0).getFont_size();
					light = list_config.get(0).getLight_size();
					mode = list_config.get(0).isMode();
				} else {// 第一次初始化
					// config here is the fresh ReadConfig from initWidget, filled with the
					// defaults size 40 and light 5.
					config.setBook_id(chapter.getBook_id());
					config.setBegin_position(0);
					config.setFont_size(size);
					config.setLight_size(light);
					config.setMode(false);
					db.save(config);
				}
			}
			if (index == -4) {
				chapterList = new GetBooksList().getJsonDataByBookId(0, -1, chapter.getBook_id());
			}
			
			// Every index except -4 reloads the chapter text; a null result is treated as failure
			// in OnTaskDone.
			if (index != -4) {
				chapter = IOHelper.getChapterContent(ViewBookActivity.this, chapter);
			}
			return true;
		}

		public boolean OnTaskDismissed() {
			LogCat.log("加载小说章节失败");
			return true;
		}

		public boolean OnTaskDone() {

			if (chapter != null) {
				if (index == -1) {
					initView();
					// The ChapterDownload is started only after the first successful load.
					download = new ChapterDownload(ViewBookActivity.this, chapter);
					download.start();
					postInvalidateUI(-1);
				}
				if (index == -2) {
					postInvalidateUI(-3);
				}
				if (index == -4) {
					if (chapterList != null && chapterList.size() > 0) {
						// mHandler is passed in so the chosen chapter comes back as message 3.
						mulu = new ChapterListDialog(ViewBookActivity.this, chapterList,R.style.FullHeightDialog, mHandler, chapter);
						mulu.show();
					} else {
						LogCat.log("未能加载小说章节列表");
					}
				}

				return true;
			} else {
				// Any task that ends with no chapter closes the activity, including a list
				// request.
				LogCat.log("加载小说章节失败");
				finish();
				return false;
			}

		}
	}
}
