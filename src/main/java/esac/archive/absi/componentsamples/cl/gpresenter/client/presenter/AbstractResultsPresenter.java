package esac.archive.absi.componentsamples.cl.gpresenter.client.presenter;

import com.google.gwt.event.shared.HandlerManager;

import esac.archive.absi.componentsamples.cl.gpresenter.client.event.LoadingEvent;

/**
 * A presenter that binds its view and fetches the results it shows, telling the event bus when loading starts and ends.
 */
public abstract class AbstractResultsPresenter {

	public interface View {
	}

	private final HandlerManager eventBus;

	/**
	 * @param eventBus where the loading events go
	 * @param view the view that the subclass binds
	 */
	public AbstractResultsPresenter(HandlerManager eventBus, View view) {
		this.eventBus = eventBus;
	}

	public abstract void bind();

	public abstract void fetchData();

	/**
	 * Binds first, so whatever fetchData shows goes to a view that is already bound.
	 */
	public void execute() {
		bind();
		fetchData();
	}

	/**
	 * Listeners expect one started event and then one finished event per fetch, including a fetch
	 * that fails.
	 */
	protected void fireLoadingStartedEvent() {
		eventBus.fireEvent(new LoadingEvent(true));
	}

	protected void fireLoadingFinishedEvent() {
		eventBus.fireEvent(new LoadingEvent(false));
	}
}
