/*
 * Keys each entity by its identifier, so rows with the same identifier count as one item for
 * selection and data updates.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.model;

import com.google.gwt.view.client.ProvidesKey;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class TableKeyProvider<T extends EntityLite> implements
		ProvidesKey<T> {

	@Override
	public Object getKey(T item) {
		return item.getIdentifier();
	}
	
}
