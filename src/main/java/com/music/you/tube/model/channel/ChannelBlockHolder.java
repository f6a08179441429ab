/*
 * Wraps one channel block, stored unchecked by the constructor and returned unchanged by getBlock.
 */
package com.music.you.tube.model.channel;

import com.music.you.tube.bean.ChannelBlock;

public class ChannelBlockHolder {

    private ChannelBlock block;

    public ChannelBlockHolder(ChannelBlock block) {
        this.block = block;
    }

    public ChannelBlock getBlock() {
        return block;
    }
}
