/*
 * Hosts the login flow in one shared dialog fragment whose inner container is swapped among login
 * screens. Callers get the instance from getInstance and call show with an activity and an open
 * type. onCreate applies a frameless transparent style and routes the open type to a presenter
 * method. The presenter drives the view back through the LoginView callbacks, each building a
 * fragment and replacing it into the child container. Failures show a toast and report through
 * WyMiddle.removeLoginView. onRemove dismisses the dialog and clears the singleton so getInstance
 * later builds a new one.
 */
package com.lorlenix.sdk.user.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.base.SdkConfig;
import com.lorlenix.sdk.user.login.first.FirstLoginFragment;
import com.lorlenix.sdk.user.login.first.FirstLoginModel;
import com.lorlenix.sdk.user.login.first.FirstLoginPresenter;
import com.lorlenix.sdk.user.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneFragment;
import com.lorlenix.sdk.user.login.phone.bind.BindPhoneModel;
import com.lorlenix.sdk.user.login.phone.bind.BindPhonePresenter;
import com.lorlenix.sdk.user.login.realname.RealNameFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountFragment;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountModel;
import com.lorlenix.sdk.user.login.second.select.SwitchLoginAccountPresenter;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.sdk.user.login.wyaccount.changepwd.ChangePwdPresenter;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.ToastUtil;

public class LoginViewDialogFrame extends BaseDialogFragment implements LoginView {
    /**
     * Static and shared across instances; show stores the caller's flag here, while the dialog
     * itself is always made non-cancelable there.
     */
    public static boolean cancelable = true;
    public static boolean initialized = false;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LoginViewDialogFrame instance = null;
    private LoginPresenter presenter;
    /**
     * Bound to the looper of the thread that creates this fragment, so hideRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.hideLogin();
        }
    };

    /**
     * Stays empty until show stores the caller's value, so an onCreate reached without show
     * reports "openType is null".
     */
    private String openType = "";

