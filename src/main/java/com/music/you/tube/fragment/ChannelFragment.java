/*
 * Shows the featured playlists of one ChannelBlock in a vertical list under a toolbar titled with
 * the block's title. newInstance stores the block in the arguments, and onCreate reads it back.
 * initViews builds the toolbar and a ChannelAdapter over block.featuredPlaylists. initData passes
 * the selection listener to that adapter, so the listener has to be set through
 * setOnPlaylistSelectedListener before initData runs; a later call is only stored.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.music.you.tube.adapter.ChannelAdapter;
import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.y.you.radio.freemusic.R;

public class ChannelFragment extends BaseFragment {

    /**
     * Callback for a playlist picked from the list. It is passed through to ChannelAdapter, which
     * calls it.
     */
    public interface OnPlaylistSelectedListener {
        void onPlaylistSelected(YouTubePlaylist playlist);
    }

    @Bind(R.id.toolbar)
    Toolbar       toolbar;
    @Bind(R.id.recycler_channel_content)
    RecyclerView  mRecyclerView;
    private       ChannelAdapter mAdapter;
    private ChannelBlock block;
    private OnPlaylistSelectedListener listener;


    public static ChannelFragment newInstance(ChannelBlock block) {

        ChannelFragment fragment = new ChannelFragment();

        Bundle args = new Bundle();
        args.putSerializable("ChannelBlock", block);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {

        // The toolbar is titled with the block title and its back arrow acts like the back key.
        if (toolbar != null) {
            toolbar.setTitle(block.title);
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter is built straight from the block's featuredPlaylists.
        mAdapter = new ChannelAdapter(block.featuredPlaylists);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setOnPlaylistSelectedListener(OnPlaylistSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // Without a listener, the adapter is given none and picks go nowhere.
        if (listener != null) {
            mAdapter.setListener(listener);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            block = ((ChannelBlock) args.getSerializable("ChannelBlock"));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }
}
