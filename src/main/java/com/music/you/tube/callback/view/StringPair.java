package com.music.you.tube.callback.view;

public class StringPair {
    String first;
    String second;

    /**
     * Order matters: first comes back from getFirst and second from getSecond; nulls are kept.
     */
    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }

    public String getSecond(){
        return second;
    }

    public String getFirst(){
        return first;
    }
}
