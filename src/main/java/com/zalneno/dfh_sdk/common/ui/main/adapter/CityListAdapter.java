/*
 * Backs the city picker list with a cursor over the local city table and works out the alphabet
 * sections itself. index() scans the cursor once for the rows where the letter changes, and the
 * SectionIndexer methods and bindView read the two arrays it fills. The sections are only right
 * when rows come grouped by letter, which the sort order set in configureLoader gives. swapCursor
 * re-indexes each new cursor before the list sees it.
 */
package com.zalneno.dfh_sdk.common.ui.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of the local list by letter (CityListDbAdapter), each row its name under a letter heading where the
 * letter changes; the letters are the sections for the alphabet bar.
 */
public class CityListAdapter extends CursorAdapter implements SectionIndexer {
	/**
	 * Parallel arrays: sections[i] is a letter and sectionPositions[i] the cursor row of its first
	 * city; both stay empty until a cursor with rows is indexed.
	 */
	private String[] sections = new String[0];
	private int[] sectionPositions = new int[0];

	public CityListAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
		index(cursor);
	}

	/** Points the loader at the local city list, ordered by letter and name. */
	public void configureLoader(CursorLoader loader) {
		loader.setUri(CityListDbAdapter.CONTENT_URI);
		loader.setProjection(CityListDbAdapter.COLUMNS);
		loader.setSortOrder("letter, name");
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// Indexed before the swap, so the sections already match the new rows when the list
		// redraws; a null cursor empties them.
		index(newCursor);
		return super.swapCursor(newCursor);
	}

	private void index(Cursor cursor) {
		List<String> letters = new ArrayList<String>();
		List<Integer> positions = new ArrayList<Integer>();
		if (cursor != null && cursor.moveToFirst()) {
			int column = cursor.getColumnIndex("letter");
			do {
				String letter = cursor.getString(column);
				// Compares only with the last letter kept, so rows lettered A, A, B, C, C give
				// sections A, B, C starting at rows 0, 2, 3.
				if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(letter)) {
					letters.add(letter);
					positions.add(cursor.getPosition());
				}
			} while (cursor.moveToNext());
		}
		sections = letters.toArray(new String[letters.size()]);
		sectionPositions = new int[positions.size()];
		for (int i = 0; i < sectionPositions.length; i++) {
			sectionPositions[i] = positions.get(i);
		}
	}

	public CityListModel getCityListModel(int position) {
		Cursor c = getCursor();
		return c != null && c.moveToPosition(position) ? CityListDbAdapter.model(c) : null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int position = cursor.getPosition();
		TextView heading = (TextView) view.findViewById(android.R.id.text1);
		int section = getSectionForPosition(position);
		// The heading shows on a section's first row only; with no sections the length check keeps
		// the array from being read.
		boolean first = section < sectionPositions.length && sectionPositions[section] == position;
		heading.setText(first ? sections[section] : "");
		heading.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(cursor.getColumnIndex("name")));
	}

	@Override
	public String[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (sectionPositions.length == 0) {
			return 0;
		}
		// Out-of-range sections are clamped: with three sections, section 5 goes to the last one's
		// first row.
		return sectionPositions[Math.max(0, Math.min(section, sectionPositions.length - 1))];
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Walks forward to the last section starting at or before the row: row 4 with starts 0, 2,
		// 3 gives section 2.
		while (section + 1 < sectionPositions.length && sectionPositions[section + 1] <= position) {
			section++;
		}
		return section;
	}
}
