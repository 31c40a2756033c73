/*
 * Builds an update prompt as a RelativeLayout hosted in its own Dialog: a title, an optional
 * message, a yes button, a no button only when entity.refresh is false, and a slogan. Sizes come
 * from a 1920-pixel-wide design scaled to the screen width. Show events are reported while the
 * layout is built, and click events are reported after the caller's listener runs. Listeners must
 * be set before a button is clicked. Releasing Back dismisses the dialog and calls
 * EsPackageRemover.remove for the entity's package and version.
 */
package app.update;

import app.runtime.EsPackageRemover;

import app.event.ShowEventBuilder;
import app.event.StatEventBuilder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dradelor.sdk.core.entity.InfoEntity;

import fun.xiaomi.helper.R;

@SuppressLint("ViewConstructor")
public class UpdateDialog extends RelativeLayout {
    private final Dialog dialog;

    private TextView messageView;

    private OnClickListener onNoClickListener;
    private OnClickListener onYesClickListener;

    public UpdateDialog(Context context, InfoEntity entity) {
        super(context);

        // 弹窗初始化
        dialog = new Dialog(context, R.style.DradeLorDialogTheme);
        dialog.setContentView(this);
        // The lambda's dialog parameter shadows the field; onKeyBack receives it, but closing goes
        // through dismiss() and the field.
        dialog.setOnKeyListener((dialog, keyCode, event) -> onKeyBack(entity, dialog, keyCode, event));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the width changes. Example: a 1280-wide
        // screen gives round(1280 / 1920 * 1000) = 667.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = Math.round(context.getResources().getDisplayMetrics().widthPixels / 1920f * 1000);
        dialog.getWindow().setAttributes(lp);
        buildLayout(context, entity);
    }

    /**
     * 弹窗布局
     *
     * @param context 上下文
     * @param entity  实体
     */
    @SuppressLint("ResourceType")
    private void buildLayout(Context context, InfoEntity entity) {
        // scale converts design pixels to screen pixels; at 1280 wide it is about 0.667, so 1000
        // becomes 667 and the 101 padding becomes 67.
        float scale = getResources().getDisplayMetrics().widthPixels / 1920f;
        // 主内容区
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundResource(R.drawable.dradelor_dialog_background);
        LayoutParams contentLParams = new LayoutParams(Math.round(1000 * scale), LayoutParams.WRAP_CONTENT);
        contentLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentLParams);
        contentLayout.setPadding(Math.round(101 * scale), 0, Math.round(101 * scale), 0);

        // 标题
        TextView title = new TextView(context);
        LayoutParams titleLParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin is 143 design pixels with no message and 76 with one.
        titleLParams.setMargins(0, Math.round(scale * (TextUtils.isEmpty(entity.updatePopupMessage) ? 143 : 76)), 0, 0);
        title.setLayoutParams(titleLParams);
        // 没有更新说明时标题水平居中
        if (TextUtils.isEmpty(entity.updatePopupMessage)) {
            title.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        title.setText(TextUtils.isEmpty(entity.updatePopupTitle) ? "发现新版本" : entity.updatePopupTitle);
        title.setTextColor(getResources().getColor(R.color.dradelor_rpk_update_dialog_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 60);
        // Generated IDs let the message, button row and slogan be placed BELOW earlier views.
        title.setId(View.generateViewId());
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentLayout.addView(title);

        // 更新说明文案
        if (!TextUtils.isEmpty(entity.updatePopupMessage)) {
            messageView = new TextView(context);
            LayoutParams messageLParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            messageView.setId(View.generateViewId());
            messageLParams.addRule(RelativeLayout.BELOW, title.getId());
            messageLParams.setMargins(0, Math.round(36 * scale), 0, 0);
            messageView.setLayoutParams(messageLParams);
            messageView.setText(entity.updatePopupMessage);
            // Adds 10 pixels to each line and multiplies the spacing by 1.2.
            messageView.setLineSpacing(10, 1.2f);
            messageView.setTextColor(getResources().getColor(R.color.dradelor_rpk_update_content));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * scale);
            contentLayout.addView(messageView);
        }

        // 按钮区域
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setId(View.generateViewId());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams buttonLayoutLParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // messageView is dereferenced only under the same non-empty check that created it, so it
        // is never null here.
        buttonLayoutLParams.addRule(RelativeLayout.BELOW, (!TextUtils.isEmpty(entity.updatePopupMessage)) ? messageView.getId() : title.getId());
        // The gap above the buttons is 95 design pixels with no message and 42 after a message.
        buttonLayoutLParams.setMargins(0, Math.round((TextUtils.isEmpty(entity.updatePopupMessage) ? 95 : 42) * scale), 0, 0);
        buttonLayout.setLayoutParams(buttonLayoutLParams);

        Button yesButton = new Button(context);
        LinearLayout.LayoutParams yesButtonLParams = new LinearLayout.LayoutParams(Math.round(380 * scale), Math.round(94 * scale));
        yesButton.setLayoutParams(yesButtonLParams);
        yesButton.setTypeface(null, Typeface.BOLD);
        yesButton.setBackgroundResource(R.drawable.selector_yes_btn);
        yesButton.setText(TextUtils.isEmpty(entity.updatePopupYesBtnText) ? "立即使用" : entity.updatePopupYesBtnText);
        yesButton.setTextColor(getResources().getColorStateList(R.color.selector_yes_btn_text));
        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
        yesButton.setOnClickListener(v -> onYesButtonClick(entity, v));
        buttonLayout.addView(yesButton);
        // The code and name pair depends on refresh and is repeated in onYesButtonClick, so show
        // and click events for this button match.
        reportShow(entity.refresh ? "KNOW_BUTTON" : "START_USE",
                entity.refresh ? "知道了按钮" : "立即使用按钮");

        // With refresh true only the yes button exists, so onNoClickListener is never called in
        // that case.
        if (!entity.refresh) {
            Button noButton = new Button(context);
            LinearLayout.LayoutParams noButtonLParams = new LinearLayout.LayoutParams(Math.round(380 * scale), Math.round(94 * scale));
            // The left margin of 36 design pixels spaces this button from the yes button; it
            // shares the yes button's background and text selectors.
            noButtonLParams.setMargins(Math.round(36 * scale), 0, 0, 0);
            noButton.setLayoutParams(noButtonLParams);
            noButton.setTypeface(null, Typeface.BOLD);
            noButton.setBackgroundResource(R.drawable.selector_yes_btn);
            noButton.setText(TextUtils.isEmpty(entity.updatePopupNoBtnText) ? "下次生效" : entity.updatePopupNoBtnText);
            noButton.setTextColor(getResources().getColorStateList(R.color.selector_yes_btn_text));
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * scale);
            noButton.setOnClickListener(this::onNoButtonClick);
            buttonLayout.addView(noButton);
            reportShow("NEXT_UPDATE", "下次生效按钮");
        }
        contentLayout.addView(buttonLayout);

