/*
 * Shows a section name, a wrapping set of text tags with one selected index, and a button that
 * switches the tag area between one line and no line cap. The three child views are looked up in
 * onFinishInflate, so the view must be inflated from a layout holding those ids before any public
 * method is used. selectedIndex is shared by the tag click and hover handlers, setSelect and
 * getCurrentTagName. A user click moves the highlight and passes the section name and tag text to
 * the OnTagSelectListener. FluidLayout reports back through onLineCount, which hides the toggle
 * button when the count is 0.
 */
package com.lorretra.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretra.market.R;

import java.util.List;

/**
 * 游戏分类
 */
public class GameTagView extends LinearLayout implements FluidLayout.OnLineCountListener
{
    private TextView nameView;
    private FluidLayout tagLayout;
    private DrawableTextView moreButton;

    private OnTagSelectListener listener;
    private boolean collapsed;
    /**
     * Index into tagLayout's children of the highlighted tag; it starts at 0 and setTags does not
     * reset it, so a new tag list is highlighted at the old index if it has that many tags.
     */
    private int selectedIndex;

    public GameTagView(Context context)
    {
        super(context);
    }

    public GameTagView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GameTagView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        // bindViews must run first because setupViews uses all three found views.
        super.onFinishInflate();
        bindViews();
        setupViews();
    }

    private void bindViews()
    {
        nameView = (TextView) findViewById(R.id.txt_section_name);
        tagLayout = (FluidLayout) findViewById(R.id.fluid_content);
        moreButton = (DrawableTextView) findViewById(R.id.dtv_action);
    }

    private void setupViews()
    {
        selectedIndex = 0;
        // While collapsed is true the tag layout is capped at one line. The click handler flips the
        // flag together with the cap, so the flag, the cap and the button look always change
        // together.
        collapsed = true;
        updateMoreButton();
        tagLayout.setShowMaxLine(1);
        tagLayout.setListener(this);
        moreButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                collapsed = !collapsed;
                // The value -1 is passed to FluidLayout when expanded; any other way of lifting
                // the cap must also keep updateMoreButton in step.
                tagLayout.setShowMaxLine(collapsed ? 1 : -1);
                updateMoreButton();
            }
        });
    }

    private void updateMoreButton()
    {
        // Collapsed shows the more_down icon with the tag_collapse string; expanded shows more_up
        // with tag_expand.
        moreButton.setDrawable(getResources().getDrawable(collapsed ? R.drawable.more_down : R.drawable.more_up));
        moreButton.setText(getResources().getString(collapsed ? R.string.tag_collapse : R.string.tag_expand));
    }

    public void setTags(boolean allowAll, List<String> tagInfoList)
    {
        // With allowAll the 'all' label is inserted at index 0 of the caller's own list, so the
        // caller sees it afterwards and passing the same list again adds a second one.
        if (allowAll)
        {
            tagInfoList.add(0, getResources().getString(R.string.tag_all));
        }

        // Old tags are removed before rebuilding, so each call replaces the whole set; an empty
        // list leaves the layout empty.
        tagLayout.removeAllViews();
        tagLayout.setGravity(Gravity.TOP);
        for (int i = 0; i < tagInfoList.size(); i++)
        {
            TextView v = new TextView(getContext());
            v.setText(tagInfoList.get(i));
            applyTagPadding(v);
            // Highlighting compares each position with selectedIndex; with selectedIndex 2, only
            // the third tag is drawn selected.
            setTagSelected(v, i == selectedIndex);
            v.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Clicking the tag that is already selected does nothing and does not notify
                    // the listener.
                    if (tagLayout.getChildAt(selectedIndex) == view)
                    {
                        return;
                    }
                    // The old tag is unhighlighted before selectedIndex changes; indexOfView then
                    // finds the clicked view among the current children.
                    setTagSelected((TextView) tagLayout.getChildAt(selectedIndex), false);
                    setTagSelected((TextView) view, true);
                    selectedIndex = indexOfView(view);
                    if (listener != null)
                    {
                        listener.onTagSelected(nameView.getText().toString(), ((TextView) view).getText().toString());
                    }
                }
            });
            v.setOnHoverListener(new OnHoverListener()
            {
                @Override
                public boolean onHover(View v, MotionEvent event)
                {
                    // Hover enter highlights any tag. Hover exit removes the highlight except from
                    // the selected tag, so that tag stays highlighted after the pointer leaves.
                    // Returning false leaves the event unconsumed.
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            setTagSelected((TextView) v, true);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            View currentTv = tagLayout.getChildAt(selectedIndex);
                            if (currentTv != v)
                            {
                                setTagSelected((TextView) v, false);
                            }
                            break;
                    }
                    return false;
                }
            });
            // Each tag gets its own wrap-content layout params with only a bottom margin of
            // game_tag_padding.
            tagLayout.addView(v, getFluidLayoutParams());
        }
    }

    /**
     * Returns 0 when the view is not a current child, which makes the first tag the selected one.
     */
    private int indexOfView(View childView)
    {
        for (int i = 0; i < tagLayout.getChildCount(); i++)
        {
            if (childView == tagLayout.getChildAt(i))
            {
                return i;
            }
        }
        return 0;
    }

    public void setSelect(int index)
    {
        // A repeat of the current index or an index past the last tag is ignored; unlike a click,
        // this path never calls the listener.
        if (selectedIndex == index || index >= tagLayout.getChildCount())
        {
            return;
        }
        setTagSelected((TextView) tagLayout.getChildAt(selectedIndex), false);
        setTagSelected((TextView) tagLayout.getChildAt(index), true);
        selectedIndex = index;
    }

    public int indexOfTagName(String name)
    {
        // Null or empty names give -1 at once; otherwise the first child whose text equals name
        // exactly, case included, gives the index.
        if (TextUtils.isEmpty(name))
        {
            return -1;
        }
        for (int i = 0; i < tagLayout.getChildCount(); i++)
        {
            View child = tagLayout.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(name))
            {
                return i;
            }
        }
        return -1;
    }

    private void applyTagPadding(TextView tv)
    {
        if (tv == null)
        {
            return;
        }
        // Horizontal padding comes from game_tag_width and vertical padding from game_tag_height.
        // The text size is applied in raw pixels so the already converted dimension is not scaled
        // again.
        int pxWidth = getResources().getDimensionPixelSize(R.dimen.game_tag_width);
        int pxHeight = getResources().getDimensionPixelSize(R.dimen.game_tag_height);
        tv.setPadding(pxWidth, pxHeight, pxWidth, pxHeight);
        int pyTextSize = getResources().getDimensionPixelSize(R.dimen.game_tag_text_size);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pyTextSize);
    }

    private void setTagSelected(TextView tv, boolean selected)
    {
        // Null is ignored, so callers can pass getChildAt results for positions that have no
        // child.
        if (tv == null)
        {
            return;
        }
        tv.setBackgroundResource(selected ? R.drawable.game_tag_selected_bg : R.color.transparent);
        tv.setTextColor(getResources().getColor(selected ? R.color.colorPrimary : R.color.light_gray));
    }

    public void setListener(OnTagSelectListener listener)
    {
        this.listener = listener;
    }

    public void setNameText(String text)
    {
        if (nameView == null)
        {
            return;
        }
        nameView.setText(text);
    }

    public FluidLayout.LayoutParams getFluidLayoutParams()
    {
        FluidLayout.LayoutParams p = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int py4 = getResources().getDimensionPixelSize(R.dimen.game_tag_padding);
        p.setMargins(0, 0, 0, py4);
        return p;
    }

    @Override
    public void onLineCount(int line)
    {
        // A count of 0 removes the toggle button from the layout (GONE); any other count shows it.
        moreButton.setVisibility(line == 0 ? GONE : VISIBLE);
    }

    public String getCurrentTagName()
    {
        // Gives an empty string when there are no more than selectedIndex children, for example
        // before setTags or after a shorter list.
        if (tagLayout != null && tagLayout.getChildCount() > selectedIndex)
        {
            return ((TextView) tagLayout.getChildAt(selectedIndex)).getText().toString();
        }
        return "";
    }

    public String getNameText()
    {
        // Gives an empty string when nameView was never bound.
        return nameView == null ? "" : nameView.getText().toString();
    }

    public interface OnTagSelectListener
    {
        /**
         * Receives the text of nameView and the text of the clicked tag.
         */
        void onTagSelected(String sectionName, String tagName);
    }
}
