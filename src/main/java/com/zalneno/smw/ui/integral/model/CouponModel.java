/*
 * Plain data holder for one coupon row: twenty string fields, each with a getter that returns it
 * as stored and a setter that stores the given value unchanged, nulls included. Nothing is
 * checked, parsed or derived, so a field read before its setter ran is null. Any formatting of
 * prices, counts or dates is left to the code that displays the row. The commodity fields and the
 * cp-prefixed fields are independent, so filling one group leaves the other null.
 */
package com.zalneno.smw.ui.integral.model;

/** A coupon row of the points screens: a commodity on sale, or a coupon the user holds. */
public class CouponModel {
	/**
	 * Commodity group: the identity, name, description, brand and attribute text of an item
	 * offered for sale.
	 */
	private String commodityId;
	private String commodityName;
	private String commodityDes;
	private String brandName;
	private String attribute;
	/**
	 * Prices stay strings exactly as received, so "12.50" and "12.5" are different values here and
	 * any arithmetic needs parsing by the caller.
	 */
	private String price;
	private String priceUnit;
	private String favourablePrice;
	/**
	 * Coupon group: id, number, name, the service it belongs to, and its discount and use rules.
	 */
	private String cpId;
	private String cpNum;
	private String cpName;
	private String cpServiceName;
	private String cpDiscount;
	/**
	 * The minimum and its display text are stored side by side, and neither is computed from the
	 * other.
	 */
	private String cpMinimum;
	private String cpMinimumText;
	private String cpRule;
	/**
	 * The validity bounds are free-form strings, and no order between start and end is enforced.
	 */
	private String cpExpiryDateStart;
	private String cpExpiryDateEnd;
	private String serviceUrl;
	private String serviceImage;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityDes() {
		return commodityDes;
	}

	public void setCommodityDes(String commodityDes) {
		this.commodityDes = commodityDes;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getFavourablePrice() {
		return favourablePrice;
	}

	public void setFavourablePrice(String favourablePrice) {
		this.favourablePrice = favourablePrice;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getCpNum() {
		return cpNum;
	}

	public void setCpNum(String cpNum) {
		this.cpNum = cpNum;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getCpServiceName() {
		return cpServiceName;
	}

	public void setCpServiceName(String cpServiceName) {
		this.cpServiceName = cpServiceName;
	}

	public String getCpDiscount() {
		return cpDiscount;
	}

	public void setCpDiscount(String cpDiscount) {
		this.cpDiscount = cpDiscount;
	}

	public String getCpMinimum() {
		return cpMinimum;
	}

	public void setCpMinimum(String cpMinimum) {
		this.cpMinimum = cpMinimum;
	}

	public String getCpMinimumText() {
		return cpMinimumText;
	}

	public void setCpMinimumText(String cpMinimumText) {
		this.cpMinimumText = cpMinimumText;
	}

	public String getCpRule() {
		return cpRule;
	}

	public void setCpRule(String cpRule) {
		this.cpRule = cpRule;
	}

	public String getCpExpiryDateStart() {
		return cpExpiryDateStart;
	}

	public void setCpExpiryDateStart(String cpExpiryDateStart) {
		this.cpExpiryDateStart = cpExpiryDateStart;
	}

	public String getCpExpiryDateEnd() {
		return cpExpiryDateEnd;
	}

	public void setCpExpiryDateEnd(String cpExpiryDateEnd) {
		this.cpExpiryDateEnd = cpExpiryDateEnd;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getServiceImage() {
		return serviceImage;
	}

	public void setServiceImage(String serviceImage) {
		this.serviceImage = serviceImage;
	}
}
