package com.raltaro.jcenterprise.service;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can travel in an Intent or Bundle; every Image in the list must also be
 * Serializable.
 */
public class StationLast5sImage implements Serializable {

	private byte imageType;

	/**
	 * Null until setImageNames is called.
	 */
	private ArrayList<Image> imageNames;

	/**
	 * @return the imageType
	 */
	public byte getImageType() {
		return imageType;
	}

	/**
	 * @param imageType
	 *            the imageType to set
	 */
	public void setImageType(byte imageType) {
		this.imageType = imageType;
	}

	/**
	 * @return the imageNames
	 */
	public ArrayList<Image> getImageNames() {
		return imageNames;
	}

	/**
	 * @param imageNames
	 *            the imageNames to set
	 */
	public void setImageNames(ArrayList<Image> imageNames) {
		this.imageNames = imageNames;
	}

}
