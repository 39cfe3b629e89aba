/*
 * Shows one home-page banner item as an image whose address is the item's file-server URL joined
 * with its file key. Tapping the image opens the item's own link and title in WebBrowser. The item
 * list and the index into it come from the constructor.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.newmodel.gethomepage.Item;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;

public class BannerSlideFragment extends Fragment {
	private int position;
	private SlidingPaneLayoutActivity activity;
	private ArrayList<Item> topStoryList;

	/**
	 * As in the other banner fragment, the list lives only in fields. After recreation through the
	 * no-arg constructor it is null, so both the image load and the tap do nothing.
	 */
	@SuppressLint("ValidFragment")
	public BannerSlideFragment(int position,
			ArrayList<Item> topStoryList) {
		this.position = position;
		this.topStoryList = topStoryList;
	}

	public BannerSlideFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {			

		View inflate = inflater.inflate(R.layout.fragment_banner_item,
				container, false);
		// The cast requires the host to be a SlidingPaneLayoutActivity.
		activity = (SlidingPaneLayoutActivity) getActivity();
		ImageView iv = (ImageView) inflate.findViewById(com.milarix.lib.R.id.imageView1);
		
		// The image loads only when the list is non-empty and both address parts are non-null. For
		// example, an fssUrl of "base/" and a fileKey of "k1" give "base/k1".
		if (topStoryList != null && topStoryList.size() != 0) {
			if (topStoryList.get(position).getFssUrl() != null
					&& topStoryList.get(position).getFileKey() != null) {
				String str = topStoryList.get(position).getFssUrl()
						+ topStoryList.get(position).getFileKey();
				UILUtils.displayImage(str, iv);
				Log.e("iv-url", str);
			}
		}

		// The tap repeats the image-load checks, so a banner that showed no image opens nothing.
		// The page opened comes from getUrl, not from the image address.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topStoryList != null && topStoryList.size() != 0
						&& topStoryList.get(position).getFssUrl() != null
						&& topStoryList.get(position).getFileKey() != null) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebBrowser.class);
					intent.putExtra("url", topStoryList.get(position).getUrl());
					intent.putExtra("title", topStoryList.get(position).getTitle());
					intent.putExtra("type", "pictureWeb");
					startActivity(intent);
				}
			}
		});
		return inflate;
	}
}
