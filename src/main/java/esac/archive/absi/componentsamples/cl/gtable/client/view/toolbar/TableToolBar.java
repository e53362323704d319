/*
 * Builds a one-row toolbar whose left cell holds the "Save As" links (VOTable, CSV) and whose
 * right cell holds the SAMP send link, a help icon and connect/disconnect links. The constructor
 * injects the CSS bundle first, then initView creates the widgets, groups them into two horizontal
 * panels and places each panel in its own column through addItem. Each clickable element is
 * returned as HasClickHandlers, so the code that reacts to clicks lives outside this class.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.view.toolbar;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

public class TableToolBar extends Composite {
	private FlexTable container;
	
	public Anchor saveAsVOTable;
	private Anchor saveAsCSV;
	private Anchor sendToSamp;
	private Anchor connectToSamp;
	private Anchor disconnectFromSamp;
	private Image sampHelp;

	/**
	 * The style is taken from the bundle at field initialisation, so it is available before the
	 * constructor body runs.
	 */
	private final Resources resources = GWT.create(Resources.class);
	private final Style style = resources.style();

	public interface Style extends CssResource {
		String panel();

		String icon();
	}
	
	public interface Resources extends ClientBundle {
		public static final String SAMP_HELP_IMG = "help.png";
		
		@Source("toolbar.css")
		Style style();

		/**
		 * The help image is mirrored in right-to-left locales.
		 */
		@ImageResource.ImageOptions(flipRtl=true)
		@Source(SAMP_HELP_IMG)
		ImageResource sampHelp();		
	}
	
	public TableToolBar() {
		// Must run before the class names are used, otherwise the classes added in initView carry
		// no CSS rules.
		style.ensureInjected();

		initView();
	}

	private void initView() {
		container = new FlexTable();

		saveAsVOTable = new Anchor("VOTable"); 
		saveAsCSV = new Anchor("CSV");
		sendToSamp = new Anchor("SAMP");
		sampHelp = new Image(resources.sampHelp());
		connectToSamp = new Anchor("Connect");
		disconnectFromSamp = new Anchor("Disconnect");

		HorizontalPanel saveAsPanel = new HorizontalPanel();
		saveAsPanel.setSpacing(5);
		saveAsPanel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		saveAsPanel.add(new Label("Save As: "));
		saveAsPanel.add(saveAsVOTable);
		saveAsPanel.add(saveAsCSV);
		
		HorizontalPanel sampPanel = new HorizontalPanel();
		sampPanel.setSpacing(5);
		sampPanel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		sampPanel.add(new Label("Send To: "));
		sampPanel.add(sendToSamp);
		sampPanel.add(sampHelp);
		sampPanel.add(new Label(" ("));
		sampPanel.add(connectToSamp);
		sampPanel.add(new Label("/"));
		sampPanel.add(disconnectFromSamp);
		sampPanel.add(new Label(")"));

		// The class goes on the image's parent, the panel cell that wraps it, which exists only
		// because sampHelp was already added to sampPanel above.
		sampHelp.getElement().getParentElement().addClassName(style.icon());
		container.getElement().addClassName(style.panel());

		// Columns 0 and 1 place the save group at the left and the SAMP group at the right of row
		// 0.
		TableToolBarItem saveItem = new TableToolBarItem(0, saveAsPanel);
		saveItem.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		
		TableToolBarItem sampItem = new TableToolBarItem(1, sampPanel);
		sampItem.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
		
		addItem(saveItem);
		addItem(sampItem);
		
		// Called last, after both items are in the table.
		initWidget(container);
	}

	/**
	 * Writes into row 0 at the item's column; adding another item with the same column replaces
	 * the widget in that cell. A null alignment leaves the cell's horizontal alignment unchanged.
	 */
	public void addItem(TableToolBarItem item) {
		if (item.getHorizontalAlignment() != null) {
			container.getCellFormatter().setHorizontalAlignment(0, item.getColumn(), item.getHorizontalAlignment());	
		}
		container.getCellFormatter().setVerticalAlignment(0, item.getColumn(), HasVerticalAlignment.ALIGN_MIDDLE);
		container.setWidget(0, item.getColumn(), item.getWidget());
	}
	
	public HasClickHandlers getSaveAsVOTable() {
		return saveAsVOTable;
	}
	
	public HasClickHandlers getSaveAsCSV() {
		return saveAsCSV;
	}

	public HasClickHandlers getConnectToSamp() {
		return connectToSamp;
	}

	public HasClickHandlers getDisconnectFromSamp() {
		return disconnectFromSamp;
	}
	
	/**
	 * Image implements HasClickHandlers, so the help icon can take click handlers like the links.
	 */
	public HasClickHandlers getSampHelp() {
		return sampHelp;
	}

	public HasClickHandlers getSendToSamp() {
		return sendToSamp;
	}

}
