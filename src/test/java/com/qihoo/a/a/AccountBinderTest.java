package com.qihoo.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBinderTest {

    /** Answers each call with its own arguments, so the test sees what crossed the binder. */
    private final b service = new b() {
        @Override
        public int a(String sid, String appkey, String method, int times, String params, String validateCode, String[] out) {
            out[0] = sid + "|" + appkey + "|" + method + "|" + params + "|" + validateCode;
            return times;
        }

        @Override
        public int b(String sid, String appkey, String method, int times, String requestId, String validateCode, String[] out) {
            out[0] = requestId;
            out[1] = validateCode;
            return times + 100;
        }

        @Override
        public int a(String sid, String appkey, String method, String[] out) {
            out[0] = method;
            return 3;
        }

        @Override
        public int a(String sid, String appkey, int times, String[] out) {
            out[0] = sid + appkey;
            return times;
        }
    };

    @Test
    public void eachCallCrossesTheBinderAndBringsBackItsResultAndOutArray() throws Exception {
        a proxy = new c(service);
        String[] out = new String[1];
        assertEquals(2, proxy.a("s1", "key", "login", 2, "{}", "v1", out));
        assertArrayEquals(new String[] {"s1|key|login|{}|v1"}, out);

        String[] two = new String[2];
        assertEquals(105, proxy.b("s1", "key", "reg", 5, "r9", "v2", two));
        assertArrayEquals(new String[] {"r9", "v2"}, two);

        assertEquals(3, proxy.a("s1", "key", "list", out));
        assertEquals("list", out[0]);
        assertEquals(4, proxy.a("s1", "key", 4, out));
        assertEquals("s1key", out[0]);
    }

    @Test
    public void aBinderOfThisProcessIsUsedAsItself() {
        assertSame(service, b.a(service));
        assertEquals(null, b.a(null));
    }
}
