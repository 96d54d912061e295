/*
 * Search screen over the list that app.buildSearchList returns, with a history of chosen items
 * kept in the file xh_searchhistory.dat. filterSearch refills searchResults in place for a key.
 * The history list and file are kept in step by loadHistory at start, addHistory on each choice
 * and the clear button. The two adapters are built on searchResults and historyList themselves, so
 * both lists must be changed in place, not replaced, for the lists on screen to follow them.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.adapter.FastSearchAdapter;
import com.galrero.mhdxh.data.SearchResult;
import com.galrero.mhdxh.download.ByteUtils;
import com.galrero.market.tools.FileStorage;
import com.galrero.mhdxh.ui.activity.BaseActivity;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FastSearchActivity extends BaseActivity implements View.OnClickListener {

    private ListView searchListView;
    EditText searchEdit;
    FastSearchAdapter searchAdapter;

    private TextView cancelButton;
    private FastSearchAdapter historyAdapter;
    ListView historyListView;
    TextView historyTitle;
    TextView clearHistoryButton;
    /**
     * Backs historyAdapter; it is created by loadHistory or addHistory if still null and written
     * to the file by saveHistory.
     */
    ArrayList historyList;

    ArrayList searchResults;

    ArrayList allItems;// 数据源


    /**
     * Reads the history file: a short entry count, then per entry a short market id, a short code
     * length, the code bytes, a short name length and the name bytes, with code and name decoded
     * as UTF-8. Returns 0 when the file was read and -1 otherwise, adding nothing. One entry with
     * a 6-byte code and a 4-byte name takes 2+2+6+2+4 = 16 bytes after the 2-byte count.
     */
    private int loadHistory() {
        int result = -1;
        if (historyList == null) {
            historyList = new ArrayList();
        }

        FileStorage fileStorage = new FileStorage(getApplicationContext());
        byte[] bytes = new byte[fileStorage.getFileSize("xh_searchhistory.dat") + 1];
        int filePointer;

        filePointer = 0;
        if (fileStorage.readFile("xh_searchhistory.dat", bytes) != -1) {
            short historyCount;

            historyCount = ByteUtils.readShort(bytes, filePointer);
            filePointer += 2;

            for (int index = 0; index < historyCount; index++) {
                short market = ByteUtils.readShort(bytes, filePointer);
                filePointer += 2;
                short codeSize = ByteUtils.readShort(bytes, filePointer);
                filePointer += 2;

                byte[] codeBuffer = new byte[codeSize];
                ByteUtils.copyOut(bytes, filePointer, codeBuffer, codeSize);
                filePointer += codeSize;
                String code = EncodingUtils.getString(codeBuffer, "UTF-8");

                short nameSize = ByteUtils.readShort(bytes, filePointer);
                filePointer += 2;
                byte[] nameBuffer = new byte[nameSize];
                ByteUtils.copyOut(bytes, filePointer, nameBuffer, nameSize);
                filePointer += nameSize;
                String name = EncodingUtils.getString(nameBuffer, "UTF-8");

                SearchResult selectedItem = new SearchResult();
                selectedItem.marketId = market;
                selectedItem.code = code;
                selectedItem.name = name;
                historyList.add(selectedItem);
            }

            result = 0;
        }
        return result;
    }

    /**
     * Appends the item unless an entry with the same marketId and the same code, ignoring case, is
     * already there; the file is rewritten in both cases, and the newest item goes last.
     */
    void addHistory(SearchResult selectedItem) {
        if (historyList == null) {
            historyList = new ArrayList();
        }

        boolean added = true;
        for (int index = 0; index < historyList.size(); index++) {
            if (selectedItem.code.equalsIgnoreCase(((SearchResult) historyList.get(index)).code) && selectedItem.marketId == ((SearchResult) historyList.get(index)).marketId) {
                added = false;
                break;
            }
        }

        if (added == true) {
            historyList.add(selectedItem);
        }

        saveHistory();

    }


    /**
     * Clears searchResults and refills it for the key. An empty key shows the history views when
     * history has entries. Otherwise the history views are hidden, and the first char of the key
     * picks the rule: a Latin letter matches code or pinyin case-insensitively, a digit matches
     * code exactly, and anything else matches names.
     */
    void filterSearch(String key) {
        searchResults.clear();

        if (key.length() == 0) {
            //显示历史搜索结果
            if (historyList.size() > 0) {

                historyListView.setVisibility(View.VISIBLE);
                clearHistoryButton.setVisibility(View.VISIBLE);
                historyTitle.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }

            searchAdapter.notifyDataSetChanged();
        } else {
            //隐藏历史搜索UI
            historyListView.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
            if (allItems != null) {
                for (int index = 0; index < allItems.size(); index++) {
                    SearchResult item = (SearchResult) allItems.get(index);
                    char targetFirstLetter = key.charAt(0);
                    // For letters, code is tried by prefix or suffix, then pinyin by prefix or
                    // suffix, then pinyin anywhere.
                    if ((targetFirstLetter >= 'A' && targetFirstLetter <= 'Z') || (targetFirstLetter >= 'a' && targetFirstLetter <= 'z')) {
                        String targetCode = item.code;
                        if (targetCode.toUpperCase().startsWith(key.toUpperCase()) || targetCode.toUpperCase().endsWith(key.toUpperCase())) {
                            searchResults.add(item);
                        } else {
                            String pinyinInitials = item.pinyin;
                            if (pinyinInitials.toUpperCase().startsWith(key.toUpperCase()) || pinyinInitials.toUpperCase().endsWith(key.toUpperCase())) {
                                searchResults.add(item);
                            } else {
                                String pinyin = item.pinyin;
                                if (pinyin.toUpperCase().contains(key.toUpperCase())) {
                                    searchResults.add(item);
                                }
                            }
                        }
                    } else if (targetFirstLetter >= '0' && targetFirstLetter <= '9') {
                        // Digits match only at the code's start or end: key "60" finds "600000"
                        // and "000060" but not "160001".
                        String targetCode = item.code;
                        if (targetCode.startsWith(key) || targetCode.endsWith(key)) {
                            searchResults.add(item);
                        }
                    } else { //中文,按名称搜索
                        String itemName = item.name;
                        if (itemName.contains(key)) {
                            searchResults.add(item);
                        }
                    }

                    // Scanning stops once 100 results are collected, so later items in allItems
                    // are not shown.
                    if (searchResults.size() >= 100) {
                        break;
                    }
                }
                searchAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Writes historyList in the layout loadHistory reads, into a buffer of 2 bytes plus 100 per
     * entry; each entry takes 6 header bytes plus its code and name bytes, so those must average
     * at most 94 bytes per entry. Only the filled bytes are written, and any write error is
     * ignored, leaving the history in memory only.
     */
    final void saveHistory() {

        int historySize = historyList.size();
        int fileSize = 2 + historySize * 100;
        byte[] bytes = new byte[fileSize];
        int filePointer;
        filePointer = 0;

        ByteUtils.writeShort(bytes, filePointer, (short) historySize);
        filePointer += 2;
        for (int index = 0; index < historySize; index++) {
            ByteUtils.writeShort(bytes, filePointer, ((SearchResult) historyList.get(index)).marketId);
            filePointer += 2;

            byte[] codeBuffer = ((SearchResult) historyList.get(index)).code.getBytes();
            ByteUtils.writeShort(bytes, filePointer, (short) codeBuffer.length);
            filePointer += 2;
            ByteUtils.copyIn(bytes, filePointer, codeBuffer, codeBuffer.length);
            filePointer += codeBuffer.length;

            byte[] nameBuffer = ((SearchResult) historyList.get(index)).name.getBytes();
            ByteUtils.writeShort(bytes, filePointer, (short) nameBuffer.length);
            filePointer += 2;
            ByteUtils.copyIn(bytes, filePointer, nameBuffer, nameBuffer.length);
            filePointer += nameBuffer.length;
        }

        FileStorage fileStorage = new FileStorage(getApplicationContext());


        try {
            fileStorage.writeBytes("xh_searchhistory.dat", bytes, filePointer);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.fast_search_cancel:
                finish();
                break;
            // Clears the list in place so historyAdapter stays bound to it, then deletes the file
            // when getFileSize reports it as present.
            case R.id.tv_clear_history:
                if (historyList != null) {
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                    FileStorage fileStorage = new FileStorage(getApplicationContext());
                    if (fileStorage.getFileSize("xh_searchhistory.dat") >= 0) {
                        //存储文件是否存在，存在则删除
                        fileStorage.deleteFile("xh_searchhistory.dat");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_search_activity);


        allItems = new ArrayList();

        allItems = app.buildSearchList();

        searchResults = new ArrayList();

        // History is loaded before the adapters are built, so historyAdapter wraps the already
        // filled list, which is non-null even when the file is missing.
        loadHistory();
        //初始化控件
        cancelButton = (TextView) findViewById(R.id.fast_search_cancel);
        //绑定editText
        searchEdit = (EditText) findViewById(R.id.fast_search_edittext);

        cancelButton.setOnClickListener(this);
        // The edit box shares this listener, but its id matches no case, so tapping it does
        // nothing here.
        searchEdit.setOnClickListener(this);
        //初始化搜索内容监听事件
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        //初始化搜索结果列表
        if (searchListView == null) {
            // searchListView and historyListView are only assigned in these blocks, so both setup
            // blocks always run on a fresh create.
            searchListView = (ListView) findViewById(R.id.fast_search_lv);
            searchAdapter = new FastSearchAdapter(app, this, searchResults);
            searchListView.setAdapter(searchAdapter);
            searchListView.setOnItemClickListener(new FastSearchItemClickListener(this));
        }

        //历史搜索结果
        if (historyListView == null) {
            historyListView = (ListView) findViewById(R.id.lv_fast_search_history);
            historyAdapter = new FastSearchAdapter(app, this, historyList);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
        }

        historyTitle = (TextView) findViewById(R.id.tv_history);
        historyTitle.setVisibility(View.VISIBLE);
        clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
        clearHistoryButton.setOnClickListener(this);
        clearHistoryButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The app's trade handler is cleared whenever this screen pauses.
        app.setTradeHandler(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
