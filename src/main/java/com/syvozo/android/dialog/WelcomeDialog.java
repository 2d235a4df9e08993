/*
 * Shows a consent dialog whose text carries two tappable links. Each link posts a request, takes
 * the returned string as an address and opens it in BrowserActivity. Agreeing calls the listener's
 * onConfirm and closes the dialog. Disagreeing closes it and asks ActivityStackManager to finish
 * all activities. Both link requests set the global token header first and show any failure
 * message as a toast.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.helper.ActivityStackManager;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.CommonRequest;
import com.syvozo.android.ui.activity.BrowserActivity;
import com.syvozo.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

public class WelcomeDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements ToastAction {

        private final TextView mContent;
        private final Button mAgree;
        private final TextView mDisAgree;

        /**
         * Must be set through setListener before the agree button can be tapped, since onClick
         * calls it directly.
         */
        private WelcomeDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_welcom);

            //初始化控件
            mContent = findViewById(R.id.tv_welcome_content);
            mAgree = findViewById(R.id.btn_welcome_agree);
            mDisAgree = findViewById(R.id.tv_welcome_disagree);
            // 设置点击事件
            setOnClickListener(R.id.btn_welcome_agree, R.id.tv_welcome_disagree);
            // The spans below mark fixed character offsets in the appended text. Any edit to the
            // wording must move those offsets to keep the links on the right words.
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append("在您使用皮皮语音APP前，请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用本软件相关产品或服务，点击同意即代表您已阅读并同意《隐私权政策》及《用户许可协议》，如果不同意，将可能影响使用本软件的产品和服务。我们将按照法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。");
            // This link runs getUserAgreement for characters 79 up to but not including 87.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    getUserAgreement();
                }
            }, 79, 87, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Colors the same range as the link above; it is a separate span, so the two ranges
            // must stay in step.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue19)), 79, 87, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This link runs getArticles for characters 71 up to but not including 78.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    getArticles();
                }
            }, 71, 78, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue19)), 71, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mContent != null) {
                // ClickableSpan only reacts to taps when the TextView uses LinkMovementMethod, so
                // this must stay set.
                mContent.setMovementMethod(LinkMovementMethod.getInstance());
                mContent.setText(spannable);
            }
        }

        public Builder setListener(WelcomeDialog.OnListener listener){
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_welcome_agree) {
                // onConfirm runs before dismiss, so the listener sees the dialog still open.
                mListener.onConfirm();
                dismiss();
            } else if (viewId == R.id.tv_welcome_disagree) {
                dismiss();
                // Closing the dialog alone is not enough here; the app's activities are finished
                // too.
                ActivityStackManager.getInstance().finishAllActivities();
            }
        }

        private void getUserAgreement() {
            // 给请求添加全局请求头
            EasyConfig.getInstance().addHeader("token", "");
            EasyHttp.post(this)
                    .api(new CommonRequest.UserAgreementApi())
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onHttpSuccess(HttpData<String> result) {
                            // The response data is used directly as the page address, and the
                            // title argument is left empty.
                            BrowserActivity.start(getActivity(), result.getData(), "");
                        }

                        @Override
                        public void onHttpFail(Throwable e) {
                            // Failures only show the exception message; the dialog stays open.
                            toast(e.getMessage());
                        }
                    });
        }

        private void getArticles() {
            // 给请求添加全局请求头
            EasyConfig.getInstance().addHeader("token", "");
            EasyHttp.post(this)
                    .api(new CommonRequest.ArticlesApi().setType("2"))
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onHttpSuccess(HttpData<String> result) {
                            BrowserActivity.start(getActivity(), result.getData(), "");
                        }

                        @Override
                        public void onHttpFail(Throwable e) {
                            toast(e.getMessage());
                        }
                    });
        }
    }

    /**
     * 回调监听
     */
    public interface OnListener {
        void onConfirm();
    }

}
