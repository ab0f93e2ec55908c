/* Stand-in for the unserved library AlertView (package com.bigkoo.alertview): only the members this app calls. */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and the destructive buttons (red). In the Alert style it sits in the
 * middle of the screen and up to two buttons stand side by side; in the ActionSheet style it sits at the
 * bottom with the buttons one under the other. A click reports (this AlertView, button index) to the
 * listener and closes the dialog. Back and outside touches do not close it.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    public static class Builder {
        private Context context;
        private Style style = Style.Alert;
        private String title;
        private String message;
        private String[] destructive;
        private OnItemClickListener onItemClickListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }

    private final Builder builder;
    private Dialog dialog;

    private AlertView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);
        boolean sheet = builder.style == Style.ActionSheet;

        // This stub builds a separate Dialog window. The library's AlertView adds its own view to
        // the activity's content view instead.
        final Dialog result = new Dialog(context);
        result.requestWindowFeature(Window.FEATURE_NO_TITLE);
        result.setCancelable(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, pad / 2);
            root.addView(titleView);
        }
        if (builder.message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(builder.message);
            messageView.setTextColor(0xFF666666);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(pad, pad / 2, pad, pad);
            root.addView(messageView);
        }

        String[] names = builder.destructive == null ? new String[0] : builder.destructive;
        LinearLayout buttons = new LinearLayout(context);
        boolean sideBySide = !sheet && names.length <= 2;
        buttons.setOrientation(sideBySide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (int i = 0; i < names.length; i++) {
            final int position = i;
            Button button = new Button(context);
            button.setText(names[i]);
            button.setAllCaps(false);
            button.setTextColor(Color.RED);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.onItemClickListener != null) {
                        builder.onItemClickListener.onItemClick(AlertView.this, position);
                    }
                    result.dismiss();
                }
            });
            LinearLayout.LayoutParams lp = sideBySide
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttons.addView(button, lp);
        }
        root.addView(buttons);

        result.setContentView(root);
        Window window = result.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            window.setLayout(sheet ? width : Math.round(width * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(sheet ? Gravity.BOTTOM : Gravity.CENTER);
        }
        return result;
    }
}
