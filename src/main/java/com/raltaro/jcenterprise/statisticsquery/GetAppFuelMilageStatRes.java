/*
 * Holds the result of a fuel and mileage statistics query as a list of per-vehicle items. Each
 * item carries a plate number, its total mileage and mileage within the period, and total and
 * average fuel figures for the period and overall.
 */
package com.raltaro.jcenterprise.statisticsquery;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAppFuelMilageStatRes
{
	/**
	 * Null until setItems is called; getItems hands back this same list reference.
	 */
	private ArrayList<ResultItem> items; // 结果数组

	public ArrayList<ResultItem> getItems()
	{
		return items;
	}

	public void setItems(ArrayList<ResultItem> items)
	{
		this.items = items;
	}

	/**
	 * Serializable, unlike the outer class, so single items can be written into Intent extras or a
	 * Bundle on their own.
	 */
	public static class ResultItem implements Serializable
	{
		private String lpn; // 车牌号
		/**
		 * Every figure is a primitive double that defaults to 0.0, so an unset value reads the
		 * same as a real zero.
		 */
		private double mile;// 行驶里程
		private double periodMile; // 指定时间段内行驶里程
		private double fuel; // 指定消耗时间段内总油耗
		private double avgFuel; // 指定时间段内平均油耗
		private double totalFuel; // 总油耗
		private double avgTotalFuel; // 平均油耗

		public double getTotalFuel() {
			return totalFuel;
		}

		public void setTotalFuel(double totalFuel) {
			this.totalFuel = totalFuel;
		}

		public double getAvgTotalFuel() {
			return avgTotalFuel;
		}

		public void setAvgTotalFuel(double avgTotalFuel) {
			this.avgTotalFuel = avgTotalFuel;
		}

		public String getLpn()
		{
			return lpn;
		}

		public void setLpn(String lpn)
		{
			this.lpn = lpn;
		}

		public double getMile()
		{
			return mile;
		}

		public void setMile(double mile)
		{
			this.mile = mile;
		}

		public double getPeriodMile()
		{
			return periodMile;
		}

		public void setPeriodMile(double periodMile)
		{
			this.periodMile = periodMile;
		}

		public double getFuel()
		{
			return fuel;
		}

		public void setFuel(double fuel)
		{
			this.fuel = fuel;
		}

		public double getAvgFuel()
		{
			return avgFuel;
		}

		public void setAvgFuel(double avgFuel)
		{
			this.avgFuel = avgFuel;
		}
	}
}
