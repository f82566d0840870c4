/*
 * Read-only view of a held coupon: thirteen fields with getters and no setters or constructor
 * arguments. Values can therefore only arrive by reflection, as a JSON mapper fills them, and
 * every getter returns null until then.
 */
package com.zalneno.smw.ui.integral.model;

/** A coupon the user holds, as the platform's coupon list gives it. */
public class OldCouponModel {
	private String cpId;
	private String cpNum;
	private String cpName;
	private String serviceName;
	private String serviceUrl;
	private String serviceImage;
	private String cpCount;
	/**
	 * Typed Object, so it holds whatever type the source gave, number or text. Callers must check
	 * the type before using it, or use discountText for display.
	 */
	private Object discount;
	private String discountText;
	private String minimumText;
	private String rule;
	private String expiryDateStart;
	private String expiryDateEnd;

	public String getCpId() {
		return cpId;
	}

	/** the coupon's own number (code) */
	public String getCpNum() {
		return cpNum;
	}

	public String getCpName() {
		return cpName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getServiceImage() {
		return serviceImage;
	}

	/** the points it was exchanged for */
	public String getCpCount() {
		return cpCount;
	}

	public Object getDiscount() {
		return discount;
	}

	public String getDiscountText() {
		return discountText;
	}

	public String getMinimumText() {
		return minimumText;
	}

	public String getRule() {
		return rule;
	}

	public String getExpiryDateStart() {
		return expiryDateStart;
	}

	public String getExpiryDateEnd() {
		return expiryDateEnd;
	}
}
