/*
 * Pairs a grid column with its header and a width, which defaults to 0 when none is given.
 */
package esac.archive.absi.componentsamples.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class TableColumn<T extends EntityLite> {

	private Column<T, ?> column;
	private Header<?> header;
	private int width;

	public TableColumn(Column<T, ?> column, Header<?> header, int width) {
		this.column = column;
		this.header = header;
		this.width = width;
	}

	public TableColumn(Column<T, ?> column, Header<?> header) {
		this(column, header, 0);
	}

	public TableColumn(Column<T, ?> column, Header<?> header, boolean sortable) {
		this(column, header, 0, sortable);
	}

	public TableColumn(Column<T, ?> column, Header<?> header, int width,
			boolean sortable) {
		this(column, header, width);
		// Only the two constructors taking a sortable flag touch sortability, and they set it on
		// the passed column object itself, so anyone else holding that column sees the change.
		this.column.setSortable(sortable);
	}

	public Column<T, ?> getColumn() {
		return column;
	}

	public Header<?> getHeader() {
		return header;
	}

	public int getWidth() {
		return width;
	}

	

}
