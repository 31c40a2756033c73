/*
 * Robolectric tests of EsDataBuilder.fromJson: keys with setters are applied after type
 * conversion, other keys are skipped, and one value that cannot convert makes the whole result
 * null.
 */
package app.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EsDataBuilderTest {

    @Test
    public void settersGetConvertedValuesAndUnknownKeysAreSkipped() throws Exception {
        // esVersionCode arrives as the string "7" and must convert; "other" has no setter.
        JSONObject json = new JSONObject("{\"esPackage\":\"es.demo\",\"esVersionCode\":\"7\",\"other\":1}");
        assertEquals("es.demo", EsDataBuilder.fromJson(json).getEsPackage());
    }

    @Test
    public void valueThatCannotBeConvertedGivesNull() throws Exception {
        // "seven" cannot convert, so the result is null, not a partial builder.
        assertNull(EsDataBuilder.fromJson(new JSONObject("{\"esPackage\":\"p\",\"esVersionCode\":\"seven\"}")));
    }
}
