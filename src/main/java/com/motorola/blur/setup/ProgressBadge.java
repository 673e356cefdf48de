/*
 * A LinearLayout that inflates the progress badge layout into itself. It shows the text attribute
 * in a TextView and uses the step attribute as the level of the progress image.
 */
package com.motorola.blur.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgressBadge extends LinearLayout {

    private static final String TAG = ProgressBadge.class.getSimpleName();

    private int mStep;
    private String mText;
    
    public ProgressBadge(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs =
          context.obtainStyledAttributes(attrs, R.styleable.ProgressBadge);

        mStep = styledAttrs.getInt(R.styleable.ProgressBadge_step, 0);
        mText = styledAttrs.getString(R.styleable.ProgressBadge_text);

        // The step and text values are copied into fields before the TypedArray is recycled, and
        // init reads only those fields.
        styledAttrs.recycle();

        init();
    }

    public ProgressBadge(Context ctx) {
        super(ctx);

        // Without attributes, mStep stays 0 and mText stays null, so the image is at level 0 and
        // the text is empty.
        init();
    }
    
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.progress_badge, this, true);

        TextView tv = (TextView)findViewById(R.id.progress_text);
        tv.setText(mText);

        ImageView progressIv = (ImageView)findViewById(R.id.progress_image);
        progressIv.setImageLevel(mStep);
    }
}
