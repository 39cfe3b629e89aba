/*
 * Shows a grid of five consultation categories, each an icon with a label. Tapping a cell opens
 * OnlineConsultActivity with a category-specific "type" extra. onCreate sets up the title bar and
 * fills two parallel lists, labels and drawable ids, in matching order. It then binds those lists
 * to the grid through the inner adapter. The click switch maps the tapped position to a type
 * string, so the list order and the switch cases must stay aligned, and the title bar's right
 * button opens OnlineConsultListActivity.
 */
package com.raltaro.jcenterprise.onlineconsult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

import java.util.ArrayList;

public class OnlineConsultRankActivity extends FragmentActivity {
  private CommonTitleView mTitle;
  private GridView gridView;
  private SlideGridAdapter slideGridAdapter;
  /**
   * Labels shown in the grid cells; index i pairs with rightImageList index i and with case i of
   * the click switch.
   */
  private ArrayList<String> rightListArray = new ArrayList<String>();
  /**
   * Drawable resource ids in the same order as rightListArray; it needs at least as many entries,
   * since getView indexes both lists by the same position.
   */
  private ArrayList<Integer> rightImageList = new ArrayList<Integer>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before setContentView or Android throws; the default title is
    // removed so CommonTitleView takes its place.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_online_consult_rank);
    // initActionBar looks up a view in the inflated layout, so it must come after setContentView.
    initActionBar();
    
    rightListArray.add("购车");
    rightListArray.add("修车");
    rightListArray.add("买配件");
    rightListArray.add("投诉");
    rightListArray.add("其它");
    rightImageList.add(R.drawable.iv_gouche);
    rightImageList.add(R.drawable.iv_xiuche);
    rightImageList.add(R.drawable.iv_peijian);
    rightImageList.add(R.drawable.iv_tousu);
    rightImageList.add(R.drawable.iv_qita);
    gridView = (GridView) findViewById(R.id.gridView);
    slideGridAdapter = new SlideGridAdapter();
    gridView.setAdapter(slideGridAdapter);
    gridView.setOnItemClickListener(gridViewOnclick());
    // A transparent selector removes the default highlight drawn behind a pressed cell.
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
  }

  @NonNull
  private AdapterView.OnItemClickListener gridViewOnclick() {
    return new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 to 4 match the five list entries; for example, tapping the third cell
        // (position 2) sends "我要买配件". A sixth label added to the lists would fall into default and
        // open nothing.
        switch (position) {
          case 0:
            Intent intent0 = new Intent();
            intent0.setClass(OnlineConsultRankActivity.this, OnlineConsultActivity.class);
            intent0.putExtra("type", "我要购车");
            startActivity(intent0);
            break;
          case 1:
            Intent intent1 = new Intent();
            intent1.setClass(OnlineConsultRankActivity.this, OnlineConsultActivity.class);
            intent1.putExtra("type", "我要修车");
            startActivity(intent1);
            break;
          case 2:
            Intent intent2 = new Intent();
            intent2.setClass(OnlineConsultRankActivity.this, OnlineConsultActivity.class);
            intent2.putExtra("type", "我要买配件");
            startActivity(intent2);
            break;
          case 3:
            Intent intent3 = new Intent();
            intent3.setClass(OnlineConsultRankActivity.this, OnlineConsultActivity.class);
            intent3.putExtra("type", "我要投诉");
            startActivity(intent3);
            break;
          case 4:
            Intent intent4 = new Intent();
            intent4.setClass(OnlineConsultRankActivity.this, OnlineConsultActivity.class);
            intent4.putExtra("type", "其它咨询");
            startActivity(intent4);
            break;
          default:
            break;
        }
      }
    };
  }
  class SlideGridAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // The cell count follows the label list, so a label added without a matching image makes
      // getView throw IndexOutOfBoundsException.
      return rightListArray.size();
    }
    @Override
    public Object getItem(int position) {
      return null;
    }
    @Override
    public long getItemId(int position) {
      return 0;
    }
    @SuppressLint({ "InflateParams", "ViewHolder" }) 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new cell is inflated on every call, and null is passed as parent, so the root layout
      // params of item_slidegrid are not applied against the grid.
      View layoutView = getLayoutInflater().inflate(R.layout.item_slidegrid, null);
      RelativeLayout rl = (RelativeLayout) layoutView.findViewById(R.id.rl);
      ImageView item_slidegrid_iv = (ImageView) layoutView.findViewById(R.id.item_slidegrid_iv);
      TextView item_slidegrid_tv = (TextView) layoutView.findViewById(R.id.item_slidegrid_tv);
      // The image and text come from the two parallel lists at the same position.
      item_slidegrid_iv.setImageResource(rightImageList.get(position));
      item_slidegrid_tv.setText(rightListArray.get(position));
      return layoutView;
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initActionBar() {
    // init title bar
    mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
    mTitle.setTitle("提交新咨询");
    mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // finish closes this screen and returns to whatever started it.
        finish();
      }
    });
    mTitle.setRightButton("我的咨询", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(OnlineConsultRankActivity.this, OnlineConsultListActivity.class));
      }
    });
  }
}
