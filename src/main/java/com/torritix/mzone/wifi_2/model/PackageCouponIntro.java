/*
 * An immutable, constructor-filled record of a package coupon rule, holding id, details, quantity
 * and price as strings.
 */
package com.torritix.mzone.wifi_2.model;

/**
 * 套餐券的规则介绍
 */
public class PackageCouponIntro {

	private String id;
	private String details;
	private String quantity;
	private String price;

	public PackageCouponIntro(String id, String details, String quantity,
			String price) {
		super();
		this.id = id;
		this.details = details;
		this.quantity = quantity;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getDetails() {
		return details;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getPrice() {
		return price;
	}
}