    public static LoginViewDialogFrame getInstance() {
        // Checked once outside the lock to skip locking in the common case and again inside so two
        // threads cannot both create an instance.
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null)
                    instance = new LoginViewDialogFrame();
            }
        }
        return instance;
    }

    private void openByType(String openType) {
        LoginModel loginModel = new LoginModel();
        LoginPresenterImpl loginPresenterImpl = new LoginPresenterImpl(this, loginModel);

        // The presenter field is set only through setPresenter, so the routing below needs that
        // call to have happened before onCreate.
        if (hasPresenter()) {
            if (!TextUtils.isEmpty(openType)) {
                // openType must be a decimal integer string, since parseInt throws
                // NumberFormatException otherwise. Values 0 to 5 pick the start, account, quick,
                // phone, real-name and switch-account flows; for example "3" calls openPhoneLogin.
                switch (Integer.parseInt(openType)) {
                    case 0:
                        presenter.start();
                        break;
                    case 1:
                        presenter.openAccountLogin();
                        break;
                    case 2:
                        presenter.openQuickLogin();
                        break;

                    case 3:
                        presenter.openPhoneLogin();
                        break;

                    case 4:
                        presenter.openRealNameLogin();
                        break;

                    case 5:
                        presenter.openSwitchAccount();
                        break;

                    default:
                        ToastUtil.showError(ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:openType is not defined");
                        WyMiddle.removeLoginView(false, null, ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:openType is not defined");
                        break;
                }
            } else {
                ToastUtil.showError(ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:openType is null");
                WyMiddle.removeLoginView(false, null, ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:openType is null");
            }
        } else {
            ToastUtil.showError(ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:mPresenter is null");
            WyMiddle.removeLoginView(false, null, ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:mPresenter is null");
        }
    }

    /**
     * With no presenter set, toasts the message, reports a failed login through removeLoginView
     * and returns false.
     */
    private boolean hasPresenter() {
        if (presenter == null) {
            String msg = ResUtil.getString(ResUtil.getResId("wy_parameter_error", "string")) + ",msg :" + LoginViewDialogFrame.class.getSimpleName() + " mPresenter is null";
            ToastUtil.show(msg);
            removeLoginView(false, null, msg);
            return false;
        }
        return true;
    }

    @Override
    public void onCancel() {

    }

    public void onRemove() {
        // Clearing the static reference makes the next getInstance build a new dialog instead of
        // returning the dismissed one.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getResId("wy_transparent_theme", "style"));
        if (!TextUtils.isEmpty(openType)) {
            openByType(openType);
        } else {
            ToastUtil.showError(ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:openType is null");
            LogUtil.error("登录参数异常：openType is null.");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getResId("wy_dialog_login", "layout"), container, false);
        // The translucent color is applied only when shown as a dialog with a window and
        // SdkConfig.translucentBackground is set; otherwise the theme's background stays.
        if (getShowsDialog() && getDialog() != null && getDialog().getWindow() != null)
            if (SdkConfig.translucentBackground)
                getDialog().getWindow().setBackgroundDrawableResource(ResUtil.getResId("wy_translucence", "color"));
        return view;
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void replaceFragment(Fragment toFragment) {
        // The child fragment manager, which needs API 17, keeps login screens inside this dialog's
        // wy_base_fragment container. commit is asynchronous, so the swap happens on a later
        // main-thread pass.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(ResUtil.getResId("wy_base_fragment", "id"), toFragment);
        ft.commit();
    }

    //登录弹窗
    public void show(Activity activity, String openType, boolean cancelable) {
        // Acts on the static instance rather than this, so getInstance must have been called
        // first; openType also serves as the fragment tag.
        this.openType = openType;
        this.cancelable = cancelable;
        if (activity != null) {
            instance.show(activity.getFragmentManager(), openType);
            instance.setCancelable(false);
        } else {
            ToastUtil.showError(ResUtil.getString(ResUtil.getResId("wy_login_parameter_error", "string")) + ",msg:activity is null");
            LogUtil.error("登录参数异常：activity is null.");
        }
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment fragment = FirstLoginFragment.newInstance();
        FirstLoginModel model = new FirstLoginModel();
        // Fragment, model and presenter are created together before the fragment is swapped in;
        // the same pattern repeats in the switch-account, bind-phone and change-password screens.
        FirstLoginPresenter presenter = new FirstLoginPresenter(fragment, model);
        replaceFragment(fragment);
    }

    //绑定手机号
    @Override
    public void showAskBindPhone(UserInfo userInfo) {
        Fragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        // The user info reaches the screen as a Parcelable under the key read from the
        // wy_key_account_info string.
        bundle.putParcelable(ResUtil.getString(ResUtil.getResId("wy_key_account_info", "string")), userInfo);
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    //实名认证
    @Override
    public void showRealName(UserInfo userInfo) {
        Fragment fragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtil.getString(ResUtil.getResId("wy_key_account_info", "string")), userInfo);
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    //切换账号
    @Override
    public void showSwitchAccount(UserInfo userInfo) {
        SwitchLoginAccountFragment fragment = SwitchLoginAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResUtil.getString(ResUtil.getResId("wy_key_account_info", "string")), userInfo);
        fragment.setArguments(bundle);
        SwitchLoginAccountModel model = new SwitchLoginAccountModel();
        SwitchLoginAccountPresenter presenter = new SwitchLoginAccountPresenter(fragment, model);
        replaceFragment(fragment);
    }

    @Override
    public void hideLoginDelayed() {
        if (hasPresenter()) {
            // A zero delay still defers hideLogin to a later pass of the handler's queue, so the
            // current callback finishes before the login is hidden.
            handler.postDelayed(hideRunnable, 0);
        }
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void removeLoginView(boolean isSuccess, UserInfo userInfo, String msg) {
        // Forwards the result unchanged to WyMiddle.removeLoginView.
        WyMiddle.removeLoginView(isSuccess, userInfo, msg);
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        // Builds the account from the logged-in user in SdkConfig, with empty strings for the
        // other text fields and the current time as the last value.
        UserInfo info = new UserInfo(SdkConfig.loginUserId, SdkConfig.loginUserName, "", SdkConfig.loginToken, "", "", System.currentTimeMillis());
        Bundle b = new Bundle();
        b.putParcelable(ResUtil.getString(ResUtil.getResId("wy_key_account_info", "string")), info);
        // Passes "none" under the key read from the wy_login_result_action string.
        b.putString(ResUtil.getString(ResUtil.getResId("wy_login_result_action", "string")), "none");
        fragment.setArguments(b);
        BindPhoneModel model = new BindPhoneModel();
        BindPhonePresenter presenter = new BindPhonePresenter(fragment, model);
        replaceFragment(fragment);
    }

    //修改密码
    @Override
    public void showChangePwd() {
        ChangePwdFragment fragment = ChangePwdFragment.newInstance();
        ChangePwdModel model = new ChangePwdModel();
        ChangePwdPresenter presenter = new ChangePwdPresenter(fragment, model);
        replaceFragment(fragment);
    }

}
