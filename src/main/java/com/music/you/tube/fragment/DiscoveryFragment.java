/*
 * Shows the discovery list of channel blocks held by the ChannelBlockManager singleton, with a
 * spinner while loading and a retry text on failure. The adapter is created without data, and the
 * blocks passed to the callback are not handed to it; showContent only calls notifyDataSetChanged.
 * initViews shows the content at once if the manager already holds blocks, and otherwise calls
 * showLoading, which starts a request. The loading flag keeps requests from overlapping, and a
 * retry click goes through the same showLoading path.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.music.you.tube.adapter.DiscoveryFragmentAdapter;
import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.block.ChannelBlockManager;
import com.music.you.tube.block.DataCallback;
import com.music.you.tube.event.search.HideSearchEvent;
import com.y.you.radio.freemusic.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoveryFragment extends BaseFragment {


    @Bind(R.id.progress_bar_fragment_loading)
    ProgressBar pbLoading;
    @Bind(R.id.tv_fragment_text_retry)
    TextView              tvRetry;
    @Bind(R.id.recycler_view_main_content)
    RecyclerView          mRecyclerViewContent;
    private DiscoveryFragmentAdapter mAdapter;
    /**
     * True from the call to requestGeneras until either callback runs.
     */
    private boolean                  loading = false;


    /**
     * Besides updating the views, this starts the request, so every spinner shown here comes with
     * a fetch.
     */
    private void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
        tvRetry.setVisibility(View.GONE);
        requestChannels();
    }

    private void showRetry() {
        pbLoading.setVisibility(View.GONE);
        tvRetry.setVisibility(View.VISIBLE);
    }

    /**
     * The list is refreshed only by notifying the adapter. The null check covers a call made
     * before initViews creates it.
     */
    private void showContent() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        pbLoading.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
    }

    private void requestChannels() {

        // While a request is in flight, a new call does nothing, and the pending callback updates
        // the views when it arrives.
        if (!loading) {
            loading = true;
            ChannelBlockManager.getInstance().requestGeneras(new DataCallback<ChannelBlock>() {
                @Override
                public void onEmpty() {
                    loading = false;
                    showRetry();
                }

                @Override
                public void onLoaded(List<ChannelBlock> blocks) {
                    loading = false;
                    showContent();
                }
            });
        }
    }

    @Override
    protected void initViews() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerViewContent.setLayoutManager(layoutManager);
        mAdapter = new DiscoveryFragmentAdapter();
        mRecyclerViewContent.setAdapter(mAdapter);

        // Every scroll-state change is broadcast as a HideSearchEvent.
        mRecyclerViewContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                EventBus.getDefault().post(new HideSearchEvent());
            }
        });

        // Blocks left in the singleton from an earlier load are shown without a new request.
        if (ChannelBlockManager.getInstance().getBlocks().size() > 0) {
            showContent();
        } else {
            showLoading();
        }

    }

    @Override
    protected void initData() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying shows the spinner and requests again, unless a request is already
                // running.
                showLoading();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }
}
