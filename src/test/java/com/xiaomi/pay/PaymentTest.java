/*
 * Tests a Payment class under Robolectric, giving it an activity, a GLSurfaceView whose queued
 * events run at once, and a table from product name to pay code. The tests check code lookup, the
 * toast shown for each result code, and that the callback gets the product name only after a
 * successful payment result. Each test gets fresh state from setUp.
 */
package com.xiaomi.pay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Holds each product name the callback receives, because the callback appends to this list.
     */
    private final List<String> paid = new ArrayList<>();
    private final PayCallback callback = paid::add;
    /**
     * Counts queueEvent calls, so buying can check that exactly one event passed through the view.
     */
    private int glEvents;
    private Activity activity;
    private GLSurfaceView view;
    private Payment payment;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // Stands for the game's renderer thread: runs each event at once.
        view = new GLSurfaceView(activity) {
            @Override
            public void queueEvent(Runnable event) {
                glEvents++;
                event.run();
            }
        };
        HashMap<String, String> codes = new HashMap<>();
        codes.put("gem", "code-gem");
        // An empty code is expected to make pay do nothing, the same as a name missing from the
        // table.
        codes.put("free", "");
        payment = new Payment();
        payment.init(activity, view, codes);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payCodeTable() {
        assertEquals("code-gem", payment.getPayCode("gem"));
        assertNull(payment.getPayCode("coin"));
        Payment noTable = new Payment();
        // init accepts a null table, and every lookup then returns null.
        noTable.init(activity, view, null);
        assertNull(noTable.getPayCode("gem"));
    }

    @Test
    public void buying() {
        payment.pay("gem", callback);
        // The MiCommplatform in this document answers every payment with -18003, so pay alone ends
        // in the failure toast and no callback.
        assertEquals("购买失败", toast());
        assertTrue(paid.isEmpty());

        // A 0 status delivers the name from the earlier pay call, the one queued event.
        payment.finishPayProcess(0);
        assertEquals("购买成功", toast());
        assertEquals(List.of("gem"), paid);
        assertEquals(1, glEvents);
    }

    @Test
    public void failureMessages() {
        payment.pay("gem", callback);
        // Clearing the pay toast makes sure the login failure shows its own toast.
        ShadowToast.reset();
        payment.finishLoginProcess(-102, null);
        assertEquals("购买失败", toast());
        payment.finishPayProcess(-18004);
        assertEquals("取消购买", toast());
        payment.finishPayProcess(-18005);
        assertEquals("重复购买", toast());
        payment.finishPayProcess(-18006);
        assertEquals("购买失败", toast());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void payWithoutCodeOrInit() {
        payment.pay("coin", callback);
        payment.pay("free", callback);
        new Payment().pay("gem", callback);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(paid.isEmpty());
    }
}
