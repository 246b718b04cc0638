/*
 * Plain holder that caches the text and image views of one saved-account list row.
 */
package com.sylavel.floatingView;

import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.login.SavedAccountAdapter;

/*
 * 记住的账号列表项的 view holder
 */
public final class AccountItemHolder {
	public TextView textView;
	public ImageView imageView;

	public AccountItemHolder(SavedAccountAdapter adapter) {
	}
}
