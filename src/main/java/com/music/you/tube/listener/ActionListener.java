/*
 * Receives a video action with a long-press flag, an item with its position, or text.
 */
package com.music.you.tube.listener;

import com.music.you.tube.greendao.entity.YouTubeVideo;

public interface ActionListener<Model> {
    void onVideoAction(YouTubeVideo video, boolean isLong);

    void onItemAction(Model model, int position);

    void onTextAction(String text);
}
