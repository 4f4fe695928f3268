/*
 * Reaches the viewer, the search screen and the ranges screen by clicks on the main screen, then
 * starts the intent each click produced and reads its views, reusing MainScreenTest's helpers for
 * records, pages, tabs and dialogs. Native graphics mode keeps real pixels in saved bitmaps, so
 * the rotation test can decode the file and check colours. The viewer's counter "(n/m)" is read as
 * text: n is the one-based position of the shown record and m the number of records it pages
 * through.
 */
package com.brabevel.yychecksize.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brabevel.yychecksize.AppTestBase;
import com.brabevel.yychecksize.Bean.SQL.MarkBean;
import com.brabevel.yychecksize.Bean.SQL.MarkBeanSqlUtil;
import com.brabevel.yychecksize.R;
import com.brabevel.yychecksize.Util.ViewPagerFixed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static com.brabevel.yychecksize.Activity.MainScreenTest.item;
import static com.brabevel.yychecksize.Activity.MainScreenTest.page;
import static com.brabevel.yychecksize.Activity.MainScreenTest.rec;
import static com.brabevel.yychecksize.Activity.MainScreenTest.shown;
import static com.brabevel.yychecksize.Activity.MainScreenTest.tabs;
import static com.brabevel.yychecksize.Activity.MainScreenTest.tapTab;
import static com.brabevel.yychecksize.Activity.MainScreenTest.text;
import static com.brabevel.yychecksize.Activity.MainScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The record viewer, the search screen and the ranges screen (排序分类), each reached from the
 * main screen as a user reaches it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerSearchRangesTest extends AppTestBase {

    /**
     * Builds every row fresh from the adapter and joins the texts with the given id in list order.
     */
    private static String list(ListView l, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            names.add(text(row(l, i), nameId));
        }
        return String.join(",", names);
    }

    /**
     * Searches the whole window, so views outside the pager's pages, such as the counter and the
     * path, are found.
     */
    private static String at(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void viewerOpensAtTappedRecordTogglesBarsRotatesAndDeletes() throws Exception {
        rec("甲", 1);
        rec("外", 0);
        MarkBean b = rec("乙", 1);
        rec("丙", 1);
        MainActivity m = startMain();
        // Tab 学习 (range id 1) lists 甲 乙 丙; tap 乙.
        tapTab(m, 1);
        item(page(m), 1).performClick();
        SizeHistoryImgActivity v = start(nextStarted());
        // 外 has sort 0, so the viewer pages through just the three records of the tapped tab and
        // shows 乙 second.
        assertEquals("(2/3)", at(v, R.id.id_positon_now));
        assertEquals(b.getImgResultPath(), at(v, R.id.id_path));

        // Paging moves the counter; back to 乙.
        ((ViewPagerFixed) v.findViewById(R.id.id_view_pager)).setCurrentItem(2);
        idle();
        assertEquals("(3/3)", at(v, R.id.id_positon_now));
        assertTrue(at(v, R.id.id_path).endsWith("/丙.png"));
        ((ViewPagerFixed) v.findViewById(R.id.id_view_pager)).setCurrentItem(1);
        idle();
        View photo = page(v).findViewById(R.id.id_yy_photoview);
        // Each tap on the photo toggles both bars, first to GONE and then back to VISIBLE.
        photo.performClick();
        assertEquals(View.GONE, v.findViewById(R.id.id_top_layout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.id_bottom_layout).getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.id_top_layout).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.id_bottom_layout).getVisibility());

        // 90° clockwise: 40x20 with a red left half becomes 20x40 with a red top half.
        v.findViewById(R.id.id_rotate).performClick();
        idle();
        Bitmap r = BitmapFactory.decodeFile(b.getImgResultPath());
        assertEquals("20x40", r.getWidth() + "x" + r.getHeight());
        // Clockwise rotation sends original column x to new row x, so rows 0 to 19 come from the
        // red columns: (10,5) is red and (10,35), from the blue columns, is blue.
        assertEquals(Color.RED, r.getPixel(10, 5));
        assertEquals(Color.BLUE, r.getPixel(10, 35));
        // The rotated image is written back to the same file and the viewer stays on the same
        // record.
        assertEquals("(2/3)", at(v, R.id.id_positon_now));

        v.findViewById(R.id.id_del).performClick();
        idle();
        assertNull(MarkBeanSqlUtil.getInstance().searchByID("乙"));
        // After the second of three is deleted the viewer shows 甲 as first of two; deleting 甲
        // leaves 丙 alone, and deleting that last one closes the viewer.
        assertEquals("(1/2)", at(v, R.id.id_positon_now));
        assertTrue(at(v, R.id.id_path).endsWith("/甲.png"));
        v.findViewById(R.id.id_del).performClick();
        idle();
        assertEquals("(1/1)", at(v, R.id.id_positon_now));
        assertTrue(at(v, R.id.id_path).endsWith("/丙.png"));
        v.findViewById(R.id.id_del).performClick();
        idle();
        assertTrue(v.isFinishing());
        // Only 外, which was outside the range, remains stored.
        assertEquals(1, MarkBeanSqlUtil.getInstance().searchAll().size());
    }

    @Test
    public void viewerComesBackWhenRecreated() {
        rec("甲", 0);
        MarkBean b = rec("乙", 0);
        MainActivity m = startMain();
        // In the first tab item 1 is 乙, the second of the two records.
        item(page(m), 1).performClick();
        // Turning the phone re-creates the screen and its pages.
        ActivityController<SizeHistoryImgActivity> c = Robolectric.buildActivity(SizeHistoryImgActivity.class, nextStarted()).setup();
        c.recreate();
        idle();
        // After recreate the viewer still shows 乙 as second of two, so the position survives into
        // the new instance.
        assertEquals("(2/2)", at(c.get(), R.id.id_positon_now));
        assertEquals(b.getImgResultPath(), at(c.get(), R.id.id_path));
        c.pause().stop().destroy();
    }

    @Test
    public void searchListsMatchingRecordsAndOpensTheTappedOne() throws Exception {
        rec("客厅", 0);
        rec("卧室一", 0);
        rec("卧室二", 0);
        MainActivity m = startMain();
        m.findViewById(R.id.top_search).performClick();
        SearchListActivity s = start(nextStarted());
        EditText edit = s.findViewById(R.id.id_search_edit);
        ListView l = s.findViewById(R.id.id_search_list);
        edit.setText("卧室");
        // The list filters by part of the name straight from setText, with no button pressed: both
        // 卧室 records match and 客厅 does not.
        assertEquals("卧室一,卧室二", list(l, R.id.id_name));
        edit.setText("无此名");
        assertEquals(View.VISIBLE, s.findViewById(R.id.id_search_empty).getVisibility());
        edit.setText("二");
        assertEquals("卧室二", list(l, R.id.id_name));
        l.performItemClick(row(l, 0), 0, 0);
        SizeHistoryImgActivity v = start(nextStarted());
        // The viewer opened from a search result counts over all three stored records, in which
        // 卧室二 is third.
        assertEquals("(3/3)", at(v, R.id.id_positon_now));
        assertTrue(at(v, R.id.id_path).endsWith("/卧室二.png"));
    }

    @Test
    public void rangesScreenEditsRangesAndTheTabsFollow() throws Exception {
        rec("学习记录", 1);
        rec("工作记录", 2);
        rec("产品记录", 3);
        MainActivity m = startMain();
        m.findViewById(R.id.sort_list).performClick();
        FolderSetActivity f = start(nextStarted());
        ListView l = f.findViewById(R.id.id_folder_list);
        assertEquals("学习,工作,产品", list(l, R.id.id_folder_name));
        // The first row has no up arrow and the last no down arrow shown; INVISIBLE keeps their
        // layout space.
        assertEquals(View.INVISIBLE, row(l, 0).findViewById(R.id.id_folder_up).getVisibility());
        assertEquals(View.INVISIBLE, row(l, 2).findViewById(R.id.id_folder_down).getVisibility());

        f.findViewById(R.id.id_folder_add).performClick();
        idle();
        // A new range goes to the end, and renaming row 0 keeps its place.
        type("家居");
        row(l, 0).findViewById(R.id.id_folder_rename).performClick();
        idle();
        type("学业");
        assertEquals("学业,工作,产品,家居", list(l, R.id.id_folder_name));
        row(l, 1).findViewById(R.id.id_folder_up).performClick();
        row(l, 2).findViewById(R.id.id_folder_down).performClick();
        // Row 1 (工作) moves above 学业, then row 2 (产品) moves below 家居.
        assertEquals("工作,学业,家居,产品", list(l, R.id.id_folder_name));
        // Deleting from the middle renumbers the rest, so a new range still goes last.
        row(l, 1).findViewById(R.id.id_folder_del).performClick();
        idle();
        // Deleting asks for confirmation first; the positive button removes 学业.
        press(AlertDialog.BUTTON_POSITIVE);
        f.findViewById(R.id.id_folder_add).performClick();
        idle();
        type("新");
        assertEquals("工作,家居,产品,新", list(l, R.id.id_folder_name));
        // Finishing the ranges screen returns to the main screen, whose tabs now follow the new
        // names and order.
        f.finish();

        assertEquals("全部,工作,家居,产品,新", tabs(m));
        tapTab(m, 1);
        // Records follow their range rather than its place: 工作记录 moved with 工作 to tab 1, 家居 is new
        // and empty, and 学习记录 of the deleted range appears in none of these tabs.
        assertEquals("工作记录", shown(page(m)));
        tapTab(m, 2);
        assertEquals("empty", shown(page(m)));
        tapTab(m, 3);
        assertEquals("产品记录", shown(page(m)));
    }
}
