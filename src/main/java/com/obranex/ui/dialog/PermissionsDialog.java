/*
 * Consent dialog with links to the user agreement and privacy policy, and buttons to refuse or
 * accept. All clicks go through one listener. The links open PermissionsActivity with the matching
 * address from PermissionsManager. The buttons clear or store the show rule, report the choice to
 * the manager's listener and close the dialog.
 */
package com.obranex.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obranex.manager.PermissionsManager;
import com.obranex.ui.activity.PermissionsActivity;

public class PermissionsDialog extends BaseDialog {

    private TextView obranex_tv_protocol;
    private TextView obranex_tv_privacy;
    private Button obranex_btn_left;
    private Button obranex_btn_right;


    /**
     * 初始化
     *
     * @param context
     */
    public PermissionsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("obranex_dialog_permissions");
    }

    @Override
    protected void setupView(View root) {
        obranex_tv_protocol = (TextView) root.findViewById(loadId("obranex_tv_protocol"));
        obranex_tv_privacy = (TextView) root.findViewById(loadId("obranex_tv_privacy"));
        obranex_btn_left = (Button) root.findViewById(loadId("obranex_btn_left"));
        obranex_btn_right = (Button) root.findViewById(loadId("obranex_btn_right"));
    }


    @Override
    public void show() {
        // Listeners are attached here, not in setupView, because setupView runs during the base
        // constructor, before the listener field below is initialized.
        onRefresh();
        super.show();
    }

    private void onRefresh() {
        obranex_tv_protocol.setOnClickListener(listener);
        obranex_tv_privacy.setOnClickListener(listener);
        obranex_btn_left.setOnClickListener(listener);
        obranex_btn_right.setOnClickListener(listener);
    }

    /**
     * 隐私dialog事件监听器
     */
    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == obranex_tv_protocol.getId()) {//用户协议
                // Both links leave the dialog open while the page opens in a new activity.
                Intent intent = new Intent(mContext, PermissionsActivity.class);
                intent.putExtra("weburl", PermissionsManager.getInstance().mAgreement);
                mContext.startActivity(intent);
            } else if (id == obranex_tv_privacy.getId()) {//隐私协议
                Intent intent = new Intent(mContext, PermissionsActivity.class);
                intent.putExtra("weburl", PermissionsManager.getInstance().mPrivacy);
                mContext.startActivity(intent);
            } else if (id == obranex_btn_left.getId()) {
                // The stored rule is updated before the callback, so the callback sees the new
                // state. The manager's listener must be set before the dialog is shown.
                PermissionsManager.clearShowRule(mContext);//不同意  下次重新显示隐私协议
                PermissionsManager.getInstance().mPermissionsListener.disagree();//回调
                dismiss();
            } else if (id == obranex_btn_right.getId()) {
                PermissionsManager.putShowRule(mContext);//同意
                PermissionsManager.getInstance().mPermissionsListener.agree();//回调
                dismiss();
            }
        }
    };
}
