/*
 * Static helpers that adjust login and bind dialogs from AppConfig flags, plus a builder for the
 * bind-confirmation dialog. ControlKFSwitch turns the server's switch bits into those flags, and
 * isShowLogo, isShowEmail and isShowUserPro read them. Create inflates the bind layout into a new
 * BindConfirmDialog, stores it and its confirm button in BindConfirmDialog's static fields, and
 * hands this builder to the button's click listener.
 */
package com.sylavel.init;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.login.LoginDialog;
import com.sylavel.usercenter.BindConfirmDialog;
import com.sylavel.usercenter.DialogConfirmListener;
import com.sylavel.usercenter.EmailBindPage;
import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.ToastUtil;

public class DialogBuilder
{
	public DialogInterface.OnClickListener positiveListener;
	public Context context;

	public DialogBuilder()
	{
	}

    public static void isShowLogo( Dialog dialog, Context context )
    {
        ImageView ivLogo = (ImageView) dialog.findViewById( ResourceUtil.getId( context, "iv_logo" ) );
        if ( ivLogo != null )
        {
            if ( !AppConfig.showLogo )
            {
                // INVISIBLE keeps the logo's space in the layout; a layout without iv_logo is left
                // alone.
                ivLogo.setVisibility(View.INVISIBLE);
                
            }
        }
    }
    
    public static void ControlKFSwitch(int bit)
    {	
		// Reads the binary digits from the lowest bit up; bits 0-3 turn on the matching flags
		String binary = Integer.toBinaryString(bit);
		// Example: 5 is "101", so i = 0 sets showEmailBind and i = 2 sets showCustomerService.
		// Zero bits and bits above 3 change nothing, so a flag set true by an earlier call stays
		// true.
		for (int i = 0; i < binary.length(); i++) {
			String p = binary.substring(binary.length() - i - 1, binary.length() - i);
			switch (i){
				case 0:
					if(p.equals("1")){AppConfig.showEmailBind = true;}
					break;
				case 1:
					if(p.equals("1")){AppConfig.showUserProtocol = true;}
					break;
				case 2:
					if(p.equals("1")){AppConfig.showCustomerService = true;}
					break;
				case 3:
					if(p.equals("1")){AppConfig.showLogo = true;}
					break;
			}
		}
    }
    
    public static void isShowEmail(LoginDialog dialog, Context context){
       if(AppConfig.showEmailBind){
    	   EmailBindPage emailPage = new EmailBindPage();
           emailPage.onShow(dialog, ResourceUtil.getLayoutId( context, "sylavel_user_center_band_email_dialog" ));
	   }else{
		   ToastUtil.show(context, "该功能暂未开放。");
	  }
    }
    public static void isShowUserPro(LoginDialog instance, Context context){
    	if( !AppConfig.showUserProtocol ){
    		// Expects the login dialog layout to contain rl_register_agree; GONE also removes the
    		// row's space.
    		RelativeLayout rl_reg = (RelativeLayout)instance.findViewById(ResourceUtil.getId(context,"rl_register_agree"));
    		rl_reg.setVisibility(View.GONE);
    	}
    }
	public DialogBuilder(Context context)
	{
		this.context = context;
	}
	
	public DialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) 
	{
		positiveListener = listener;
		return this;
	}

	public void dialogDismiss() {
		BindConfirmDialog.instance.dismiss();
	}

	/**
	 * Needs the context from the one-argument constructor. Each call replaces
	 * BindConfirmDialog.instance and confirmButton, so dialogDismiss closes the most recently
	 * created dialog.
	 */
	public BindConfirmDialog Create()
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		BindConfirmDialog.instance = new BindConfirmDialog( context, ResourceUtil.getStyleId( context, "sylavel_dialog" ) );
		View bindDialogView = inflater.inflate(ResourceUtil.getLayoutId(context,"sylavel_bind_tip_dialog"), null);
		
		BindConfirmDialog.instance.addContentView(bindDialogView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		BindConfirmDialog.confirmButton = (TextView) bindDialogView.findViewById( ResourceUtil
				.getId( context, "bind_confirm_btn" ) );
		isShowLogo( BindConfirmDialog.instance, context );
		
		if ( BindConfirmDialog.confirmButton != null )
        {
			// The listener gets this builder, through which it can reach positiveListener from
			// setPositiveButton.
			BindConfirmDialog.confirmButton.setOnClickListener( new DialogConfirmListener(this));
        }
		
		return BindConfirmDialog.instance;
	}

}
