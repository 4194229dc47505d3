/*
 * Drives the call-block list, the add screen and LockedCallStore through Robolectric. Numbers
 * written through the store appear as rows of the call-block list. The add screen writes into that
 * same store, and the list shows the change after its activity returns to the foreground. Both
 * tests share one application context and one store, so each step reads back what the step before
 * wrote. The second test works on the store alone, including a raw value it writes under the key
 * blocked_numbers in the default preferences.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.h2.freeantivirus.dialog.LockedCallStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallFilterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store's contents are not held in this object: loadList reads the default preferences, as
     * the test that writes an unreadable value there shows.
     */
    private final LockedCallStore store = new LockedCallStore();

    /** The call filter lists the blocked numbers, adds one (an empty one is refused with a toast) and deletes one. */
    @Test
    public void listsAddsAndDeletesBlockedNumbers() throws Exception {
        // Seeded before the activity is created, so the first list shown must already hold it.
        store.addNumber(app, "111");
        ActivityController<CallBlockActivity_> listController =
            Robolectric.buildActivity(CallBlockActivity_.class, CallBlockActivity_.newIntentBuilder(app).get()).setup();
        CallBlockActivity_ filter = listController.get();
        final RecyclerView list = (RecyclerView) filter.findViewById(R.id.recyclerviewCallBlock);
        // numbers reads the laid-out row views, and waitFor is given a 2000 limit and the
        // condition that the rows read exactly 111.
        TestSupport.waitFor(2000, () -> numbers(list).equals(Collections.singletonList("111")));

        filter.findViewById(R.id.btnAddCallBlock).performClick();
        // The click's Intent is recorded on the activity's shadow instead of launching anything,
        // so the test builds the add screen from that same Intent.
        Intent add = shadowOf(filter).getNextStartedActivity();
        assertEquals(AddCallBlockActivity_.class.getName(), add.getComponent().getClassName());
        // Pausing and stopping the list stands for the add screen covering it, so the restart
        // below is what must bring 222 onto it.
        listController.pause().stop();
        ActivityController<AddCallBlockActivity_> addController =
            Robolectric.buildActivity(AddCallBlockActivity_.class, add).setup();
        AddCallBlockActivity_ adder = addController.get();
        // With the field still empty, OK must show the plz_input_number toast and leave the add
        // screen open.
        adder.findViewById(R.id.btnOk).performClick();
        assertEquals(app.getString(R.string.plz_input_number), ShadowToast.getTextOfLatestToast());
        assertFalse(adder.isFinishing());
        ((EditText) adder.findViewById(R.id.edtNumber)).setText("222");
        adder.findViewById(R.id.btnOk).performClick();
        assertTrue(adder.isFinishing());
        addController.pause().stop().destroy();

        // restart, start and resume bring the list back to the foreground; 222 must then follow
        // 111, in the order the numbers were added.
        listController.restart().start().resume();
        TestSupport.waitFor(2000, () -> numbers(list).equals(Arrays.asList("111", "222")));
        assertEquals(Arrays.asList("111", "222"), store.loadList(app));

        // Child 0 is the row for 111, so its delete icon removes that number from both the screen
        // and the store, leaving only 222.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        TestSupport.waitFor(2000, () -> numbers(list).equals(Collections.singletonList("222")));
        assertEquals(Collections.singletonList("222"), store.loadList(app));
        listController.pause().stop().destroy();
    }

    /** Store: equal numbers are kept, a removal takes only the first equal one, an absent one changes nothing, an unreadable value counts as empty. */
    @Test
    public void storeKeepsOrderAndDuplicatesAndSurvivesUnreadableValue() {
        // Adds 5, 6, 5, 7. Removing 5 once then leaves 6, 5, 7, so only the first 5 goes and the
        // order is kept. Removing 9, which is absent, changes nothing.
        for (String number : Arrays.asList("5", "6", "5", "7")) {
            store.addNumber(app, number);
        }
        store.removeNumber(app, "5");
        store.removeNumber(app, "9");
        assertEquals(Arrays.asList("6", "5", "7"), store.loadList(app));

        // commit writes synchronously, so the next loadList sees the unparseable value at once. It
        // yields an empty list, and the add after it starts a fresh list holding only 8.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("blocked_numbers", "{broken").commit();
        assertEquals(Collections.emptyList(), store.loadList(app));
        store.addNumber(app, "8");
        assertEquals(Collections.singletonList("8"), store.loadList(app));
    }

    /**
     * Collects each child's tvNumber text in child order. Only rows the RecyclerView has laid out
     * are children, so a list not yet filled yields an empty result and the waitFor conditions
     * fail until it is filled.
     */
    private static List<String> numbers(RecyclerView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.tvNumber)).getText().toString());
        }
        return numbers;
    }
}
