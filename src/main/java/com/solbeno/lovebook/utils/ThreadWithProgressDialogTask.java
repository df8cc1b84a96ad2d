/*
 * Task contract: TaskMain does the work, with separate done and dismissed hooks.
 */
package com.solbeno.lovebook.utils;

public interface ThreadWithProgressDialogTask
	{
	boolean TaskMain();
	boolean OnTaskDone();
	boolean OnTaskDismissed();
	}
