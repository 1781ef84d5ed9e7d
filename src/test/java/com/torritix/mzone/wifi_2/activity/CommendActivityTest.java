/*
 * Opens CommendActivity with no extras against the shared server and checks that its
 * pull-to-refresh list fills with four rows, the last holding a heading and a comment.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.pullrefreshview.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: CommendActivity opens and shows its comment rows. */
@RunWith(RobolectricTestRunner.class)
public class CommendActivityTest {

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	@Test
	public void opensAndShowsItsRows() {
		CommendActivity commend = Robolectric.buildActivity(CommendActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) commend.findViewById(R.id.ativity_commend_lv)).getRefreshableView();
		// Rows are added only after the reply arrives; the adapter count then confirms there are
		// no rows beyond those laid out.
		waitFor("the rows", () -> list.getChildCount() == 4);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(Arrays.asList("用户评论", "环境不错，服务周到。"), texts(list.getChildAt(3)));
	}
}
