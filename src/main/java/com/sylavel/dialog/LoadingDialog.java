/*
 * Shows one shared, non-cancelable loading dialog, scales a view tree's paddings, sizes and
 * margins against a 480-pixel reference width, and writes debug-only log lines tagged with the
 * calling method. The dialog part is static: show builds or reuses the dialog held in
 * progressDialog and posts ShowDialogTask to the UI thread, and dismiss and Destroy act on that
 * same field. The scaling part is per instance: init must run first to set the scales, then
 * resetViewWithScale walks the tree and calls resetView on each view. Every log method checks
 * AppConfig.debugMode before it builds a message.
 */
package com.sylavel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavel.util.AppConfig;
import com.sylavel.util.ResourceUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;

public class LoadingDialog {
	
	/**
	 * Filled by init; until then both scales are 0, so resetView would turn every positive size
	 * into 0.
	 */
	public int screenWidth;
	public int screenHeight;
	public float widthScale;
	public float heightScale;
	public DisplayMetrics displayMetrics;
	public boolean scaled = false;
	
	/**
	 * Package-visible so ShowDialogTask can show it; it belongs to the activity held in the field
	 * below.
	 */
	static Dialog progressDialog = null;
	private static Activity activity = null;

	public LoadingDialog() {
	}

	public static void show(Activity hostActivity, String message) {
		
		// A dialog still showing over a different activity is closed, because a new one is built
		// for hostActivity.
		if (progressDialog != null && hostActivity != LoadingDialog.activity && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// A new dialog is built when none exists, after Destroy, or when the host changed;
		// otherwise the existing one is reused.
		if (progressDialog == null || hostActivity != LoadingDialog.activity) {
			
			LoadingDialog.activity = hostActivity;
			progressDialog = new Dialog(hostActivity, ResourceUtil.getStyleId(hostActivity, "progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(hostActivity, "sylavel_dialog_progress"));
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			
			final TextView tv = (TextView) progressDialog.findViewById(ResourceUtil.getId(hostActivity, "id_tv_loadingmsg"));
			tv.setText(message);
	    }
		
		// After the block above, activity always equals hostActivity, so this sets the message on
		// the dialog about to be shown, including a reused one.
		if (progressDialog != null && hostActivity == activity) {
			final TextView tv = (TextView) progressDialog.findViewById(ResourceUtil.getId(hostActivity, "id_tv_loadingmsg"));
			tv.setText(message);
		}
		// ShowDialogTask reads progressDialog when it runs, not when it is posted.
		hostActivity.runOnUiThread(new ShowDialogTask());
	}
	
	public static void dismiss(){
		if (progressDialog != null && activity != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Only drops the dialog reference and keeps the remembered activity, so the next show builds a
	 * fresh dialog because progressDialog is null.
	 */
	public static void Destroy() {
		progressDialog = null;
	}

	public LoadingDialog(Activity activity){
		init(activity);
	}
	
	public void init(Activity activity ){
		 // Both scales are relative to 480 pixels: a 1080-pixel-wide screen gives widthScale 1080
		 // / 480 = 2.25.
		 displayMetrics = activity.getResources().getDisplayMetrics(); 
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		heightScale = screenHeight/480f;
		widthScale = screenWidth/480f;
	}
	
	/**
     * resetViewWithScale:[执行init之后方可执行这个方法]
     *
     * @param root
     * @Description: 递归遍历view树， 对每个view 执行 resetView()方法
     */
    public void resetViewWithScale(View root) {
    	if (root == null) {
    		return;
    	}
    	if (!scaled) {
    		scaled = true;
    	}
    	// The root is scaled before its children; each call multiplies the current values, so
    	// running this twice on the same tree scales twice.
    	resetView(root);
    	if (root instanceof ViewGroup) {
    		View[] views = null;
    		try {
    			// Children come from ViewGroup's private mChildren array through reflection; if
    			// the field can't be found or read, the error is printed and this group's children
    			// stay unscaled.
    			Field childField = ViewGroup.class.getDeclaredField("mChildren");
    			childField.setAccessible(true);
    			views = (View[]) childField.get(root);
    		} catch (NoSuchFieldException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		}
    		if (views != null) {
    			for (View view : views) {
    				resetViewWithScale(view);
    			}
    		}
    	}
    }
    
    /**
    * convertFloatToInt:[浮点数 转整型， 大于0小于1的浮点数 默认为1]
    *
    * @param value
    */
    public int convertFloatToInt(float value) {
    	BigDecimal decimal = new BigDecimal(value);
    	// Positive values below 1 become 1, so a nonzero size never vanishes; the rest round half
    	// up, away from zero: 2.5 gives 3, -2.5 gives -3, 0 gives 0.
    	if (value > 0 && value < 1) {
    	   return 1;
    	} else {
    		return decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    	}
    }
    /**
     * resetView:[根据传入view的属性，对padding，layoyout,margin等属性按比例重置值 ]
     *
     * @param view
     */
    public void resetView(View view) {
		// Each padding is multiplied by widthScale, top and bottom included. A positive product
		// under 0.5 is forced to 1 here, and one from 0.5 to below 1 becomes 1 in
		// convertFloatToInt, so any positive padding stays at least 1. Example: padding 10 at
		// widthScale 2.25 gives 22.5, rounded to 23.
		int paddingLeft = 0;
		int paddingRight = 0;
		int paddingTop = 0;
		int paddingBottom = 0;
	
		// 重置padding值
		if ((view.getPaddingLeft()*widthScale) > 0
				&& (view.getPaddingLeft()*widthScale) < 0.5) {
			paddingLeft = 1;
		} else {
			paddingLeft = convertFloatToInt(view.getPaddingLeft()*widthScale);
		}
		if ((view.getPaddingRight()*widthScale) > 0
				&& (view.getPaddingRight()*widthScale) < 0.5) {
			paddingRight = 1;
		} else {
			paddingRight = convertFloatToInt(view.getPaddingRight()*widthScale);
		}
	
		if ((view.getPaddingTop()*widthScale) > 0 && (view.getPaddingTop())
				*widthScale < 0.5) {
			paddingTop = 1;
		} else {
			paddingTop = convertFloatToInt(view.getPaddingTop()*widthScale);
		}
		if ((view.getPaddingBottom()*widthScale) > 0
				&& (view.getPaddingBottom()*widthScale) < 0.5) {
			paddingBottom = 1;
		} else {
			paddingBottom = convertFloatToInt(view.getPaddingBottom()*widthScale);
		}
	
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	
		// 重置layoyout值
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams != null) {
		// Only explicit pixel sizes are scaled, because MATCH_PARENT and WRAP_CONTENT are negative
		// and stay as they are; height is multiplied by widthScale too.
		if (layoutParams.width > 0) {
			layoutParams.width = convertFloatToInt(layoutParams.width*widthScale);		
		}
		if (layoutParams.height > 0) {
			layoutParams.height = convertFloatToInt(layoutParams.height*widthScale);
		}	
		// Margins follow the same rule as padding, and the params object is changed in place.
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
			if ((marginParams.leftMargin*widthScale) > 0
					&& (marginParams.leftMargin*widthScale) < 0.5) {
					marginParams.leftMargin = 1;
			} else {
					marginParams.leftMargin = convertFloatToInt(marginParams.leftMargin*widthScale);
			}
			if ((marginParams.rightMargin*widthScale) > 0
					&& (marginParams.rightMargin*widthScale) < 0.5) {
					marginParams.rightMargin = 1;
			} else {
					marginParams.rightMargin = convertFloatToInt(marginParams.rightMargin*widthScale);
			}
			if ((marginParams.topMargin*widthScale) > 0
					&& (marginParams.topMargin*widthScale) < 0.5) {
					marginParams.topMargin = 1;
			} else {
					marginParams.topMargin = convertFloatToInt(marginParams.topMargin*widthScale);
			}
			if ((marginParams.bottomMargin*widthScale) > 0
					&& (marginParams.bottomMargin*widthScale) < 0.5) {
					marginParams.bottomMargin = 1;
			} else {
					marginParams.bottomMargin = convertFloatToInt(marginParams.bottomMargin*widthScale);
			}
		}
	}
	
    }
    
	/**
	 * Logs under tag SHLog only when AppConfig.debugMode is set; the overloads below do the same
	 * at their own levels, with info and error matching i and e.
	 */
	public static void d(String message) {
        if (AppConfig.debugMode) {
            Log.d("SHLog", buildMessage(message));
        }
    }

    public static void d(String message, Throwable cause) {
        if (AppConfig.debugMode) {
            Log.d("SHLog", buildMessage(message), cause);
        }
    }

    public static void v(String message) {
        if (AppConfig.debugMode) {
            Log.v("SHLog", buildMessage(message));
        }
    }

    public static void v(String message, Throwable cause) {
        if (AppConfig.debugMode) {
            Log.v("SHLog", buildMessage(message), cause);
        }
    }

    public static void w(String message) {
        if (AppConfig.debugMode) {
            Log.w("SHLog", buildMessage(message));
        }
    }

    /**
     * This overload alone logs the throwable without a message or caller prefix.
     */
    public static void w(Throwable cause) {
        if (AppConfig.debugMode) {
            Log.w("SHLog", cause);
        }
    }

    public static void w(String message, Throwable cause) {
        if (AppConfig.debugMode) {
            Log.w("SHLog", buildMessage(message), cause);
        }
    }

    public static void i(String message) {
        if (AppConfig.debugMode) {
            Log.i("SHLog", buildMessage(message));
        }
    }

    public static void i(String message, Throwable cause) {
        if (AppConfig.debugMode) {
            Log.i("SHLog", buildMessage(message), cause);
        }
    }

    public static void e(String message) {
        if (AppConfig.debugMode) {
            Log.e("SHLog", buildMessage(message));
        }
    }

    public static void e(String message, Throwable cause) {
        if (AppConfig.debugMode) {
            Log.e("SHLog", buildMessage(message), cause);
        }
    }

    public static void info(String message) {
        if (AppConfig.debugMode) {
            Log.i("SHLog", buildMessage(message));
        }
    }

    public static void error(String message) {
        if (AppConfig.debugMode) {
            Log.e("SHLog", buildMessage(message));
        }
    }

    public static String buildMessage(String message) {
        // Frame 0 is buildMessage and frame 1 is the log method, so frame 2 is the code that
        // called it. A call to d("x") from Foo.bar gives "Foo.bar(): x", with Foo's full class
        // name. If buildMessage is called directly, it names the caller's caller instead.
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return new StringBuilder().append(caller.getClassName()).append(".").append(caller.getMethodName()).append("(): ")
              .append(message).toString();
    }

}
