/*
 * Stores four strings as a mutable bean whose accessors pass values through unchanged.
 */
package com.pelmetec.mykisan;

public class ItemVendor 
{
	/**
	 * These package-private fields can be reached directly from this package without the getters
	 * and setters.
	 */
	String vendorName,Contact,Crops,shopName;

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		this.Contact = contact;
	}

	public String getCrops() {
		return Crops;
	}

	public void setCrops(String crops) {
		this.Crops = crops;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
}
