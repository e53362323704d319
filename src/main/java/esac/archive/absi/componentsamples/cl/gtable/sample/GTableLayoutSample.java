/*
 * Wraps an already built TableView in a UiBinder layout whose root is a DockLayoutPanel, so the
 * table can be placed on a page as one composite.
 */
package esac.archive.absi.componentsamples.cl.gtable.sample;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;

import esac.archive.absi.componentsamples.cl.gtable.client.view.TableView;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/**
 * Layout:
 *  ---------------------------
 * |   Table                   |
 *  ---------------------------  
 * 
 *
 */
public class GTableLayoutSample<T extends EntityLite> extends Composite {
	/**
	 * Provided, so the binder uses the view passed in instead of creating its own instance.
	 */
	@UiField(provided=true) TableView<T> table;

	public GTableLayoutSample(TableView<T> table) {
		// Must be set before initView, because createAndBindUi reads this provided field.
		this.table = table;

		initView();
	}
	
	private void initView() {
		// Create the Main Panel
		Binder uiBinder = GWT.create(Binder.class);
		DockLayoutPanel mainPanel = uiBinder.createAndBindUi(this);
	
		initWidget(mainPanel);
	}	
	
	interface Binder extends UiBinder<DockLayoutPanel, GTableLayoutSample> { }
	
}
