/*
 * Result formats and sort directions that a query can request.
 */
package esac.archive.absi.componentsamples.ifcs.query.client;

public class QueryConstants {

	public enum ReturnType {
		JSON, CSV, VOTABLE
	}

	public enum OrderCriteria {
		ASC, DESC
	}
}
