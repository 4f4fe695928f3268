/*
 * Manages the ranges that become the main screen's tabs. onCreate wires the add button and fills
 * the list, and each row's up, down, rename and delete buttons call swapRange, renameRange and
 * delRange. Every edit is written through RangeBeanSqlUtil, and then changed() reloads
 * mRangeBeanList from searchAll and builds a new adapter. Because of that reload, the positions
 * captured by row listeners index the freshly loaded list.
 */
package com.brabevel.yychecksize.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevel.yychecksize.Bean.ChangPagerBean;
import com.brabevel.yychecksize.Bean.SQL.RangeBean;
import com.brabevel.yychecksize.Bean.SQL.RangeBeanSqlUtil;
import com.brabevel.yychecksize.R;
import com.brabevel.yychecksize.Util.EditDialogUtil;
import com.brabevel.yychecksize.Util.LayoutDialogUtil;
import com.brabevel.yychecksize.Util.TimeUtils;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 排序分类: lists the ranges in sortNum order (the order of the main screen's tabs) and adds,
 * renames, deletes and reorders them. Every change posts ChangPagerBean so the tabs follow.
 */
public class FolderSetActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;
    private ListView mIdFolderList;
    private TextView mIdFolderAdd;
    /**
     * Ranges as last loaded by searchAll, in display order; rows, swaps and the delete renumbering
     * all index into it. Each showListView replaces the list rather than updating it.
     */
    private List<RangeBean> mRangeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_set);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdFolderList = findViewById(R.id.id_folder_list);
        mIdFolderAdd = findViewById(R.id.id_folder_add);
        finishOnBack(mIdTitleBar);
        mIdFolderAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRange();
            }
        });
        // The list is filled only here and in changed().
        showListView();
    }

    private void showListView() {
        mRangeBeanList = RangeBeanSqlUtil.getInstance().searchAll();
        // A new adapter on every reload makes the list redraw each row with its new position and
        // new arrow visibility.
        mIdFolderList.setAdapter(new MyAdapter());
    }

    /**
     * Reloads the list and tells the main screen to rebuild its tabs.
     */
    private void changed() {
        showListView();
        EventBus.getDefault().post(new ChangPagerBean());
    }

    /**
     * A new range goes last: its sortNum is the current count.
     */
    private void addRange() {
        EditDialogUtil.getInstance().edit(this, 1, "新建分类", "", "请输入分类名称", "", new EditDialogUtil.EditMethod() {
            @Override
            public void edit(String msg) {
                // Example: with ranges at sortNum 0, 1 and 2, searchAll().size() is 3, so the new
                // range gets sortNum 3 and shows as the last tab. The count is read from the
                // database, not from mRangeBeanList.
                RangeBeanSqlUtil.getInstance().add(new RangeBean(null, msg,
                        RangeBeanSqlUtil.getInstance().searchAll().size(), TimeUtils.createID()));
                changed();
            }
        });
    }

    private void renameRange(final RangeBean bean) {
        EditDialogUtil.getInstance().edit(this, 1, "修改名称", "", "请输入分类名称", bean.getRangeName(), new EditDialogUtil.EditMethod() {
            @Override
            public void edit(String msg) {
                // The bean shown in the row is renamed and passed to add, so it keeps its id and
                // sortNum.
                bean.setRangeName(msg);
                RangeBeanSqlUtil.getInstance().add(bean);
                changed();
            }
        });
    }

    /**
     * After a delete the remaining ranges are renumbered 0..n-1, so sortNum stays equal to the
     * position and a new range (sortNum = count) still goes last.
     */
    private void delRange(final RangeBean bean) {
        LayoutDialogUtil.showSureDialog(this, true, "温馨提示", "您确定要删除分类“" + bean.getRangeName() + "”么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean isDeter) {
                if (isDeter) {
                    RangeBeanSqlUtil.getInstance().delByID(bean.getId());
                    // remove finds the bean because it is the very object taken from this list in
                    // getView; RangeBean does not override equals, so an equal copy would not
                    // match.
                    mRangeBeanList.remove(bean);
                    // Example: sortNums 0, 1, 2, 3 and the range at position 1 is deleted; the
                    // list now holds 0, 2, 3, so only the ranges at positions 1 and 2 are
                    // rewritten (to 1 and 2) and saved.
                    for (int i = 0; i < mRangeBeanList.size(); i++) {
                        RangeBean rangeBean = mRangeBeanList.get(i);
                        if (rangeBean.getSortNum() != i) {
                            rangeBean.setSortNum(i);
                            RangeBeanSqlUtil.getInstance().add(rangeBean);
                        }
                    }
                    changed();
                }
            }
        });
    }

    /**
     * Swaps the sortNum of the ranges at positions i and j.
     */
    private void swapRange(int i, int j) {
        // Example: tapping up on position 2 calls swapRange(2, 1); the ranges with sortNum 2 and 1
        // exchange numbers and trade places after the reload. Both beans are saved before the
        // single changed() call.
        RangeBean a = mRangeBeanList.get(i);
        RangeBean b = mRangeBeanList.get(j);
        int sortNum = a.getSortNum();
        a.setSortNum(b.getSortNum());
        b.setSortNum(sortNum);
        RangeBeanSqlUtil.getInstance().add(a);
        RangeBeanSqlUtil.getInstance().add(b);
        changed();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRangeBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRangeBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Each row captures its position and bean in its listeners; these match mRangeBeanList
            // until the next reload replaces the adapter.
            View itemView = View.inflate(FolderSetActivity.this, R.layout.item_folder_set, null);
            TextView idName = itemView.findViewById(R.id.id_folder_name);
            TextView idUp = itemView.findViewById(R.id.id_folder_up);
            TextView idDown = itemView.findViewById(R.id.id_folder_down);
            TextView idRename = itemView.findViewById(R.id.id_folder_rename);
            TextView idDel = itemView.findViewById(R.id.id_folder_del);
            final RangeBean bean = mRangeBeanList.get(position);
            idName.setText(bean.getRangeName());
            // The first range cannot move up and the last cannot move down.
            idUp.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
            idDown.setVisibility(position < mRangeBeanList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
            idUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reachable only when position is above 0, since the up arrow is invisible on
                    // the first row.
                    swapRange(position, position - 1);
                }
            });
            idDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reachable only when position is not the last, so position + 1 stays in
                    // range.
                    swapRange(position, position + 1);
                }
            });
            idRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameRange(bean);
                }
            });
            idDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delRange(bean);
                }
            });
            return itemView;
        }
    }
}
