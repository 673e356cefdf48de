/*
 * A ListView that sizes its own layout height to fit its rows, capped at mMaxRows rows (default
 * 5). The resize happens during drawing and uses the measured height of the first visible child as
 * the height of every row.
 */
package com.motorola.blur.setup;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose height grows with its rows up to a maximum row count.
 */
public class ListViewRowLimit extends ListView {
    
    private int mOldCount = 0;
    private int mMaxRows = 5;
    private ViewGroup.LayoutParams mLayoutParams;
    
    public ListViewRowLimit(Context context) {
        super(context);
    }
    
    public ListViewRowLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ListViewRowLimit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setMaxRows(int rows) {
        this.mMaxRows = rows;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The height is only recomputed when the count changes and a first child exists; mOldCount
        // is left alone otherwise, so the check repeats on the next draw. With 40 px rows, 3 rows
        // gives 120 px and 8 rows with the limit of 5 gives 200 px.
        if (getCount() != mOldCount) {
            View listItem = getChildAt(0);
            if (listItem != null) {
                mOldCount = getCount();
                mLayoutParams = getLayoutParams();
                
                if (mOldCount < mMaxRows) {
                    mLayoutParams.height = mOldCount * (mOldCount > 0 ? listItem.getHeight() : 0);
                } else {
                    mLayoutParams.height = mMaxRows * listItem.getHeight();
                }
                
                setLayoutParams(mLayoutParams);
            }
        }
        
        super.onDraw(canvas);
    }
}
