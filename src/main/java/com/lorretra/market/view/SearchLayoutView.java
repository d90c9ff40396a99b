/*
 * A search box inflated from a layout. Typing switches the trailing icon between a search icon and
 * a red clear icon and sends the full query text to an optional listener. Tapping the icon empties
 * the field.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.market.R;

public class SearchLayoutView extends LinearLayout {
    private EditText editText;
    private ImageView clearIcon;
    private OnQueryChangeListener listener;

    public SearchLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public SearchLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates the layout's views into this LinearLayout, so the ids below are found among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.launcher_choose_app_search, this);
        editText = findViewById(R.id.query_app);
        clearIcon = findViewById(R.id.clear_query_icon);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even spaces, shows the red icon; only an empty field brings back the
                // search icon.
                if (!s.toString().isEmpty()) {
                    clearIcon.setImageResource(R.drawable.ic_search_query_red);
                } else {
                    clearIcon.setImageResource(R.drawable.ic_search_icon);
                }
                if (listener != null) {
                    // Called on every edit, including programmatic ones from setQuery and from the
                    // clear icon.
                    listener.onQueryChanged(editText.getText().toString());
                }
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher, so the listener receives an empty query.
                editText.setText("");
            }
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setListener(OnQueryChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the listener the same way typing does, if one is set.
     */
    public void setQuery(String key) {
        editText.setText(key);
    }

    public void setTextColor(int textColor) {
        editText.setTextColor(textColor);
    }

    public interface OnQueryChangeListener {
        void onQueryChanged(String key);
    }
}