        // 标语
        TextView slogan = new TextView(context);
        LayoutParams sloganLParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sloganLParams.addRule(RelativeLayout.BELOW, buttonLayout.getId());
        sloganLParams.setMargins(0, Math.round(20 * scale), 0, Math.round(40 * scale));
        slogan.setLayoutParams(sloganLParams);
        slogan.setGravity(Gravity.CENTER_HORIZONTAL);
        slogan.setText("即点即用 无需安装");
        slogan.setTextColor(getResources().getColor(R.color.dradelor_rpk_update_slogan));
        slogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * scale);
        contentLayout.addView(slogan);

        // 加入显示容器
        addView(contentLayout);

        // Reported once per construction, after the button show events.
        reportShow("UPDATE_DIALOG", "更新弹窗");
    }

    /**
     * 暂不更新
     */
    private void onNoButtonClick(View v) {
        // The caller's listener runs before the click is reported; if it throws, no click event is
        // sent.
        onNoClickListener.onClick(v);
        reportClick("NEXT_UPDATE", "下次生效按钮");
    }


    /**
     * 立即使用
     */
    private void onYesButtonClick(InfoEntity entity, View v) {
        onYesClickListener.onClick(v);
        reportClick(entity.refresh ? "KNOW_BUTTON" : "START_USE",
                entity.refresh ? "知道了按钮" : "立即使用按钮");
    }

    /**
     * 按钮点击上报
     */
    private void reportClick(String buttonCode, String buttonName) {
        final StatEventBuilder builder = new StatEventBuilder();
        builder.setElementCode(buttonCode)
                .setPageCode("UPDATE_DIALOG")
                .setElementName(buttonName)
                .setPageName("更新弹窗");
        builder.report();
    }


    /**
     * Back 键抬起时关闭弹窗
     *
     * @return 是否已处理该按键
     */
    private boolean onKeyBack(InfoEntity entity, DialogInterface dialog, int keyCode,
                              KeyEvent event) {
        // Only the ACTION_UP of Back is consumed; ACTION_DOWN and other keys return false and are
        // left to the dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            // Runs after dismiss with entity.esPackage and entity.esVersion; the no button does
            // not make this call.
            EsPackageRemover.remove(entity.esPackage, entity.esVersion);
            return true;
        }
        return false;
    }

    /**
     * 显示曝光事件
     *
     * @param buttonCode 按钮 CODE
     * @param buttonName 按钮名字
     */
    private void reportShow(String buttonCode, String buttonName) {
        final ShowEventBuilder builder = new ShowEventBuilder();
        builder.setElementCode(buttonCode)
                .setPageCode("UPDATE_DIALOG")
                .setElementName(buttonName)
                .setPageName("更新弹窗");
        builder.report();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 显示
     */
    public void show() {
        // Showing again after a dismiss is allowed; only a dialog that is already showing is
        // skipped.
        if (!dialog.isShowing())
            dialog.show();
    }

    public void setOnNoClickListener(OnClickListener onNoClickListener) {
        this.onNoClickListener = onNoClickListener;
    }

    public void setOnYesClickListener(OnClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }
}
