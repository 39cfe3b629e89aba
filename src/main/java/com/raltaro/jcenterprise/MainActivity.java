/*
 * Shows the user's permitted functions as a paged grid of icons, under a title bar with a back
 * button. onCreate works out how many grid cells fit on a page from the screen height and requests
 * the user's rights in pages of that size. The overridden hooks share three lists indexed by page:
 * the right codes, the inflated page views and the item maps for each grid. initView inflates the
 * page views, and initAdapter fills each page's item list and binds a MainAdapter to that page's
 * GridView. resetIconImage later sets every adapter's flag and redraws the grids.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.hardware.HardWare;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.CrmRightInfo;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.PageControlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends MainAbstractActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout and the rights request both come before super.onCreate, so they are already
        // in place when the superclass's onCreate runs.
        setContentView(R.layout.basebrowser_activity);
        int gridsPerPage = getGridsPerPage();
        getUserRight(gridsPerPage);

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume()
    {

        super.onResume();
    }

    @Override
    protected void initView(ArrayList<View> pageViews, int maxPageNum)
    {
        // With a null list nothing is set up, neither the title bar nor the pages.
        if (pageViews != null)
        {
            CommonTitleView ctv = (CommonTitleView)findViewById(R.id.view_commontitle);
            // The app name comes from the com.chen resource class, not the local R.
            ctv.setTitle(getResources().getString(com.chen.R.string.app_name));
            ctv.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openQueryQuit();
                }
            });

            addLayoutView(pageViews, maxPageNum);
        }

    }

    @Override
    protected void initAdapter(ArrayList<List<String>> rightStrs, ArrayList<View> pageViews,
                               ArrayList<List<Map<String, String>>> gridItems, boolean isSuc)
    {
        //构建每一页的adapter

        if (rightStrs != null && pageViews != null && gridItems != null)
        {
            // Pages are rebuilt in index order, which resetAdapter relies on when it appends a
            // missing page list.
            for(int page = 0;page < rightStrs.size();page++)
            {
                resetAdapter(rightStrs, pageViews, gridItems,page, isSuc);
            }
        }

    }

    /**
     * Rebuilds one page: it reuses or creates that page's item list in gridItems, turns each right
     * code into an item map, then binds a MainAdapter over that same list to the page's GridView.
     * pageViews must hold a view at curPage whenever that page's code list is non-null.
     */
    private void resetAdapter(ArrayList<List<String>> rightStrs, ArrayList<View> pageViews, ArrayList<List<Map<String, String>>> gridItems, int curPage, boolean isSuc)
    {
        //构建每一页的adapter
        if (gridItems.size() == 0 || gridItems.size() < (curPage + 1))
        {
            // Because pages arrive in order, appending puts the new list at index curPage; for
            // example, with size 2 and curPage 2 the new list lands at index 2.
            List<Map<String, String>> pageItems = new ArrayList<>();

            gridItems.add(pageItems);
        }
        else
        {
            // 将原来的该页数据记录全部删除
            (gridItems.get(curPage)).clear();
        }

        // A null code list leaves the page's item list empty and sets no adapter, so the GridView
        // keeps whatever adapter it had before.
        if (rightStrs.get(curPage) != null)
        {
            for (int i = 0; i < rightStrs.get(curPage).size(); i++)
            {
                String right = rightStrs.get(curPage).get(i);
                String name = getFunctionNameByCode(right);
                // Codes with no matching CrmRightInfo are dropped, so a page can show fewer items
                // than it has codes.
                CrmRightInfo crmRight = getRightInfobyStr(right);
                if (crmRight != null)
                {
                    Map<String, String> item = new HashMap<String, String>();
                    // Column 0 holds the icon resource id as text; MainAdapter parses it back with
                    // Integer.valueOf.
                    item.put(mColumnNames[0], crmRight.getImage1().toString());
                    // An empty function name falls back to the right's own name.
                    item.put(mColumnNames[1], name.length() == 0 ? crmRight.getName() : name);
                    item.put(mColumnNames[2], crmRight.getPacketName());
                    item.put(mColumnNames[3], crmRight.getFunctionStr());

                    (gridItems.get(curPage)).add(item);
                }
            }

            // The adapter keeps a reference to this page's list rather than a copy, so later
            // clears and adds through gridItems show up after notifyDataSetChanged.
            final MainAdapter adapter = new MainAdapter(this, gridItems.get(curPage), mColumnNames, false ,isSuc);
            GridView gridView = (GridView)(pageViews.get(curPage)).findViewById(R.id.grid_home);
            gridView.setAdapter(adapter);
            // Each page's listener is built with that page's own index.
            gridView.setOnItemClickListener(new GridViewOnItemClickListener(curPage));
        }
    }

    /**
     * Inflates one grid page per page index, with no parent, into pageViews. The do-while always
     * creates at least one page, so a maxPageNum of 0 still gives one page, while 3 gives three.
     */
    private void addLayoutView(ArrayList<View> pageViews, int maxPageNum)
    {
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 至少创建一页
        int page = 0;
        do
        {
            View pageView = layoutInflater.inflate(R.layout.main_activity_homegridview, null);
            pageViews.add(pageView);
        } while (++page < maxPageNum);
    }

    /**
     * Turns the screen height in dp into a row count and returns three times it for 4 to 6 rows,
     * otherwise 9. For example, 700 dp gives (700-68)/136 = 4 rows, so 12. Both 500 dp (3 rows)
     * and 1200 dp (8 rows) fall back to 9.
     */
    private int getGridsPerPage()
    {
        int height = GpsUtils.px2dip(HardWare.getScreenHeight());

        int height1 = (height-68)/136;
        int gridsPerPage;

        if (height1 == 4)
        {
            gridsPerPage = 12;
        }
        else if (height1 == 5)
        {
            gridsPerPage = 15;
        }
        else if(height1 == 6)
        {
            gridsPerPage = 18;
        }
        else
        {
            gridsPerPage = 9;
        }
        return gridsPerPage;
    }

    /**
     * Loops over pageViews, so rightStrs and gridItems are only null-checked here. Grids that have
     * no adapter yet are skipped.
     */
    @Override
    protected void resetIconImage(ArrayList<List<String>> rightStrs, ArrayList<View> pageViews, ArrayList<List<Map<String, String>>> gridItems)
    {
        if (rightStrs != null && pageViews != null && gridItems != null)
        {
            for(int page = 0;page < pageViews.size();page++)
            {
                GridView gridView = (GridView)(pageViews.get(page)).findViewById(R.id.grid_home);
                MainAdapter adapter = (MainAdapter)gridView.getAdapter();
                if (adapter != null)
                {
                    adapter.setIsSuc(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void buildPageControlView(ArrayList<View> layoutList)
    {
        // If the layout has no page control, nothing is wired.
        PageControlView pageControlView = (PageControlView)findViewById(R.id.view_pagecontrol);
        if (pageControlView != null)
        {
            if (layoutList != null && layoutList.size() > 0)
            {
                pageControlView.setPageViews(layoutList);
            }

            pageControlView.setOnRefreshListener(new PageControlView.OnRefreshListener()
            {
                @Override
                public void refreshView(View view)
                {
                }
            });
        }
    }


}
