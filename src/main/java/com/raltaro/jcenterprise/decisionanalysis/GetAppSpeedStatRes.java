/*
 * Holds a list of per-vehicle result records, read and written only through getters and setters.
 * Each ResultItem carries a vid, an lpn and fourteen float fields named in steps of ten from zero
 * to hundredtwenty, plus hundredtwentymore. No field is computed or checked here; every value is
 * stored and returned exactly as set.
 */
package com.raltaro.jcenterprise.decisionanalysis;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAppSpeedStatRes {
	/**
	 * Stays null until setItems is called; getItems returns the same list object that was set.
	 */
	private ArrayList<ResultItem> items;

	public ArrayList<ResultItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ResultItem> value) {
		this.items = value;
	}

	/**
	 * Serializable, so a record can be passed whole, for example as an Intent extra; the enclosing
	 * class does not implement Serializable.
	 */
	public static class ResultItem implements Serializable {
		/**
		 * Boxed Long, so it can be null when not set, unlike the float fields.
		 */
		private Long vid;
		private String lpn;
		/**
		 * Each float field defaults to 0 until its setter is called.
		 */
		private float zero;
		private float ten;
		private float twenty;
		private float thirty;
		private float forty;
		private float fifty;
		private float sixty;
		private float seventy;
		private float eighty;
		private float ninety;
		private float hundred;
		private float hundredten;
		private float hundredtwenty;
		/**
		 * The last field, after hundredtwenty; the setter stores the value as given.
		 */
		private float hundredtwentymore;

		public Long getVid() {
			return vid;
		}

		public void setVid(Long value) {
			this.vid = value;
		}

		public String getLpn() {
			return lpn;
		}

		public void setLpn(String value) {
			this.lpn = value;
		}

		public float getZero() {
			return zero;
		}

		public void setZero(float value) {
			this.zero = value;
		}

		public float getTen() {
			return ten;
		}

		public void setTen(float value) {
			this.ten = value;
		}

		public float getTwenty() {
			return twenty;
		}

		public void setTwenty(float value) {
			this.twenty = value;
		}

		public float getThirty() {
			return thirty;
		}

		public void setThirty(float value) {
			this.thirty = value;
		}

		public float getForty() {
			return forty;
		}

		public void setForty(float value) {
			this.forty = value;
		}

		public float getFifty() {
			return fifty;
		}

		public void setFifty(float value) {
			this.fifty = value;
		}

		public float getSixty() {
			return sixty;
		}

		public void setSixty(float value) {
			this.sixty = value;
		}

		public float getSeventy() {
			return seventy;
		}

		public void setSeventy(float value) {
			this.seventy = value;
		}

		public float getEighty() {
			return eighty;
		}

		public void setEighty(float value) {
			this.eighty = value;
		}

		public float getNinety() {
			return ninety;
		}

		public void setNinety(float value) {
			this.ninety = value;
		}

		public float getHundred() {
			return hundred;
		}

		public void setHundred(float value) {
			this.hundred = value;
		}

		public float getHundredten() {
			return hundredten;
		}

		public void setHundredten(float value) {
			this.hundredten = value;
		}

		public float getHundredtwenty() {
			return hundredtwenty;
		}

		public void setHundredtwenty(float value) {
			this.hundredtwenty = value;
		}

		public float getHundredtwentymore() {
			return hundredtwentymore;
		}

		public void setHundredtwentymore(float value) {
			this.hundredtwentymore = value;
		}
	}
}
