/*
 * Feeds a GridView from a list of string maps, showing each item's icon and name from the first
 * two column keys. The owning activity builds the list and passes it in. The adapter reads it on
 * every call, so changes the activity makes to that list show after notifyDataSetChanged. The
 * style flag picks between two item layouts.
 */
package com.raltaro.jcenterprise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;

import java.util.List;
import java.util.Map;

public class MainAdapter extends BaseAdapter
{
    // 定义Context
    private Context mContext;

    /**
     * This is the activity's own list, not a copy; getCount and getView read it live.
     */
    private List<Map<String, String>> mItems;
    /**
     * The key order matters: index 0 is the icon resource id as text, and index 1 is the label.
     */
    private String[] mColumnNames;
    /**
     * True selects the new-style item layout.
     */
    private boolean mIsNewStyle;
    private boolean mIsSuc;

    public MainAdapter(Context context, List<Map<String, String>> items, String[] columnNames, boolean isNewStyle, boolean isSuc)
    {
        super();

        this.mContext = context;
        this.mItems = items;
        this.mColumnNames = columnNames;
        this.mIsNewStyle = isNewStyle;
        this.mIsSuc = isSuc;

    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh view is inflated on every call and convertView is ignored, so each cell gets its
        // own new ViewContainer tag.
        View v;
        if (mIsNewStyle)
        {
            v = LayoutInflater.from(mContext).inflate(R.layout.main_newstyle_activity_listviw_item, null);
        }
        else
        {
            v = LayoutInflater.from(mContext).inflate(R.layout.main_activity_listview_item, null);
        }

        ViewContainer vc = new ViewContainer();

        ImageView iv = (ImageView)v.findViewById(R.id.image_icon);
        vc.setIv(iv);

        TextView tv = (TextView)v.findViewById(R.id.text_name);
        vc.setTv1(tv);

        TextView tv2 = (TextView)v.findViewById(R.id.text_msg_icon);
        vc.setTv2(tv2);

        v.setTag(vc);

        // Integer.valueOf throws NumberFormatException if column 0 is missing or not numeric.
        // Otherwise the result is used as a drawable resource id.
        vc.iv.setImageResource(Integer.valueOf(mItems.get(position).get(mColumnNames[0])));

        vc.tv1.setText(mItems.get(position).get(mColumnNames[1]));

        return v;
    }

    /**
     * Holds the three child views found in the inflated item and is attached to that item as its
     * tag.
     */
    private class ViewContainer
    {
        public ImageView iv;
        public TextView tv1;
        public TextView tv2;

        public TextView getTv1()
        {
            return tv1;
        }

        public void setTv1(TextView tv1)
        {
            this.tv1 = tv1;
        }

        public TextView getTv2()
        {
            return tv2;
        }

        public void setTv2(TextView tv2)
        {
            this.tv2 = tv2;
        }

        public ImageView getIv()
        {
            return iv;
        }

        public void setIv(ImageView iv)
        {
            this.iv = iv;
        }
    }

    public boolean isIsSuc()
    {
        return mIsSuc;
    }

    public void setIsSuc(boolean mIsSuc)
    {
        this.mIsSuc = mIsSuc;
    }
}
