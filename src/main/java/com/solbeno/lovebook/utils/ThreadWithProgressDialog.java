package com.solbeno.lovebook.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

/**
 * Runs a ThreadWithProgressDialogTask on a background thread behind a spinner dialog.
 */
public class ThreadWithProgressDialog {
	public static String TAG = "ProgressDialogThread";

	/**
	 * The task's thread, and the dialog's dismiss listener: dismissing the dialog reports the
	 * outcome on the main thread, OnTaskDone when TaskMain returned true, otherwise (TaskMain
	 * failed or threw, or the dialog was cancelled while it ran) OnTaskDismissed.
	 */
	public static class ProgressThread extends Thread implements DialogInterface.OnDismissListener {
		private boolean bTaskOk = false;
		private boolean running = false;
		private ProgressDialog pDialog;
		private ThreadWithProgressDialogTask task;

		public ProgressThread(ThreadWithProgressDialogTask task, ProgressDialog pDialog) {
			this.task = task;
			this.pDialog = pDialog;
		}

		@Override
		public void run() {
			running = true;
			// TaskMain may show toasts, which need a Looper on this thread.
			Looper.prepare();
			try {
				bTaskOk = task.TaskMain();
			} catch (Exception ex) {
				Log.e(TAG, "TaskMain of " + task.getClass().getName() + " failed", ex);
			}
			// Cleared before dismiss(), so onDismiss does not take the end of the task for a cancel.
			running = false;
			if (pDialog != null) {
				pDialog.dismiss();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (!running && bTaskOk) {
				task.OnTaskDone();
			} else {
				task.OnTaskDismissed();
			}
		}
	}

	/** Shows a spinner with message and runs task on a ProgressThread. */
	public boolean Run(Context context, ThreadWithProgressDialogTask task, String message) {
		return ThreadWithProgressDialogDirect.run(context, task, message);
	}
}
