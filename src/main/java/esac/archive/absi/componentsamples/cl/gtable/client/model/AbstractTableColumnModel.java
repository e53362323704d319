/*
 * Base for turning a list of attribute descriptions into table columns; it keeps the list
 * reference as given and leaves building the TableColumn list to subclasses.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.model;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.List;

public abstract class AbstractTableColumnModel<T extends EntityLite> {

	protected List<AttributeLite> attributes;

	public AbstractTableColumnModel(List<AttributeLite> attributes) {
		this.attributes = attributes;
	}

	public abstract List<TableColumn<T>> getColumns();

}
