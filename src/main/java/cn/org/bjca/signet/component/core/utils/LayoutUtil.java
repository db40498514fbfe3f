/*
 * Builds the fingerprint dialog's view in code, without XML resources. The view is a white
 * vertical column centred horizontally, holding a title, a 120 by 120 image, a tip and a
 * full-width cancel button.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Layouts of the core component, built in code.
 */
public class LayoutUtil {

    /** The fingerprint dialog: title, finger picture, tip and a cancel button, with the ids FingerCheckDialog looks up. */
    public static LinearLayout getFingerDlgLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(context);
        // These ids are fixed numbers rather than generated ones, so changing any of them here
        // without changing the dialog's lookups leaves that view unfound.
        title.setId(1610612737);
        title.setTextColor(Color.BLACK);
        layout.addView(title);
        ImageView finger = new ImageView(context);
        finger.setId(1610612738);
        // The size is 120 raw pixels, not density-independent units, so the image looks smaller on
        // denser screens.
        layout.addView(finger, new LinearLayout.LayoutParams(120, 120));
        TextView tip = new TextView(context);
        tip.setId(1610612740);
        tip.setTextColor(Color.DKGRAY);
        layout.addView(tip);
        Button cancel = new Button(context);
        cancel.setId(1610612741);
        cancel.setText("取消");
        // MATCH_PARENT stretches the button across the column inside the 40-pixel padding.
        layout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }
}
