/*
 * Stand-in for the SimpleTooltip library, which is not served here: a plain popup that shows the
 * text by its anchor view and reports its dismissal. Only the members that the app calls.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip implements PopupWindow.OnDismissListener {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private final PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        TextView content = new TextView(builder.context);
        content.setText(builder.text);
        content.setTextColor(builder.textColor);
        content.setBackgroundColor(builder.backgroundColor);
        content.setPadding(24, 16, 24, 16);
        popup = new PopupWindow(content, -2, -2, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(this);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Shows the popup below the anchor (above it for Gravity.TOP) once the anchor is on screen. */
    public void show() {
        builder.anchorView.post(new Runnable() {
            @Override
            public void run() {
                View content = popup.getContentView();
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int yoff = builder.gravity == Gravity.TOP
                        ? -(builder.anchorView.getHeight() + content.getMeasuredHeight()) : 0;
                popup.showAsDropDown(builder.anchorView, 0, yoff);
            }
        });
    }

    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onDismiss() {
        if (builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss(this);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private int textColor;
        private int backgroundColor;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
