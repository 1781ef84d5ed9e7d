/*
 * Shows each saved search history entry as one line of text, taking the text from the
 * SearchHistory record at that position in the item_service_search_history row.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.db.SearchHistory;

public class SearchHistoryAdapter extends BaseAdapter<SearchHistory> {
    private TextView mSearchHistoryTV;
    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_service_search_history;
    }

    @Override
    public void onInitView(View view, int position) {
        mSearchHistoryTV = (TextView) get(view, R.id.service_search_history_tv);
        SearchHistory data = getItem(position);
        mSearchHistoryTV.setText(data.getText());
    }
}
