/*
 * Text column that shows one named value of each entity row; it carries the attribute key used for
 * lookup, plus a display name and literal type for callers such as the presenter's sort handling.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.TextColumn;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeTextColumn<E extends EntityLite> extends
		TextColumn<E> {

	private String attributeName;
	private String viewName;
	private AttributeLite.LiteralType type;
	public AttributeTextColumn(String attributeName,String viewName, AttributeLite.LiteralType type) {
		this.attributeName = attributeName;
		this.viewName = viewName;
		this.type = type;
	}

	public String getViewName() {
		return viewName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public AttributeLite.LiteralType getType() {
		return type;
	}

	@Override
	public String getValue(E entity) {
		
		// The lookup key is the attribute identifier passed in as attributeName, not the display
		// name.
		return entity.getValue(getAttributeName());
	}

}
