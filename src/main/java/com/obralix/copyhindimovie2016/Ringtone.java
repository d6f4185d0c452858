/*
 * Plain holder of a ringtone's name, url and favorite flag, each null until its setter is called.
 */
package com.obralix.copyhindimovie2016;

/**
 * Holds one ringtone of the catalog. The favorite flag is the string "0" or "1", as stored.
 */
public class Ringtone 
{
	private String name;
	private String url;
	/**
	 * Kept as the stored text, so callers compare it with "1" or "0".
	 */
	private String favorite;
	
	public String getName() 
	{
		return name;
	}
	public String getUrl() 
	{
		return url;
	}
	public String getFavorite() 
	{
		return favorite;
	}
	
	public void setName(String name) 
	{
		this.name = name;
	}
	public void setUrl(String url) 
	{
		this.url = url;
	}
	public void setFavorite(String favorite) 
	{
		this.favorite = favorite;
	}
}
