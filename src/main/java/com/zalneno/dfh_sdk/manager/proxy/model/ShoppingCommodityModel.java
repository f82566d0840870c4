/*
 * Holds one points-mall commodity, a coupon bought with points, as string fields read through
 * getters only. The class has no setters and no constructor that sets fields, so a new instance
 * answers null for every getter until something outside it fills the fields. Amounts and dates
 * stay as the platform sent them.
 */
package com.zalneno.dfh_sdk.manager.proxy.model;

/** A commodity of the points mall (a coupon to exchange points for), as the platform gives it. */
public class ShoppingCommodityModel {
	private String commodityId;
	private String commodityName;
	private String commodityDes;
	private String brandName;
	private String attribute;
	/**
	 * price, priceUnit and favourablePrice are strings with no parsing or checks, so any
	 * arithmetic on them has to parse them first and deal with null or non-numeric text.
	 */
	private String price;
	private String priceUnit;
	private String favourablePrice;
	private String imagesUrl;
	private String cpName;
	private String cpServiceName;
	private String cpDiscount;
	/**
	 * cpMinimum holds the raw value and cpMinimumText a separate text form; the class does not tie
	 * the two together.
	 */
	private String cpMinimum;
	private String cpMinimumText;
	private String cpRule;
	/**
	 * The coupon's validity bounds are kept as plain strings; no format is enforced and the class
	 * never compares them.
	 */
	private String cpExpiryDateStart;
	private String cpExpiryDateEnd;

	public String getCommodityId() {
		return commodityId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public String getCommodityDes() {
		return commodityDes;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getAttribute() {
		return attribute;
	}

	/** the price in points */
	public String getPrice() {
		return price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getFavourablePrice() {
		return favourablePrice;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public String getCpName() {
		return cpName;
	}

	public String getCpServiceName() {
		return cpServiceName;
	}

	public String getCpDiscount() {
		return cpDiscount;
	}

	public String getCpMinimum() {
		return cpMinimum;
	}

	public String getCpMinimumText() {
		return cpMinimumText;
	}

	public String getCpRule() {
		return cpRule;
	}

	public String getCpExpiryDateStart() {
		return cpExpiryDateStart;
	}

	public String getCpExpiryDateEnd() {
		return cpExpiryDateEnd;
	}
}
