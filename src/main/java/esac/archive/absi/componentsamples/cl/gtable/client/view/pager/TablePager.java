package esac.archive.absi.componentsamples.cl.gtable.client.view.pager;

import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;

/**
 * Pages through a table, whose page size its list box sets.
 */
public class TablePager extends SimplePager {

	private static final String[] PAGE_SIZES = {"15", "30", "50"};

	private ListBox pageSizeListBox = new ListBox();

	public TablePager() {
		// Page text centred, with no fast-forward button and no last-page button.
		super(TextLocation.CENTER, false, false);
		for (String pageSize : PAGE_SIZES) {
			pageSizeListBox.addItem(pageSize);
		}
		((HorizontalPanel) getWidget()).add(pageSizeListBox);
	}

	public ListBox getPageSizeListBox() {
		return pageSizeListBox;
	}

	@Override
	public void setPageStart(int index) {
		// pages start at multiples of the page size, the last one too, as the service is asked for whole pages
		if (getDisplay() != null) {
			// With 35 rows and a page size of 15 there are 3 pages, so the last start is (3 - 1) *
			// 15 = 30. Index 40 becomes 30 (rows 31-35), and a negative index becomes 0.
			getDisplay().setVisibleRange(Math.max(0, Math.min(index, (getPageCount() - 1) * getPageSize())), getPageSize());
		}
	}
}
