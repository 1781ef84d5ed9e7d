/*
 * A generic list adapter that keeps its items in its own ArrayList. getView inflates a row from
 * getContentView only when no view is recycled, then hands the row to onInitView. get caches a
 * row's child views in a SparseArray kept as the row's tag, so findViewById runs once per id per
 * row view. Every method that changes the list ends with notifyDataSetChanged.
 */
package com.torritix.mzone.wifi_2.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own ArrayList of T. A subclass names the row layout in getContentView and
 * binds a row in onInitView; every method that changes the list notifies the views.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Final and never swapped, so the reference getList returns stays valid for the adapter's
	 * whole life.
	 */
	private final List<T> mList = new ArrayList<T>();

	public BaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The items are copied, so later changes to list do not reach the adapter.
	 */
	public BaseAdapter(Context context, List<T> list) {
		this(context);
		if (list != null) {
			mList.addAll(list);
		}
	}

	/**
	 * Must return a layout id; it is inflated with parent but not attached, so the layout's own
	 * LayoutParams are kept.
	 */
	public abstract int getContentView();

	/**
	 * Called for every row, recycled ones included, so it must set every child view or the row
	 * shows the old item's values.
	 */
	public abstract void onInitView(View convertView, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row of this same layout, reused as-is to avoid
		// inflating again.
		if (convertView == null) {
			convertView = mInflater.inflate(getContentView(), parent, false);
		}
		onInitView(convertView, position);
		return convertView;
	}

	/**
	 * Finds a view of the row once and keeps it in a SparseArray stored as the row's tag.
	 */
	@SuppressWarnings("unchecked")
	protected <V extends View> V get(View convertView, int id) {
		// Because the row's tag holds this SparseArray, a subclass must not put anything else in
		// the root view's tag; the cast would fail.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		// Worked case: the first call with R.id.x on a new row finds the view and stores it; later
		// calls for that row return it straight from the array.
		View view = holder.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		return (V) view;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are inserted or removed; they do not
		// identify an item.
		return position;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The live list the adapter shows.
	 */
	public List<T> getList() {
		return mList;
	}

	public void addAll(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the items with those of list (none when list is null). list may be getList() itself.
	 */
	public void addWithClear(List<T> list) {
		// The copy is taken before clearing: if list is mList, clearing first would empty the
		// source and leave the adapter empty.
		List<T> items = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		mList.clear();
		mList.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends like addAll and returns the positions the appended items took.
	 */
	public List<Integer> addAllAndGetPositions(List<T> list) {
		List<Integer> positions = new ArrayList<Integer>();
		// Positions start at the old size; with 3 items and 2 appended the result is [3, 4]. A
		// null list yields an empty result but still notifies.
		int start = mList.size();
		if (list != null) {
			mList.addAll(list);
		}
		for (int i = start; i < mList.size(); i++) {
			positions.add(i);
		}
		notifyDataSetChanged();
		return positions;
	}
}
