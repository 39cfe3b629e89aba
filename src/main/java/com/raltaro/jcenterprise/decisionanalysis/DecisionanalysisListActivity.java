/*
 * Shows the child entries of the menu item whose code is "JCFX", taken from
 * LoginActivity.mMenuItemsArray, as a list, and opens DecisionanalysisQueryActivity for the tapped
 * entry. onCreate first builds one row view per child into lviews, then hands that same list to
 * MyAdapter, which returns those prebuilt rows unchanged. Each entry's code is written into its
 * row's text_one_line_item_3 view, and the click handler reads it back from there instead of from
 * mChildItems.
 */
package com.raltaro.jcenterprise.decisionanalysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.login.ChildItems;
import com.raltaro.jcenterprise.login.LoginActivity;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class DecisionanalysisListActivity extends Activity {
    private CommonTitleView mTitleBar = null;
    /**
     * Prebuilt rows, one per child entry, in the order of mChildItems; MyAdapter keeps a reference
     * to this same list, not a copy.
     */
    private List<View> lviews = new ArrayList<View>();
    /**
     * Set from the first menu entry whose code equals "JCFX"; the loop stops at the first match.
     */
    private ChildItems[] mChildItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_treeview);

        // Runs before the adapter is made, so lviews already holds every row when the ListView
        // first asks for its count.
        getDecisionAnalysisListPermission();

        mTitleBar = (CommonTitleView) findViewById(R.id.titlebar_rout);
        mTitleBar.setTitle(getResources().getString(R.string.choose_contrast_type));
        mTitleBar.setRightButtonGone();
        mTitleBar.setLeftButton(getResources().getString(R.string.back)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        ListView list = (ListView) findViewById(R.id.v_treeview);
        MyAdapter myadapt = new MyAdapter(lviews);
        list.setAdapter(myadapt);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The row passed in is one of the prebuilt views, so its code text is the one set
                // in getDecisionAnalysisListPermission.
                TextView item_info = (TextView) view.findViewById(R.id.text_one_line_item_3);
                String childCode = item_info.getText().toString();

                Intent intent = new Intent(DecisionanalysisListActivity.this, DecisionanalysisQueryActivity.class);
                // The DecisionanalysisQueryActivity receives the entry's code under the "code"
                // extra.
                intent.putExtra("code", childCode);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.vehicle_treeview, menu);
        return true;
    }

    private void getDecisionAnalysisListPermission() {
        for (int i = 0; i < LoginActivity.mMenuItemsArray.length; i++) {
            if ("JCFX".equals(LoginActivity.mMenuItemsArray[i].getCode())) {
                mChildItems = LoginActivity.mMenuItemsArray[i].getChildItems();
                break;
            }
        }

        LayoutInflater inflater = getLayoutInflater();
        for (int j = 0; j < mChildItems.length; j++) {
            // Inflated without a parent; the ListView attaches it later through MyAdapter.getView.
            View row = inflater.inflate(R.layout.common_1_line_listview_item, null);
            TextView itemTitle = (TextView) row.findViewById(R.id.text_one_line_item_1);
            itemTitle.setText(mChildItems[j].getName());

            // Keeps the entry's code on the row itself so the click handler can recover it from
            // the clicked view.
            TextView itemCode = (TextView) row.findViewById(R.id.text_one_line_item_3);
            itemCode.setText(mChildItems[j].getCode());

            lviews.add(row);
        }
    }

    public class MyAdapter extends BaseAdapter {
        private List<View> listViews = null;

        public MyAdapter(List<View> list) {
            listViews = list;
        }

        public int getCount() {
            return listViews.size();
        }

        public Object getItem(int position) {
            return listViews.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * convertView is ignored: each position always gets its own prebuilt row from the list, so
         * no row is ever rebound to other data.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = listViews.get(position);
            return convertView;
        }
    }
}
