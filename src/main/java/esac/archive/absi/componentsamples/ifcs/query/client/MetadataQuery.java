/*
 * Collects one request's page, page size, sort column, sort direction and result format through
 * setters. toURL then appends them to the base URL as query parameters.
 */
package esac.archive.absi.componentsamples.ifcs.query.client;

/**
 * A query to the metadata service: which page of the result, sorted how, in which format.
 */
public class MetadataQuery {

	private String url;
	private int page;
	private int pageSize;
	/**
	 * Empty by default, so an unsorted query still sends orderBy, with no value.
	 */
	private String orderBy = "";
	private QueryConstants.OrderCriteria sortCriteria = QueryConstants.OrderCriteria.ASC;
	private QueryConstants.ReturnType returnType = QueryConstants.ReturnType.JSON;

	public MetadataQuery(String url) {
		this.url = url;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setSortCriteria(QueryConstants.OrderCriteria sortCriteria) {
		this.sortCriteria = sortCriteria;
	}

	public void setReturnType(QueryConstants.ReturnType returnType) {
		this.returnType = returnType;
	}

	/**
	 * Enums print their constant names here. With no setters called, new
	 * MetadataQuery("/metadata") gives
	 * /metadata?page=0&pageSize=0&orderBy=&sortCriteria=ASC&returnType=JSON.
	 */
	public String toURL() {
		return url + "?page=" + page + "&pageSize=" + pageSize + "&orderBy=" + orderBy
				+ "&sortCriteria=" + sortCriteria + "&returnType=" + returnType;
	}
}
