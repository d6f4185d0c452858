/*
 * Holds the id, title and icon of one menu entry; the fields are package-private so ActionMenu
 * reads them directly.
 */
package app.common.menu;

import android.graphics.drawable.Drawable;

/** One entry of an ActionMenu: the id handed to its listener, a title and an icon. */
public class ActionItem
{
	int actionId;
	String title;
	Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon)
	{
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
