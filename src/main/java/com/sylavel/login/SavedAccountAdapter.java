/*
 * Adapts the saved-account list to ListView rows that show each name with a close icon. getView
 * reuses rows through an AccountItemHolder kept in the view tag and puts a DeleteItemListener on
 * each icon. That listener edits accounts, dbHelper and the panel's empty hint directly through
 * these package-visible fields.
 */
package com.sylavel.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.floatingView.AccountItemHolder;
import com.sylavel.usercenter.LoginPanel;
import com.sylavel.util.AccountInfo;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;

import java.util.ArrayList;

/*
 * 记住的账号的适配器
 */
public final class SavedAccountAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	Context context;
	/**
	 * Shared with the caller and changed in place by DeleteItemListener; getCount follows its
	 * size.
	 */
	public ArrayList<AccountInfo> accounts;
	LoginPanel panel;
	/**
	 * Assigned by DeleteItemListener on each delete, and null until the first one.
	 */
	DatabaseHelper dbHelper;

	public SavedAccountAdapter(LoginPanel panel, Context context,
			ArrayList<AccountInfo> accounts) {
		this.context = context;
		this.accounts = accounts;
		inflater = LayoutInflater.from(context);
		this.panel = panel;
	}

	@Override
	public final int getCount() {
		return accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the AccountInfo at that position.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		AccountItemHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(
							ResourceUtil.getLayoutId(context,
									"sylavel_list_item"), parent, false);
			holder = new AccountItemHolder(this);
			holder.textView = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "history_account"));
			holder.imageView = (ImageView) convertView
					.findViewById(ResourceUtil.getId(context, "item_close"));
			convertView.setTag(holder);
		} else {
			holder = (AccountItemHolder) convertView.getTag();
		}
		// A new listener is set on every bind, because a reused row may now show a different
		// position.
		holder.imageView.setOnClickListener(new DeleteItemListener(this, position));
		holder.textView.setText(accounts.get(position).name);
		return convertView;
	}

}
