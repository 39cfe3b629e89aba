/*
 * Shows one banner image, the URL at index position in a list passed to the constructor, loaded
 * through UILUtils into the layout's image view.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltaro.dongfengnandou.R;
import com.xinbo.utils.UILUtils;

import java.util.ArrayList;

public class BannerItemFragment extends Fragment {

	private int position;
	private ArrayList<String> topStoryList;
	private DetailExerciseActivity activity;

	/**
	 * The arguments are kept only in fields, not in a Bundle. A fragment recreated through the
	 * no-arg constructor therefore has a null list and shows no image.
	 */
	@SuppressLint("ValidFragment")
	public BannerItemFragment(int position,
			 ArrayList<String> topStoryList) {
		this.position = position;
		this.topStoryList = topStoryList;
	}

	public BannerItemFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View inflate = inflater.inflate(R.layout.fragment_banner_item,
				container, false);
		// The cast requires the host to be a DetailExerciseActivity; any other host throws
		// ClassCastException here.
		activity = (DetailExerciseActivity) getActivity();

		ImageView iv = (ImageView) inflate.findViewById(com.milarix.lib.R.id.imageView1);
		if (topStoryList != null) {
			UILUtils.displayImage(topStoryList.get(position), iv);
		}

		return inflate;
	}
}
