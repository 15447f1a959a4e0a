/*
 * Tests StringUtil on the plain JVM, without the Robolectric runner. It covers the emptiness
 * checks that treat blank and "null" text as empty, adding and reading URL query parameters,
 * form-encoding a map, parsing JSON into maps and lists, and small formatting helpers. Each
 * expectation also pins down the edge-case result, such as "", null or an empty map, that callers
 * rely on.
 */
package com.zenmevio.plugin.IMKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class StringUtilTest {

    @Test
    public void emptinessChecks() {
        // isEmpty trims, so a lone space counts as empty. isNotEmpty with several arguments is
        // true only when none of them is blank, so " " in the middle makes it false.
        assertTrue(StringUtil.isEmpty(" "));
        assertFalse(StringUtil.isNotEmpty(null));
        assertTrue(StringUtil.isNotEmpty("a", "b", "c"));
        assertFalse(StringUtil.isNotEmpty("a", " ", "c"));
        // Padded "null" text is rejected as well, so the text is trimmed before it is compared.
        assertFalse(StringUtil.isNotEmptyAndNull(" null "));
        assertTrue(StringUtil.isNotEmptyAndNull("x"));
        // The one-argument setNull defaults to "". setEmpty swaps in the default for blank text
        // and keeps a non-blank value.
        assertEquals("", StringUtil.setNull(null));
        assertEquals("d", StringUtil.setNull(null, "d"));
        assertEquals("d", StringUtil.setEmpty(" ", "d"));
        assertEquals("v", StringUtil.setEmpty("v", "d"));
    }

    @Test
    public void urlParameters() throws Exception {
        // The first parameter is joined with "?" and later ones with "&". The two-argument form
        // takes a ready "key=value" pair.
        String url = StringUtil.addUrlParam("http://h/p", "a", "1");
        assertEquals("http://h/p?a=1", url);
        url = StringUtil.addUrlParam(url, "b=2");
        assertEquals("http://h/p?a=1&b=2", url);
        assertEquals("2", StringUtil.getUrlKeyValue("b", url));
        // A missing key, or a URL with no query at all, gives "" rather than null. A null URL
        // passed to addUrlParam gives null.
        assertEquals("", StringUtil.getUrlKeyValue("c", url));
        assertEquals("", StringUtil.getUrlKeyValue("a", "http://h/p"));
        assertNull(StringUtil.addUrlParam(null, "a", "1"));

        // LinkedHashMap keeps insertion order, so the joined string "a=1&b=2" is predictable. An
        // empty map gives "".
        Map<String, String> params = new LinkedHashMap<String, String>();
        assertEquals("", StringUtil.mapToUrlData(params));
        params.put("a", "1");
        params.put("b", "2");
        assertEquals("a=1&b=2", StringUtil.mapToUrlData(params));
        params.put("c", "x y&z=1");
        // Values are form-encoded: a space becomes "+", "&" becomes %26 and "=" becomes %3D.
        // Because of this, a value cannot split into extra parameters.
        assertEquals("a=1&b=2&c=x+y%26z%3D1", StringUtil.mapToUrlData(params));
    }

    @Test
    public void jsonToMaps() throws Exception {
        List<Map<String, Object>> list = StringUtil.jsonToListMap("[{\"id\":1,\"name\":\"a\"},{\"id\":2}]");
        assertEquals(2, list.size());
        // Numbers come back as Integer objects (1, not "1"). The second object simply has no
        // "name" entry.
        assertEquals(1, list.get(0).get("id"));
        assertEquals("a", list.get(0).get("name"));
        // Text that is not JSON gives null from jsonToListMap, and jsonToMap given an array also
        // gives null instead of throwing.
        assertNull(StringUtil.jsonToListMap("not json"));
        assertNull(StringUtil.jsonToMap("[1]"));

        JSONObject object = new JSONObject("{\"a\":\"x\",\"n\":null}");
        assertEquals("x", StringUtil.getJsonValue(object, "a"));
        // A JSON null and a missing key both read as "".
        assertEquals("", StringUtil.getJsonValue(object, "n"));
        assertEquals("", StringUtil.getJsonValue(object, "missing"));
    }

    @Test
    public void formatting() {
        // The last path segment is returned, while the text "null" gives "".
        assertEquals("a.png", StringUtil.getImageName("http://h/img/a.png"));
        assertEquals("", StringUtil.getImageName("null"));
        // The value is formatted to two decimal places: 3.14159 becomes "3.14".
        assertEquals("3.14", StringUtil.doubleFormat2(3.14159));
        // Splitting "a,,b" on "," skips the empty piece and leaves two entries, each keyed and
        // valued by the piece itself (for example "a" maps to "a"). Empty input gives an empty
        // map.
        Map<String, String> map = StringUtil.strToHashMap("a,,b", ",");
        assertEquals(2, map.size());
        assertEquals("a", map.get("a"));
        assertTrue(StringUtil.strToHashMap("", ",").isEmpty());
    }
}
