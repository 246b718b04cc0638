/*
 * Shows the user-center screen and switches between two kinds of tab: the account tab, with
 * profile text and action icons, or a web tab built from one of four URLs. onCreate first reads
 * the tab URLs from DialogHelper's list, then shows the tab named by the intent's "status" extra.
 * One onClick serves both the account icons and the buttons of the drop-down popup. The icons open
 * the password, email, phone, certification and guardian screens. The popup buttons dismiss the
 * popup and switch tab, and the popup hides any tab whose URL was never found.
 */
package com.sylavel.usercenter;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavel.floatingView.dialog.DialogHelper;
import com.sylavel.util.ActivityUtil;
import com.sylavel.util.AppConfig;
import com.sylavel.util.HttpRequests;
import com.sylavel.util.ResourceUtil;
import com.sylavel.util.RsaEncryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 *
 */
public class UserCenterActivity extends UserCenterBaseActivity implements View.OnClickListener {
    TextView userIdView;

    TextView accountNameView;

    // 修改密码
    ImageView modifyPwdIcon;

    // 绑定邮箱
    ImageView bandEmailIcon;

    // 绑定手机
    ImageView bandPhoneIcon;

    //实名制认证
    ImageView certificationIcon;

    //官方监护
    ImageView custodyIcon;

    /**
     * Raw map of the list entry being read. After loadUrls it holds the last entry's parsed data.
     */
    Map urlInfo;

    /**
     * Stays "" until loadUrls finds a "msg" entry. An empty value hides the matching popup button,
     * and the same holds for the three URL fields below.
     */
    String msgUrl = "";

    String giftUrl = "";

    String zoneUrl = "";

    String bbsUrl = "";

    Button userButton;

    Button msgButton;

    Button giftButton;

    Button forumButton;

    Button prefectureButton;

    /**
     * Null until showPopupWindow runs. Each call to showPopupWindow replaces it with a new window.
     */
    PopupWindow popupWindow = null;

