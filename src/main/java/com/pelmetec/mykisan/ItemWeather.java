/*
 * Holds one weather entry as a mutable bean: the date, status, temperature, weather status and
 * mCode as text, plus an int for the image.
 */
package com.pelmetec.mykisan;

public class ItemWeather
{
	String mDate, mStatus, mTemperature,mWeatherStatus,mCode;
	/**
	 * This is a plain int, so it reads 0 until setmWeatherImage is called; like the strings, it is
	 * package-private and can also be set directly.
	 */
	int mWeatherImage;
	
	public String getmCode() {
		return mCode;
	}
	public void setmCode(String mCode) {
		this.mCode = mCode;
	}
	public int getmWeatherImage() {
		return mWeatherImage;
	}
	public void setmWeatherImage(int mWeatherImage) {
		this.mWeatherImage = mWeatherImage;
	}
	public String getmDate() 
	{
		return mDate;
	}
	public void setmDate(String mDate) 
	{
		this.mDate = mDate;
	}
	public String getmStatus() 
	{
		return mStatus;
	}
	public void setmStatus(String mStatus) 
	{
		this.mStatus = mStatus;
	}
	public String getmTemperature() 
	{
		return mTemperature;
	}
	public void setmTemperature(String mTemperature) 
	{
		this.mTemperature = mTemperature;
	}
	public String getmWeatherStatus()
	{
		return mWeatherStatus;
	}
	public void setmWeatherStatus(String mWeatherStatus)
	{
		this.mWeatherStatus = mWeatherStatus;
	}
}
