/*
 * Fills the login form from a saved account picked in the drop-down: the clicked position indexes
 * the adapter's accounts for name and password, then the list collapses.
 */
package com.sylavel.usercenter;

import android.view.View;
import android.widget.AdapterView;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	private LoginPanel parent;

	AccountItemClickListener(LoginPanel panel) {
		this.parent = panel;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.parent.userEdit.setText(this.parent.accountAdapter.accounts
				.get(position).name);
		this.parent.pwdEdit.setText(this.parent.accountAdapter.accounts
				.get(position).password);
		this.parent.hideAccountList();
	}
}
