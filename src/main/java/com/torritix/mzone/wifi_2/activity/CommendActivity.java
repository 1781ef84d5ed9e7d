/*
 * Shows a pull-to-refresh comment list whose adapter is filled in onCreate with the four strings
 * "0" through "3". Nothing is loaded from the network, and no refresh or click listener is
 * attached.
 */
package com.torritix.mzone.wifi_2.activity;

import android.os.Bundle;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.adapter.CommentActvityAdapter;
import com.torritix.mzone.wifi_2.base.BaseActivity;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表页面
 */
public class CommendActivity extends BaseActivity{
	private PullToRefreshListView mListView;
	private CommentActvityAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commend);
		mListView=(PullToRefreshListView) findViewById(R.id.ativity_commend_lv);
		mAdapter=new CommentActvityAdapter(this);
		// The adapter goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		mListView.getRefreshableView().setAdapter(mAdapter);
		List<String> strings=new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			strings.add(""+i);
		}
		mAdapter.addAll(strings);
	}

}
