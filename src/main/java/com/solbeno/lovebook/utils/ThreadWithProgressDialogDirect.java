/*
 * Runs a task on a new background thread while a spinner ProgressDialog is shown, and reports the
 * outcome from the dialog's dismiss listener. Each run overload creates the dialog, registers the
 * thread as its OnDismissListener, shows the dialog and starts the thread; the int overloads first
 * resolve a string resource for the message. The ThreadWithProgressDialogTask overloads hand the
 * work to ThreadWithProgressDialog.ProgressThread, and the listener-based ones use
 * ProgressThread3Listeners. Every run returns true, even when setup throws.
 */
package com.solbeno.lovebook.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

public class ThreadWithProgressDialogDirect
	{
	public static String TAG				= "ProgressDialogThreadDirect";
	
	public static class ProgressThread3Listeners extends Thread implements DialogInterface.OnDismissListener
		{
		public static String							TAG		= "ProgressThread3Listeners";
		/**
		 * Stays false when TaskMain throws, so the fail listener fires.
		 */
		private       boolean								bTaskOk	= false;
		/**
		 * True only while TaskMain runs; onDismiss reads it to tell a user cancel from normal
		 * completion.
		 */
		private       boolean								running	= false;
		private       ProgressDialog						pDialog;
		private       ThreadTask 						task;
		private		ThreadTaskDoneOKListener		okListener;
		private		ThreadTaskFailedListener		failListener;
		private		DialogInterface.OnDismissListener			dismissListener;
		
		public ProgressThread3Listeners(ThreadTask task_, ThreadTaskDoneOKListener okListener_, ThreadTaskFailedListener failListener_, DialogInterface.OnDismissListener dismissListener_, ProgressDialog pDialog_)
			{
			task			= task_;
			okListener		= okListener_;
			failListener	= failListener_;
			dismissListener	= dismissListener_;
			pDialog			= pDialog_;
			}
		public boolean isbTaskOk()
			{
			return bTaskOk;
			}
		
		public void run()
			{
			Log.d(TAG,"ProgressThread.run...");
			running		= true;
			
			// Gives this thread a Looper so the task can use Handlers or Toasts. Looper.loop() at
			// the end runs what the task posted, then returns, as the looper is quit first.
			Looper.prepare();
			
			// do processing here...
			try
				{
				bTaskOk	= task.TaskMain();
				}
			catch (Exception ex)
				{
				Log.e(TAG, "!!!!! task_ ("+task.getClass().getName()+") .TaskMain() - Exception : "+ex.toString());
				ex.printStackTrace();	
				}
			// Cleared before dismissing, so the dismiss this thread causes reaches the ok or fail
			// branch of onDismiss rather than the cancel branch.
			running		= false;
			// and when done...
			if (pDialog != null)
				pDialog.dismiss();
			Looper.myLooper().quitSafely();
			Looper.loop();
			}
			
		@Override		// When ProgressDialog terminated...
		public void onDismiss(DialogInterface dialog)
			{
			// A dismiss while the task is still running means the user closed the dialog.
			if (running)
				{		// User canceled ...
				Log.d(TAG," User Canceled : task_ "+task.getClass().getName() );
				// interrupt only sets the thread's interrupt flag; TaskMain keeps going unless it
				// checks that flag or blocks in an interruptible call.
				interrupt();
				if (dismissListener != null)
					dismissListener.onDismiss(dialog);
				}
			else if (bTaskOk)
				{
				// The listener's boolean result is ignored, as is the fail listener's below.
				if (okListener != null)
					okListener.OnThreadTaskDoneOK();
				}
			else
				{
				if (failListener != null)
					failListener.OnTaskFailed();
				}
			}
		}
	public static boolean run(Context context, ThreadWithProgressDialogTask t, String message)
		{
		Log.d(TAG,"ProgressDialogThread.Run...");
		
		try
			{
			ProgressDialog pDialog = new ProgressDialog(context);
			ThreadWithProgressDialog.ProgressThread mThread = new ThreadWithProgressDialog.ProgressThread(t, pDialog);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(message);
			pDialog.setIndeterminate(false);
			// The listener is set before show, and the thread starts after show, so the dialog
			// exists before the task can dismiss it.
			pDialog.setOnDismissListener(mThread);
			pDialog.show();
			mThread.start();
			}
		catch (Exception e)
			{
			Log.d(TAG,"!!!!!"+TAG+" - Error exception : "+e.toString());
			e.printStackTrace();
			}
		
		return true;
		}

	public static boolean run(Context context, ThreadWithProgressDialogTask t, int R_Id)
		{
		return run(context, t, context.getResources().getString(R_Id));
		}
	
		/**
		 * Shows a progress dialog while the task runs in a background thread, then reports the result to the listeners.
		 * @param context
		 * @param task_
		 * @param okListener_
		 * @param failListener_
		 * @param dismissListener_
		 * @param message
		 * @return
		 */
	public static boolean run(Context context, ThreadTask task_, ThreadTaskDoneOKListener okListener_, ThreadTaskFailedListener failListener_, DialogInterface.OnDismissListener dismissListener_, String message)
		{
		Log.d("ProgressDialogThread","ProgressDialogThread.Run...");
		
		try
			{
			ProgressDialog pDialog = new ProgressDialog(context);
			ProgressThread3Listeners mThread = new ProgressThread3Listeners(task_, okListener_, failListener_, dismissListener_, pDialog);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(message);
			pDialog.setIndeterminate(false);
			pDialog.setOnDismissListener(mThread);
			pDialog.show();
			mThread.start();
			}
		catch (Exception e)
			{
			Log.e("ProgressDialogThread","!!!!! ProgressDialogThread - Error exception : "+e.toString());
			e.printStackTrace();
			}
		
		return true;
		}

	public static boolean run(Context context, ThreadTask task_, ThreadTaskDoneOKListener okListener_, ThreadTaskFailedListener failListener_, DialogInterface.OnDismissListener dismissListener_, int R_id)
		{
		return run(context, task_, okListener_, failListener_, dismissListener_, context.getResources().getString(R_id) );
		}

	public static interface ThreadTaskDoneOKListener
		{
		boolean OnThreadTaskDoneOK();
		}	
	
	public static interface ThreadTaskFailedListener
		{
		boolean OnTaskFailed();
		}	
		
		
	/**
	 * TaskMain runs on the background thread; its return value chooses between the ok and fail
	 * listeners.
	 */
	public static interface ThreadTask
		{
		boolean TaskMain();
		}

	}
