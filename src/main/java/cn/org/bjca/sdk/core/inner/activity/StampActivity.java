/*
 * Lets the user draw a stamp with a finger on a white pad, then sends it to the portal. onCreate
 * stacks the StampPad above a confirm button. confirm turns the strokes into a Base64 PNG and
 * passes it to PersonalStampManager, together with the clientId and userId intent extras. The
 * screen closes when the answer's status is "0"; otherwise it shows the answer's message. Pressing
 * back tells PersonalStampManager of the cancel before closing.
 */
package cn.org.bjca.sdk.core.inner.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.PersonalStampManager;

import java.io.ByteArrayOutputStream;

/**
 * The user draws his stamp; confirming sets it on the portal, back cancels.
 */
public class StampActivity extends BaseYwxActivity {

    private StampPad pad;

    /** The drawing pad: the user's strokes in red on white. */
    public static class StampPad extends View {

        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean drawn;

        public StampPad(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down event starts a new subpath at the touch point, so separate strokes are not
            // joined. Every other action, up and cancel included, extends the line to the event's
            // point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
                // Any event after a down marks the pad as drawn, so even a tap (down, then up at
                // the same point) counts as a drawing.
                drawn = true;
            }
            // invalidate schedules onDraw, which repaints the whole accumulated path. Returning
            // true keeps the following move and up events coming to this view.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        /** The drawing as PNG in Base64, or null when nothing was drawn. */
        String picture() {
            if (!drawn) {
                return null;
            }
            // Math.max keeps the bitmap at least 1 by 1 before the pad is laid out, because
            // createBitmap rejects a zero width or height. The path is replayed onto a fresh
            // canvas painted white, because the view's background colour is not part of the path.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. NO_WRAP keeps the Base64
            // text on one line.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pad = new StampPad(this);
        // Height 0 with weight 1 gives the pad all the height the button leaves.
        layout.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    private void confirm() {
        String picture = pad.picture();
        if (picture == null) {
            showToast("请先绘制签章");
            return;
        }
        // The callback finishes the screen only on success, so after a failure the drawing stays
        // on the pad and the user can confirm again.
        PersonalStampManager.getInstance().setPersonalStamp(picture, getIntent().getStringExtra("clientId"),
                getIntent().getStringExtra("userId"), new INet() {
                    @Override
                    public void callback(NetBean netBean) {
                        if (netBean.check()) {
                            finish();
                        } else {
                            showToast(netBean.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // back is not passed to super. The manager is notified first, and then the screen finishes
        // itself.
        PersonalStampManager.getInstance().notifyCancelled();
        finish();
    }
}
