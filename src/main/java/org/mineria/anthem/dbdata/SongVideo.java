/*
 * Holds one row of tb_songvideo: a video link with its image URL and title, tied to a song through
 * songBookId. The Table annotation gives the grandroid database helper the table name, and
 * Identifiable exposes _id as the row key through get_id and set_id.
 */
package org.mineria.anthem.dbdata;

import grandroid.database.Identifiable;
import grandroid.database.Table;

/**
 * One video link of a song. len is the length in seconds, and videoOrder the index in the
 * server's list.
 */
@Table("tb_songvideo")
public class SongVideo implements Identifiable {

    /**
     * Row key. It is null until set_id is called, and get_id returns it as it is.
     */
    protected Integer _id;

    /**
     * Book id of the song the video belongs to. The tests select by this column, as in where
     * songBookId = '1', and find two video rows for that song after an update.
     */
    protected String songBookId;
    protected String videoUrl;
    protected String imgUrl;
    protected String title;
    protected int len;
    protected int videoOrder;

    @Override
    public Integer get_id() {
        return _id;
    }

    @Override
    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getSongBookId() {
        return songBookId;
    }

    public void setSongBookId(String songBookId) {
        this.songBookId = songBookId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getVideoOrder() {
        return videoOrder;
    }

    public void setVideoOrder(int videoOrder) {
        this.videoOrder = videoOrder;
    }

}
