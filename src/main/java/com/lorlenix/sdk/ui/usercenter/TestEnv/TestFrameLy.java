/*
 * Shows a test-environment banner whose text and color depend on a state string, and lets the user
 * dismiss it by tapping it quickly. The two-argument constructor inflates the layout into this
 * view, wires the container's slide-in animation and tap listener, adjusts the text view in
 * portrait, then fills it through setView. Each tap on the container shifts the recorded tap
 * times, and WyMiddle removes the frame once enough taps fall inside the time window.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.utils.DensityUtil;
import com.lorlenix.sdk.utils.ResUtil;

public class TestFrameLy extends FrameLayout {
    private int clickCount = 7;
    /**
     * Most recent tap times, oldest at index 0; it starts as zeros, so it holds no real taps until
     * seven have been recorded.
     */
    private long[] clickTimes = new long[clickCount];
    private long clickWindowMillis = 2000;
    private LinearLayout container;
    private TextView textView;
    private class OnClickListenerImpl implements OnClickListener{
        @Override
        public void onClick(View v) {
            if (v.getId() == ResUtil.getResId("wy_test_env_ll", "id")) {
                // Keep the last clickCount tap times; enough taps within the window remove the test frame
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                // The oldest of the last seven taps must be at most 2000 ms old. Example: taps at
                // uptimes 10000, 10200, …, 11200 give 10000 >= 11200 - 2000 = 9200, so the frame
                // is removed.
                if (clickTimes[0] >= SystemClock.uptimeMillis() - clickWindowMillis) {
                    WyMiddle.removeTestFrame();
                    // A fresh zeroed array keeps the next tap from counting toward another
                    // removal.
                    clickTimes = new long[clickCount];
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public TestFrameLy(Context context, String state) {
        this(context, state,null);
        inflate(context, ResUtil.getResId("wy_test_frame_layout", "layout"), this);
        container = (LinearLayout) findViewById(ResUtil.getResId("wy_test_env_ll", "id"));
        Animation animation = AnimationUtils.loadAnimation(context, ResUtil.getResId("wy_push_up_in", "animator"));
        container.setAnimation(animation);
        textView = (TextView) findViewById(ResUtil.getResId("wy_test_env_tv", "id"));
        OnClickListenerImpl onClickListener = new OnClickListenerImpl();
        container.setOnClickListener(onClickListener);

        // state must be non-null. For states other than "0" in portrait, the text view gets full
        // width, 50 dp height, margins and horizontal padding.
        if (!state.equals("0") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(50));
            params.setMargins(DensityUtil.dp2px(10), DensityUtil.dp2px(30), DensityUtil.dp2px(10), DensityUtil.dp2px( 10));
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setPadding(DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5), 0);
        }
        setView(state);
    }

    public TestFrameLy(Context context, String state, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestFrameLy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * "0" shows the hide text in wy_rad_text_color, "1" and "2" show the permission texts in
     * wy_black_text_color; any other value leaves the text view as inflated.
     */
    private void setView(String state) {
        switch (state) {
            case "0": {
                textView.setText(ResUtil.getString(ResUtil.getResId("wy_test_evn_hide", "string")));
                textView.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_rad_text_color", "color")));
            }
            break;

            case "1": {
                textView.setText(ResUtil.getString(ResUtil.getResId("wy_test_evn_phone_permission", "string")));
                textView.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_black_text_color", "color")));
            }
            break;

            case "2": {
                textView.setText(ResUtil.getString(ResUtil.getResId("wy_test_evn_write_permission", "string")));
                textView.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_black_text_color", "color")));
            }
            break;

        }
    }

    public void reset() {

    }
}
