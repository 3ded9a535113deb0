/*
 * Checks that Utils.getSignedParams stores an md5 "sign" in the given map and returns a query
 * string that decodes back to the very same map.
 */
package com.qihoo.gamecenter.plugin.common.utils;

import static org.junit.Assert.assertEquals;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void theSignCoversTheNonEmptyValuesInKeyOrderAndTheQueryCarriesThemIntact() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_name", "\u91d1\u5e01 & more=1");
        params.put("amount", "500");
        params.put("app_ext1", "");
        params.put("sign_type", "md5");

        String query = Utils.getSignedParams(params, "secret");

        // The expected sign input takes the non-empty values in key order, amount before
        // product_name, and leaves out the empty app_ext1 and also sign_type. It then appends the
        // secret, with '#' between each part.
        assertEquals(ViewUtil.md5("500#\u91d1\u5e01 & more=1#secret"), params.get("sign"));
        Map<String, String> sent = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            // Splitting at the first '=' only works because the '&' and '=' inside product_name
            // arrive percent-encoded; decoding must restore them and the non-ASCII characters.
            String[] kv = pair.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        // Comparing with params, which now includes sign, also shows the empty app_ext1 is still
        // sent.
        assertEquals(params, sent);
    }
}
