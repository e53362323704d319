/*
 * Runs in a GWT browser test under the esac.archive.absi.GTable module. One test checks that a
 * TablePresenter fires a loading-start event and then a loading-end event after its fetch fails.
 * The other checks that ticking a CheckboxCellHeader reports the column and the new value. Both
 * finish asynchronously through delayTestFinish and finishTest.
 */
package esac.archive.absi.componentsamples.cl.gtable.client;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.client.ui.RootPanel;

import esac.archive.absi.componentsamples.cl.gpresenter.client.event.LoadingEvent;
import esac.archive.absi.componentsamples.cl.gtable.client.model.CheckboxCellHeader;
import esac.archive.absi.componentsamples.cl.gtable.client.model.DefaultTableColumnModel;
import esac.archive.absi.componentsamples.cl.gtable.client.presenter.TablePresenter;
import esac.archive.absi.componentsamples.cl.gtable.client.view.TableView;
import esac.archive.absi.componentsamples.cl.gtable.sample.EntityLiteSample;
import esac.archive.absi.componentsamples.ifcs.query.client.MetadataQuery;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The component as a caller joins it, in a browser: the presenter's loading events and the checkbox header.
 */
public class GwtTestGTable extends GWTTestCase {

	@Override
	public String getModuleName() {
		// Must name a GWT module that is on the test classpath.
		return "esac.archive.absi.GTable";
	}

	public void testLoadingEventsFrameEachFetch() {
		final List<Boolean> events = new ArrayList<Boolean>();
		HandlerManager eventBus = new HandlerManager(null);
		eventBus.addHandler(LoadingEvent.TYPE, new LoadingEvent.Handler() {
			@Override
			public void onLoading(LoadingEvent event) {
				events.add(event.isStarted());
				// The end event finishes the test, after checking that it came second.
				if (!event.isStarted()) {
					assertEquals(Arrays.asList(true, false), events);
					finishTest();
				}
			}
		});
		TableView<EntityLite> view = new TableView<EntityLite>(new DefaultTableColumnModel<EntityLite>(EntityLiteSample.attributes), 140);
		// no service answers here: the fetch fails
		new TablePresenter<EntityLite>(eventBus, view, new MetadataQuery("/no-service")).execute();
		// The start event arrives inside execute, before the fetch has an answer.
		assertEquals(Arrays.asList(true), events);
		// Keeps the test alive for up to 10 s for the end event; if it never comes, the test times
		// out and fails.
		delayTestFinish(10000);
	}

	public void testCheckboxHeaderTicks() {
		final List<String> changes = new ArrayList<String>();
		final CheckboxCellHeader header = new CheckboxCellHeader(new CheckboxCell());
		header.setText("All");
		header.setChangeValue(new CheckboxCellHeader.ChangeValue() {
			@Override
			public void changedValue(int column, Boolean newValue) {
				changes.add(column + ":" + newValue);
			}
		});
		final DataGrid<String> grid = new DataGrid<String>();
		grid.addColumn(new TextColumn<String>() {
			@Override
			public String getValue(String row) {
				return row;
			}
		}, "Name");
		// The header goes on the second column, index 1, which is why changedValue should report
		// column 1.
		grid.addColumn(new Column<String, Boolean>(new CheckboxCell()) {
			@Override
			public Boolean getValue(String row) {
				return false;
			}
		}, header);
		grid.setRowData(Arrays.asList("a row"));
		RootPanel.get().add(grid);
		// Deferred so that the grid has been rendered after being added to the page before the
		// header is searched.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				// Item 1 is the header cell of the checkbox column.
				Element th = grid.getElement().getElementsByTagName("th").getItem(1);
				assertEquals("All", th.getInnerText().trim());
				InputElement box = th.getElementsByTagName("input").getItem(0).cast();
				box.click();
				// The click must produce exactly one change, for column 1, to true.
				assertEquals(Arrays.asList("1:true"), changes);
				assertTrue(header.getValue());
				finishTest();
			}
		});
		delayTestFinish(10000);
	}
}
