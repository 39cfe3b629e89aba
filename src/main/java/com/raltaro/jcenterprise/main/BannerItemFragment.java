/*
 * Shows one banner page: it inflates the banner item layout and loads one image URL, picked by
 * position from a list of URL strings, into its ImageView through UILUtils. The position and the
 * list come only from the two-argument constructor. The host activity is cast to
 * DetailExerciseActivity each time the view is built.
 */
package com.raltaro.jcenterprise.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.DetailExerciseActivity;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;

public class BannerItemFragment extends Fragment {
	private DetailExerciseActivity activity;
	private int position;
	private ArrayList<String> topStoryList;

	@SuppressLint("ValidFragment")
	public BannerItemFragment(int position,ArrayList<String> topStoryList) {
		this.position = position;
		this.topStoryList=topStoryList;
	}
	public BannerItemFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_banner_item,
				container, false);
		// If the host activity is not a DetailExerciseActivity, this cast throws
		// ClassCastException.
		activity = (DetailExerciseActivity) getActivity();
		
		ImageView iv = (ImageView) rootview.findViewById(R.id.imageView1);
		 // Needs the list and position from the two-argument constructor; the no-argument one
		 // leaves the list null, and the page then shows no image.
		 if (topStoryList != null) {
			 UILUtils.displayImage(topStoryList.get(position), iv);
		 }
		return rootview;
	}
}
