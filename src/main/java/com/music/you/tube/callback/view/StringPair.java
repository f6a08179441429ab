package com.music.you.tube.callback.view;

public class StringPair {
    String first;
    String second;

    /**
     * Order matters: mfirst comes back from getFirst and msecond from getSecond; nulls are kept.
     */
    public StringPair(String mfirst, String msecond){
        first = mfirst;
        second = msecond;
    }

    public String getSecond(){
        return second;
    }

    public String getFirst(){
        return first;
    }
}
