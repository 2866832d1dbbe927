/*
 * Base class for the face-screen Robolectric tests. Each test gets a fresh TestEnv (server on a
 * free port, singletons reset) and a bare host Activity from which face entries start their
 * screens. After the test the environment stops. Static helpers read TextView texts by id, either
 * from an activity's decor view or from a row view. Others wait, through TestEnv.until, for a
 * RecyclerView to both count and lay out n rows, and only then read or tap those rows by adapter
 * position.
 */
package com.dalsabex.mobile.face;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import hik.business.ga.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;

/**
 * Base of the face alarm, search and detect tests: before each test the app starts and a host
 * screen opens the face entries; after it the app stops. Helpers give the texts a screen shows and
 * the rows of its lists as the user reads and taps them.
 */
abstract class FaceScreens {

    /**
     * A plain Activity built and set up through Robolectric. It is only the starting point entries
     * launch from, so TestEnv.follow(host) picks up the intent it started.
     */
    Activity host;

    @Before
    public void startApp() throws Exception {
        // Replaces the static server and clears the cached singletons, so state from an earlier
        // test does not reach this one.
        TestEnv.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopApp() throws Exception {
        // Runs after every test, even a failed one, so the push connection and the server are
        // closed before the next test starts.
        TestEnv.stop();
    }

    static String text(Activity a, int id) {
        // Searching from the decor view finds ids anywhere in the window, including views inside
        // fragments.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not under v. getText may return a Spannable, so toString is needed for the
        // equality check.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Asserts the texts under root: a view id, then the text it shows, and so on. */
    static void assertTexts(View root, Object... idsAndTexts) {
        // Reads the arguments in pairs: (idA, "x", idB, "y") checks i=0 and i=2. An odd count
        // fails on the last id with ArrayIndexOutOfBoundsException, and a non-Integer id throws
        // ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], text(root, (Integer) idsAndTexts[i]));
        }
    }

    static void assertTexts(Activity a, Object... idsAndTexts) {
        assertTexts(a.getWindow().getDecorView(), idsAndTexts);
    }

    /** Waits until the list shows n rows. */
    static void shows(RecyclerView list, int n) throws Exception {
        // Both counts must match. The adapter can already hold n items before layout has attached
        // n child views, and findViewHolderForAdapterPosition only finds attached rows. If n rows
        // do not fit on screen, the child count stays below n and the wait times out after 60 s.
        until(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
    }

    /** Waits until the list shows n rows and gives the text of the view with this id in each. */
    static List<String> rows(RecyclerView list, int n, int id) throws Exception {
        // Waiting first means every position 0..n-1 has an attached holder, so the lookups below
        // are non-null. The list keeps adapter order.
        shows(list, n);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return rows;
    }

    static void tap(RecyclerView list, int position) {
        // Needs the row laid out, so call shows or rows first; otherwise the holder is null.
        // performClick runs the row's click listener at once on the test thread.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
