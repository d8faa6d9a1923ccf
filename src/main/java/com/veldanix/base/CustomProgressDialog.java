/*
 * Shows a full-screen loading dialog with a spinning image and removes it on close. Only one
 * dialog is held at a time. show builds a new one only when none exists or the current one is
 * hidden, and close dismisses it and drops the reference so the next show starts afresh.
 */
package com.veldanix.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;

public class CustomProgressDialog {

    private Dialog dialog = null;

    public void show(Context ctx) {
        show(ctx, true);
    }

    /**
     * isCancel decides whether the back key can dismiss the dialog; the one-argument overload
     * passes true.
     */
    public void show(Context ctx, boolean isCancel) {
        try {
            // A call made while the dialog is visible does nothing, so repeated shows never stack
            // dialogs.
            if (dialog == null || !dialog.isShowing()) {
                final LinearLayout ll_main = new LinearLayout(ctx);
                ll_main.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_railway);
                ll_main.setGravity(Gravity.CENTER);
                final ImageView img = new ImageView(ctx);
                img.setBackgroundResource(R.drawable.nsdk_drawable_rg_assist_rockfall_left);
                // Load the animation like this
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(ctx, R.anim.nsdk_anim_cycle_interpolator);
                img.startAnimation(hyperspaceJumpAnimation);
                ll_main.addView(img);

                dialog = new Dialog(ctx, com.veldanix.tachograph.R.style.loading_dialog);// 创建自定义样式dialog
                dialog.setCancelable(isCancel);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                dialog.setContentView(ll_main, lp);
                dialog.show();
            }
        } catch (Exception ex) {
            LogMgr.ex("CustomProgressDialog", ex);
        }
    }

    public void close() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception ex) {
            LogMgr.ex("CustomProgressDialog", ex);
        }

    }
}
