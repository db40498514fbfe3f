/*
 * Shows a centred fingerprint prompt popup built by Builder and reports each close to the caller's
 * Handler as message 2115. A close comes either from the cancel button or from any other
 * dismissal. The static isBackPress flag tells the dismiss listener which one happened, so each
 * close sends exactly one message. Both paths cancel and clear the shared BiometricUtil.signal.
 * The title, tip and drawable held by Builder are applied to views looked up in create().
 */
package cn.org.bjca.signet.component.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.component.core.interfaces.CoreConstsInterface;
import cn.org.bjca.signet.component.core.utils.BiometricUtil;
import cn.org.bjca.signet.component.core.utils.LayoutUtil;

import java.io.IOException;

public class FingerCheckDialog extends PopupWindow implements CoreConstsInterface.ParamConst{


    /**
     * Static and shared by every dialog. create() resets it to true, and the cancel button sets it
     * false just before dismissing so the dismiss listener skips its own message.
     */
    public static boolean isBackPress = true;



    public FingerCheckDialog(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public static class Builder {
        private Context mContext;
        private Button btnCancel;
        private ImageView fingerImg;
        private TextView txvTitle;
        private TextView txvTip;

        private String title;
        private String tip;
        private Drawable fingerDrawable;

        /**
         * The handler receives message 2115 whenever the popup closes.
         */
        public Builder(Context context, Handler handler) {
            this.mContext = context;
            this.mainHandler = handler;
        }

        private Handler mainHandler;

        /**
         * Writes to txvTitle, which is only assigned in create(), so this needs create() to have
         * run first.
         */
        public Builder setTitle(String title) {
            this.title = title;
            this.txvTitle.setText(title);
            return this;
        }

        /**
         * Like setTitle, this needs the tip view located by create().
         */
        public Builder setTip(String tip) {
            this.tip = tip;
            this.txvTip.setText(tip);
            return this;
        }

        @SuppressLint("NewApi")
        public Builder setFingerDrawable(Drawable fingerDrawable) {
            this.fingerDrawable = fingerDrawable;
            this.fingerImg.setBackground(this.fingerDrawable);
            return this;
        }


        @SuppressLint("NewApi")
        public FingerCheckDialog create() {
            final FingerCheckDialog fingerDialog = new FingerCheckDialog(mContext);
            // Without this reset, a previous close by the cancel button would leave the flag false
            // and silence this dialog's dismiss message.
            isBackPress = true;
            final View dlgLayout = LayoutUtil.getFingerDlgLayout(mContext);
            fingerDialog.setContentView(dlgLayout);
            fingerDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // True for any dismissal not started by the cancel button, such as the back
                    // key on this focusable popup.
                    if (isBackPress) {
                        if (BiometricUtil.signal != null) {
                            BiometricUtil.signal.cancel();
                        }
                        BiometricUtil.signal = null;
                        Message message = Message.obtain();
                        message.what = 2115;
                        mainHandler.sendMessage(message);

                    }

                }
            });

            // Focusable so the popup receives key events, including the back key that dismisses
            // it.
            fingerDialog.setFocusable(true);

            fingerDialog.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Coordinates are relative to the popup. For a 600 by 400 layout, a touch at y
                    // = -10 or x = 650 is consumed here, while a touch at (100, 100) returns false
                    // and gets normal handling.
                    if (event.getY() < 0 || event.getY() > dlgLayout.getHeight() || event.getX() < 0 || event.getX() > dlgLayout.getWidth()) {
                        return true;
                    }

                    return false;
                }
            });


            AssetManager assetManager = mContext.getAssets();
            try {
                assetManager.open("MsspClient/icons/btn_back.png").close();
            } catch (IOException e) {

            }
            Drawable.createFromStream(null, null);

            fingerDialog.setBackgroundDrawable(null);


            fingerDialog.showAtLocation(dlgLayout, Gravity.CENTER, 0, 0);
            fingerDialog.showAsDropDown(dlgLayout);

            // Views are found by numeric ids that must match those in the layout from
            // LayoutUtil.getFingerDlgLayout. The lookup works only after setContentView above.
            txvTitle = (TextView) dlgLayout.findViewById(1610612737);


            // Applies the title stored before create(), or null if none was set.
            txvTitle.setText(title);

            txvTip = (TextView) dlgLayout.findViewById(1610612740);
            txvTip.setText(tip);

            btnCancel = (Button) dlgLayout.findViewById(1610612741);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss so the dismiss listener skips its message and this
                    // handler sends the only one.
                    isBackPress = false;
                    if (BiometricUtil.signal != null) {
                        BiometricUtil.signal.cancel();
                    }
                    BiometricUtil.signal = null;
                    fingerDialog.dismiss();

                    Message message = Message.obtain();
                    message.what = 2115;
                    mainHandler.sendMessage(message);

                }
            });


            fingerImg = (ImageView) dlgLayout.findViewById(1610612738);
            // fingerDrawable is null here unless a drawable was stored earlier.
            fingerImg.setBackground(fingerDrawable);

            // Returned already showing.
            return fingerDialog;
        }

    }
}
