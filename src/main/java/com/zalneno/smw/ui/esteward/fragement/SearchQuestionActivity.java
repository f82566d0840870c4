/*
 * Lets the user search questions by keyword and keeps a persisted list of past keywords. onCreate
 * builds the title search field and the history list, then loads the history JSON from preferences
 * through Gson. A keyword typed in the field or tapped in the history runs the same search. The
 * search result list is serialized to JSON and passed in a Bundle to a SearchResultFragment that
 * replaces the container. The searchHistory list is shared by loading, saving and clearing, and it
 * is written back to preferences after each change.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.DialogHelper.UiCallback;
import com.zalneno.smw.util.ListUtils;
import com.zalneno.smw.util.PrefsUtils;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.ui.esteward.adapter.SearchHistoryAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

public class SearchQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the keywords in the order they were added, newest last. It is non-null once
     * loadHistory has run.
     */
    List<String> searchHistory;
    /**
     * Bundle key under which the JSON array of found questions is passed to SearchResultFragment.
     */
    public static String SEARCH_RESULT_KEY = "search_result";
    /**
     * Never changed here, so every search asks for the first page of 20 results.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    private ListView historyListView;

    private SearchHistoryAdapter historyAdapter;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_question);

        initViews();
        loadHistory();
    }

    @Override
    protected String statisticalPageCode(){
        return null;
    }
    @Override
    protected String statisticalPageName(){
        return null;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        historyListView.setVisibility(View.GONE);
        // The tapped row is read as a TextView. Its trimmed text is searched, and the history list
        // is hidden first so the result container shows.
        search(((TextView) view).getText().toString().trim());
    }

    private void initViews() {
        titleView = new TitleView(this.getWindow().getDecorView());
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getSearchPanel().setVisibility(View.VISIBLE);
        // A new keyword is typed in the title's search field and searched with the keyboard's search key.
        ((EditText) titleView.getSearchPanel().findViewById(R.id.et_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = v.getText().toString().trim();
                // Blank input is ignored, but true is still returned, so the editor action is
                // consumed either way.
                if (keyword.length() > 0) {
                    historyListView.setVisibility(View.GONE);
                    search(keyword);
                }
                return true;
            }
        });
        titleView.setRightText("取消");

        historyListView = (ListView) findViewById(R.id.lvHistory);

        View footerView = getLayoutInflater().inflate(R.layout.widget_button, null);
        ((Button) footerView.findViewById(R.id.btnClearHistory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });

        // Not selectable, so a tap beside its button is no history row.
        historyListView.addFooterView(footerView, null, false);
        historyAdapter = new SearchHistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(this);
    }

    private void loadHistory() {
        String jsonString = PrefsUtils.getSearchHistory(this);
        // Gson returns null for a null or empty preference string. The check below then replaces
        // that with a new empty list.
        searchHistory = gson.fromJson(jsonString,
                new TypeToken<List<String>>() {
                }.getType());

        if (!ListUtils.isEmpty(searchHistory)) {
            historyListView.setVisibility(View.VISIBLE);
            historyAdapter.addData(searchHistory);
        } else {
            searchHistory = new ArrayList<>();
            historyListView.setVisibility(View.GONE);
        }
    }

    /**
     * The keyword is saved to history only after the server answers. A failed request shows a
     * toast and leaves the history unchanged.
     */
    private void search(final String keyword) {
        QuestionProxy.getInstance(this).searchQuestion("" + pageIndex, pageSize + "",
                keyword, new QuestionProxy.SearchQuestionCallback() {
                    @Override
                    public void onSuccess(int pageTotal, final List<QuestionThreadModel> questionThreadList) {
                        DialogHelper.runOnUiThread(SearchQuestionActivity.this, new UiCallback() {
                            @Override
                            public void run() {
                                // The keyword is recorded even when nothing was found.
                                saveHistory(keyword);

                                if (ListUtils.isEmpty(questionThreadList)) {
                                    ToastUtil.show(SearchQuestionActivity.this,  "没有搜索到相关内容");
                                } else {

                                    SearchResultFragment fragment = new SearchResultFragment();
                                    Bundle bundle = new Bundle();

                                    bundle.putString(SEARCH_RESULT_KEY, gson.toJson(questionThreadList));

                                    fragment.setArguments(bundle);

                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.llContainer, fragment);
                                    // The result can arrive after the activity has saved its
                                    // state. A plain commit would then throw
                                    // IllegalStateException, while this form allows the loss.
                                    transaction.commitAllowingStateLoss();

                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        DialogHelper.runOnUiThread(SearchQuestionActivity.this, new UiCallback() {
                            @Override
                            public void run() {
                                ToastUtil.show(SearchQuestionActivity.this, "搜索失败，请稍后重试");
                            }
                        });
                    }
                });
    }

    /**
     * A repeated keyword is removed first, so each keyword is stored at most once. The list is
     * capped at 10. When it is full, it is cut back to its first nine entries and the new keyword
     * is added.
     */
    private synchronized void saveHistory(String keyword) {

        if (searchHistory != null) {
            // A repeated keyword moves to the end. For example, searching "B" again in [A, B, C]
            // gives [A, C, B].
            if (searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            }

            // With 10 entries [A..J], a new keyword K gives [A..I, K]. The ninth-index entry J is
            // dropped and the first nine are kept.
            if (searchHistory.size() < 10) {
                searchHistory.add(keyword);
            } else {
                // 复制子列表，避免清空原列表后再读取视图
                List<String> newHistory = new ArrayList<>(searchHistory.subList(0, 9));

                searchHistory.clear();
                searchHistory.addAll(newHistory);
                searchHistory.add(keyword);
            }

            // The whole list is written back as a JSON array after every save.
            PrefsUtils.saveSearchHistory(this, gson.toJson(searchHistory));
        }
    }

    /**
     * Writes an empty JSON array to preferences so the next loadHistory starts empty. It then
     * empties the adapter and hides the list.
     */
    private synchronized void clearHistory() {
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }

        searchHistory.clear();
        PrefsUtils.saveSearchHistory(this, gson.toJson(searchHistory));

        historyAdapter.clear();
        historyListView.setVisibility(View.GONE);
    }
}
