/*
 * A search box built from an inflated layout holding an edit field and one button that serves as
 * both search icon and clear control. A text watcher swaps the button icon between the empty and
 * non-empty states and reports each change to the registered QueryListener. Clicking the button
 * empties the field, and that change runs through the same watcher.
 */
package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.tools.ResourceUtils;

public class XySearchLayoutView extends LinearLayout {
    private ImageView clearButton;
    private EditText editText;
    private QueryListener listener;

    public interface QueryListener {
        void onQueryChanged(String query);
    }

    public XySearchLayoutView(Context context) {
        super(context);
        initViews(context);
    }

    public XySearchLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public XySearchLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Layout and view ids are looked up by name through ResourceUtils. Inflating with this as
        // parent attaches the layout's views to this LinearLayout, so the findViewById calls below
        // can reach them.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(getContext(),"xy_sdk_search_view"), this);
        editText = findViewById(ResourceUtils.getViewId(getContext(),"editText"));
        clearButton = findViewById(ResourceUtils.getViewId(getContext(),"clearButton"));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows ic_remove so the button reads as clear; empty text shows
                // ic_search again.
                if (!s.toString().isEmpty()) {
                    clearButton.setImageResource(ResourceUtils.getDrawableId(getContext(),"ic_remove"));
                } else {
                    clearButton.setImageResource(ResourceUtils.getDrawableId(getContext(),"ic_search"));
                }
                // The listener gets the whole current text, not the edited range, on each change,
                // including changes made by setQuery and by the clear button.
                if (listener != null) {
                    listener.onQueryChanged(editText.getText().toString());
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }


    public void setHint(String hintText) {
        editText.setHint(hintText);
    }


    /**
     * Only one listener is kept: a later call replaces it, and null stops the callbacks. Set it
     * before setQuery to be told about that text.
     */
    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    public void setQuery(String query) {
        editText.setText(query);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }
}
