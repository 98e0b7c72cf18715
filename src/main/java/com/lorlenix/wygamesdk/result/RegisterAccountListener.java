package com.lorlenix.wygamesdk.result;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;

/**
 * Hears a login that made a new account, before the login's own answer.
 */
public interface RegisterAccountListener {

    void onRegister(LoginInfo loginInfo);
}
