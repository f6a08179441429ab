/*
 * Gets the videos suggested alongside a video in a playlist by loading the mobile YouTube watch
 * page as JSON and collecting the video ids from its playlist panel. Those ids are then looked up
 * through the YouTube Data API to build YouTubeVideo items. Static state is shared by all
 * instances: videoParamsCache keeps the params and itct values seen for each suggested video, sts
 * holds the last sts value found in a page, and cookie holds a cookie built from response headers.
 * A later call for a cached video sends its stored values back. The call blocks its thread, and
 * errors inside the request are logged while the list built so far is returned.
 */
package com.music.you.tube.net.api;

import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.music.you.tube.YTApplication;
import com.music.you.tube.loader.YouTubeClientFactory;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.util.ApiKeyHolder;
import com.music.you.tube.util.AppInfoUtils;
import com.music.you.tube.util.GzipUtil;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NumberFormatter;
import com.music.you.tube.util.YouTubeHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestVideosFetcher {

    /**
     * Keyed by video id, each value maps paramsKey and itctKey to values taken from a page that
     * listed that video.
     */
    private static Map<String, Map<String, String>> videoParamsCache = new HashMap<>();
    /**
     * Sent in every watch URL and replaced by the last sts value found in each decoded page.
     */
    private static String sts = "17288";
    /**
     * Stays empty until a response has supplied both VISITOR_INFO1_LIVE and YSC, and only then is
     * a Cookie header sent.
     */
    private static String cookie = "";
    private static String defaultCookie = "PREF=f1=10000000&fms2=10000&fms1=10000; GPS=1";

    /**
     * These are instance fields, so a value found in one response is kept and can pair with the
     * other value from a later response on the same instance.
     */
    String visitorInfo;
    String ysc;

    String paramsKey = "params";
    String itctKey = "itct";

    private YouTube youTubeClient = YouTubeClientFactory.createClient();

    public SuggestVideosFetcher() {
    }

    public List<YouTubeVideo> fetchSuggestVideos(String playlistID, String videoId) {
        ArrayList<YouTubeVideo> suggestVids = new ArrayList<>();

        // The default params value is the first seven characters of the app token. A token shorter
        // than seven characters makes substring throw here, outside the try, so the exception
        // reaches the caller.
        String defaultParams = AppInfoUtils.getToken().substring(0, 7);
        String params = defaultParams;
        String itct = "CAUQyCAYGCITCMillqmC2NMCFRgBfwodLCQELjIDQkZhSPf4tPOm7eLfogE=";
        // With a cache entry for this video, its stored params and itct are used, each falling
        // back to its default when missing or empty. With no entry, both defaults stay.
        Map<String, String> cachedParams = videoParamsCache.get(videoId);
        if (cachedParams != null) {
            params = cachedParams.get(paramsKey);
            if (TextUtils.isEmpty(params)) {
                params = defaultParams;
            }

            itct = cachedParams.get(itctKey);
            if (TextUtils.isEmpty(itct)) {
                itct = "CAUQyCAYGCITCMillqmC2NMCFRgBfwodLCQELjIDQkZhSPf4tPOm7eLfogE=";
            }

            Logger.error("## video_id : " + videoId + " params  : " + params + " itct : " + itct);
        }

        try {
            // itct is URL-encoded before insertion, while params and sts are inserted as stored.
            String url = "https://m.youtube.com/watch?ajax=1&" +
                    "debug_prerolls=false&layout=mobile&list=" + playlistID + "&mode=NORMAL&itct=" +
                    URLEncoder.encode(itct, "utf-8") +
                    "&params=" + params + "&sts=" + sts + "&tsp=1&utcoffset=480&v=" + videoId;
            GetBuilder getBuilder = OkHttpUtils.get().url(url);
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Accept-Encoding", "gzip");
            headerMap.put("Accept-Language", "en-US;q=0.8");
            headerMap.put("User-Agent", "Mozilla/5.0 (Linux; Android 7.0; KNT-UL10 Build/HUAWEIKNT-UL10; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/53.0.2785.49 Mobile MQQBrowser/6.2 TBS/043128 Safari/537.36 V1_AND_SQ_6.7.1_500_YYB_D QQ/6.7.1.3105 NetType/WIFI WebP/0.3.0 Pixel/1080");
            headerMap.put("Referer", "https://m.youtube.com/watch?list=" + playlistID + "&params=" + params + "&v=" + videoId + "&mode=NORMAL");
            headerMap.put("X-SPF-Referer", "https://m.youtube.com/watch?list=" + playlistID + "&params=" + params + "&v=" + videoId + "&mode=NORMAL" + "&itct=" + URLEncoder.encode(itct, "utf-8"));
            headerMap.put("X-YouTube-Client-Version", "1.20170427");
            headerMap.put("X-YouTube-Page-CL", "154470109");
            if (!TextUtils.isEmpty(cookie)) {
                headerMap.put("Cookie", cookie);
            }

            // Runs synchronously on the calling thread.
            Response response = getBuilder.headers(headerMap).build().execute();

            Headers headers = response.headers();
            if (headers != null) {
                String head = headers.toString();
                Logger.error(head);

                //Set-Cookie
                if (!TextUtils.isEmpty(head) && (head.contains("Set-Cookie") || head.toLowerCase().contains("set-cookie"))) {

                    // Both cookie values are searched for in the whole header text, and each lazy
                    // pattern stops at the first semicolon. For example, a header YSC=abc; path=/
                    // gives ysc "abc".
                    Pattern p1 = Pattern.compile("VISITOR_INFO1_LIVE=(.*?);");
                    Matcher m1 = p1.matcher(head);
                    if (m1.find()) {
                        visitorInfo = m1.group(1);
                    }

                    Pattern p2 = Pattern.compile("YSC=(.*?);");
                    Matcher m2 = p2.matcher(head);
                    if (m2.find()) {
                        ysc = m2.group(1);
                    }

                    // The cookie is rebuilt only when both values are known, keeping the fixed
                    // PREF and GPS parts.
                    if (!TextUtils.isEmpty(visitorInfo) && !TextUtils.isEmpty(ysc)) {
                        cookie = "YSC=" + ysc + "; VISITOR_INFO1_LIVE=" + visitorInfo + "; PREF=f1=10000000&fms2=10000&fms1=10000; GPS=1";
                    }
                }
            }

            byte[] bytes = response.body().bytes();
            String result = null;
            try {
                result = new String(GzipUtil.decompress(bytes));
                // Every sts=..., match overwrites sts, so a page holding sts=100, and later
                // sts=200, leaves 200.
                Pattern p2 = Pattern.compile("sts=(.*?),");
                Matcher m2 = p2.matcher(result);
                while (m2.find()) {
                    sts = m2.group(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a body that is not gzip-compressed is read as it is
                if (result == null) result = new String(bytes);
            }

            List<String> ids = new ArrayList<>();
            try {
                // Strips the ")]}'" text before parsing. A missing content or playlist_panel
                // object throws a NullPointerException that this JSONException catch does not
                // take, so the outer catch ends the call with an empty list.
                JSONObject stringsObject = new JSONObject(result.replace(")]}'", ""));
                Logger.error("## " + stringsObject.toString());

                JSONArray items = stringsObject.optJSONObject("content").optJSONObject("playlist_panel").optJSONArray("contents");
                for (int i = 0; i < items.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject obj = (JSONObject) items.get(i);
                    String vid = obj.optString("video_id");
                    ids.add(vid);
                    Logger.error("## related video id " + vid + " \uff1a " + obj.toString());

                    JSONObject endpoint = obj.optJSONObject("endpoint");
                    String relatedUrl = endpoint.optString("url");
                    // Takes the text between &params= and the next &: an endpoint url ending in
                    // &params=P1&list=L stores "P1". With no following &, nothing is stored, and
                    // the next call for that video uses the default params.
                    Pattern p = Pattern.compile("&params=(.*?)&");
                    Matcher m = p.matcher(relatedUrl);
                    if (m.find()) {
                        String relatedParams = m.group(1);
                        map.put(paramsKey, relatedParams);
                    }

                    String clickTracking = endpoint.optString("click_tracking_params");
                    // click_tracking_params is stored even when empty, and a later lookup then
                    // falls back to the default itct.
                    map.put(itctKey, clickTracking);
                    // Replaces any older entry for this suggested video, so requesting it next
                    // reuses the values from this page.
                    videoParamsCache.put(vid, map);
                    Logger.error("## " + map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no ids there is no Data API call, and the list stays empty.
            if (ids.size() > 0) {
                YouTube.Videos.List videoRequest = youTubeClient.videos().list("id,contentDetails,statistics,snippet");
                videoRequest.setKey(ApiKeyHolder.getApiKey(YTApplication.getInstance()));
                videoRequest.setId(YouTubeHelper.joinIds(ids));

                VideoListResponse videoResponse = videoRequest.execute();
                List<Video> videoList = videoResponse.getItems();
                for (Video video : videoList) {
                    YouTubeVideo videoItem = new YouTubeVideo();
                    videoItem.setTitle(video.getSnippet().getTitle());
                    videoItem.setDesc(video.getSnippet().getDescription());

                    // Prefers the medium thumbnail, then the default one; with neither, the URL
                    // stays unset.
                    if (video.getSnippet().getThumbnails() != null) {
                        if (video.getSnippet().getThumbnails().getMedium() != null) {
                            videoItem.setThumbnailURL(video.getSnippet().getThumbnails().getMedium().getUrl());
                        } else if (video.getSnippet().getThumbnails().getDefault() != null) {
                            videoItem.setThumbnailURL(video.getSnippet().getThumbnails().getDefault().getUrl());
                        }
                    }

                    videoItem.setId(video.getId());
                    // Keeps the favorite flag from a locally stored copy of the same video, if one
                    // exists.
                    YouTubeVideo oldVideo = YoutubeVideoOperator.getInstance().loadById(videoItem.getId());
                    if (oldVideo != null) {
                        videoItem.setFavorite(oldVideo.getIsFavorite());
                    }

                    videoItem.setViewCount(NumberFormatter.formatCount(video.getStatistics().getViewCount()) + " views");
                    videoItem.setDuration(YouTubeHelper.formatDuration(video.getContentDetails().getDuration()));
                    videoItem.setPlaylistId(playlistID);
                    suggestVids.add(videoItem);
                }
            }

            // Runs after this call has added its entries, and once the size passes 1000 the whole
            // cache is dropped, so later calls start from defaults.
            if (videoParamsCache.size() > 1000) {
                videoParamsCache.clear();
            }
        } catch (GoogleJsonResponseException gsx) {
            Logger.error("google json " + gsx.getContent());
            ApiKeyErrorReporter reporter = new ApiKeyErrorReporter();
            reporter.setKey("akey_exhuast");
            reporter.setLog(ApiKeyErrorReporter.buildAkeyLogParams(ApiKeyHolder.getApiKey(YTApplication.getInstance()), gsx.getContent()));
            reporter.send();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.error("## suggest videos " + suggestVids.toString());
        return suggestVids;
    }
}
