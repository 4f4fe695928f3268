/*
 * Shows a scrolling list of bundled drawable images, each row labelled with its one-based
 * position, and a back icon that closes the screen. onCreate inflates the layout and looks up the
 * views through initView. onResume then rebuilds the image id list and attaches a new adapter, so
 * the list is rebuilt each time the screen returns to the foreground. The inner adapter reads the
 * shared mImgList field for both its row count and each row's image, so the list must be filled
 * before the adapter is set.
 */
package com.brabevel.yychecksize.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevel.yychecksize.R;

import java.util.ArrayList;
import java.util.List;

public class yycameratoolDevActivity007 extends BaseActivity implements View.OnClickListener {
    private ImageView mBackImageView;
    private LinearLayout mTopBar;
    private ListView mListView;
    /**
     * Drawable resource ids in display order. It is replaced with a new list on every onResume,
     * and the adapter reads it by row position.
     */
    private List<Integer> mImgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yycameratool_dev_007);
        // initView must run here because showListView, called from onResume, uses the mListView it
        // finds. Android calls onResume only after onCreate.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        showListView();
    }


    /**
     * Adds ids 201–207, 217–232 and 240–300, skipping the numbers in between, which makes 84
     * entries. The order they are added is the order they appear on screen, so row p shows
     * mImgList.get(p).
     */
    private void showListView() {
        mImgList = new ArrayList<>();
        mImgList.add(R.drawable.yycameratool201);
        mImgList.add(R.drawable.yycameratool202);
        mImgList.add(R.drawable.yycameratool203);
        mImgList.add(R.drawable.yycameratool204);
        mImgList.add(R.drawable.yycameratool205);
        mImgList.add(R.drawable.yycameratool206);
        mImgList.add(R.drawable.yycameratool207);

        mImgList.add(R.drawable.yycameratool217);
        mImgList.add(R.drawable.yycameratool218);
        mImgList.add(R.drawable.yycameratool219);
        mImgList.add(R.drawable.yycameratool220);
        mImgList.add(R.drawable.yycameratool221);
        mImgList.add(R.drawable.yycameratool222);
        mImgList.add(R.drawable.yycameratool223);
        mImgList.add(R.drawable.yycameratool224);
        mImgList.add(R.drawable.yycameratool225);
        mImgList.add(R.drawable.yycameratool226);
        mImgList.add(R.drawable.yycameratool227);
        mImgList.add(R.drawable.yycameratool228);
        mImgList.add(R.drawable.yycameratool229);
        mImgList.add(R.drawable.yycameratool230);
        mImgList.add(R.drawable.yycameratool231);
        mImgList.add(R.drawable.yycameratool232);

        mImgList.add(R.drawable.yycameratool240);
        mImgList.add(R.drawable.yycameratool241);
        mImgList.add(R.drawable.yycameratool242);
        mImgList.add(R.drawable.yycameratool243);
        mImgList.add(R.drawable.yycameratool244);
        mImgList.add(R.drawable.yycameratool245);
        mImgList.add(R.drawable.yycameratool246);
        mImgList.add(R.drawable.yycameratool247);
        mImgList.add(R.drawable.yycameratool248);
        mImgList.add(R.drawable.yycameratool249);
        mImgList.add(R.drawable.yycameratool250);
        mImgList.add(R.drawable.yycameratool251);
        mImgList.add(R.drawable.yycameratool252);
        mImgList.add(R.drawable.yycameratool253);
        mImgList.add(R.drawable.yycameratool254);
        mImgList.add(R.drawable.yycameratool255);
        mImgList.add(R.drawable.yycameratool256);
        mImgList.add(R.drawable.yycameratool257);
        mImgList.add(R.drawable.yycameratool258);
        mImgList.add(R.drawable.yycameratool259);
        mImgList.add(R.drawable.yycameratool260);
        mImgList.add(R.drawable.yycameratool261);
        mImgList.add(R.drawable.yycameratool262);
        mImgList.add(R.drawable.yycameratool263);
        mImgList.add(R.drawable.yycameratool264);
        mImgList.add(R.drawable.yycameratool265);
        mImgList.add(R.drawable.yycameratool266);
        mImgList.add(R.drawable.yycameratool267);
        mImgList.add(R.drawable.yycameratool268);
        mImgList.add(R.drawable.yycameratool269);
        mImgList.add(R.drawable.yycameratool270);
        mImgList.add(R.drawable.yycameratool271);
        mImgList.add(R.drawable.yycameratool272);
        mImgList.add(R.drawable.yycameratool273);
        mImgList.add(R.drawable.yycameratool274);
        mImgList.add(R.drawable.yycameratool275);
        mImgList.add(R.drawable.yycameratool276);
        mImgList.add(R.drawable.yycameratool277);
        mImgList.add(R.drawable.yycameratool278);
        mImgList.add(R.drawable.yycameratool279);
        mImgList.add(R.drawable.yycameratool280);
        mImgList.add(R.drawable.yycameratool281);
        mImgList.add(R.drawable.yycameratool282);
        mImgList.add(R.drawable.yycameratool283);
        mImgList.add(R.drawable.yycameratool284);
        mImgList.add(R.drawable.yycameratool285);
        mImgList.add(R.drawable.yycameratool286);
        mImgList.add(R.drawable.yycameratool287);
        mImgList.add(R.drawable.yycameratool288);
        mImgList.add(R.drawable.yycameratool289);
        mImgList.add(R.drawable.yycameratool290);
        mImgList.add(R.drawable.yycameratool291);
        mImgList.add(R.drawable.yycameratool292);
        mImgList.add(R.drawable.yycameratool293);
        mImgList.add(R.drawable.yycameratool294);
        mImgList.add(R.drawable.yycameratool295);
        mImgList.add(R.drawable.yycameratool296);
        mImgList.add(R.drawable.yycameratool297);
        mImgList.add(R.drawable.yycameratool298);
        mImgList.add(R.drawable.yycameratool299);
        mImgList.add(R.drawable.yycameratool300);
        // A new adapter is made on every call, so the list view always shows the freshly built
        // mImgList rather than the previous one.
        mListView.setAdapter(new yycameratoolAdater001());
    }

    /**
     * Rows map one to one onto mImgList entries: the count is the list size and row p uses entry
     * p.
     */
    private class yycameratoolAdater001 extends BaseAdapter {

        @Override
        public int getCount() {
            return mImgList.size();
        }

        /**
         * No item objects or ids are exposed, because getItem gives null and getItemId gives 0. A
         * row's data can only be reached through its position in mImgList.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not used, so no recycled
            // row is reused.
            View mView = View.inflate(yycameratoolDevActivity007.this, R.layout.item_yycameratool007, null);
            TextView mTextView = mView.findViewById(R.id.id_name);
            ImageView mImageView = mView.findViewById(R.id.id_img);
            mImageView.setImageResource(mImgList.get(position));
            // The label puts the one-based position inside the ordinal phrase: position 0 shows
            // 第1个 and position 83 shows 第84个.
            mTextView.setText("第" + (position + 1) + "个");

            return mView;
        }
    }


    private void initView() {
        mBackImageView = findViewById(R.id.back_image_view);
        mTopBar = findViewById(R.id.top_bar);

        mListView = findViewById(R.id.list_view);

        // Only the back icon gets this activity as its click listener. The top bar and the list
        // are looked up but get no listener.
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than back_image_view matches no case and does nothing.
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }


}
