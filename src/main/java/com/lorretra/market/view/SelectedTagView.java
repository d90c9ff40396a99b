/*
 * A labelled, horizontal list of tags whose children come from an inflated layout. onFinishInflate
 * looks up the name view and the list and creates the adapter. Until then those fields are null,
 * so each public method does nothing and getNameText returns "".
 */
package com.lorretra.market.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;
import com.lorretra.market.adapter.SelectedTagsAdapter;
import com.lorretra.market.callback.SelectListener;

public class SelectedTagView extends LinearLayout {

  private TextView nameView;
  private RecyclerView tagList;
  private SelectedTagsAdapter tagAdapter;

  public SelectedTagView(Context context) {
    super(context);
  }

  public SelectedTagView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SelectedTagView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Binding must come before setupTagList, which needs tagList.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
    setupTagList();
  }

  private void setupTagList() {
    tagAdapter = new SelectedTagsAdapter(getContext());
    tagList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    tagList.setAdapter(tagAdapter);
  }

  private void bindViews() {
    nameView = findViewById(R.id.tag_name);
    tagList = findViewById(R.id.selected_list);
  }

  public void setNameText(String name) {
    if (nameView == null) {
      return;
    }
    nameView.setText(name);
  }

  public void addTag(String name, String value) {
    if (tagAdapter == null) {
      return;
    }
    tagAdapter.addTag(name, value);
  }

  public String getNameText() {
    if (nameView == null) {
      return "";
    }
    return nameView.getText().toString();
  }

  public void clearTags() {
    if (tagAdapter == null) {
      return;
    }
    tagAdapter.resetTags();
  }

  /**
   * The key is handed to the adapter as its keyword.
   */
  public void setIgnoreKey(String nameKey) {
    if (tagAdapter == null) {
      return;
    }
    tagAdapter.setKeyword(nameKey);
  }

  public void setListener(SelectListener callback) {
    if (tagAdapter == null) {
      return;
    }
    tagAdapter.setListener(callback);
  }

}
