package com.motorola.blur.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.blur.StandIns;
import com.motorola.blur.privacy.TosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own views, in the layouts that use them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void termsBadgeShowsItsStepAndText() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
        TosActivity terms = Robolectric.buildActivity(TosActivity.class, new Intent(app, TosActivity.class)).setup().get();
        View badge = terms.findViewById(R.id.progress_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(app.getString(R.string.blur_account_setup),
                ((TextView) badge.findViewById(R.id.progress_text)).getText().toString());
        // The image drawable's level carries the setup step, and the terms screen is expected to
        // show step 1.
        assertEquals(1, ((ImageView) badge.findViewById(R.id.progress_image)).getDrawable().getLevel());
    }

    @Test
    public void languageListGrowsWithItsRowsUpToItsMaximum() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        ListViewRowLimit list = home.findViewById(R.id.language_select_list);
        View root = home.getWindow().getDecorView();
        // The list sets its height when drawn; the next layout applies it.
        for (int pass = 0; pass < 2; pass++) {
            // A 2000-pixel-tall window gives far more room than five rows need, so only the list's
            // own limit can stop it at five.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2000);
            root.draw(new android.graphics.Canvas());
        }
        // The row height is taken from the first child. Requiring more than 5 items ensures the
        // cap, not the item count, sets the height. For example, rows of 48 px must give a list
        // exactly 240 px tall.
        int row = list.getChildAt(0).getHeight();
        assertTrue(row > 0 && list.getCount() > 5);
        assertEquals(5 * row, list.getHeight());
    }
}
