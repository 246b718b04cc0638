/*
 * Deletes one saved account when the close icon of its row is tapped. It clears the remembered
 * username and password if they belong to that account, deletes the account's rows from the local
 * user table, removes the entry from the adapter's list and refreshes it, and shows the empty-list
 * hint once no accounts remain.
 */
package com.sylavel.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.sylavel.util.DatabaseHelper;

/**
 * 删除账号按钮事件
 */
final class DeleteItemListener implements View.OnClickListener {
	private SavedAccountAdapter adapter;
	private int position;

	DeleteItemListener(SavedAccountAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// position was fixed when getView bound this row, so it must still index the same entry in
		// accounts.
		String name = adapter.accounts.get(position).name;
		SharedPreferences preference = adapter.context
				.getSharedPreferences("vellevio", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();
		String memoryuser = preference.getString("username", "");
		// 删除的是记住的账号时移除记住的用户名和密码
		if (name.equals(memoryuser)) {
			edit.remove("username");
			edit.remove("password");
			edit.commit();
		}
		adapter.dbHelper = new DatabaseHelper(adapter.context);
		SQLiteDatabase db = adapter.dbHelper.getReadableDatabase();
		// Binding the name as a parameter keeps it out of the SQL text, which lets quotes in a
		// name be matched literally.
		db.execSQL("delete from user where name = ?",
				new Object[] { adapter.accounts.get(position).name });
		db.close();
		// Removing by index shifts the later entries down; notifyDataSetChanged makes getView
		// attach new listeners with the updated positions.
		adapter.accounts.remove(position);
		if (adapter.accounts.size() == 0) {// 账号全部删除之后显示提示
			adapter.panel.listText.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();// 通知控件刷新
	}

}
