/*
 * Lets the user pick a place for the map screen. With an empty keyword box it lists the favourites
 * saved in MapFavourDB. While text is typed it runs an AMap POI keyword search in the city from
 * PrefsSys. Both sources fill mAdpterInfo, which the adapter renders. Tapping a row returns that
 * PoiItem as the "PoiInfo" result, saves it as a favourite and finishes. The query field links the
 * paths: initData sets it to null, queryShopInfo replaces it, and onPoiSearched ignores any result
 * built from a different query.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.views.YXOnClickListener;
import com.raltaro.litepal.FormMapFavour;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索信息
 *
 */
public class POISearchResultActivity extends Activity implements PoiSearch.OnPoiSearchListener {

    private EditText mEditkeyword;
    private PoiResult poiResult;


    /**
     * Rows shown by the adapter. It holds either favourites converted to PoiItem or the POI list
     * of the latest search result.
     */
    private ArrayList<PoiItem> mAdpterInfo; // 显示记录
    private AlreadyReportedAdapter mAdapter;
    private ListView mListView;

    /**
     * Always reset to 0 before a search, so only the first page is ever requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数

    private TextView mTextMapPoint;
    private TextView mTextMyPos;

    /**
     * Identifies the search whose results may still be shown; onPoiSearched compares each result's
     * query against it.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    /**
     * Request code checked in onActivityResult; a child result under this code is forwarded as
     * this screen's own result.
     */
    public static final int REQUEST_CHOOSECODE = 500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushdes_poisearch_activity);

        mAdpterInfo = new ArrayList<PoiItem>();
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTextMapPoint = (TextView) findViewById(R.id.text_point);
        mTextMyPos = (TextView) findViewById(R.id.text_mypos);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClickListener);
        mEditkeyword = (EditText) findViewById(R.id.edit_key);
        mEditkeyword.setHint("请填写要搜索的城市和地点名称");

        final Button btnClear = (Button) findViewById(R.id.button_clearedit);

        // Each edit either restores the favourites list or starts a new search, so every keystroke
        // with text issues its own request.
        mEditkeyword.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saved here because afterTextChanged receives the Editable, and onTextChanged
                // always runs before it, so temp is set when it is read.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = temp.toString();
                // Emptying the box hides the clear button and goes back to the saved favourites.
                if (key.length() == 0) {
                    btnClear.setVisibility(View.GONE);
                    initData();
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                    queryShopInfo(key);
                }
            }
        });

        mAdapter = new AlreadyReportedAdapter();
        mListView.setAdapter(mAdapter);


        // Clearing the text also fires the TextWatcher with an empty key; initData then runs a
        // second time, which only rebuilds the same list.
        btnClear.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                btnClear.setVisibility(View.GONE);
                mEditkeyword.setText("");
                initData();
            }
        });
    }


    private void initData() {
        // Clearing query makes any pending search result mismatch in onPoiSearched, so it cannot
        // overwrite the favourites list.
        query = null;
        mAdpterInfo.clear();
        List<FormMapFavour> list = MapFavourDB.getInstance().getAll();
        for (int i = 0; i < list.size(); i++) {
            FormMapFavour form = list.get(i);
            LatLonPoint lat = new LatLonPoint(form.getLat(), form.getLon());
            // Favourites carry no title or snippet. The address goes into AdName and the snippet
            // into BusinessArea, which getView and the click handler use as fallbacks when title
            // and snippet are empty.
            PoiItem item = new PoiItem("", lat, "","");
            item.setAdName(form.getAddress());
            item.setBusinessArea(form.getSnippet());
            mAdpterInfo.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 按关键字在当前城市搜索POI
     */
    private void queryShopInfo(String key) {
        // An empty key never starts a search; the caller has already routed that case to initData.
        if (!TextUtils.isEmpty(key)) {
            currentPage = 0;

            String city = PrefsSys.getCityName();
            query = new PoiSearch.Query(key, "", city);
            // Page size 100 with page 0, so one search shows at most 100 places.
            query.setPageSize(100);
            query.setPageNum(currentPage);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The answer arrives asynchronously in onPoiSearched on this activity.
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty AdName counts as a real choice; otherwise this screen stays open.
        if (requestCode == REQUEST_CHOOSECODE && data != null) {
            PoiItem info = (PoiItem) data.getParcelableExtra("PoiInfo");
            if (info != null && info.getAdName() != null && info.getAdName().length() > 0) {
                Intent intent = new Intent();
                intent.putExtra("PoiInfo", info);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * ******************内部类**********************
     */
    private class AlreadyReportedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAdpterInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            PoiItem item = mAdpterInfo.get(position);
            if (v == null) {
                v = LayoutInflater.from(POISearchResultActivity.this).inflate(R.layout.common_2_line_listview_item,
                        null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) v.findViewById(R.id.text_two_line_item_1);
                holder.tx2 = (TextView) v.findViewById(R.id.text_two_line_item_5);
                holder.tx3 = (TextView) v.findViewById(R.id.text_two_line_item_3);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // tx3 is made visible but gets no text in this adapter.
            holder.tx3.setVisibility(View.VISIBLE);
            // Search results have a title. For favourites it is empty, so the stored address in
            // AdName is shown instead.
            if( item.getTitle() != null && item.getTitle().length() != 0) {
                holder.tx1.setText(item.getTitle());
            }else {
                holder.tx1.setText(item.getAdName());
            }


            // Same fallback for the second line: the search snippet, else the favourite's snippet
            // kept in BusinessArea.
            if( item.getSnippet() != null && item.getSnippet().length() != 0){
                holder.tx2.setText(item.getSnippet());
            }else {
                holder.tx2.setText(item.getBusinessArea());
            }

            // Colour and size are set on every bind, so recycled rows look the same whichever
            // layout state they held before.
            holder.tx2.setTextColor(getResources().getColor(R.color.gray));
            holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_list_small));

            return v;
        }

        class ViewHolder {
            TextView tx1;
            TextView tx2;
            TextView tx3;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            PoiItem info = mAdpterInfo.get(position);
            // Copies the title into AdName, because the map screen and the favourite record both
            // read AdName. A chosen search result "X" is therefore returned and saved with address
            // "X".
            if(info.getTitle() != null && info.getTitle().length()>0)  {
                info.setAdName(info.getTitle());
            }

            intent.putExtra("PoiInfo", info);
            setResult(RESULT_OK, intent);

            FormMapFavour form = new FormMapFavour();
            form.setAddress(info.getAdName());
            // Uses the same snippet fallback as getView, so a favourite saved again keeps its
            // stored snippet.
            if(info.getSnippet() == null || info.getSnippet().length() == 0){
                form.setSnippet(info.getBusinessArea());
            }else {
                form.setSnippet(info.getSnippet());
            }
            form.setLat(info.getLatLonPoint().getLatitude());
            form.setLon(info.getLatLonPoint().getLongitude());
            // Saved keyed by the coordinates, so picking the same place from the favourites list
            // updates its row rather than adding another.
            MapFavourDB.getInstance().saveData(form);
            POISearchResultActivity.this.finish();

            //关闭软键盘
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard that was opened for the keyword box, using that box's window
            // token.
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(mEditkeyword.getWindowToken(),0);
        }
    };

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Drops late answers from an older query. After the box is cleared, query is null, so a
        // result with a non-null query fails equals and is ignored.
        if (result != null && result.getQuery() != null && !result.getQuery().equals(query)) {
            return;
        }
        // 1000 is the success code this screen accepts; any other code only shows the not-found
        // toast.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                List<PoiItem> poiItems = result.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
                List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                List<String> suggestionKeywords = result.getSearchSuggestionKeywords();

                // Replaces the field with the result's own list. A later initData then clears and
                // refills that list in place. When only suggestion cities come back, the list
                // stays as it was and no toast appears.
                if (poiItems != null && poiItems.size() > 0) {
                    mAdpterInfo = result.getPois();
                    mAdapter.notifyDataSetChanged();
                } else if (suggestionCities != null && suggestionCities.size() > 0) {
                } else {
                    Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }
}
