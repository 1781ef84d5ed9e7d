/*
 * A plain row holder for SEARCH_HISTORY with a nullable Long id and the search text.
 */
package com.torritix.mzone.wifi_2.db;

/**
 * Entity mapped to table "SEARCH_HISTORY". The id is null until the entity is inserted; insert
 * writes the row id back, so a loaded or inserted entity can be deleted.
 */
public class SearchHistory {

    /**
     * Long rather than long so that "not inserted yet" can be null.
     */
    private Long id;
    private String text;

    public SearchHistory() {
    }

    public SearchHistory(Long id) {
        this.id = id;
    }

    public SearchHistory(Long id, String text) {
        this.id = id;
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
