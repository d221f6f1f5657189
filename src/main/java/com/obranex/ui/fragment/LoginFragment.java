/*
 * Login dialog that reads an account and password and passes them, with the shared public request
 * parameters, to the connector's login call. Empty input shows a toast and keeps the dialog open.
 * Otherwise the dialog closes as soon as the request is handed off.
 */
package com.obranex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obranex.manager.SDKManager;
import com.obranex.network.UrlHttpUtil;
import com.obranex.ui.UnionToast;

import java.util.SortedMap;

public class LoginFragment extends BaseFragment {
    private EditText obranex_et_login_account;
    private EditText obranex_et_login_password;
    private Button obranex_btn_login;

    @Override
    protected View getContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(loadLayout("obranex_fragment_login"), container);

        setTitleText(view, "登录");

        obranex_et_login_account = (EditText) view.findViewById(loadId("obranex_et_login_account"));
        obranex_et_login_password = (EditText) view.findViewById(loadId("obranex_et_login_password"));

        obranex_btn_login = (Button) view.findViewById(loadId("obranex_btn_login"));
        obranex_btn_login.setOnClickListener(listener);

        return view;
    }

    @Override
    public void onClicks(int id) {
        // Only the login button is wired to the shared listener, so other ids fall through.
        if (id == obranex_btn_login.getId()) {
            String account = obranex_et_login_account.getText().toString();
            String password = obranex_et_login_password.getText().toString();

            // The account is checked first, so with both fields empty only the account prompt
            // appears.
            if (account.length() == 0) {
                UnionToast.showToast(getActivity(), "请输入账号");
                return;
            }

            if (password.length() == 0) {
                UnionToast.showToast(getActivity(), "请输入密码");
                return;
            }

            SortedMap<String, String> data = UrlHttpUtil.getPublicParams(getActivity());
            data.put("uid", account);
            data.put("token", password);
            SDKManager.getManager().getBaseSDK().iConnector.loginUnionSDK(getActivity(), data);

            // Closes right after handing off, without waiting for the login result.
            close();
        }
    }
}
