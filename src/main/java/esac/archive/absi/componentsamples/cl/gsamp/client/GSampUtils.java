package esac.archive.absi.componentsamples.cl.gsamp.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Talks to a SAMP hub through the SAMP Web Profile with sampjs (samp.js, loaded by the host page).
 * The maps that sampjs sends are made in the host page's window, as sampjs checks their type there.
 */
public class GSampUtils {

	/**
	 * Made on first use by getConnector and then kept, so register, unregister and send all share
	 * one connector.
	 */
	private static JavaScriptObject connector;

	/**
	 * JSON.parse runs in the host window, so the map belongs to that window; an object literal
	 * here would be made in GWT's own frame.
	 */
	private static native JavaScriptObject map(String key, String value) /*-{
		var map = $wnd.JSON.parse("{}");
		map[key] = value;
		return map;
	}-*/;

	private static native JavaScriptObject getConnector() /*-{
		if (!@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::connector) {
			@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::connector =
				new $wnd.samp.Connector("GTable", @esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::map(*)("samp.name", "GTable"));
		}
		return @esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::connector;
	}-*/;

	public static native void register() /*-{
		@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::getConnector()().register();
	}-*/;

	public static native void unregister() /*-{
		@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::getConnector()().unregister();
	}-*/;

	/**
	 * Sends a notification to every subscribed client; with no hub, the error callback shows an
	 * alert instead.
	 */
	public static native void sendVoTableToSamp(String url) /*-{
		var params = @esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::map(*)("url", url);
		@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::getConnector()().runWithConnection(function(connection) {
			connection.notifyAll([new $wnd.samp.Message("table.load.votable", params)]);
		}, function(error) {
			$wnd.alert("No SAMP hub: " + error);
		});
	}-*/;
}
