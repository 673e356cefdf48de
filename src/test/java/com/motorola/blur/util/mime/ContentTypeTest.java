/*
 * Exercises parsing of a MIME content-type header into type, subtype and parameters. It also
 * covers matching between types, changing the subtype, writing the header back out, and looking up
 * a type from a file name.
 */
package com.motorola.blur.util.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContentTypeTest {

    @Test
    public void parsesTypeParametersAndHeader() {
        ContentType ct = new ContentType("text/plain; charset=utf-8; format=flowed");
        assertEquals("text", ct.getPrimaryType());
        assertEquals("plain", ct.getSubType());
        // The charset comes back normalised as "UTF8", while toString below still prints the
        // parameter exactly as it was written.
        assertEquals("UTF8", ct.getCharset());
        assertTrue(ct.isFlowed());
        assertTrue(ct.isPlainText());
        // A null subtype matches any subtype of the same primary type. A string with no slash,
        // such as "plain", does not match text/plain.
        assertTrue(ct.match(new ContentType("text", null)));
        assertFalse(ct.match(new ContentType("image/png")));
        assertFalse(new ContentType("plain").match(ct));
        assertEquals("text/plain; charset=utf-8; format=flowed", ct.toString());

        ct.setSubType("html");
        assertEquals("text/html; charset=utf-8; format=flowed", ct.toString());
        // The quoted value holds a semicolon, so the parameter split must respect quotes, or
        // "name" would end at "a".
        ContentType quoted = new ContentType("application/octet-stream; name=\"a;b.bin\"; x=1");
        assertEquals("a;b.bin", quoted.getParameterValue("name"));
        assertEquals("1", quoted.getParameterValue("x"));
        assertEquals("image/jpeg", ContentType.getContentTypeByName("a.jpg").getContentTypeName());
    }
}
