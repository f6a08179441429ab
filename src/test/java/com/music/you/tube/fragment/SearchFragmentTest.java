package com.music.you.tube.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.entity.SearchHistory;
import com.music.you.tube.greendao.operator.SearchHistoryOperator;
import com.music.you.tube.player.PlayService;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.music.you.tube.fragment.BrowseSteps.findText;
import static com.music.you.tube.fragment.BrowseSteps.tap;
import static com.music.you.tube.fragment.BrowseSteps.top;
import static com.music.you.tube.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search: a query shows video and playlist results page by page, each result visible with the
 * footer after the last; a video result plays, a playlist result opens; the query is kept; back closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void searchPagesResultsPlaysVideoOpensPlaylist() throws Exception {
        MainActivity activity = BrowseSteps.launch();
        // The search field is the second child of the search box.
        EditText field = (EditText) ((ViewGroup) activity.findViewById(R.id.searchbox)).getChildAt(1);
        field.requestFocus();
        field.setText("pop");
        // Submits the query as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // "pop": 2 playlists and 63 videos (Track 1..63), 49 to a page.
        RecyclerView list = results(activity, 49);
        assertNotNull(findText(list, "Pop Top 60"));
        scrollToEnd(list);
        // 2 playlists + 63 videos = 65. The first page holds 49, and the second adds 16.
        waitFor("the second page", () -> resultCount(list) == 65);
        // Track 47 ends the first page (2 playlists, then Tracks 1 to 47) and is still there after
        // the append.
        assertNotNull(findText(list, "Track 47"));
        scrollToEnd(list);
        // Exactly 65 items means the load-more footer is gone: there is no further page.
        waitFor("the end of the results", () -> list.getAdapter().getItemCount() == 65);
        List<String> shown = shownTitles(list);
        // The footer has no title, so the last title shown is the last result.
        assertEquals("Track 63", shown.get(shown.size() - 1));

        tap(findText(list, "Track 63"));
        waitFor("Track 63 playing", () -> PlayService.getCurrentVideo() != null
                && "vid00000063".equals(PlayService.getCurrentVideo().getId()));

        // The playlists come first, so Pop Ballads is near the top.
        list.scrollToPosition(0);
        waitFor("the top of the results", () -> findText(list, "Pop Ballads") != null);
        tap(findText(list, "Pop Ballads"));
        // A playlist result opens PlaylistYTFragment in the main content area, above the search
        // results.
        Fragment opened = top(activity, R.id.content_layout);
        assertTrue(opened instanceof PlaylistYTFragment);
        assertEquals("Pop Ballads", String.valueOf(((Toolbar) opened.getView().findViewById(R.id.toolbar)).getTitle()));

        List<String> history = new ArrayList<>();
        // The query is kept in the search history.
        for (SearchHistory h : SearchHistoryOperator.getInstance().loadAll()) {
            history.add(h.getSearchContent());
        }
        assertTrue(history.contains("pop"));

        // A new search that finds nothing shows none of the last one's results.
        activity.onBackPressed();
        field.setText("nothing matches this");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list found earlier is read again, so the new search must reuse that view and empty
        // it.
        waitFor("no results", () -> resultCount(list) == 0);
        // A second back closes search: nothing stays below the search view.
        activity.onBackPressed();
        assertNull(top(activity, R.id.below_searchview_content_layout));
    }

    /** The search result list, once it holds at least the given number of results. */
    private static RecyclerView results(MainActivity activity, int atLeast) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        waitFor("search results", () -> {
            Fragment f = top(activity, R.id.below_searchview_content_layout);
            // The fragment or its view may not exist yet while the results start.
            list[0] = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.fragment_list_items);
            return list[0] != null && resultCount(list[0]) >= atLeast;
        });
        return list[0];
    }

    /** Results in the list, the load-more footer (view type 1, after the last) not counted. */
    private static int resultCount(RecyclerView list) {
        int n = list.getAdapter().getItemCount();
        // The footer is counted only when it is the last item. For example, 66 items with view
        // type 1 last gives 65.
        return n > 0 && list.getAdapter().getItemViewType(n - 1) == 1 ? n - 1 : n;
    }

    /** A fling to the end of the list, as a user's; the list settles there. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // The end is taken before the scroll starts; the list may grow or shrink while it moves.
        int last = list.getAdapter().getItemCount() - 1;
        list.smoothScrollToPosition(last);
        // The end may move while it settles: a page appended, or the footer gone.
        waitFor("the list to settle at its end", () -> {
            int shown = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
            // Settled when the old last position is shown, or when the list's current last item is
            // shown, as happens once the footer is removed.
            return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && (shown >= last || shown == list.getAdapter().getItemCount() - 1);
        });
    }

    /** Titles of the result rows on screen, top to bottom (the footer row has none). */
    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The footer row has no title view, so it is skipped.
            View title = list.getChildAt(i).findViewById(R.id.tv_video_playlist_title);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}
