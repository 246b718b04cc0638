/*
 * Implemented by the game to receive the exit prompt's outcome as one boolean.
 */
package com.sylavel.sdk.callback;

/**
 * 退出游戏结果，由游戏实现
 */
public interface ExitListener {

	void onExit(boolean exit);
}
