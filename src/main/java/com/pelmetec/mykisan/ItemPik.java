/*
 * Carries one row of string values as a mutable bean with no parsing or checks. The date, mandiId
 * and every other field stay as raw text and read as null until set.
 */
package com.pelmetec.mykisan;

public class ItemPik 
{
	/**
	 * These fields are package-private, so other classes in this package can read or write them
	 * directly and skip the accessors.
	 */
	String date,kamal,kiman,plusminus,prinam,sarasari,productAndCity,mandiId;

	public String getMandiId() {
		return mandiId;
	}

	public void setMandiId(String mandiId) {
		this.mandiId = mandiId;
	}

	public String getProductAndCity() {
		return productAndCity;
	}

	public void setProductAndCity(String productAndCity) {
		this.productAndCity = productAndCity;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getKamal() {
		return kamal;
	}

	public void setKamal(String kamal) {
		this.kamal = kamal;
	}

	public String getKiman() {
		return kiman;
	}

	public void setKiman(String kiman) {
		this.kiman = kiman;
	}

	public String getPlusminus() {
		return plusminus;
	}

	public void setPlusminus(String plusminus) {
		this.plusminus = plusminus;
	}

	public String getPrinam() {
		return prinam;
	}

	public void setPrinam(String prinam) {
		this.prinam = prinam;
	}

	public String getSarasari() {
		return sarasari;
	}

	public void setSarasari(String sarasari) {
		this.sarasari = sarasari;
	}
}
