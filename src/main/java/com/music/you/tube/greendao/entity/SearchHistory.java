/*
 * Holds one past search as the text entered and its time as a string, built either empty or from
 * both values.
 */
package com.music.you.tube.greendao.entity;

public class SearchHistory {
    private String searchContent ;
    /**
     * Starts as an empty string, while searchContent stays null when the no-argument constructor
     * is used.
     */
    private String time = "";

    public SearchHistory() {
    }

    public SearchHistory(String searchContent, String time) {
        this.searchContent = searchContent;
        this.time = time;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getTime() {
        return time;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SearchHistory{" +
                "searchContent='" + searchContent + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
