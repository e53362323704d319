/*
 * A GWT event with one flag, true when a presenter's loading starts and false when it ends. A bus
 * delivers it through onLoading to the handlers registered under TYPE.
 */
package esac.archive.absi.componentsamples.cl.gpresenter.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Tells that a presenter started or finished loading its data.
 */
public class LoadingEvent extends GwtEvent<LoadingEvent.Handler> {

	public interface Handler extends EventHandler {
		void onLoading(LoadingEvent event);
	}

	/**
	 * getAssociatedType returns this one shared instance, so handlers added under it receive every
	 * LoadingEvent.
	 */
	public static final Type<Handler> TYPE = new Type<Handler>();

	private final boolean started;

	public LoadingEvent(boolean started) {
		this.started = started;
	}

	public boolean isStarted() {
		return started;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onLoading(this);
	}
}
