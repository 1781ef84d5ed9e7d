/*
 * Checks PerSettingActivity under Robolectric for a logged-in user: the cover picked in
 * ReplacePerCoverActivity, the avatar taken from the gallery or the camera, stars and grade from
 * the stored experience, the shared IconDialog, and the change-password row. MediaStub is a
 * ContentProvider that the tests register under an authority. It answers every query with the
 * single path held in its static field, and its call() records the path it receives into that same
 * field. The cover and avatar are checked again on a second activity, so they must be read back
 * from SharePreferenceUtils and not only set on the first screen's views.
 */
package com.torritix.mzone.wifi_2.activity;

import static com.torritix.mzone.wifi_2.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;
import com.torritix.mzone.wifi_2.constants.Constants;
import com.torritix.mzone.wifi_2.util.SharePreferenceUtils;
import com.torritix.mzone.wifi_2.view.IconDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J13: PerSettingActivity: stars and grade, the cover picker, the gallery avatar, the change-password row. */
@RunWith(RobolectricTestRunner.class)
public class PerSettingActivityTest {

	/** The gallery's media provider: every picture it is asked about lies at {@link #path}; as "docs" it has only a name column. */
	public static class MediaStub extends ContentProvider {
		/**
		 * The field is static, so the tests and every registered stub share one value: the path
		 * each query returns and the one call() last received.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Under the "docs" authority the cursor has only a _display_name column, so no column
			// carries a file path. Otherwise the caller's projection is echoed, and the single
			// value in the row fits a one-column projection.
			MatrixCursor cursor = new MatrixCursor("docs".equals(uri.getAuthority()) ? new String[] {"_display_name"} : projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		/** The camera intent's file is scanned here; the scanned path is kept in {@link #path}. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Keeps the scanned file's path so a test can compare it with what the activity
			// stored; the returned bundle points at media item 8.
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		newProcess();
		loggedInUser();
	}

	private static PerSettingActivity open() {
		return Robolectric.buildActivity(PerSettingActivity.class).setup().get();
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void pickedCoverAndGalleryAvatarAreShownAndKept() throws Exception {
		PerSettingActivity per = open();
		per.findViewById(R.id.iv_edit).performClick();
		Intent pickCover = nextStarted(per);
		assertEquals(ReplacePerCoverActivity.class.getName(), pickCover.getComponent().getClassName());
		ReplacePerCoverActivity covers = Robolectric.buildActivity(ReplacePerCoverActivity.class, pickCover).setup().get();
		GridView grid = covers.findViewById(R.id.gv_pro);
		// The grid has one cell for each entry of Constants.BgPicRes.PICS.
		assertEquals(Constants.BgPicRes.PICS.length, grid.getAdapter().getCount());
		// Clicking cell 2 must finish the picker with a result. That result is handed back to the
		// settings screen by hand, because Robolectric does not pass it back on its own.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertTrue(covers.isFinishing());
		shadowOf(per).receiveResult(pickCover, shadowOf(covers).getResultCode(), shadowOf(covers).getResultIntent());
		// The cover image's drawable must come from the resource of the picked entry, PICS[2].
		assertEquals(Constants.BgPicRes.PICS[2], resId(((ImageView) per.findViewById(R.id.iv_per_bg)).getDrawable()));

		File picture = new File(per.getFilesDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 7 × 5 bitmap gives the width 7 that the avatar checks below look for.
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaStub.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(MediaStub.class, "media");
		per.findViewById(R.id.iv_per_logo).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(choose.isShowing());
		choose.findViewById(R.id.btn_gallery).performClick();
		Intent gallery = nextStarted(per);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(per).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// What reaches SharePreferenceUtils is the file path from the stub's cursor, not the
		// content uri.
		assertEquals(picture.getAbsolutePath(), SharePreferenceUtils.getLogoPic(per));
		ImageView logo = per.findViewById(R.id.iv_per_logo);
		waitFor("the avatar", () -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 7);

		// A second screen must show the same cover and avatar, read back from what was stored.
		PerSettingActivity again = open();
		assertEquals(Constants.BgPicRes.PICS[2], resId(((ImageView) again.findViewById(R.id.iv_per_bg)).getDrawable()));
		ImageView logoAgain = again.findViewById(R.id.iv_per_logo);
		waitFor("the kept avatar", () -> logoAgain.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logoAgain.getDrawable()).getBitmap().getWidth() == 7);
	}

	@Test
	public void avatarFromAProviderWithoutAPathOrACursorIsIgnored() {
		PerSettingActivity per = open();
		// Only the "docs" authority is registered, so "gone" below has no provider at all.
		Robolectric.setupContentProvider(MediaStub.class, "docs");
		per.findViewById(R.id.iv_per_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
		Intent gallery = nextStarted(per);
		shadowOf(per).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/image/7")));
		// Called directly with request code 1. Neither a docs cursor without a path nor an
		// unresolvable authority may store anything, so the logo path stays empty.
		per.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/image/7")));
		assertEquals("", SharePreferenceUtils.getLogoPic(per));
	}

	@Test
	public void cameraAvatarSurvivesTheActivityBeingRecreated() {
		ActivityController<PerSettingActivity> controller = Robolectric.buildActivity(PerSettingActivity.class).setup();
		PerSettingActivity per = controller.get();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Camera";
		// Registers an activity for ACTION_IMAGE_CAPTURE so the camera intent has something to
		// resolve to.
		shadowOf(per.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Robolectric.setupContentProvider(MediaStub.class, "media");
		// Starts null so the later assertNotNull proves the stub's call() ran.
		MediaStub.path = null;
		per.findViewById(R.id.iv_per_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(per).getAction());
		// recreate() replaces the activity, so the camera result arrives with null data at a new
		// instance, and whatever the capture needs must survive recreation.
		PerSettingActivity again = controller.recreate().get();
		again.onActivityResult(2, Activity.RESULT_OK, null);
		assertNotNull(MediaStub.path);
		assertEquals(MediaStub.path, SharePreferenceUtils.getLogoPic(again));
	}

	@Test
	public void starsAndGradeComeFromTheExperience() {
		// With experience "110" the grade reads M2 and only the first of the four stars is full.
		SharePreferenceUtils.setExpval(RuntimeEnvironment.getApplication(), "110");
		PerSettingActivity per = open();
		assertEquals("M2", ((TextView) per.findViewById(R.id.tv_grade)).getText().toString());
		int[] stars = {R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4};
		int[] expected = {R.drawable.mzone_allstar, R.drawable.mzone_nostar, R.drawable.mzone_nostar, R.drawable.mzone_nostar};
		for (int i = 0; i < stars.length; i++) {
			assertEquals("star " + (i + 1), expected[i], resId(per.findViewById(stars[i]).getBackground()));
		}
	}

	@Test
	public void iconDialogShowsTheLatestViewOfTheLatestScreen() {
		ActivityController<PerSettingActivity> first = Robolectric.buildActivity(PerSettingActivity.class).setup();
		View sheet = LayoutInflater.from(first.get()).inflate(R.layout.photo_choose_dialog, null);
		// Repeated calls on the first screen, which is destroyed next, must not leave its views or
		// its context behind in the shared dialog.
		IconDialog.getInstance(sheet, first.get());
		IconDialog.getInstance(sheet, first.get());
		first.pause().stop().destroy();
		PerSettingActivity second = open();
		IconDialog.getInstance(LayoutInflater.from(second).inflate(R.layout.photo_choose_dialog, null), second);
		View latest = LayoutInflater.from(second).inflate(R.layout.photo_choose_dialog, null);
		Dialog dialog = IconDialog.getInstance(latest, second);
		IconDialog.showDialog();
		assertTrue(dialog.isShowing());
		// The dialog's context wraps the second activity, the last one passed in.
		assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
		ViewGroup content = dialog.findViewById(android.R.id.content);
		// Only the last view passed in is in the content frame, so earlier views were replaced and
		// not added.
		assertEquals(1, content.getChildCount());
		assertSame(latest, content.getChildAt(0));
		IconDialog.dismissDialog();
	}

	@Test
	public void rowOpensChangePassword() {
		PerSettingActivity per = open();
		ListView list = per.findViewById(R.id.lv_me_setting);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent next = nextStarted(per);
		assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("flag"));
	}
}
