/*
 * Payment confirmation dialog that shows order and role details from DataManager along with the
 * order number passed in its arguments. Cancelling reports a failed payment to the SDK callback.
 * Confirming sends the order number, with the shared public parameters, to the connector's pay
 * verification. Either button closes the dialog.
 */
package com.obranex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obranex.SYReturnCode;
import com.obranex.manager.DataManager;
import com.obranex.manager.SDKManager;
import com.obranex.network.UrlHttpUtil;

import java.util.SortedMap;

public class PayFragment extends BaseFragment {
    private Button obranex_btn_left;
    private Button obranex_btn_right;
    private TextView obranex_tv_order_detail;

    /**
     * Replaced in onRefresh by the argument value, which is what the confirm button sends.
     */
    public String mOrderNo = "";

    @Override
    protected View getContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(loadLayout("obranex_fragment_pay"), container);

        setTitleText(view, "支付");

        obranex_tv_order_detail = (TextView) view.findViewById(loadId("obranex_tv_order_detail"));

        obranex_btn_left = (Button) view.findViewById(loadId("obranex_btn_left"));
        obranex_btn_left.setOnClickListener(listener);

        obranex_btn_right = (Button) view.findViewById(loadId("obranex_btn_right"));
        obranex_btn_right.setOnClickListener(listener);

        onRefresh();

        return view;
    }

    public void onRefresh() {
        // Arguments must be set before the view is created. A missing key gives null, which the
        // text below shows as No=null.
        mOrderNo = getArguments().getString("union_orderNo");

        // The details are written only when both order and role info are present; otherwise the
        // text view keeps its layout content.
        if (null != DataManager.getInstance().mOrderInfo && null != DataManager.getInstance().mRoleInfo) {
            String text = "amount=" + DataManager.getInstance().mOrderInfo.getAmount() + "\n"
                    + "goodsId=" + DataManager.getInstance().mOrderInfo.getGoodsId() + "\n"
                    + "goodsName=" + DataManager.getInstance().mOrderInfo.getGoodsName() + "\n"
                    + "roleId=" + DataManager.getInstance().mRoleInfo.getRoleId() + "\n"
                    + "roleName=" + DataManager.getInstance().mRoleInfo.getRoleName() + "\n"
                    + "roleLevel=" + DataManager.getInstance().mRoleInfo.getRoleLevel() + "\n"
                    + "serverId=" + DataManager.getInstance().mRoleInfo.getServerId() + "\n"
                    + "serverName=" + DataManager.getInstance().mRoleInfo.getServerName() + "\n"
                    + "No=" + mOrderNo;

            obranex_tv_order_detail.setText(text);
        }
    }

    @Override
    public void onClicks(int id) {
        if (id == obranex_btn_left.getId()) {
            // The failure is reported before closing, and no request is sent.
            SDKManager.getManager().getBaseSDK().iPresenter.getSDKCallBack().onPayResult(SYReturnCode.FAIL);
            close();
        } else if (id == obranex_btn_right.getId()) {
            SortedMap<String, String> data = UrlHttpUtil.getPublicParams(getActivity());
            data.put("orderNo", mOrderNo);
            SDKManager.getManager().getBaseSDK().iConnector.verifyPayUnionSDK(getActivity(), data);

            // Closes without waiting for the verification result.
            close();
        }
    }
}
