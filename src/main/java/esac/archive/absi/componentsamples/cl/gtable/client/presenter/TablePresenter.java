/*
 * Drives a paged, sortable grid of entities fetched as JSON from a metadata query, plus export and
 * SAMP actions. After construction, bind wires the view's controls, and fetchData sets a first
 * 15-row window and attaches an async provider. From then on, every range change or sort click
 * runs getRecords, which rewrites paging, order and return type on the one shared query, sends a
 * GET and hands the parsed rows and total count back to the view. The save and SAMP actions reuse
 * that same query object, changing its return type and paging before building their URL.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.presenter;

import com.google.gwt.core.client.JsArray;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.Range;

import esac.archive.absi.componentsamples.cl.gpresenter.client.presenter.AbstractResultsPresenter;
import esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils;
import esac.archive.absi.componentsamples.cl.gtable.client.model.AttributeTextColumn;
import esac.archive.absi.componentsamples.ifcs.query.client.MetadataQuery;
import esac.archive.absi.componentsamples.ifcs.query.client.QueryConstants;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

public class TablePresenter<T extends EntityLite> extends AbstractResultsPresenter {

	private static final String SAMP_HELP_URL = "http://www.ivoa.net/Documents/SAMP/";
	private String serverURL;
	private MetadataQuery query;

	public interface View<T> extends AbstractResultsPresenter.View{

			void setData(int start, List<T> data);

			ProvidesKey<T> getKeyProvider();

			DataGrid<T> getTable();

			MultiSelectionModel<T> getSelectionModel();

			void setVisibleRange(int start, int length);

			void setRowCount(int length);

			Widget asWidget();

			ListBox getPageSizeListBox();

			HasClickHandlers getSaveAsVOTable();

			HasClickHandlers getSaveAsCSV();

			HasClickHandlers getConnectToSamp();
			
			HasClickHandlers getDisconnectFromSamp();
			
			HasClickHandlers getSampHelp();
			
			HasClickHandlers getSendToSamp();

		}
	

	private enum SampAction {
		REGISTER, UNREGISTER, BROADCASTVOTABLE
	}

	private HandlerManager eventBus;
	private TablePresenter.View<T> view;

	public TablePresenter( HandlerManager eventBus,TablePresenter.View<T> view, MetadataQuery query) {
		super(eventBus, view);
		this.query = query;
		this.view = view;
	}

	public void bind() {
		
		view.getPageSizeListBox().addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				// The selected list entry's value must parse as an integer page size; the current
				// start is then snapped to that size.
				updateRange(Integer.valueOf(view.getPageSizeListBox().getValue(view.getPageSizeListBox().getSelectedIndex())));
			}
		});
		
		
		view.getSaveAsCSV().addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				doSaveAs(QueryConstants.ReturnType.CSV);
			}
		});
		
		view.getSaveAsVOTable().addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				doSaveAs(QueryConstants.ReturnType.VOTABLE);
			}
		});		
		
		view.getConnectToSamp().addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				doExecuteSampAction(SampAction.REGISTER);
			}
		});		
		
		view.getDisconnectFromSamp().addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				doExecuteSampAction(SampAction.UNREGISTER);
			}
		});		
		
		view.getSampHelp().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Window.open(SAMP_HELP_URL, "SAMP", "scrollbars=no,menubar=no,height=750,width=650,resizable=no,toolbar=no,location=no,status=no");
			}
		});
		
		view.getSendToSamp().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doExecuteSampAction(SampAction.BROADCASTVOTABLE);
			}
		});
		
	}

	/**
	 * Sets a first window of 15 rows before attaching the data provider, because attaching it asks
	 * for the display's current range straight away.
	 */
	public void fetchData() {
		setVisibleRange(0, 15);
		fetchItems();
	}


	public void updateRange(int length) {
		// Integer division snaps the start down to a multiple of the new length, which must be
		// non-zero, so the window begins on a page boundary: start 30 with length 25 gives 30/25 =
		// 1, times 25 = 25.
		setVisibleRange(view.getTable().getVisibleRange().getStart() / length * length, length);

	}

	public void setVisibleRange(int start, int length) {
		view.setVisibleRange(start, length);
	}

	private void fetchItems() {

		AsyncDataProvider<T> dataProvider = new AsyncDataProvider<T>(
				view.getKeyProvider()) {
			@Override
			protected void onRangeChanged(HasData<T> display) {
				getRecords(display);
			}
		};

		dataProvider.addDataDisplay(view.getTable());
		// The async sort handler answers a header click by firing a range change on the grid,
		// which re-enters onRangeChanged so the request carries the new sort order.
		final ColumnSortEvent.AsyncHandler columnSortHandler = new ColumnSortEvent.AsyncHandler(
				view.getTable());
		view.getTable().addColumnSortHandler(columnSortHandler);
	}

	private final void getRecords(final HasData<T> display) {

		// Every path below, whether success, HTTP error or send failure, ends with
		// fireLoadingFinishedEvent to pair with this start.
		fireLoadingStartedEvent();
		
		final Range range = display.getVisibleRange();
		ColumnSortList sortList = view.getTable().getColumnSortList();

		boolean isAscending = false;
		int colIndex = 0;
		String columnName = "";

		// Only the first sort entry is used, and its column must be an AttributeTextColumn because
		// the query orders by that column's attribute key; with no sort, the order field stays
		// empty and the direction falls to descending.
		if (sortList.size() > 0) {
			ColumnSortList.ColumnSortInfo sortInfo = sortList.get(0);
			Column<T, ?> column = (Column<T, ?>) sortInfo.getColumn();
			colIndex = view.getTable().getColumnIndex(column);
			columnName = ((AttributeTextColumn<T>) column).getAttributeName();
			isAscending = sortInfo.isAscending();

		}

		// The rounded division turns a page-aligned start into a zero-based page number: start 0
		// with length 15 gives -1/15 + 0.5 ≈ 0.43, cast to 0; start 30 gives 29/15 + 0.5 ≈ 2.43,
		// cast to 2.
		query.setPage((int) (1.0 * (range.getStart() - 1) / range.getLength() + 0.5));
		query.setPageSize(range.getLength());
		query.setOrderBy(escapedForAJAX(columnName));

		if (isAscending) {
			query.setSortCriteria(QueryConstants.OrderCriteria.ASC);
		} else {
			query.setSortCriteria(QueryConstants.OrderCriteria.DESC);
		}
		
		query.setReturnType(QueryConstants.ReturnType.JSON);

		String url = URL.encode(query.toURL());

		RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, url);

		try {
			builder.sendRequest(null, new RequestCallback() {

				@Override
				public void onResponseReceived(Request request, Response response) {

					if (Response.SC_OK == response.getStatusCode()) {

						JsArray<T> array = evalJsonGetData(response.getText());
					
						// An empty entity array sets the row count to 0 and skips both setData and
						// reading the total from the response.
						if (array.length() == 0) {
							view.setRowCount(0);
						} else{
							
							// The total count from the response sizes the pager, while setData
							// places only this page's rows at the requested start.
							view.setRowCount(evalJsonCount(response.getText()));						
							
							List<T> list = new ArrayList<T>();
							for (int i = 0; i < array.length(); i++) {
								list.add(array.get(i));
							}
							view.setData(range.getStart(), list);
						}

					} else {
						Window.alert("Couldn't retrieve JSON (" + response.getStatusText()
								+ ")");
					
					}

					fireLoadingFinishedEvent();
					
				}

				@Override
				public void onError(Request request, Throwable exception) {
					fireLoadingFinishedEvent();
					Window.alert(exception.getMessage());
					Window.alert("Error fetching JSON data from server");
				}
			});
		} catch (RequestException e) {
			fireLoadingFinishedEvent();
			Window.alert(e.getMessage());
			Window.alert("Error fetching JSON data from server");
		}

	}
	
	/**
	 * Each export opens a new window on the query URL in the chosen format, with paging set to -1
	 * before the URL is built; the next getRecords rewrites every field changed here.
	 */
	private void doSaveAs(QueryConstants.ReturnType returnType) {
		query.setReturnType(returnType);
		query.setPage(-1);
		query.setPageSize(-1);
		Window.open(query.toURL(), "_blank", "location=0,status=0,toolbar=0,scrollbars=1,menubar=0");

	}
	
	private void doExecuteSampAction(SampAction sampAction){
		switch (sampAction) {
		case REGISTER:
			GSampUtils.register();
			break;
		case UNREGISTER:
			GSampUtils.unregister();
			break;
		case BROADCASTVOTABLE:  
			query.setReturnType(QueryConstants.ReturnType.VOTABLE);
			query.setPage(-1);
			query.setPageSize(-1);			
			// The page's protocol and host are put in front of toURL's result, so the SAMP
			// recipient gets an absolute address for the VOTable.
			GSampUtils.sendVoTableToSamp(Window.Location.getProtocol() + "//" + Window.Location.getHost() + query.toURL());
			break;

		default:
			break;
		}
		
	}	
	
	/**
	 * Both natives parse the whole response text and read fields under data: entities for the row
	 * array and totalFound for the count.
	 */
	private final native JsArray<T> evalJsonGetData(String json) /*-{
		
		var result = JSON.parse(json);
		return result.data.entities;
	}-*/;

	private final native int evalJsonCount(String json) /*-{
		var result = JSON.parse(json);
		return result.data.totalFound;
	}-*/;
	
	
	/**
	 * Each double underscore in the sort key becomes a dot, so "obs__ra" is sent as "obs.ra"; an
	 * empty key stays empty.
	 */
	public String escapedForAJAX(String columnName){
		return columnName.replace("__", ".");
	}

	
}
