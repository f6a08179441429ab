/*
 * Shows one artist's header and a tabbed pager of that artist's playlists and albums. The artist
 * arrives serialized in the fragment arguments and onCreate reads it back. initViews fills the
 * header and starts setupTabs, which fetches the top-tracks and popular-videos playlists on the
 * work handler through PlaylistsByIdLoader. The results pass through PlaylistsCallback to a
 * main-handler runnable that builds the tabs. Tabs appear only for playlists that came back, plus
 * an albums list when the artist has albums.
 */
package com.music.you.tube.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.music.you.tube.adapter.TabFragmentAdapter;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.loader.PlaylistsByIdLoader;
import com.music.you.tube.net.model.Artist;
import com.music.you.tube.util.ThreadUtils;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreate; it is null when the key is missing, and initViews checks
     * for that before using it.
     */
    private Artist artist;
    @Bind(R.id.head_artist)
    RelativeLayout head_artist;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.artist_img)
    ImageView artist_img;
    @Bind(R.id.artist_name)
    TextView artist_name;
    @Bind(R.id.artist_mv_count)
    TextView mv_count;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager_artist)
    ViewPager mViewPager;
    @Bind(R.id.artist_progress_bar_loading)
    ProgressBar pbLoading;
    @Bind(R.id.artist_text_retry)
    TextView tvRetry;

    public ArtistFragment() {
    }

    /**
     * The artist is stored under the key artist, which onCreate reads back with getSerializable.
     */
    public static ArtistFragment newInstance(Artist artist) {
        ArtistFragment fragment = new ArtistFragment();
        Bundle args = new Bundle();
        args.putSerializable("artist", artist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        artist = (Artist) bundle.getSerializable("artist");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_artist, container, false);
    }

    // Loads the artist's top tracks and popular videos playlists in the background.
    private void loadArtistPlaylists(final PlaylistsCallback callback) {
        // Collects at most two ids, top tracks first. With no ids the callback gets two nulls at
        // once on the calling thread instead of a background fetch.
        final List<String> ids = new ArrayList<String>();
        if (artist != null && artist.getRefs() != null) {
            if (artist.getRefs().getTopTracks() != null)
                ids.add(artist.getRefs().getTopTracks().getId());
            if (artist.getRefs().getPopularVideos() != null)
                ids.add(artist.getRefs().getPopularVideos().getId());
            if (ids.size() > 0)

                ThreadUtils.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        YouTubePlaylist topTracks = null;
                        YouTubePlaylist popularMusic = null;

                        // The loader gets both ids in one call; results are matched by id below,
                        // so their order does not matter.
                        List<YouTubePlaylist> playlists =
                                new PlaylistsByIdLoader(activity, ids).fetchPlaylists();

                        if (playlists != null && playlists.size() > 0) {
                            // Each returned playlist is checked against both refs by id. A
                            // playlist whose id is both the top-tracks and the popular-videos id
                            // fills both slots, and one matching neither is ignored.
                            for (YouTubePlaylist item : playlists) {
                                if (item != null && item.getId() != null) {
                                    if (artist.getRefs().getTopTracks() != null
                                            && artist.getRefs().getTopTracks().getId().equals(item.getId())) {
                                        topTracks = item;
                                    }
                                    if (artist.getRefs().getPopularVideos() != null
                                            && artist.getRefs().getPopularVideos().getId().equals(item.getId())) {
                                        popularMusic = item;
                                    }

                                }
                            }
                            if (callback != null) {
                                callback.onPlaylistsLoaded(topTracks, popularMusic);
                            }
                        } else {
                            // A null or empty result is reported as two nulls, the same as when
                            // there were no ids to fetch.
                            if (callback != null) {
                                callback.onPlaylistsLoaded(null, null);
                            }
                        }
                    }
                });
            else {
                if (callback != null) {
                    callback.onPlaylistsLoaded(null, null);
                }
            }
        } else {
            if (callback != null) {
                callback.onPlaylistsLoaded(null, null);
            }
        }
    }

    private void setupTabs() {
        // Both lists are filled only inside the main-thread runnable and in the same order, so
        // titles at index i labels fragments at index i.
        final List<Fragment> fragments = new ArrayList<Fragment>();
        final List<String> titles = new ArrayList<String>();
        pbLoading.setVisibility(View.VISIBLE);
        tvRetry.setVisibility(View.GONE);

        loadArtistPlaylists(new PlaylistsCallback() {
            @Override
            public void onPlaylistsLoaded(YouTubePlaylist topTracks, YouTubePlaylist popularVideos) {
                // The callback may arrive on the background thread, so all view work is posted to
                // the main handler, and dropped once the fragment has left its activity.
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // The spinner and retry text are hidden even when both playlists are null;
                        // with no albums either, the pager gets an adapter with zero tabs.
                        pbLoading.setVisibility(View.GONE);
                        tvRetry.setVisibility(View.GONE);
                        // Tab order is fixed as top tracks, popular videos, then albums, skipping
                        // any that is absent; an artist with only albums shows a single tab.
                        if (topTracks != null) {
                            ArtistVideosFragment mFragmentTopTracks = ArtistVideosFragment.newInstance(topTracks, "ARTIST_TOPTRACKS");
                            fragments.add(mFragmentTopTracks);
                            titles.add(getResources().getString(R.string.tab_text_artist_top_tracks));
                        }
                        if (popularVideos != null) {
                            ArtistVideosFragment mFragmentPopularMusic = ArtistVideosFragment.newInstance(popularVideos, "ARTIST_POPULAR_VIDEOS");
                            fragments.add(mFragmentPopularMusic);
                            titles.add(getResources().getString(R.string.tab_text_artist_popular));
                        }
                        if (artist.getRefs() != null && artist.getRefs().getAlbums() != null && artist.getRefs().getAlbums().size() > 0) {
                            ArtistPlaylistFragment mFragmentPlaylist = ArtistPlaylistFragment.newInstance(artist.getRefs().getAlbums(), "ARTIST_ALBUMS");
                            fragments.add(mFragmentPlaylist);
                            titles.add(getResources().getString(R.string.tab_text_artist_album));
                        }
                        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, titles);
                        mViewPager.setAdapter(adapter);
                        mTabLayout.setupWithViewPager(mViewPager);
                        // The tab strip is taken as the TabLayout's first child, cast to
                        // LinearLayout, so that dividers can be drawn between the tabs.
                        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
                        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(getResources().getColor(R.color.color_tab_divider));
                        // The divider is 3 px wide and 1 px tall, and setDividerPadding 45 insets
                        // it 45 px from the top and bottom of the strip.
                        drawable.setSize(3, 1);
                        linearLayout.setDividerDrawable(drawable);
                        linearLayout.setDividerPadding(45);
                    }
                });
            }
        });
    }

    /**
     * The name is set before the null checks below, so this relies on initViews calling it only
     * with a non-null artist; the count needs refs.
     */
    private void bindArtistInfo() {
        artist_name.setText(artist.getName());
        if (artist.getRefs() != null) {
            // Concatenating with an empty string yields a String whatever type getTracksNum
            // returns, so setText never takes a numeric count as a resource id.
            mv_count.setText("" + artist.getRefs().getTracksNum());
        }
        // The default icon is loaded first so the image is filled even without a thumbnail URL; a
        // non-empty URL then replaces it, using the same icon as placeholder.
        Glide.with(getContext()).load(R.mipmap.default_artist_icon).into(artist_img);
        if (artist != null && artist.getRefs() != null) {
            if (artist.getRefs().getThumbnails() != null) {
                String imageUrl = artist.getRefs().getThumbnails().getDefaultThumnail();
                if (!TextUtils.isEmpty(imageUrl)) {
                    Context context = getContext();
                    if (context != null) {
                        // DiskCacheStrategy.ALL keeps both the source and the transformed image in
                        // Glide's disk cache.
                        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.default_artist_icon).into(artist_img);
                    }
                }
            }
        }

    }

    @Override
    protected void initViews() {
        // Tabs and header both need the artist, so without one only the click listeners are set.
        if (artist != null) {
            setupTabs();
            bindArtistInfo();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Setting a listener, even an empty one, makes the header clickable, so taps on it are
        // consumed there.
        head_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Receives each slot or null when that playlist is absent.
     */
    interface PlaylistsCallback {
        /**
         * Called once per load: on the work thread after a fetch, or on the caller's thread when
         * there is nothing to fetch.
         */
        void onPlaylistsLoaded(YouTubePlaylist topTracks, YouTubePlaylist popularVideos);
    }
}
