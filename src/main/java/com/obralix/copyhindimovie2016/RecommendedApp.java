/*
 * Mutable holder for one recommended app: its display name, an icon image URL, the package name
 * checked for installation, and a URL opened when that package is absent. All fields start null
 * until their setters are called.
 */
package com.obralix.copyhindimovie2016;

public class RecommendedApp 
{
	private String name;
	private String url;
	private String packageName;
	private String iconUrl;
	
	public String getIconUrl() 
	{
		return iconUrl;
	}
	public String getPackageName() 
	{
		return packageName;
	}
	public String getName() 
	{
		return name;
	}
	public String getUrl() 
	{
		return url;
	}
	
	public void setIconUrl(String iconUrl) 
	{
		this.iconUrl = iconUrl;
	}
	public void setPackageName(String packageName) 
	{
		this.packageName = packageName;
	}
	public void setName(String name) 
	{
		this.name = name;
	}
	public void setUrl(String url) 
	{
		this.url = url;
	}
}
