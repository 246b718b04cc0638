/*
 * Runnable that shows LoadingDialog's shared dialog on the UI thread.
 */
package com.sylavel.dialog;

final class ShowDialogTask implements Runnable {
	@Override
	public final void run() {
		LoadingDialog.progressDialog.show();
	}
}
