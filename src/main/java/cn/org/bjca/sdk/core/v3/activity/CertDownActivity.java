/*
 * Runs the screen where the user sets a six-digit PIN twice and enters a six-digit verification
 * code requested for the phone number passed in the intent, then submits the certificate download.
 * A verification code is requested automatically 300 ms after creation. CertDownRequests performs
 * both network calls and posts replies to ActivityHandler, which routes them to getVerifyCodeBack
 * (stores the user id and starts a 60-second resend countdown) or backSubmit. A submit is refused
 * until a code reply has set mUserId. Whatever closes the screen, finish reports a single success
 * or cancel result through ResultReporter.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.inner.activity.BaseYwxActivity;
import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.v3.activity.request.CertDownRequests;
import cn.org.bjca.sdk.core.v3.manage.ResultReporter;

import java.lang.ref.WeakReference;

public class CertDownActivity extends BaseYwxActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * pin 输入框
     * 1） 当 pin 长度达到 6 位，提示文本消失
     * 2） pin 输入框失去焦点时，如果 pin 不为空且长度小于 6，提示文本可见，否则隐藏。
     */
    EditText mEtPin;
    /**
     * pin 不为空且长度小于 6 时显示该提示，反之隐藏
     */
    TextView mTvPinTip;
    /**
     * 确认密码，规则参照 pin 的行为
     */
    private EditText mEtPinAgain;
    /**
     * 确认密码的提示文本
     */
    TextView mTvPinAgainTip;

    private EditText mEtVerifyCode;
    /**
     * 手机号码
     */
    String mPhone;
    /**
     * 显示手机号码
     */
    private TextView mTvPhone;
    /**
     * 获取验证码
     */
    TextView mTvVerifyCodeGet;
    /**
     * 提交
     */
    private TextView mTvSubmit;

    private String mUserId;
    private String mClientId;
    /**
     * Set only by a successful submit reply, just before finish runs, so every other way out (home
     * arrow, goBack) reports a cancel.
     */
    private boolean mCertDownSuccess = false;

    // 输入框
    String mPin = "";
    /**
     * These fields start as empty strings so checkEnableSubmit can call length() before the user
     * has typed anything.
     */
    String mPinAgain = "";
    String mVerifyCode = "";
    /**
     * Seconds left before the code can be requested again; set to 60 on a successful code reply
     * and lowered by one on each tick.
     */
    private int verifyCodeCountDown = 0;
    /**
     * Non-null only while a countdown is running; each tick reposts itself only if this is still
     * set, so clearing it ends the chain.
     */
    Runnable countDownRunnable;
    ActivityHandler myHandler;
    /**
     * 限定 pin 以及验证码的长度
     */
    private final int PIN_AND_CODE_LENGTH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResUtil.getLayoutId(this, "mo_ywx_module_activity_cert_down"));
        initHeaderView();
        initView();
        initDataView();
        // The handler is created after the views exist, because the delayed request below and
        // every reply it dispatches touch those views.
        myHandler = new ActivityHandler(this);
        // The button stays disabled until the reply arrives; on failure getVerifyCodeBack enables
        // it again so the user can retry by hand.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取验证码
                mTvVerifyCodeGet.setEnabled(false);
                CertDownRequests.requestVerifyCode(mPhone, CertDownActivity.this.myHandler);
            }
        }, 300);
    }

    @Override
    protected int getHeaderCustomLayoutId() {
        return ResUtil.getLayoutId(this, "mo_ywx_module_header_cert_down");
    }

    private void initView() {
        mEtPin = getView("ywx_id_cert_down_et_pin");
        mTvPinTip = getView("ywx_id_cert_down_tv_tip_pin_error");
        mEtPinAgain = getView("ywx_id_cert_down_et_pin_again");
        mTvPinAgainTip = getView("ywx_id_cert_down_tv_tip_pin_again_error");
        mEtVerifyCode = getView("ywx_id_cert_down_et_verify_code");
        mTvPhone = getView("ywx_id_cert_down_tv_phone");
        mTvVerifyCodeGet = getView("ywx_id_cert_down_tv_verify_code_get");
        mTvSubmit = getView("ywx_id_cert_down_tv_submit");

        // The tip is only hidden here once the PIN reaches six characters; showing it again is
        // left to onFocusChange when the field loses focus.
        mEtPin.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mPin = s.toString();
                if (mEtPin.length() == PIN_AND_CODE_LENGTH) {
                    mTvPinTip.setVisibility(View.INVISIBLE);
                }
                checkEnableSubmit();
            }
        });

        mEtVerifyCode.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mVerifyCode = s.toString();
                checkEnableSubmit();
            }
        });

        mEtPinAgain.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mPinAgain = s.toString();
                if (mPinAgain.length() == PIN_AND_CODE_LENGTH) {
                    mTvPinAgainTip.setVisibility(View.INVISIBLE);
                }
                checkEnableSubmit();
            }
        });

        mEtPin.setOnFocusChangeListener(CertDownActivity.this);
        mEtPinAgain.setOnFocusChangeListener(CertDownActivity.this);
    }

    /**
     * All three lengths must be exactly six: for example PIN 6, confirmation 6 and code 5 keeps
     * the submit button disabled.
     */
    final void checkEnableSubmit() {
        // 三者都不为空且都为 6 位长度才可以提交
        boolean enable = mPin.length() == PIN_AND_CODE_LENGTH
                && mPinAgain.length() == PIN_AND_CODE_LENGTH
                && mVerifyCode.length() == PIN_AND_CODE_LENGTH;
        mTvSubmit.setEnabled(enable);
    }

    /**
     * 数据展示
     */
    private void initDataView() {
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        String clientID = intent.getStringExtra("clientId");
        this.mPhone = phone;
        this.mClientId = clientID;
        setPhoneTextView();
    }

    private void setPhoneTextView() {
        String phone = mPhone;
        // Numbers shorter than 8 characters are shown as is; otherwise characters 3 to 6 are
        // masked, so "13812345678" becomes "138****5678".
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            mTvPhone.setText(phone);
        } else {
            String newPhone = phone.substring(0, 3) + "****" + phone.substring(7);
            mTvPhone.setText(newPhone);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            goBack(null);
        }
        // Returns true for every item, so no menu item reaches the default handling.
        return true;
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the runnable and every pending callback keeps countdown ticks, the delayed code
        // request and the 3-second re-enable from running after the views are gone.
        countDownRunnable = null;
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resolves the id from a resource name through getId; the result is cast unchecked to the
     * caller's type, so a type that does not match the layout fails with a ClassCastException at
     * the assignment.
     */
    private <T extends View> T getView(String name) {
        return findViewById(getId(name));
    }

    @Override
    public void onClick(View v) {
        hideSoftWindow();
        int id = v.getId();
        if (id == mTvSubmit.getId()) {

            // The PIN match is checked first, then the user id, which exists only after a
            // successful verification code reply.
            if (CertDownRequests.isPinMismatch(mPin, mPinAgain)) {
                showToast("密码不一致！");
                return;
            }

            if (TextUtils.isEmpty(mUserId)) {
                showToast("验证码获取可能存在异常，请重新获取后再试～");
                return;
            }

            DialogUtils.showLoading(this);

            // The button comes back either after 3 seconds or when backSubmit runs, whichever is
            // first, so repeated taps cannot send overlapping submits.
            mTvSubmit.setEnabled(false);
            // 3s 延时使提交申请按钮生效
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTvSubmit.setEnabled(true);
                }
            }, 3000);
            CertDownRequests.submitCertDown(mPin, mVerifyCode, mUserId, myHandler);

        } else if (id == mTvVerifyCodeGet.getId()) {
            // ActivityHandler closes this loading dialog on any reply it receives.
            DialogUtils.showLoading(this);
            CertDownRequests.requestVerifyCode(mPhone, myHandler);
        }
    }

    /**
     * On success the user id is kept both here (checked by submit and passed to saveResult) and in
     * NetHeaderManager.
     */
    void getVerifyCodeBack(NetBean bean) {
        if (bean.check()) {
            mUserId = ((DataBean) bean.getData()).getUserId();

            /**
             * 将用户ID保存到网络请求管理器中
             */
            NetHeaderManager.getStance().setUserId(mUserId);

            // 启动计时器
            verifyCodeCountDown = 60;

            mTvVerifyCodeGet.setEnabled(false);
            // If a countdown is already running, countDown restarts it from the 60 just set
            // instead of starting a second chain.
            countDown();

        } else {
            // The failure text shows the message and status on two lines.
            showToast(bean.getMessage() + "\n" + bean.getStatus());
            mTvVerifyCodeGet.setEnabled(true);
        }
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // Restart case: the pending tick is removed and run at once, so the display moves straight
        // to 59 and the existing chain keeps going from there.
        if (null != countDownRunnable) {
            myHandler.removeCallbacks(countDownRunnable);
            countDownRunnable.run();
            return;
        }
        // Each tick hops to the UI thread before touching the counter and the button.
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // From 60 the display runs 59, 58, down to 0, one step per second; at 0
                        // the button is re-enabled and the chain stops.
                        verifyCodeCountDown--;
                        mTvVerifyCodeGet.setText(String.format(" %dS ", verifyCodeCountDown));
                        mTvVerifyCodeGet.setEnabled(false);
                        if (verifyCodeCountDown <= 0) {
                            mTvVerifyCodeGet.setText("重新获取");
                            mTvVerifyCodeGet.setEnabled(true);
                            countDownRunnable = null;
                        } else if (null != countDownRunnable) {
                            myHandler.postDelayed(countDownRunnable, 1000);
                        }
                    }
                });
            }
        };
        myHandler.postDelayed(countDownRunnable, 1000);
    }

    /**
     * The button is re-enabled for both outcomes; on failure the user can correct input and submit
     * again.
     */
    void backSubmit(NetBean bean) {
        mTvSubmit.setEnabled(true);
        if (bean.check()) {
            mCertDownSuccess = true;
            CertDownRequests.saveResult(mClientId, mUserId, bean);
            finish();
        } else {
            showToast(bean.getMessage());
        }
    }

    @Override
    public void finish() {
        // Builds a result with no data; the status is SUCCESS only when backSubmit saw a
        // successful reply, otherwise CANCEL.
        NetBean netBean = new NetBean();
        if (mCertDownSuccess) {
            netBean.setStatus(ErrorCode.SUCCESS);
            netBean.setMessage("操作成功");
        } else {
            netBean.setStatus(ErrorCode.CANCEL);
            netBean.setMessage("操作取消");
        }
        netBean.setData(null);
        ResultReporter.report(netBean.toJson());
        super.finish();
    }

    private void sendResult(NetBean netBean) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On losing focus the tip shows only for 1 to 5 characters: "123" shows it, while an empty
        // field or six characters hide it.
        if (!hasFocus) {
            if (v.getId() == mEtPin.getId()) {
                int visibility = View.VISIBLE;
                if (TextUtils.isEmpty(mPin) || mPin.length() >= PIN_AND_CODE_LENGTH) {
                    visibility = View.INVISIBLE;
                }
                mTvPinTip.setVisibility(visibility);
            } else if (v.getId() == mEtPinAgain.getId()) {
                int visibility = View.VISIBLE;
                if (TextUtils.isEmpty(mPinAgain) || mPinAgain.length() >= PIN_AND_CODE_LENGTH) {
                    visibility = View.INVISIBLE;
                }
                mTvPinAgainTip.setVisibility(visibility);
            }
        }
    }

    /**
     * No-op TextWatcher so the listeners above override only afterTextChanged; their super calls
     * do nothing.
     */
    class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed activity alive. It
     * is built in onCreate, so it uses the main thread's looper.
     */
    public static class ActivityHandler extends Handler {
        WeakReference<CertDownActivity> activityRef;

        public ActivityHandler(CertDownActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CertDownActivity activity = activityRef.get();
            // Loading is closed before the null check so the dialog is dismissed even when the
            // activity is already gone.
            DialogUtils.closeLoading();
            if (null == activity) {
                return;
            }
            // The message code picks the callback (1000 to getVerifyCodeBack, 1001 to backSubmit)
            // and msg.obj must be a NetBean; other codes only close the loading dialog.
            switch (msg.what) {
                case 1000:
                    activity.getVerifyCodeBack((NetBean) msg.obj);
                    break;
                case 1001:
                    activity.backSubmit((NetBean) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }


}
