/*
 * Checks that EsIntent keeps its own byte flags apart from the Intent launch flags parsed from a
 * URI.
 */
package app.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EsIntentTest {

    @Test
    public void ownFlagsBesideIntentFlags() throws Exception {
        EsIntent intent = EsIntent.fromUri("intent:#Intent;action=a.b;launchFlags=0x10000000;end", 0);
        intent.addFlag((byte) 0x01);
        intent.addFlag((byte) 0x04);
        assertEquals("a.b", intent.getAction());
        // Adding 0x01 and 0x04 leaves getFlags as the URI's NEW_TASK flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        // hasFlag needs every bit of the mask: 0x05 is exactly the two added bits, while 0x03 also
        // asks for 0x02, which was never added.
        assertTrue(intent.hasFlag((byte) 0x05));
        assertFalse(intent.hasFlag((byte) 0x03));
    }
}
