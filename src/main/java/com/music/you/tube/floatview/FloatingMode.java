package com.music.you.tube.floatview;

/**
 * Display modes of the floating view; comments give Chinese labels.
 */
public enum FloatingMode {
    PLAYER //播放
    ,SMALLWIN    //小窗口
    ,LANDSCAPE //横频
    ,LOCKSCREEN//锁屏
}
