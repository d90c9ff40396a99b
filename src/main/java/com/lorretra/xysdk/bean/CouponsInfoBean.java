/*
 * Holds a coupon list result: a count plus a list of ticket entries. Each entry is an Info holding
 * amounts, a rate, a start and an end value, a category string and the apps it applies to, each
 * app wrapped in a Name. All fields are plain values that are set and read through accessors with
 * no checks.
 */
package com.lorretra.xysdk.bean;

import java.io.Serializable;
import java.util.List;

public class CouponsInfoBean extends BaseResultBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps Java serialization matching instances to this class until it
	 * is changed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Count is stored on its own; nothing here keeps it equal to the size of tickets.
	 */
	private int count;
	private List<Info> tickets;
	
	public int getCount() {
		return count;
	}

	/**
	 * Returns the stored list itself, which is null until setTickets is called.
	 */
	public List<Info>getTickets(){
		return tickets;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTickets(List<Info> tickets) {
		this.tickets = tickets;
	}

	/**
	 *红包 代金券属性
	 */
	public static class Info implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * 红包名称
		 */
		private String name;
		/**
		 * 描述信息
		 */
		private String notice;
		/**
		 * 代金额度
		 */
		private int reduceamount;
		/**
		 * 使用金额限制
		 */
		private int overamount;
		/**
		 * 折扣率
		 */
		private int rate;
		/**
		 * 开始时间
		 */
		private long startdate;
		/**
		 * 结束时间
		 */
		private long enddate;
		/**
		 * 可适用应用列表
		 */
		private List<Name> apps;
		/**
		 * 卡券id
		 */
		private int id;
		/**
		 * 限制类型
		 */
		private String limittype;
		
		/**
		 * Stored and returned exactly as given; no value range is checked here.
		 */
		private int useable;
		
		/**
		 * 类别
		 */
		private String category;

		public String getName() {
			return name;
		}
		public String getNotice() {
			return notice;
		}
		public int getReduceamount() {
			return reduceamount;
		}
		public int getOveramount() {
			return overamount;
		}
		public int getRate() {
			return rate;
		}
		public long getStartdate() {
			return startdate;
		}
		public long getEnddate() {
			return enddate;
		}
		/**
		 * Each app is a Name object, not a bare string, so callers read getName() from each entry.
		 */
		public List<Name> getApps() {
			return apps;
		}
		public int getId() {
			return id;
		}
		public String getLimittype() {
			return limittype;
		}

		public int getUseable() {
			return useable;
		}

		public String getCategory() {
			return category;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setNotice(String notice) {
			this.notice = notice;
		}
		public void setReduceamount(int reduceamount) {
			this.reduceamount = reduceamount;
		}
		public void setOveramount(int overamount) {
			this.overamount = overamount;
		}
		public void setRate(int rate) {
			this.rate = rate;
		}
		public void setStartdate(long startdate) {
			this.startdate = startdate;
		}
		public void setEnddate(long enddate) {
			this.enddate = enddate;
		}
		public void setApps(List<Name> apps) {
			this.apps = apps;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setLimittype(String limittype) {
			this.limittype = limittype;
		}
		/**
		 * Info declares CATEGORY_COUPON and CATEGORY_DISCOUNT as the category values, but this
		 * setter accepts any string.
		 */
		public void setCategory(String category) {
			this.category = category;
		}
		public void setUseable(int useable){
			this.useable = useable;
		}
		
		/**
		 * 卡券添加 代金券
		 */
		public static String CATEGORY_COUPON = "coupon";
		/**
		 * 卡券添加 折扣券
		 */
		public static String CATEGORY_DISCOUNT = "discount";
		
	}
	
	/**
	 * Wraps a single name string and is used as the element type of Info.apps.
	 */
	public static class Name implements Serializable{
		private static final long serialVersionUID = 1L;
		private String name;

		public Name(){}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		
	}

}
