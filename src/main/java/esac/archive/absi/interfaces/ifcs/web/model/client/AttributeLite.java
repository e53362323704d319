/*
 * Describes one attribute. The constructor fixes its id, display name and value type. Units,
 * column name and width are set afterwards through setters that return the same object, so the
 * calls can be chained.
 */
package esac.archive.absi.interfaces.ifcs.web.model.client;

public class AttributeLite {

	public enum LiteralType {
		LONG, DATE, DOUBLE
	}

	private String attributeId;
	private String name;
	private LiteralType type;
	private String units;
	private String columnName;
	/**
	 * Stays 0 until setColumnWidth is called.
	 */
	private int columnWidth;

	public AttributeLite(String attributeId, String name, LiteralType type) {
		this.attributeId = attributeId;
		this.name = name;
		this.type = type;
	}

	public AttributeLite setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		return this;
	}

	public AttributeLite setUnits(String units) {
		this.units = units;
		return this;
	}

	public AttributeLite setColumnName(String columnName) {
		this.columnName = columnName;
		return this;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public String getName() {
		return name;
	}

	public LiteralType getType() {
		return type;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnWidth() {
		return columnWidth;
	}
}
