/*
 * Custom RelativeLayout that inflates a fixed-size menu cell with an icon, a name and a status
 * line, then lets its owner fill the cell, restyle it as checked or unchecked and receive clicks.
 * All child views are found in the two-argument constructor, so init, onUpdateStyle and the
 * setters depend on it having run; the one-argument constructor leaves every child view field
 * null. Drawables come from JarUtils.getResources(), not from the context.
 */
package com.baidu.navisdk.ui.routeguide.subview.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.example.pmyihang.R;

public class RGHorizontalMenuItem extends RelativeLayout {
    private RelativeLayout mLayout;
    private RelativeLayout mItemLayout;
    public TextView mStatusTextView;
    public ImageView mImageView;
    private TextView mNameTextView;
    String mItemName;
    RGHorizontalMenuItem$ItemClickedListener mItemClickedListener;

    public RGHorizontalMenuItem(Context context) {
        super(context);
    }

    public RGHorizontalMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity for JarUtils.inflate, so this view must be created with
        // an Activity context or the cast throws ClassCastException.
        mLayout = (RelativeLayout) JarUtils.inflate((Activity) context, R.layout.menu_item, null);
        mItemLayout = (RelativeLayout) mLayout.findViewById(R.id.menu_item);
        mStatusTextView = (TextView) mLayout.findViewById(R.id.status_text_view);
        mImageView = (ImageView) mLayout.findViewById(R.id.image_view);
        mNameTextView = (TextView) mLayout.findViewById(R.id.name_text_view);
        // Width and height, in that order, come from ScreenUtil.dip2px of 127 and 121, so the
        // child's size is fixed whatever attributes the outer view gets.
        mLayout.setLayoutParams(new LayoutParams(ScreenUtil.dip2px(context, 127), ScreenUtil.dip2px(context, 121)));
        addView(mLayout);
    }

    public void init(String name, String status, int id, boolean showStatus) {
        mNameTextView.setText(name);
        mItemName = name;
        // INVISIBLE rather than GONE keeps the status line's space in the layout.
        if (showStatus) {
            mStatusTextView.setVisibility(View.VISIBLE);
        } else {
            mStatusTextView.setVisibility(View.INVISIBLE);
        }
        // A null or empty status leaves the text the status view already had.
        if (!TextUtils.isEmpty(status)) {
            mStatusTextView.setText(status);
        }
        Drawable drawable = JarUtils.getResources().getDrawable(id);
        mImageView.setImageDrawable(drawable);
    }

    /**
     * Checked picks the menu_item_bg background and the darker opaque grey text; unchecked picks
     * download_progress_bg and the lighter grey. The background goes on the inner item layout, not
     * on this view.
     */
    public void onUpdateStyle(boolean checked) {
        Drawable drawable = null;
        if (checked) {
            drawable = JarUtils.getResources().getDrawable(R.drawable.menu_item_bg);
        } else {
            drawable = JarUtils.getResources().getDrawable(R.drawable.download_progress_bg);
        }
        mItemLayout.setBackgroundDrawable(drawable);

        int textColor = 0;
        if (checked) {
            textColor = 0xFF697377;
        } else {
            textColor = 0xFFB2BDC1;
        }
        mNameTextView.setTextColor(textColor);
    }

    public void setItemClickedListener(RGHorizontalMenuItem$ItemClickedListener listener) {
        mItemClickedListener = listener;
        // The listener is set on the inflated child, so taps are caught there rather than by this
        // outer view.
        mLayout.setOnClickListener(new RGHorizontalMenuItem$1(this));
    }

    /**
     * Only the shown label changes; mItemName keeps the value set by init.
     */
    public void setItemName(String name) {
        mNameTextView.setText(name);
    }

    public void setStatusImage(int id) {
        Drawable drawable = JarUtils.getResources().getDrawable(id);
        mImageView.setImageDrawable(drawable);
    }

    public void setStatusName(String statusText) {
        mStatusTextView.setText(statusText);
    }
}
