/*
 * Shows rows of an EntityLite subtype in a paged, multi-select DataGrid laid out by UiBinder with
 * a pager and a toolbar, and exposes these widgets to a presenter through TablePresenter.View. The
 * constructor stores the column model and minimum width, then initView builds the grid, its
 * selection model and its columns before binding, because the grid field is provided and must
 * exist when the layout is bound. The presenter drives the data through setData, setRowCount and
 * setVisibleRange. It reaches the page-size list and toolbar links through the getters and
 * attaches its own handlers to them.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;

import esac.archive.absi.componentsamples.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.absi.componentsamples.cl.gtable.client.model.TableColumn;
import esac.archive.absi.componentsamples.cl.gtable.client.model.TableKeyProvider;
import esac.archive.absi.componentsamples.cl.gtable.client.presenter.TablePresenter;
import esac.archive.absi.componentsamples.cl.gtable.client.view.pager.TablePager;
import esac.archive.absi.componentsamples.cl.gtable.client.view.toolbar.TableToolBar;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.List;

public class TableView<T extends EntityLite> extends Composite implements TablePresenter.View<T> {
	@UiField(provided=true) DataGrid<T> table;
	@UiField TablePager pager;
	@UiField TableToolBar toolbar;
	private MultiSelectionModel<T> selectionModel;
	private ProvidesKey<T> keyProvider;
	private AbstractTableColumnModel<T> columnModel;
	private int minimumTableWidth;
	
	/**
	 * Grid resources that load the stock DataGrid stylesheet and then datagrid.css, so rules in
	 * the second file can override the defaults.
	 */
	public interface DataGridResource extends DataGrid.Resources {	
		/**
		 * Built once by deferred binding and shared by every TableView instance.
		 */
		final DataGrid.Resources INSTANCE = GWT.<DataGridResource>create(DataGridResource.class);
		
		@Source({"com/google/gwt/user/cellview/client/DataGrid.css", "datagrid.css"})
		CustomStyle dataGridStyle();
		
		interface CustomStyle extends DataGrid.Style {}
	}
	
	interface Binder extends UiBinder<DockLayoutPanel, TableView> { }
	
	/**
	 * The column model is read only once, in initView, so columns must be complete before
	 * construction; the minimum width is in em.
	 */
	public TableView(AbstractTableColumnModel<T> columnModel, int minimumTableWidth) {
		this.columnModel = columnModel;
		this.minimumTableWidth = minimumTableWidth;
		initView();
	}
	
	private void initView() {
        keyProvider = new TableKeyProvider<T>();
        // Page size 15. The key provider lets the grid recognise the same entity again when a page
        // is reloaded.
        table = new DataGrid<T>(15, DataGridResource.INSTANCE, keyProvider);
		// The grid does not shrink below this width; with the sample value 140, anything narrower
		// than 140em scrolls horizontally.
		table.setMinimumTableWidth(minimumTableWidth, Style.Unit.EM);
		table.setEmptyTableWidget(createEmptyTableWidget());
	
		//selectionModel
        selectionModel = new MultiSelectionModel<T>(keyProvider);
        table.setSelectionModel(selectionModel);
        
		// Build the columns
		List<TableColumn<T>> cols = columnModel.getColumns();
		// Columns are appended in the model's list order.
		for (TableColumn<T> col : cols) {
			table.addColumn(col.getColumn(), col.getHeader());
			// A width of zero or less leaves the column at the grid's default sizing; a width of 4
			// becomes "4em".
			if (col.getWidth() > 0) {
				table.setColumnWidth(col.getColumn(), String.valueOf(col.getWidth()) + "em");
			}
		}
		
		pager = new TablePager();
	
		// Create the Main Panel
		Binder uiBinder = GWT.create(Binder.class);
		// createAndBindUi fills the @UiField fields and needs the provided table to be set
		// already.
		DockLayoutPanel mainPanel = uiBinder.createAndBindUi(this);
		initWidget(mainPanel);
	
		// Runs after binding, so it links the pager instance that is held in the field once
		// createAndBindUi returns to the grid.
		pager.setDisplay(table);
	}
	
	private Widget createEmptyTableWidget() {
		//TODO: improve the "no data found" message
		return new Label("No results found");
	}
			
	@Override
	public void setData(int start, List<T> data) {
		// Replaces rows starting at the absolute index start, for example start 30 with 15 items
		// fills rows 30 to 44.
		table.setRowData(start, data);
	}

	@Override
	public void setRowCount(int count) {
		// Marks the count as exact, so the pager can show the true total and last page.
		table.setRowCount(count, true);
	}

	@Override
	public void setVisibleRange(int start, int length) {
		table.setVisibleRange(start, length);
	}

	@Override
	public DataGrid<T> getTable() {
		return table;
	}
	
	@Override
	public ProvidesKey<T> getKeyProvider() {
		return keyProvider;
	}
	
	@Override
	public MultiSelectionModel<T> getSelectionModel() {
		return selectionModel;
	}
	
	@Override
	public Widget asWidget() {
		return this;
	}

	/**
	 * Comes from the pager, not the toolbar.
	 */
	@Override
	public ListBox getPageSizeListBox() {
		return pager.getPageSizeListBox();
	}

	/**
	 * The toolbar getters expose only click sources, so the presenter can attach handlers without
	 * touching the widgets.
	 */
	@Override
	public HasClickHandlers getSaveAsVOTable() {
		return toolbar.getSaveAsVOTable();
	}

	@Override
	public HasClickHandlers getSaveAsCSV() {
		return toolbar.getSaveAsCSV();
	}
	
	@Override
	public HasClickHandlers getConnectToSamp() {
		return toolbar.getConnectToSamp();
	}

	@Override
	public HasClickHandlers getDisconnectFromSamp() {
		return toolbar.getDisconnectFromSamp();
	}

	@Override
	public HasClickHandlers getSampHelp() {
		return toolbar.getSampHelp();
	}

	@Override
	public HasClickHandlers getSendToSamp() {
		return toolbar.getSendToSamp();
	}	
	
}
