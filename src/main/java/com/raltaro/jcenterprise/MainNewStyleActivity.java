/*
 * Shows the user's permitted functions as paged icon grids in the new-style layout, with a fixed
 * page size. It follows the same flow as MainActivity. onCreate requests rights paged by
 * GRIDS_PAGE before super.onCreate, and initView inflates the pages. initAdapter fills one item
 * list per page and binds a new-style MainAdapter to each page's GridView, and resetIconImage sets
 * every adapter's flag and redraws. It differs in using each right's second image, its own grid
 * page layout and the layout_pageview control, and in having a "more" text instead of a title bar.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.common.CrmRightInfo;
import com.raltaro.jcenterprise.views.PageControlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNewStyleActivity extends MainAbstractActivity
{
    /**
     * This page size is passed to getUserRight; unlike in MainActivity, it does not depend on the
     * screen height.
     */
    private final int GRIDS_PAGE = 6;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.main_newstyle_activity);
        // Rights are requested before super.onCreate, so they are in place when it runs.
        getUserRight(GRIDS_PAGE);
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
        if (pageViews != null)
        {
            // The click on the "more" text only calls overridePendingTransition with R.anim.b and
            // R.anim.a.
            TextView tv = (TextView)findViewById(R.id.text_mainactivity_more);
            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    MainNewStyleActivity.this.overridePendingTransition(R.anim.b, R.anim.a);
                }
            });

            addLayoutView(pageViews, maxPageNum);
        }
    }

    @Override
    protected void initAdapter(ArrayList<List<String>> rightStrs, ArrayList<View> pageViews, ArrayList<List<Map<String, String>>> gridItems, boolean isSuc)
    {
        //构建每一页的adapter
        if (rightStrs != null && pageViews != null && gridItems != null)
        {
            // Pages are built in index order, so resetAdapter's append lands at index curPage.
            for(int page = 0;page < rightStrs.size();page++)
            {
                resetAdapter(rightStrs, pageViews, gridItems,page, isSuc);
            }
        }
    }

    /**
     * Same steps as MainActivity.resetAdapter apart from the icon source and the new-style adapter
     * flag. pageViews must hold a view at curPage whenever that page's code list is non-null.
     */
    private void resetAdapter(ArrayList<List<String>> rightStrs, ArrayList<View> pageViews, ArrayList<List<Map<String, String>>> gridItems, int curPage, boolean isSuc)
    {
        //构建每一页的adapter
        if (gridItems.size() == 0 || gridItems.size() < (curPage + 1))
        {
            // Creating the list on the first build and clearing it on later builds keeps exactly
            // one list object per page in gridItems.
            List<Map<String, String>> pageItems = new ArrayList<>();

            gridItems.add(pageItems);
        }
        else
        {
            // 将原来的该页数据记录全部删除
            (gridItems.get(curPage)).clear();
        }

        if (rightStrs.get(curPage) != null)
        {
            for (int i = 0; i < rightStrs.get(curPage).size(); i++)
            {
                String right = rightStrs.get(curPage).get(i);
                String name = getFunctionNameByCode(right);
                // Codes without a CrmRightInfo are skipped.
                CrmRightInfo crmRight = getRightInfobyStr(right);
                if (crmRight != null)
                {
                    Map<String, String> item = new HashMap<String, String>();
                    // Uses getImage2 where MainActivity uses getImage1; MainAdapter parses this
                    // text back into a resource id.
                    item.put(mColumnNames[0], crmRight.getImage2().toString());
                    // An empty function name falls back to the right's own name.
                    item.put(mColumnNames[1], name.length() == 0 ? crmRight.getName() : name);
                    item.put(mColumnNames[2], crmRight.getPacketName());
                    item.put(mColumnNames[3], crmRight.getFunctionStr());

                    (gridItems.get(curPage)).add(item);
                }
            }

            // Passing true selects the new-style item layout in MainAdapter.
            final MainAdapter adapter = new MainAdapter(this, gridItems.get(curPage), mColumnNames, true ,isSuc);
            GridView gridView = (GridView)(pageViews.get(curPage)).findViewById(R.id.grid_home);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new GridViewOnItemClickListener(curPage));
        }
    }

    /**
     * The do-while creates at least one page even when maxPageNum is 0.
     */
    private void addLayoutView(ArrayList<View> pageViews, int maxPageNum)
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 至少创建一页
        int page = 0;
        do
        {
            View pageView = layoutInflater.inflate(R.layout.main_newstyle_activity_homegridview, null);
            pageViews.add(pageView);
        } while (++page < maxPageNum);
    }

    /**
     * Sets every existing adapter's flag to true and redraws; grids without an adapter are
     * skipped.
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
        // Looks up layout_pageview, not view_pagecontrol as MainActivity does; if the control is
        // missing, all wiring is skipped.
        PageControlView pageControlView = (PageControlView)findViewById(R.id.layout_pageview);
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
