package esac.archive.absi.componentsamples.cl.gtable.sample;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.RootLayoutPanel;

import esac.archive.absi.componentsamples.cl.gtable.client.model.DefaultTableColumnModel;
import esac.archive.absi.componentsamples.cl.gtable.client.presenter.TablePresenter;
import esac.archive.absi.componentsamples.cl.gtable.client.view.TableView;
import esac.archive.absi.componentsamples.ifcs.query.client.MetadataQuery;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class GTableSample implements EntryPoint {
	@Override
	public void onModuleLoad() {		
		// Prepare the column model:
		DefaultTableColumnModel<EntityLite> columnModel = new DefaultTableColumnModel<EntityLite>(EntityLiteSample.attributes);
		
		// 140 is the grid's minimum width in EM, because TableView applies Style.Unit.EM.
		TableView<EntityLite> view = new TableView<EntityLite>(columnModel, 140);
		// TODO: improve minimum table size computation: maybe start from a fixed width, compute the minimum table width and use this value?
		
		MetadataQuery query = new MetadataQuery("/metadata");
		
		// An event bus with a null source, shared by nothing else here.
		TablePresenter<EntityLite> presenter = new TablePresenter<EntityLite>(new HandlerManager(null), view, query);
		presenter.execute();
		
		// RootLayoutPanel gives the DockLayoutPanel layout the window's size. DataGrid needs a
		// sized parent to show its rows.
		RootLayoutPanel.get().add(new GTableLayoutSample<EntityLite>(view));		
	}
}
