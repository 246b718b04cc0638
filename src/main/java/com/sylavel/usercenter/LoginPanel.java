/*
 * Builds the login screen inside a LoginDialog and routes every click on it. The constructor
 * switches the dialog to the login layout, binds its views and applies the AppConfig switches. It
 * then fills the user and password fields from the "vellevio" preferences and loads saved accounts
 * from the local user table into a drop-down. onClick matches the clicked view's id against ids
 * looked up by name. It then either starts a login through a new LoginController or opens another
 * page by constructing it with the same dialog. The expanded flag tracks the drop-down, and
 * hideAccountList is the only place it is cleared.
 */
package com.sylavel.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.init.DialogBuilder;
import com.sylavel.login.LoginController;
import com.sylavel.login.LoginDialog;
import com.sylavel.login.LoginHandler;
import com.sylavel.login.SavedAccountAdapter;
import com.sylavel.sdk.SdkController;
import com.sylavel.util.AccountInfo;
import com.sylavel.util.AppConfig;
import com.sylavel.util.DatabaseHelper;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.widget.MarqueTextView;

import java.util.ArrayList;
import java.util.HashMap;

public final class LoginPanel implements View.OnClickListener {
	
    private Button enterBtn;
    private Button regBtn;
    private Button userCenterBtn;

    /**
     * Placeholder text shown instead of the account list when there are no saved accounts; it is
     * hidden whenever the list collapses.
     */
    public TextView listText;
    private ListView accountList;
    private EditText pwdField;
    private ImageView downBtn;
    private ImageView showPwdBtn;
    /**
     * Package-private, like pwdEdit, so AccountItemClickListener can fill both from a chosen
     * account.
     */
    EditText userEdit;
    EditText pwdEdit;
    private Button forgetBtn;
    private Button customerServiceBtn;
    /**
     * Holds the accounts from loadAccounts, newest first; both the drop-down and
     * AccountItemClickListener index its list by position.
     */
    SavedAccountAdapter accountAdapter;

    /**
     * True while the drop-down is open; down_btn sets it and hideAccountList resets it.
     */
    private boolean expanded = false;
    private boolean passwordVisible = false;
    private Context context;
    private LoginDialog dialog;

    private LoginHandler loginHandler;
    private DatabaseHelper dbHelper;
	
    public LoginPanel(LoginDialog loginDialog, int layoutId) {
        this.context = loginDialog.context;
        // Replaces whatever the dialog showed before with the login layout, so every view below
        // must be looked up after this call.
        loginDialog.setContentView(ResourceUtil.getLayoutId(context,
				"sylavel_login_dialog"));
        this.dialog = loginDialog;

        enterBtn = (Button) loginDialog.findViewById(ResourceUtil
				.getId(context, "enter_btn"));
        regBtn = (Button) loginDialog.findViewById(ResourceUtil.getId(
				context, "reg_btn"));
        // With phone registration on, the register button is relabeled and restyled. onClick
        // checks the same flag to open PhoneRegisterDialog instead of RegisterPage.
        if (AppConfig.phoneRegister) {
			regBtn.setText(context.getString(ResourceUtil.getStringId(context,
					"sylavel_phone_register")));
			regBtn.setBackgroundResource(ResourceUtil.getDrawableId(context,
					"sylavel_radius_rect_btn"));
		}
        userCenterBtn = (Button) loginDialog.findViewById(ResourceUtil
				.getId(context, "usercenter_btn"));
        userEdit = (EditText) loginDialog.findViewById(ResourceUtil
				.getId(context, "user_edit"));
        accountList = (ListView) loginDialog.findViewById(ResourceUtil
				.getId(context, "account_listview"));
        downBtn = (ImageView) loginDialog.findViewById(ResourceUtil
				.getId(context, "down_btn"));
        pwdEdit = (EditText) loginDialog.findViewById(ResourceUtil.getId(
                context, "pwd_edit"));
        forgetBtn = (Button) loginDialog.findViewById(ResourceUtil.getId(
                context, "forget_text"));

        customerServiceBtn = (Button) loginDialog
				.findViewById(ResourceUtil.getId(context,
						"bt_customer_service"));
        this.listText = ((TextView) loginDialog.findViewById(ResourceUtil
				.getId(context, "list_text")));
        MarqueTextView marqueeView = (MarqueTextView) loginDialog
				.findViewById(ResourceUtil.getId(context, "mtv_lb"));
        // The notice bar is hidden when AppConfig.noticeTitle is empty. Otherwise it shows
        // AppConfig.noticeContent, and a click opens NoticeDialog through the mtv_lb branch of
        // onClick.
        if (AppConfig.noticeTitle.equals("")) {
			marqueeView.setVisibility(View.GONE);
		} else {
			marqueeView.setText(AppConfig.noticeContent);
			marqueeView.setOnClickListener(this);
		}

        if (!AppConfig.showCustomerService) {
			this.customerServiceBtn.setVisibility(View.GONE);
		}
        DialogBuilder.isShowLogo(loginDialog, this.context);

        // underlined, link-style text buttons
        forgetBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        forgetBtn.getPaint().setAntiAlias(true);
        customerServiceBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        customerServiceBtn.getPaint().setAntiAlias(true);
        this.showPwdBtn = ((ImageView) loginDialog
				.findViewById(ResourceUtil.getId(this.context, "down_btn1")));
        this.showPwdBtn.setOnClickListener(this);
        // Found by the same pwd_edit id as pwdEdit, so the show/hide toggle acts on the field that
        // login reads.
        this.pwdField = ((EditText) loginDialog.findViewById(ResourceUtil
				.getId(this.context, "pwd_edit")));
        downBtn.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        userCenterBtn.setOnClickListener(this);

        forgetBtn.setOnClickListener(this);
        customerServiceBtn.setOnClickListener(this);

        // The last used credentials come from the private "vellevio" preferences, which
        // ModifyPwdCallback rewrites after a password change. Missing keys leave both fields
        // empty.
        SharedPreferences prefs = this.context
				.getSharedPreferences("vellevio", Context.MODE_PRIVATE);
        String userName = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        userEdit.setText(userName);
        pwdEdit.setText(password);
        this.accountAdapter = new SavedAccountAdapter(this, this.context,
				loadAccounts());
        this.accountList.setAdapter(this.accountAdapter);
        this.accountList.setOnItemClickListener(new AccountItemClickListener(
				this));
    }

