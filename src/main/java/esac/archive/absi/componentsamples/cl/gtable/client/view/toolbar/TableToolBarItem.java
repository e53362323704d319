/*
 * Pairs a toolbar widget with the column it goes in. The constructor fixes both, and an optional
 * horizontal alignment can be set later.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.view.toolbar;

import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.Widget;

/**
 * A widget of the toolbar, in its own column.
 */
public class TableToolBarItem {

	private int column;
	private Widget widget;
	/**
	 * Null until setHorizontalAlignment is called, because the constructor leaves it unset.
	 */
	private HorizontalAlignmentConstant horizontalAlignment;

	public TableToolBarItem(int column, Widget widget) {
		this.column = column;
		this.widget = widget;
	}

	public int getColumn() {
		return column;
	}

	public Widget getWidget() {
		return widget;
	}

	public HorizontalAlignmentConstant getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(HorizontalAlignmentConstant horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}
}
