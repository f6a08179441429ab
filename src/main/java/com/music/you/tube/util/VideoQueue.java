/*
 * Holds one app-wide first-in, first-out queue of videos in a static LinkedList; pollVideo removes
 * the oldest entry and returns null when the queue is empty.
 */
package com.music.you.tube.util;

import com.music.you.tube.greendao.entity.YouTubeVideo;

import java.util.LinkedList;
import java.util.Queue;

public class VideoQueue {

  public static Queue<YouTubeVideo> queue = new LinkedList<YouTubeVideo>();

  public static YouTubeVideo pollVideo() {
    return queue.poll();
  }

  /**
   * LinkedList accepts null, and polling a stored null later cannot be told apart from an empty
   * queue.
   */
  public static void offerVideo(YouTubeVideo video) {
    queue.offer(video);
  }

  public static int getQueueSize() {
    return queue.size();
  }
}
