/*
 * Shows the real-name form and posts the typed name and ID number, with the account's uid and
 * token, to the realname action. A success pops the fragment and answers; a failure only toasts
 * and leaves the form open. The answered flag makes the result fire at most once: success sets it
 * before popping, and leaving first makes onDestroy answer cancel and drops a late success.
 */
package com.lorlenix.wygamesdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ResUtil;

/**
 * The real-name screen: the player's name and ID number go to the server for the account.
 * Leaving it without success answers a cancel.
 */
public class RealNameFragment extends BaseFragment {
    private final LoginInfo loginInfo;
    private final IResult<RealNameInfo> result;
    /**
     * Read and written only on the main thread, where WyGameHandler delivers answers.
     */
    private boolean answered;

    public RealNameFragment(LoginInfo loginInfo, IResult<RealNameInfo> result) {
        this.loginInfo = loginInfo;
        this.result = result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getResId("wy_fragment_real_name", "layout"), container, false);
        final EditText nameEt = (EditText) view.findViewById(ResUtil.getResId("wy_real_name_et", "id"));
        final EditText idNumberEt = (EditText) view.findViewById(ResUtil.getResId("wy_id_number_et", "id"));
        view.findViewById(ResUtil.getResId("wy_real_name_submit_btn", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed; empty input is not checked here and goes to the server
                // as is.
                submit(nameEt.getText().toString().trim(), idNumberEt.getText().toString().trim());
            }
        });
        view.setOnTouchListener(this);
        return view;
    }

    private void submit(String name, String idNumber) {
        JSONObject body = new JSONObject();
        // uid and token come from the LoginInfo given when the screen opened.
        body.put("uid", loginInfo.getUid());
        body.put("token", loginInfo.getToken());
        body.put("name", name);
        body.put("idNumber", idNumber);
        WyGameHandler.post("realname", body, new IResult<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Left (cancel answered) or already answered: the screen is gone.
                if (answered) {
                    return;
                }
                RealNameInfo realNameInfo = new RealNameInfo();
                realNameInfo.setUid(data.getString("uid"));
                realNameInfo.setAge(data.getIntValue("age"));
                // Must be set before popBack, whose destruction runs onDestroy; otherwise the game
                // would get a cancel as well as this success.
                answered = true;
                popBack();
                result.onSuccess(realNameInfo);
            }

            @Override
            public void onFail(String failMsg) {
                // The form stays open, so the player can correct the input and submit again.
                Toast.makeText(activity, failMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!answered) {
            answered = true;
            result.onFail("取消实名认证");
        }
    }
}
