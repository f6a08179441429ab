/*
 * Saves a search, types a prefix into the search box's EditText and reads the rows that the box's
 * popup list shows. The matching saved search must come first and the fetched suggestion second,
 * with no row repeated. The results sit in a separate popup window, not under the activity's view.
 * shownResults therefore walks every window view that WindowManagerGlobal holds, looking for a
 * ListView. The saved row is deleted before the asserts, so it is gone even when one fails.
 */
package com.music.you.tube.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.bean.KeyedSelection;
import com.music.you.tube.greendao.entity.SearchHistory;
import com.music.you.tube.greendao.operator.SearchHistoryOperator;
import com.quinny898.library.persistentsearch.SearchResult;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Typing in the search box lists the saved searches that match first, then Google's suggestions
 * (from the stand-in), without repeating a saved one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionFetcherTest {

    @Test
    public void typingShowsHistoryThenSuggestions() throws Exception {
        MainActivity activity = AppHarness.launchMain();
        // A search made earlier (SearchFragment saves each query so).
        SearchHistory saved = new SearchHistory("rock live", System.currentTimeMillis() + "");
        SearchHistoryOperator.getInstance().insert(saved);

        View box = activity.findViewById(R.id.searchbox);
        EditText field = find(box, EditText.class);
        field.requestFocus();
        field.setText("rock");

        // Polls until the popup lists any row at all.
        AppHarness.waitFor("the suggestions", () -> !shownResults().isEmpty());
        List<SearchResult> shown = shownResults();
        SearchHistoryOperator.getInstance().delete(saved);
        List<String> titles = new ArrayList<>();
        for (SearchResult r : shown) {
            titles.add(r.title);
        }
        // "rock live" appears only once, as the saved entry, and the suggestion "rock anthems"
        // follows it.
        assertEquals(Arrays.asList("rock live", "rock anthems"), titles);
        // The saved entry's model is marked selected and the suggestion's is not.
        assertTrue(((KeyedSelection) shown.get(0).getModel()).isSelected());
        assertFalse(((KeyedSelection) shown.get(1).getModel()).isSelected());
    }

    /** The first view of the given type under view (itself included), or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of the result list the search box shows in its popup window. */
    private static List<SearchResult> shownResults() {
        List<SearchResult> rows = new ArrayList<>();
        // Rows from every window's first ListView that has an adapter are collected; items that
        // are not SearchResult are skipped.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = find(window, ListView.class);
            if (list != null && list.getAdapter() != null) {
                ListAdapter adapter = list.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i) instanceof SearchResult) {
                        rows.add((SearchResult) adapter.getItem(i));
                    }
                }
            }
        }
        return rows;
    }
}