	@Override
	public final void onClick(View v) {
		int id = v.getId();
        HashMap<String, Object> map;
		if (id == ResourceUtil.getId(context, "enter_btn")) {
			String userName = userEdit.getText().toString();
			String password = pwdEdit.getText().toString();
			// A new LoginController is made for each attempt and set as the SDK instance's
			// accountManager before login is called.
			loginHandler = new LoginController();
			SdkController.getSdkInstance().accountManager = loginHandler;
			// The map mixes strings and the dialog object. uname and pwd hold the raw field text,
			// and loginType is the string "1".
			map = new HashMap<String, Object>();
			map.put("uname", userName);
			map.put("pwd", password);
			map.put("loginType", 1 + "");
			map.put("loginDialog", dialog);
			loginHandler.login(map, context, dialog.loginCallback);
		} else if (id == ResourceUtil.getId(context, "reg_btn")) {
			// Picks the registration page with the same flag that relabeled the button in the
			// constructor. The page objects are not kept; only their constructors run.
			if (AppConfig.phoneRegister) {
				new PhoneRegisterDialog(dialog, ResourceUtil.getLayoutId(
						context, "sylavel_regist_phone_dialog"));
			} else {
				new RegisterPage(dialog, ResourceUtil.getLayoutId(context,
						"sylavel_regist_dialog"));
			}
		} else if (id == ResourceUtil.getId(context, "usercenter_btn")) {
			new ModifyPwdDialog().onShow(dialog, ResourceUtil.getLayoutId(
					context, "sylavel_user_center_modify_pwd_dialog"));
		} else if (id == ResourceUtil.getId(context, "down_btn")) {
			// When opening with zero saved accounts, only listText appears. Otherwise the list
			// appears and listText is hidden; expanded becomes true either way.
			if (!expanded) {
				downBtn.setImageResource(ResourceUtil.getDrawableId(context,
						"sylavel_account_up"));
				if (accountAdapter.accounts.size() == 0) {
					listText.setVisibility(View.VISIBLE);
				} else {
					accountList.setVisibility(View.VISIBLE);
					listText.setVisibility(View.GONE);
				}
				expanded = true;
			} else {
				downBtn.setImageResource(ResourceUtil.getDrawableId(context,
						"sylavel_down_account"));
				hideAccountList();
			}
		} else if (id == ResourceUtil.getId(context, "forget_text")) {
			new FindPasswordPage().onShow(dialog, ResourceUtil
					.getLayoutId(context, "sylavel_user_center_find_pwd_dialog"));
		} else if (id == ResourceUtil.getId(context, "bt_customer_service")) {
			new CustomerServiceDialog(dialog, ResourceUtil.getLayoutId(context,
					"sylavel_kf_dialog"));
		} else if (id == ResourceUtil.getId(context, "down_btn1")) {
			if (!passwordVisible) {
				passwordVisible = true;
				pwdField.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				showPwdBtn.setImageResource(ResourceUtil.getDrawableId(context,
						"sylavel_show_pwd"));
			} else {
				passwordVisible = false;
				pwdField.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				showPwdBtn.setImageResource(ResourceUtil.getDrawableId(context,
						"sylavel_hide_pwd"));
			}
		} else if (id == ResourceUtil.getId(context, "mtv_lb")) {
			new NoticeDialog(dialog, ResourceUtil.getLayoutId(context,
					"sylavel_lb_content_dialog"));
		}
    }
	
    /**
     * Collapses the drop-down: hides both the list and the empty-list text, clears expanded and
     * restores the down icon. It is called from onClick and after an account is picked.
     */
    final void hideAccountList() {
        this.accountList.setVisibility(View.GONE);
        this.listText.setVisibility(View.GONE);
        this.expanded = false;
        this.downBtn.setImageResource(ResourceUtil
				.getDrawableId(this.context, "sylavel_down_account"));
    }

    /**
     * Reads every saved name and password pair from the local user table, newest time first, so
     * position 0 is the most recent account. The cursor and database are closed before returning,
     * and an empty table yields an empty list.
     */
    private ArrayList<AccountInfo> loadAccounts() {
        ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
        this.dbHelper = new DatabaseHelper(this.context);
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
				"select name,pwd from user order by time desc", null);
        while (cursor.moveToNext()) {
            AccountInfo account = new AccountInfo();
            account.name = cursor.getString(0);
            account.password = cursor.getString(1);
            accounts.add(account);
        }
        cursor.close();
        db.close();
        return accounts;
    }
}
