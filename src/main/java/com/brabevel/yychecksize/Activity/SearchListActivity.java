/*
 * Searches records by name and opens a chosen one in SizeHistoryImgActivity. showListView, run on
 * each resume and after every text edit, reloads all records and keeps in mIndexList the indexes
 * of those whose name contains the typed text. The adapter reads its rows through that map. A tap
 * sends the mapped index, not the row position, because the viewer is opened on the full searchAll
 * list.
 */
package com.brabevel.yychecksize.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.R;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds records by name: every record whose name contains the typed text is listed, and a tap
 * opens it in the viewer.
 */
public class SearchListActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;
    private EditText mIdSearchEdit;
    private TextView mIdSearchEmpty;
    private ListView mIdSearchList;
    /**
     * All records in the viewer's order (searchAll), and the indexes into it of those listed.
     */
    private List<MarkBean> mAllList = new ArrayList<>();
    private List<Integer> mIndexList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdSearchEdit = findViewById(R.id.id_search_edit);
        mIdSearchEmpty = findViewById(R.id.id_search_empty);
        mIdSearchList = findViewById(R.id.id_search_list);
        finishOnBack(mIdTitleBar);
        // Every edit queries the database again and rebuilds the adapter, so the list follows each
        // keystroke.
        mIdSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showListView();
            }
        });
        mIdSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer lists searchAll() when rangeID is -1, so position is the record's
                // index in that list.
                Intent intent = new Intent(SearchListActivity.this, SizeHistoryImgActivity.class);
                intent.putExtra("rangeID", -1);
                // Example: records named 拍照1, 图片2 and 拍照3 with the text 拍照 give mIndexList [0, 2];
                // tapping the second row sends position 2.
                intent.putExtra("position", mIndexList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on every return, since the viewer can delete or change records.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This also produces the first list, because onCreate does not fill it and onResume
        // follows onCreate.
        showListView();
    }

    /**
     * Lists the records whose name contains the typed text; an empty text lists them all.
     */
    private void showListView() {
        String key = mIdSearchEdit.getText().toString();
        mAllList = MarkBeanSqlUtil.getInstance().searchAll();
        mIndexList = new ArrayList<>();
        for (int i = 0; i < mAllList.size(); i++) {
            // contains matches the text anywhere in the name and is case-sensitive.
            if (mAllList.get(i).getHistoryName().contains(key)) {
                mIndexList.add(i);
            }
        }
        // The empty notice shows only when nothing matches, which includes the case of no records
        // at all.
        mIdSearchEmpty.setVisibility(mIndexList.size() == 0 ? View.VISIBLE : View.GONE);
        mIdSearchList.setAdapter(new MyAdapter());
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mIndexList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows map through mIndexList, so the row position is never used directly as an index
            // into mAllList.
            return mAllList.get(mIndexList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View itemView = View.inflate(SearchListActivity.this, R.layout.item_history, null);
            RoundedImageView idImg = itemView.findViewById(R.id.id_img);
            TextView idName = itemView.findViewById(R.id.id_name);
            TextView idTime = itemView.findViewById(R.id.id_time);
            ImageView idMore = itemView.findViewById(R.id.id_more);
            // The record menu belongs to the main screen's grid.
            idMore.setVisibility(View.GONE);
            MarkBean bean = mAllList.get(mIndexList.get(position));
            idName.setText(bean.getHistoryName());
            idTime.setText("时间：" + bean.getTime());
            // The thumbnail is the marked result image, which Glide loads into the row's rounded
            // view.
            Glide.with(SearchListActivity.this).load(bean.getImgResultPath()).into(idImg);
            return itemView;
        }
    }
}
