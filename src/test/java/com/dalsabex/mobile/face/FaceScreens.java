package com.dalsabex.mobile.face;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static hik.business.ga.TestEnv.until;

/**
 * Helpers for the face alarm, search and detect tests: a host screen that opens the face entries,
 * the texts a screen shows and the rows of its lists as the user reads and taps them.
 */
final class FaceScreens {

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows n rows. */
    static void shows(RecyclerView list, int n) throws Exception {
        until(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
    }

    /** Waits until the list shows n rows and gives the text of the view with this id in each. */
    static List<String> rows(RecyclerView list, int n, int id) throws Exception {
        shows(list, n);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return rows;
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private FaceScreens() {
    }
}
