/* Stand-in for the unserved library CircleDialog (package com.mylhyl.circledialog): only the members this app calls. */
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener;

/**
 * A dialog shown as an androidx DialogFragment. From top to bottom it has the title, then the body
 * (a view inflated from a layout, or the text, or a list of items), then the buttons in the order
 * negative, neutral, positive. A click on a button or an item calls its listener, then closes the dialog.
 */
public class CircleDialog {

    public static class Builder {
        private String title;
        private final TitleParams titleParams = new TitleParams();
        private int bodyLayoutId;
        private OnCreateBodyViewListener bodyListener;
        private String text;
        private int textColor = 0xFF333333;
        private final TextParams textParams = new TextParams();
        private String[] items;
        private AdapterView.OnItemClickListener itemsListener;
        private final ItemsParams itemsParams = new ItemsParams();
        private String positiveText;
        private View.OnClickListener positiveListener;
        private final ButtonParams positiveParams = new ButtonParams();
        private String negativeText;
        private View.OnClickListener negativeListener;
        private final ButtonParams negativeParams = new ButtonParams();
        private String neutralText;
        private View.OnClickListener neutralListener;
        private final ButtonParams neutralParams = new ButtonParams();
        private boolean cancelable = true;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder configTitle(ConfigTitle config) {
            config.onConfig(titleParams);
            return this;
        }

        public Builder setBodyView(int layoutId, OnCreateBodyViewListener listener) {
            this.bodyLayoutId = layoutId;
            this.bodyListener = listener;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            this.itemsListener = listener;
            return this;
        }

        public Builder configItems(ConfigItems config) {
            config.onConfig(itemsParams);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(positiveParams);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton config) {
            config.onConfig(negativeParams);
            return this;
        }

        public Builder setNeutral(String text, View.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder configNeutral(ConfigButton config) {
            config.onConfig(neutralParams);
            return this;
        }

        /** There is no animation in this stand-in: nothing to do. */
        public Builder playLottieAnimation() {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Adds the dialog to the manager; returns null and shows nothing when the manager is null. */
        public DialogFragment show(FragmentManager manager) {
            if (manager == null) {
                return null;
            }
            DialogPane pane = new DialogPane();
            pane.builder = this;
            pane.setCancelable(cancelable);
            pane.show(manager, "CircleDialog");
            return pane;
        }
    }

    /** The fragment that holds the dialog. It is closed at once if it is ever recreated without its builder. */
    public static class DialogPane extends DialogFragment {
        private Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = requireContext();
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (builder == null) {
                return dialog;
            }
            float scale = context.getResources().getDisplayMetrics().widthPixels / 1080f;
            int pad = Math.round(48 * scale);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(30 * scale);
            root.setBackground(background);

            if (builder.title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(builder.title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.titleParams.textSize * scale);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(pad, pad, pad, pad / 2);
                root.addView(titleView);
            }

            if (builder.bodyLayoutId != 0) {
                View body = LayoutInflater.from(context).inflate(builder.bodyLayoutId, root, false);
                root.addView(body);
                if (builder.bodyListener != null) {
                    builder.bodyListener.onCreateBodyView(body);
                }
            }

            if (builder.text != null) {
                TextView textView = new TextView(context);
                textView.setText(builder.text);
                textView.setTextColor(builder.textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textParams.textSize * scale);
                textView.setGravity(builder.textParams.gravity);
                textView.setPadding(pad, pad / 2, pad, pad);
                root.addView(textView);
            }

            if (builder.items != null) {
                root.addView(createItems(context, scale));
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            addButton(buttons, builder.negativeText, builder.negativeListener, builder.negativeParams, scale);
            addButton(buttons, builder.neutralText, builder.neutralListener, builder.neutralParams, scale);
            addButton(buttons, builder.positiveText, builder.positiveListener, builder.positiveParams, scale);
            if (buttons.getChildCount() > 0) {
                root.addView(buttons);
            }

            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(null);
                dialog.getWindow().setLayout(Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private ListView createItems(final Context context, final float scale) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter<String>(context, 0, builder.items) {
                @NonNull
                @Override
                public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                    TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                    item.setText(getItem(position));
                    item.setTextColor(builder.itemsParams.textColor);
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
                    item.setGravity(Gravity.CENTER);
                    int pad = Math.round(36 * scale);
                    item.setPadding(pad, pad, pad, pad);
                    return item;
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (builder.itemsListener != null) {
                        builder.itemsListener.onItemClick(parent, view, position, id);
                    }
                    dismissAllowingStateLoss();
                }
            });
            return list;
        }

        private void addButton(LinearLayout row, String text, final View.OnClickListener listener,
                               ButtonParams params, float scale) {
            if (text == null) {
                return;
            }
            Button button = new Button(row.getContext());
            button.setText(text);
            button.setAllCaps(false);
            button.setTextColor(params.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48 * scale);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
