package com.obralix.copyhindimovie2016.caramel;

/**
 * Stand-in for the app's hook into its ad network, which is not rebuilt here: it shows no ad and
 * only lets the screens that call it run.
 */
public class CaramelHelper
{
	public static void show()
	{
	}

	public static void onUserAction()
	{
	}

	public static void onScreenClosed()
	{
	}
}
