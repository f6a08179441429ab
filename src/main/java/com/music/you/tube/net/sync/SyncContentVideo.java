/*
 * Pairs a video id and status with its SyncVideo content and an order index, all set by the single
 * constructor and changeable through setters. SyncVideo carries its own orderIndex as well; the
 * two are stored separately and nothing here keeps them equal.
 */
package com.music.you.tube.net.sync;

public class SyncContentVideo {
    private String id;
    private SyncVideo content;
    private int orderIndex;
    private String status;

    public SyncContentVideo(String id,SyncVideo content,String status,int order){
        this.id=id;
        this.content=content;
        this.status=status;
        this.orderIndex=order;
    }

    public SyncVideo getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(SyncVideo content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
