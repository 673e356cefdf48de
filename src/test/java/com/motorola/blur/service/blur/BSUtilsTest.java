/*
 * Checks three BSUtils helpers: the serial number taken from the telephony device id, the language
 * string built from the default locale, and the account flags, which must carry every FlagBit.
 */
package com.motorola.blur.service.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.motorola.blur.service.provisioning.protocol.ProvisioningProtocol.ClientDeviceInfo.FlagBit;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BSUtilsTest {

    @Test
    public void serialNumberLanguageAndAccountFlags() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A 14-character value is returned as it is. One character too short, or with G, which is
        // not a hex digit, it becomes the invalid marker.
        shadowOf(tm).setDeviceId("A0000012345678");
        assertEquals("A0000012345678", BSUtils.getSerialNum(app));
        shadowOf(tm).setDeviceId("A000001234567");
        assertEquals("INVALID_SERIAL_NUMBER", BSUtils.getSerialNum(app));
        shadowOf(tm).setDeviceId("A000001234567G");
        assertEquals("INVALID_SERIAL_NUMBER", BSUtils.getSerialNum(app));

        // The default locale is global to the JVM, so it is restored in finally, or later tests
        // would run under French.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // With a country the string is language_country, as in en_US. With only a language it
            // is just that language, with no underscore.
            assertEquals("en_US", BSUtils.composeLangString());
            Locale.setDefault(new Locale("fr"));
            assertEquals("fr", BSUtils.composeLangString());
        } finally {
            Locale.setDefault(locale);
        }

        int flags = BSUtils.getAccountFlags();
        // The bit count matches the number of FlagBit values and each bit is present. If each
        // FlagBit is one distinct bit, flags holds those bits and nothing more.
        assertEquals(FlagBit.values().length, Integer.bitCount(flags));
        for (FlagBit bit : FlagBit.values()) {
            assertTrue(bit.name(), (flags & bit.getNumber()) != 0);
        }
    }
}
