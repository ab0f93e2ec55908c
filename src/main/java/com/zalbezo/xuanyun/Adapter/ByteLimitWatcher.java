package com.zalbezo.xuanyun.Adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

/**
 * Caps an input at maxBytes bytes (UTF-8): what is typed past the cap is cut off. When a counter
 * view is given, it shows the bytes used and the cap.
 */
public class ByteLimitWatcher implements TextWatcher {
    private final EditText editText;
    private final TextView counter;
    private final int maxBytes;

    public ByteLimitWatcher(EditText editText, TextView counter, int maxBytes) {
        this.editText = editText;
        this.counter = counter;
        this.maxBytes = maxBytes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int end = s.length();
        while (end > 0 && bytes(s.subSequence(0, end)) > maxBytes) {
            end--;
        }
        if (end < s.length()) {
            // deleting calls this watcher again, with text that fits
            s.delete(end, s.length());
            editText.setSelection(end);
            return;
        }
        if (counter != null) {
            counter.setText(bytes(s) + "/" + maxBytes);
        }
    }

    private static int bytes(CharSequence text) {
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }
}