    // Opens the navigation popup below the given view.
    static void openPopupWindow(UserCenterActivity activity, View view) {
        // showPopupWindow is private, so this static method is the way other classes in the
        // package can reach it.
        activity.showPopupWindow(view);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before showTab, because the web tabs read msgUrl, giftUrl, zoneUrl and bbsUrl
        // and would otherwise get "".
        loadUrls(DialogHelper.getUrlList());

        getLeftButton().setVisibility(View.INVISIBLE);

        getLeftButton().setOnClickListener(new UserCenterClickListener(this));


        // The launching intent must carry extras with a "status" string. Without one, getString or
        // showTab's status.equals throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        String status = bundle.getString("status");
        bundle.getString("url");


        showTab(status);

    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void loadUrls(List<String> urls) {

        for (int i = 0; i < DialogHelper.getUrlList().size(); i++) {
            urlInfo = DialogHelper.getJsonData(DialogHelper.getUrlList().get(i));

            if (urlInfo.get("type").equals("msg")) {

                msgUrl = urlInfo.get("url").toString();

            } else if (urlInfo.get("type").equals("gift")) {

                giftUrl = urlInfo.get("url").toString();

            } else if (urlInfo.get("type").equals("zone")) {

                zoneUrl = urlInfo.get("url").toString();

            } else if (urlInfo.get("type").equals("bbs")) {

                bbsUrl = urlInfo.get("url").toString();

            }

        }

    }

    /**
     * "usercenter" builds the account layout, binds its views and requests fresh user info. The
     * four web statuses share the sylavel_user_gift layout and differ only in the URL passed. Any
     * other status sets no content.
     */
    private void showTab(String status) {

        if (status.equals("usercenter")) {
            baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_center"), null);

            // Must follow baseSetContentView, because findViewById only finds views in the layout
            // that has just been set.
            bindViews();
            requestUserInfo(AppConfig.tokenId);

        } else if (status.equals("msg")) {

            baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), msgUrl);

        } else if (status.equals("gift")) {

            baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), giftUrl);

        } else if (status.equals("zone")) {

            baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), zoneUrl);

        } else if (status.equals("bbs")) {

            baseSetContentView(ResourceUtil.getLayoutId(this, "sylavel_user_gift"), bbsUrl);

        }

    }

    /**
     * Looks up views by resource name through ResourceUtil. If the layout lacks an id,
     * findViewById returns null and the setText or setOnClickListener calls below throw.
     */
    private void bindViews() {
        userIdView = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_id"));
        accountNameView = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_name"));

        // Label text from resources followed by the configured value, e.g. the player label plus
        // AppConfig.uid.
        userIdView.setText(getString(ResourceUtil.getStringId(this, "sylavel_player_text")) + AppConfig.uid);
        accountNameView.setText(getString(ResourceUtil.getStringId(this, "sylavel_account_text")) + AppConfig.userName);

        modifyPwdIcon = (ImageView) findViewById(ResourceUtil.getId(this, "iv_modify_pwd"));

        bandEmailIcon = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_email"));

        bandPhoneIcon = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_phone"));

        certificationIcon = (ImageView) findViewById(ResourceUtil.getId(this, "iv_certification"));
        custodyIcon = (ImageView) findViewById(ResourceUtil.getId(this, "iv_custody"));

        // All five icons share this activity's onClick, which tells them apart by view id.
        modifyPwdIcon.setOnClickListener(this);
        bandEmailIcon.setOnClickListener(this);
        bandPhoneIcon.setOnClickListener(this);
        certificationIcon.setOnClickListener(this);
        custodyIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared in order. The email and phone icons
        // open the bind or unbind screen depending on AppConfig.mailBound and
        // AppConfig.phoneBound.
        int id = v.getId();

        // 修改密码
        if (id == ResourceUtil.getId(this, "iv_modify_pwd")) {
            ActivityUtil.startActivity(UserCenterActivity.this, UserCenterModifyPwd.class, null);
        } else if (id == ResourceUtil.getId(this, "iv_band_email")) {
            if (AppConfig.mailBound) {
                ActivityUtil.startActivity(UserCenterActivity.this, UserCenterUnbandEmail.class, null);
            } else {
                ActivityUtil.startActivity(UserCenterActivity.this, UserCenterBandEmail.class, null);
            }
        }
        // 绑定手机和解绑
        else if (id == ResourceUtil.getId(this, "iv_band_phone")) {
            if (AppConfig.phoneBound) {
                ActivityUtil.startActivity(UserCenterActivity.this, UserCenterUnbandPhone.class, null);
            } else {
                ActivityUtil.startActivity(UserCenterActivity.this, UserCenterBandPhone.class, null);
            }
        }

        else if (id == ResourceUtil.getId(this, "ib_center_close")) {
            super.finish();
        }

        else if (id == ResourceUtil.getId(this, "bt_user")) {
            // The tab buttons exist only inside the popup, so popupWindow has been set by the time
            // one of them is clicked.
            popupWindow.dismiss();
            showTab("usercenter");
        } else if (id == ResourceUtil.getId(this, "bt_msg")) {
            popupWindow.dismiss();
            showTab("msg");
        } else if (id == ResourceUtil.getId(this, "bt_gift")) {
            popupWindow.dismiss();
            showTab("gift");
        } else if (id == ResourceUtil.getId(this, "bt_forum")) {
            popupWindow.dismiss();
            showTab("zone");
        } else if (id == ResourceUtil.getId(this, "bt_prefecture")) {
            popupWindow.dismiss();
            showTab("bbs");
        } else if (id == ResourceUtil.getId(this, "iv_certification")) {

            Bundle bundle = new Bundle();
            // Game id, channel id and token are RSA-encrypted together, then Base64-encoded into
            // the "param" query value. The certification and guardian icons both open
            // UserCertification and differ only in the "url" extra.
            bundle.putString("url", "http://mixsdk.sdkvendor.example/userExt/realname?param=" + ActivityUtil
                    .getBase64(RsaEncryptor.getEncryptedParams(new String[] { AppConfig.gameId, AppConfig.channelId, AppConfig.tokenId })));
            ActivityUtil.startActivity(UserCenterActivity.this, UserCertification.class, bundle);

        } else if (id == ResourceUtil.getId(this, "iv_custody")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://wap.gameportal.example/parent/?hidetop=1");
            ActivityUtil.startActivity(UserCenterActivity.this, UserCertification.class, bundle);
        }
    }

    /**
     * Posts the RSA-encrypted, Base64-encoded AppConfig.tokenId as the single "param" field to
     * userExt/info. UserInfoCallback gets the reply together with this activity and a progress
     * text.
     */
    private void requestUserInfo(String tokenId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("param", ActivityUtil.getBase64(RsaEncryptor.getEncryptedParams(new String[] { AppConfig.tokenId })));

        HttpRequests.doPostAsync(1, "userExt/info", params,
                new UserInfoCallback(UserCenterActivity.this, null,
                        getApplicationContext().getString(ResourceUtil.getStringId(getApplicationContext(), "sylavel_modify_pwd_ing"))));

    }

    /**
     * Each call inflates a new content view, wires its five buttons to onClick and creates a new
     * PopupWindow anchored below the given view.
     */
    private void showPopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "sylavel_popwindow_view"), null);

        userButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "bt_user"));

        msgButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "bt_msg"));

        giftButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "bt_gift"));

        forumButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "bt_forum"));

        prefectureButton = (Button) contentView.findViewById(ResourceUtil.getId(this, "bt_prefecture"));

        userButton.setOnClickListener(this);

        msgButton.setOnClickListener(this);

        giftButton.setOnClickListener(this);

        forumButton.setOnClickListener(this);

        prefectureButton.setOnClickListener(this);

        hideButtonIfEmpty(msgUrl, msgButton);
        hideButtonIfEmpty(giftUrl, giftButton);
        hideButtonIfEmpty(zoneUrl, forumButton);
        hideButtonIfEmpty(bbsUrl, prefectureButton);

        popupWindow = new PopupWindow(this);

        popupWindow.setContentView(contentView);
        // 设置宽度
        popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);

        // 设置高度
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Together these settings let the popup take focus and take touches both inside and
        // outside it. On older Android versions, a PopupWindow closes on an outside touch only
        // when it has a background drawable.
        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new NoopTouchListener(this));
        popupWindow.showAsDropDown(view);

    }

    /**
     * Only the exact string "" hides the button. Since the URL fields start as "", any tab type
     * missing from the list stays hidden. A null url would throw.
     */
    private void hideButtonIfEmpty(String url, Button button) {
        if (url.equals("")) {
            button.setVisibility(View.GONE);
        }
    }
}
