/*
 * Builds one sortable text column per attribute at construction time and returns that same list on
 * each getColumns call.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.TextHeader;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

public class DefaultTableColumnModel<T extends EntityLite> extends
		AbstractTableColumnModel<T> {

	private List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();

	public DefaultTableColumnModel(List<AttributeLite> attributes) {
		super(attributes);
		initialize();
	}

	/**
	 * Each call appends a further column per attribute to the existing list, so a second call
	 * repeats every column.
	 */
	public void initialize() {

		for (AttributeLite attr : attributes) {
			
			AttributeTextColumn<T> column = new AttributeTextColumn<T>(attr.getAttributeId(),attr.getName(),attr.getType());
			String columnHeader;
			// The header label falls back to the attribute's name when no column name is set,
			// while the column looks values up by the attribute id.
			if (attr.getColumnName() == null){
				columnHeader = attr.getName();
			}else{
				columnHeader = attr.getColumnName();
			}
			columns.add(new TableColumn<T>(column, new TextHeader(columnHeader), attr.getColumnWidth(), true));
		}

	}
	
	@Override
	public List<TableColumn<T>> getColumns() {

		return columns;
	}

}
