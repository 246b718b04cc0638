/*
 * Runnable that dismisses the SplashDialog given at construction each time it runs.
 */
package com.sylavel.dialog2;

/*
 * 启动画面到时关闭
 */
final class SplashTimeoutTask implements Runnable {
	private SplashDialog splash;

	SplashTimeoutTask(SplashDialog splash) {
		this.splash = splash;
	}

	@Override
	public final void run() {
		splash.dismiss();
	}
}
