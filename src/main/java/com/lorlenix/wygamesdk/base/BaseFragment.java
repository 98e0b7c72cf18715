/*
 * Base fragment for SDK screens. Once the activity exists, it looks up an optional back arrow and
 * an optional customer-service phone label by resource name. The arrow is wired to pop the back
 * stack, and the label is filled from SdkConfig. From onResume to onPause it compares the bottom
 * of the visible window frame at each global layout and calls onBottomDecreased when it shrinks.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResUtil;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    protected Activity activity;
    /**
     * Zero means no frame has been measured yet, so the first layout only sets the baseline.
     */
    private int lastBottom = 0;
    private int currentBottom = 0;
    public ImageView backIv;
    public TextView customerServicePhoneTv;
    protected Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() must be non-null here. Either lookup yields null when the layout lacks that
        // id, and both are null-checked below.
        backIv = (ImageView) getView().findViewById(ResUtil.getResId("wy_back_iv", "id"));
        customerServicePhoneTv = (TextView) getView().findViewById(ResUtil.getResId("wy_customer_service_phone_tv", "id"));
        if (backIv != null) {
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBack();
                }
            });
        }
        if (customerServicePhoneTv != null) {
            // An empty number clears the label instead of formatting the template with nothing.
            if (TextUtils.isEmpty(SdkConfig.customerServicePhone)) {
                customerServicePhoneTv.setText("");
            } else {
                String text = ResUtil.getString(
                        ResUtil.getResId("wy_customer_service_phone", "string"),
                        new Object[] {SdkConfig.customerServicePhone});
                customerServicePhoneTv.setText(text);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the attaching context to be an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event on any view this is registered on.
        return true;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);
        currentBottom = r.bottom;
        // Example: a first layout with bottom 1920 only stores 1920. A later 1100 fires the hook
        // and becomes the new baseline, so a rise back to 1920 fires nothing.
        if (lastBottom == 0) {
            lastBottom = currentBottom;
            return;
        }
        if (currentBottom < lastBottom) {
            onBottomDecreased();
        }
        lastBottom = currentBottom;
    }

    // Called when the measured layout bottom becomes smaller than before
    protected void onBottomDecreased() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Before API 16 the removal method has the older removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding here and removing in onPause keeps a single registration while the fragment is
        // resumed.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void popBack() {
        getFragmentManager().popBackStack();
    }

    public void hide() {
        // The isHidden guards mean a transaction is committed only when visibility actually
        // changes.
        if (!isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    public void show() {
        if (isHidden()) {
            getFragmentManager().beginTransaction().show(this).commit();
        }
    }
}
