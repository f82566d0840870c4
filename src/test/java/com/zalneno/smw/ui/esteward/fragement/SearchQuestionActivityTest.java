/*
 * Checks the question search screen, which opens from the question list's top-right button.
 * Keywords are submitted through the keyboard's search action, and results show in a
 * SearchResultFragment held in llContainer. Keywords persist as history across new screen
 * instances, a tapped history row searches again, and clearing empties the history.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SearchQuestionActivityTest extends StewardTestBase {

	private static void search(SearchQuestionActivity screen, String keyword) throws InterruptedException {
		EditText field = (EditText) screen.findViewById(R.id.et_search);
		field.setText(keyword);
		// Submits through the editor action that the keyboard's search key sends, not through a
		// button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StartApp.settle();
	}

	private static SearchResultFragment results(SearchQuestionActivity screen) {
		return (SearchResultFragment) screen.getSupportFragmentManager().findFragmentById(R.id.llContainer);
	}

	@Test
	public void keywordsAreSearchedKeptAsHistoryAndCleared() throws Exception {
		QuestionFragment questions = new QuestionFragment();
		FragmentActivity host = host(questions);
		click(questions.getView().findViewById(R.id.btn_topright));
		SearchQuestionActivity screen = (SearchQuestionActivity) next(host);

		search(screen, "垃圾");
		assertEquals(Arrays.asList("垃圾桶满溢", "绿化带垃圾"), titles(results(screen).listView));
		search(screen, "地铁");
		assertEquals("没有搜索到相关内容", toast());

		// A new screen instance is started so that the history it shows comes from what the
		// earlier searches stored.
		screen = start(SearchQuestionActivity.class, null);
		ListView history = (ListView) screen.findViewById(R.id.lvHistory);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) history.getAdapter();
		// Rows appear in search order at positions 0 and 1, so the adapter has no header row
		// before them.
		assertEquals(Arrays.asList("垃圾", "地铁"), Arrays.asList(rows.getItem(0), rows.getItem(1)));
		// Position 1 repeats the keyword that found nothing, which is why the same toast comes
		// back.
		history.performItemClick(rows.getView(1, null, history), 1, 1);
		StartApp.settle();
		assertEquals("没有搜索到相关内容", toast());
		// Position 0 repeats the first keyword and brings back its two results.
		history.performItemClick(rows.getView(0, null, history), 0, 0);
		StartApp.settle();
		assertEquals(Arrays.asList("垃圾桶满溢", "绿化带垃圾"), titles(results(screen).listView));

		// The clear button sits inside the history list itself, so it is found through the list
		// view.
		click(history.findViewById(R.id.btnClearHistory));
		assertEquals(View.GONE, history.getVisibility());
		// After clearing, a new screen's history adapter counts exactly one row, the one beyond
		// the keywords.
		assertEquals(0, ((ListView) start(SearchQuestionActivity.class, null).findViewById(R.id.lvHistory)).getAdapter()
				.getCount() - 1);
	}
}
