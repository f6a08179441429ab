/*
 * Builds search suggestions for a query and posts them on the default EventBus as a
 * SearchHistoryList. An empty query posts every saved history entry synchronously. Any other query
 * starts a new thread that downloads suggestions, puts saved entries matching the query first,
 * appends suggestions not already present, and posts the merged list. Queries run independently
 * and nothing cancels an earlier thread, so posts from overlapping queries can arrive in any
 * order.
 */
package com.music.you.tube.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.music.you.tube.YTApplication;
import com.music.you.tube.bean.KeyedSelection;
import com.music.you.tube.greendao.entity.SearchHistory;
import com.music.you.tube.greendao.operator.SearchHistoryOperator;
import com.music.you.tube.event.search.SearchHistoryList;
import com.quinny898.library.persistentsearch.SearchResult;
import com.y.you.radio.freemusic.R;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

/**
 * Fetch search suggestions from suggestqueries.google.com
 */

public class SearchSuggestionFetcher {

    /**
     * Each timeout is one second. A slower server raises IOException in the task, which is logged,
     * and nothing is posted.
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(1000, TimeUnit.MILLISECONDS)
            .writeTimeout(1000, TimeUnit.MILLISECONDS)
            .readTimeout(1000, TimeUnit.MILLISECONDS)
            .addInterceptor(new LoggerInterceptor("youtube"))
            .build();

    private String suggestUrl = "http://suggestqueries.google.com/complete/search?output=toolbar&ds=yt&hl=en&q=";

    /**
     * Collects the first attribute of each suggestion start tag and skips empty values. A parse
     * error is logged, and the entries read so far are still returned.
     */
    private List<String> parseSuggestions(InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        List<String> suggestions = new ArrayList<>();
        try {
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("suggestion".equals(parser.getName())) {
                            String sug = parser.getAttributeValue(0);
                            if (!TextUtils.isEmpty(sug)) {
                                suggestions.add(sug);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
        return suggestions;
    }

    class SuggestionTask extends Thread {
        private String query;
        private Request request;

        SuggestionTask(String query) {
            this.query = query;
            // The query is percent-encoded before being appended, e.g. "a b" becomes "a%20b".
            request = new Request.Builder().url(suggestUrl + Uri.encode(query)).build();
        }

        @Override
        public void run() {
            try {
                Response response = httpClient.newCall(request).execute();
                InputStream inputStream = response.body().byteStream();
                List<String> sugs = parseSuggestions(inputStream);
                // The response is closed only after parsing, because the parser reads directly
                // from the body stream.
                response.close();
                Logger.error(""+sugs);
                List<SearchHistory> dbHistories = SearchHistoryOperator.getInstance().loadLike(query);
                List<KeyedSelection> selections = new ArrayList<>();

                for (SearchHistory history : dbHistories) {
                    // true marks a saved history entry and false a downloaded suggestion;
                    // publishHistory uses this flag to pick the icon.
                    KeyedSelection keyedSelection = new KeyedSelection(true, history.getSearchContent());
                    selections.add(keyedSelection);
                }
                for (String sug : sugs) {
                    KeyedSelection keyedSelection = new KeyedSelection(false, sug);
                    // Duplicate detection depends on KeyedSelection equality. History entries were
                    // added first, so they keep their place ahead of suggestions.
                    if (!selections.contains(keyedSelection)) {
                        selections.add(keyedSelection);
                    }
                }

                publishHistory(selections);
            } catch (IOException e) {
                Logger.info(e.getMessage(), e);
            }
        }
    }

    private void publishHistory(List<KeyedSelection> selections) {
        List<KeyedSelection> selectionCopy = new ArrayList<>();
        selectionCopy.addAll(selections);
        List<SearchResult> searchItems = new ArrayList<>();
        for (KeyedSelection sel : selectionCopy) {
            // History entries get the restore icon and suggestions the search icon. The
            // KeyedSelection is attached as the model, so whoever receives the event can tell
            // which kind was picked.
            SearchResult item = new SearchResult(sel.getKey(), sel.isSelected() ? YTApplication.getInstance().getResources().getDrawable(R.mipmap.ic_restore)
                    : YTApplication.getInstance().getResources().getDrawable(R.mipmap.ic_search_google));
            item.setModel(sel);
            searchItems.add(item);
        }
        EventBus.getDefault().post(new SearchHistoryList(searchItems));
    }

    private void loadSuggestions(final String text) {
        if (!TextUtils.isEmpty(text)) {
            Logger.info("Change Text=" + text);
            new SuggestionTask(text).start();
        } else {
            // This branch runs on the caller's thread, so the database read and the post both
            // happen before onQueryChanged returns.
            List<SearchHistory> dbHistories = SearchHistoryOperator.getInstance().loadAll();
            List<KeyedSelection> selectionList = new ArrayList<>();
            for (SearchHistory history : dbHistories) {
                KeyedSelection sel = new KeyedSelection(true, history.getSearchContent());
                selectionList.add(sel);
            }
            publishHistory(selectionList);
        }
    }

    public void onQueryChanged(final String text) {
        loadSuggestions(text);
    }
}
