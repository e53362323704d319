package esac.archive.absi.interfaces.ifcs.web.model.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * One row of a metadata service's JSON answer: its values under the attribute ids, its key under "identifier".
 */
public class EntityLite extends JavaScriptObject {

	/**
	 * Overlay types are made only from JavaScript, and GWT requires this empty protected
	 * constructor.
	 */
	protected EntityLite() {
	}

	public final native String getValue(String attributeId) /*-{
		return this[attributeId];
	}-*/;

	public final native String getIdentifier() /*-{
		return this.identifier;
	}-*/;
}
