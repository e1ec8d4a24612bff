/*
 * Holds one category record as a plain mutable bean: each setter stores its argument unchanged and
 * each getter returns it, with no validation, copying or derived values. Unset String fields read
 * as null and CategoryId reads as 0. Several similar-looking properties are separate fields, so a
 * value set through one accessor is never seen through the other.
 */
package com.pelmetec.mykisan;

public class ItemCategory
 {
    /**
     * These fields are all independent. FertMgmt and fertilizer_management, WaterMgmt and
     * water_management, BoaingSeason and sowing_season, and CategoryImageUrl and CategoryImageUrl2
     * each keep their own value, so readers must use the same accessor the writer used.
     */
    private String id,BoaingSeason,FertMgmt,WaterMgmt,CategoryImageUrl2, CategoryImageUrl,fertilizer_management,land_type,pest_cantrol,sowing_season,variety_1_detail,variety_2_detail,variety_img_1,variety_img_2,verity1,verity_2,water_management;
    /**
     * Separate from the String id field; setting one leaves the other untouched.
     */
    private int CategoryId;
    private String CategoryName;
    /**
     * Backs getImageURL and setImageURL, not CategoryImageUrl or CategoryImageUrl2.
     */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBoaingSeason() {
        return BoaingSeason;
    }

    public void setBoaingSeason(String boaingSeason) {
        BoaingSeason = boaingSeason;
    }

    public String getFertMgmt() {
        return FertMgmt;
    }

    public void setFertMgmt(String fertMgmt) {
        FertMgmt = fertMgmt;
    }

    public String getWaterMgmt() {
        return WaterMgmt;
    }

    public void setWaterMgmt(String waterMgmt) {
        WaterMgmt = waterMgmt;
    }

    public String getCategoryImageUrl2() {
        return CategoryImageUrl2;
    }

    public void setCategoryImageUrl2(String categoryImageUrl2) {
        CategoryImageUrl2 = categoryImageUrl2;
    }

    public String getCategoryImageUrl() {
        return CategoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        CategoryImageUrl = categoryImageUrl;
    }

    public String getFertilizer_management() {
        return fertilizer_management;
    }

    public void setFertilizer_management(String fertilizer_management) {
        this.fertilizer_management = fertilizer_management;
    }

    public String getLand_type() {
        return land_type;
    }

    public void setLand_type(String land_type) {
        this.land_type = land_type;
    }

    public String getPest_cantrol() {
        return pest_cantrol;
    }

    public void setPest_cantrol(String pest_cantrol) {
        this.pest_cantrol = pest_cantrol;
    }

    public String getSowing_season() {
        return sowing_season;
    }

    public void setSowing_season(String sowing_season) {
        this.sowing_season = sowing_season;
    }

    public String getVariety_1_detail() {
        return variety_1_detail;
    }

    public void setVariety_1_detail(String variety_1_detail) {
        this.variety_1_detail = variety_1_detail;
    }

    public String getVariety_2_detail() {
        return variety_2_detail;
    }

    public void setVariety_2_detail(String variety_2_detail) {
        this.variety_2_detail = variety_2_detail;
    }

    public String getVariety_img_1() {
        return variety_img_1;
    }

    public void setVariety_img_1(String variety_img_1) {
        this.variety_img_1 = variety_img_1;
    }

    public String getVariety_img_2() {
        return variety_img_2;
    }

    public void setVariety_img_2(String variety_img_2) {
        this.variety_img_2 = variety_img_2;
    }

    /**
     * verity1 and verity_2 sit beside variety_1_detail and variety_2_detail as four distinct
     * fields, and no accessor links them.
     */
    public String getVerity1() {
        return verity1;
    }

    public void setVerity1(String verity1) {
        this.verity1 = verity1;
    }

    public String getVerity_2() {
        return verity_2;
    }

    public void setVerity_2(String verity_2) {
        this.verity_2 = verity_2;
    }

    public String getWater_management() {
        return water_management;
    }

    public void setWater_management(String water_management) {
        this.water_management = water_management;
    }

    public int getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(int categoryid) {
		this.CategoryId = categoryid;
	}
	public String getCategoryName() 
	{
		return CategoryName;
	}
	public void setCategoryName(String categoryname)
	{
		this.CategoryName = categoryname;
	}
	/**
	 * Reads the image field, so a value stored with setCategoryImageUrl does not appear here.
	 */
	public String getImageURL() {
		return image;
	}
	public void setImageURL(String image) {
		this.image = image;
	}
}
