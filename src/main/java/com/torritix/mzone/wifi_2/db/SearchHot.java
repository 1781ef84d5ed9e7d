/*
 * A row of SEARCH_HOT with an Integer id and a name in mname, used both as a database entity and
 * as a Gson target.
 */
package com.torritix.mzone.wifi_2.db;

/**
 * Entity mapped to table "SEARCH_HOT". Gson also fills it from the hot-search reply, so the field
 * names must stay "id" and "mname".
 */
public class SearchHot {

    /**
     * Integer rather than int so that an id missing from the reply stays null instead of 0.
     */
    private Integer id;
    /** Not-null value. */
    private String mname;

    public SearchHot() {
    }

    public SearchHot(Integer id, String mname) {
        this.id = id;
        this.mname = mname;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getMname() {
        return mname;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setMname(String mname) {
        this.mname = mname;
    }

}
