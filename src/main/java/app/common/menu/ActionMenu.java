/*
 * Builds a popup menu in which each added ActionItem becomes a TextView appended to one
 * LinearLayout inside a PopupWindow, and show drops the window below an anchor view. A tap calls
 * the item listener with the entry's position and action id, then dismisses the window. Every
 * dismissal, tap-driven or not, is forwarded to the dismiss listener.
 */
package app.common.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup anchored at a view, with one entry (icon and title) per added item in the given
 * LinearLayout orientation. Tapping an entry reports its position and action id, then closes it.
 */
public class ActionMenu implements PopupWindow.OnDismissListener
{
	public interface ItemClickListener
	{
		void onItemClick(ActionMenu source, int pos, int actionId);
	}

	public interface DismissListener
	{
		void onDismiss();
	}

	private Context context;
	private LinearLayout entries;
	private PopupWindow window;
	private ItemClickListener itemClickListener;
	private DismissListener dismissListener;

	public ActionMenu(Context context, int orientation)
	{
		this.context = context;
		entries = new LinearLayout(context);
		entries.setOrientation(orientation);
		entries.setBackgroundColor(Color.WHITE);
		// The last argument makes the popup focusable; the window reports its own dismissal back
		// through onDismiss below.
		window = new PopupWindow(entries, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOnDismissListener(this);
	}

	public void addActionItem(final ActionItem item)
	{
		// The position is the child count before adding, so entries are numbered 0, 1, 2 in the
		// order they were added.
		final int pos = entries.getChildCount();
		TextView entry = new TextView(context);
		entry.setText(item.title);
		entry.setTextColor(Color.BLACK);
		entry.setPadding(16, 16, 16, 16);
		entry.setCompoundDrawablePadding(16);
		entry.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		entry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is read at tap time, so one set after the item was added is still
				// called; with none set, the tap only closes the menu.
				if (itemClickListener != null)
				{
					itemClickListener.onItemClick(ActionMenu.this, pos, item.actionId);
				}
				window.dismiss();
			}
		});
		entries.addView(entry);
	}

	public void setOnItemClickListener(ItemClickListener listener)
	{
		itemClickListener = listener;
	}

	public void setOnDismissListener(DismissListener listener)
	{
		dismissListener = listener;
	}

	public void show(View anchor)
	{
		window.showAsDropDown(anchor);
	}

	@Override
	public void onDismiss()
	{
		if (dismissListener != null)
		{
			dismissListener.onDismiss();
		}
	}
}
