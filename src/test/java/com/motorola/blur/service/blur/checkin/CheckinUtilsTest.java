/*
 * Sends two checkins, one plain and one fast-tracked, through CheckinUtils, answers them from a
 * registered sink, and collects the answers from a registered source. A single idle of the main
 * looper delivers both the requests and the responses they trigger.
 */
package com.motorola.blur.service.blur.checkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.motorola.blur.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckinUtilsTest {

    @Test
    public void checkinIsAnsweredWithItsRequestIdAndError() {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
        final List<Intent> responses = new ArrayList<>();
        // The sink answers ERROR_OK only for a fast-tracked checkin and ERROR_NET otherwise, so
        // the error in each response shows which kind of request it came from.
        CheckinUtils.registerSink(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CheckinUtils.sendCheckinResponse(context, CheckinUtils.getRequestId(intent),
                        CheckinUtils.isCheckinFastTracked(intent) ? CheckinUtils.Error.ERROR_OK
                                : CheckinUtils.Error.ERROR_NET);
            }
        });
        CheckinUtils.registerSource(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                responses.add(intent);
            }
        });

        // The request ids 7 and 8 identify the two sends in the responses.
        CheckinUtils.sendCheckin(app, 7);
        CheckinUtils.sendFastTrackedCheckin(app, 8);
        // Nothing is delivered until this idle, and the responses sent from inside the sink are
        // delivered in the same pass.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, responses.size());
        // Responses arrive in send order, so index 0 answers request 7 and index 1 answers request
        // 8.
        assertEquals(7, CheckinUtils.getRequestId(responses.get(0)));
        assertEquals(CheckinUtils.Error.ERROR_NET, CheckinUtils.getError(responses.get(0)));
        assertEquals(8, CheckinUtils.getRequestId(responses.get(1)));
        assertEquals(CheckinUtils.Error.ERROR_OK, CheckinUtils.getError(responses.get(1)));
    }
}
