/*
 * Holds one row of tb_songsheet: a picUrl for a songBookId with an int picOrder. Its setters store
 * values as given, with none of the "null" filtering SongData does.
 */
package org.mineria.anthem.dbdata;

import grandroid.database.Identifiable;
import grandroid.database.Table;

@Table("tb_songsheet")
public class SongSheet implements Identifiable {

    protected Integer _id;

    protected String songBookId;
    protected String picUrl;
    /**
     * An int, so it starts at zero until setPicOrder is called.
     */
    protected int picOrder;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPicOrder() {
        return picOrder;
    }

    public void setPicOrder(int picOrder) {
        this.picOrder = picOrder;
    }

}
