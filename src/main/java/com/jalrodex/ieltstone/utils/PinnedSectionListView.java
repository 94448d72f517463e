/*
 * Behaves exactly as a ListView, since both constructors only pass their arguments on; the nested
 * adapter interface is its one addition.
 */
package com.jalrodex.ieltstone.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表，适配器通过PinnedSectionListAdapter指出哪类条目是分组标题。
 */
public class PinnedSectionListView extends ListView {

	/** 列表适配器：viewType为分组标题时返回true */
	public interface PinnedSectionListAdapter extends ListAdapter {
		/**
		 * viewType is one of this adapter's getItemViewType values, from 0 to getViewTypeCount
		 * minus one.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * Layout inflation calls this two-argument constructor when the view is declared in XML.
	 */
	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
