/*
 * Shows one clickable banner page for the sliding-pane screen. The image URL is the Item's FSS URL
 * with its file key appended, and a tap opens WebBrowser with that item's link, its title and the
 * type "pictureWeb". Position and Item list come from the two-argument constructor. The
 * no-argument one leaves the list null, so no image loads and taps do nothing.
 */
package com.raltaro.jcenterprise.main;

import com.raltaro.jcenterprise.WebBrowser;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.SlidingPaneLayoutActivity;
import com.raltaro.newmodel.gethomepage.Item;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;

public class BannerSlideFragment extends Fragment {
	private SlidingPaneLayoutActivity activity;
	private int position;
	private ArrayList<Item> topStoryList;

	@SuppressLint("ValidFragment")
	public BannerSlideFragment(int position,ArrayList<Item> topStoryList) {
		this.position = position;
		this.topStoryList=topStoryList;
	}
	public BannerSlideFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_banner_item,
				container, false);
		activity = (SlidingPaneLayoutActivity) getActivity();
		
		ImageView iv = (ImageView) rootview.findViewById(R.id.imageView1);
		// Both parts must be non-null, or the joined string would contain the text "null". For
		// example, "base/" and "k1" give "base/k1".
		if(topStoryList != null && topStoryList.size()!=0 && topStoryList.get(position).getFssUrl() != null && 
				topStoryList.get(position).getFileKey() != null){
			UILUtils.displayImage(topStoryList.get(position).getFssUrl() + topStoryList.get(position).getFileKey(), iv);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the image check, this one also requires size greater than position, so a
				// tap with position 3 on a 2-item list does nothing.
				if(topStoryList != null && topStoryList.size()!=0 && topStoryList.size() > position && topStoryList.get(position).getFssUrl() != null && 
						topStoryList.get(position).getFileKey() != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebBrowser.class);
					// With no url on the item, WebBrowser gets only the title and type extras.
					if(topStoryList.get(position).getUrl() != null){
						intent.putExtra("url", topStoryList.get(position).getUrl());
					}
					intent.putExtra("title", topStoryList.get(position).getTitle());
					intent.putExtra("type", "pictureWeb");
					startActivity(intent);
				}
				
			}
		});
		return rootview;
	}
}
