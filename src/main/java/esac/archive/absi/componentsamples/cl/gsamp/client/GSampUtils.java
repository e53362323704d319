package esac.archive.absi.componentsamples.cl.gsamp.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Talks to a SAMP hub through the SAMP Web Profile with sampjs (samp.js, loaded by the host page).
 */
public class GSampUtils {

	private static JavaScriptObject connector;

	private static native JavaScriptObject getConnector() /*-{
		if (!@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::connector) {
			@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::connector =
				new $wnd.samp.Connector("GTable", {"samp.name": "GTable", "samp.description": "GTable sample"});
		}
		return @esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::connector;
	}-*/;

	public static native void register() /*-{
		@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::getConnector()().register();
	}-*/;

	public static native void unregister() /*-{
		@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::getConnector()().unregister();
	}-*/;

	public static native void sendVoTableToSamp(String url) /*-{
		var samp = $wnd.samp;
		@esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils::getConnector()().runWithConnection(function(connection) {
			connection.notifyAll([new samp.Message("table.load.votable", {"url": url})]);
		}, function(error) {
			$wnd.alert("No SAMP hub: " + error);
		});
	}-*/;
}
