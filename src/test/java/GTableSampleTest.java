/*
 * Loads the built sample page from target/www in HtmlUnit, served by MetadataStub from the VOTable
 * file in DATA, and checks the table, pager, sorting, selection, saving and SAMP links through
 * what the page shows. Class setup starts the shared service, a SAMP hub with the standard and Web
 * profiles, and a listener that queues each table.load.votable URL it receives. Each test calls
 * open before any click or query, since those read the page field. Expected rows come from
 * dataIds, which reads the same file, so the assertions follow whatever rows it holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.astrogrid.samp.Client;
import org.astrogrid.samp.Message;
import org.astrogrid.samp.client.AbstractMessageHandler;
import org.astrogrid.samp.client.DefaultClientProfile;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;
import org.astrogrid.samp.hub.Hub;
import org.astrogrid.samp.hub.HubProfile;
import org.astrogrid.samp.hub.HubServiceMode;
import org.astrogrid.samp.web.WebHubProfileFactory;
import org.astrogrid.samp.xmlrpc.StandardHubProfile;
import org.htmlunit.BrowserVersion;
import org.htmlunit.CollectingAlertHandler;
import org.htmlunit.Page;
import org.htmlunit.SilentCssErrorHandler;
import org.htmlunit.StringWebResponse;
import org.htmlunit.TopLevelWindow;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.DomNode;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.javascript.SilentJavaScriptErrorListener;
import org.htmlunit.util.WebConnectionWrapper;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.starlink.table.StarTableFactory;

/**
 * Drives the built sample page, served by the metadata service stand-in, in a headless browser,
 * beside a SAMP hub with its Web Profile and a listening SAMP client.
 */
public class GTableSampleTest {
	/**
	 * Resolved against the working directory, and read both by MetadataStub and by dataIds.
	 */
	static final String DATA = "stubs/sample-entities.vot";
	static HttpServer service;
	/**
	 * The SAMP client named listener. Its client map is also what pagesOnTheHub counts.
	 */
	static HubConnector listener = new HubConnector(DefaultClientProfile.getProfile());
	/**
	 * Filled by the message handler and read with a timeout, so a message that arrives late is
	 * still waited for.
	 */
	static BlockingQueue<String> votables = new LinkedBlockingQueue<>();
	/**
	 * JUnit makes one test instance per test method, so each test gets its own browser, which
	 * closeBrowser closes.
	 */
	WebClient browser = new WebClient(BrowserVersion.CHROME);
	CollectingAlertHandler alerts = new CollectingAlertHandler();
	HtmlPage page;

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 lets the system pick a free port, and the tests read it back from the server
		// address.
		service = MetadataStub.start(0, DATA, "target/www");
		// The Web Profile is what the page's SAMP links connect through.
		Hub.runHub(HubServiceMode.NO_GUI, new HubProfile[] {new StandardHubProfile(),
				new WebHubProfileFactory().createHubProfile(new ArrayList<>(List.of("-web:auth", "true")))}, null);
		listener.declareMetadata(Map.of("samp.name", "listener"));
		listener.addMessageHandler(new AbstractMessageHandler("table.load.votable") {
			@Override
			public Map<?, ?> processCall(HubConnection connection, String senderId, Message message) {
				// Keeps only the url parameter, which the SAMP test compares as a string.
				votables.add((String) message.getParam("url"));
				return null;
			}
		});
		// computeSubscriptions is built from the handlers added so far, so it must come after
		// addMessageHandler.
		listener.declareSubscriptions(listener.computeSubscriptions());
		listener.setActive(true);
	}

	@AfterClass
	public static void stopService() {
		service.stop(0);
	}

	@After
	public void closeBrowser() {
		browser.close();
	}

	void open(HttpServer server) throws Exception {
		// Script and CSS errors are neither thrown nor reported, so only the assertions decide
		// whether a test passes.
		browser.getOptions().setThrowExceptionOnScriptError(false);
		browser.setJavaScriptErrorListener(new SilentJavaScriptErrorListener());
		browser.setCssErrorHandler(new SilentCssErrorHandler());
		browser.setAlertHandler(alerts);
		page = browser.getPage("http://localhost:" + server.getAddress().getPort() + "/GTableSample.html");
		// Waits up to 5 s for the page's scripts, including the first fetch, before the DOM is
		// read.
		browser.waitForBackgroundJavaScript(5000);
	}

	void click(String xpath) throws Exception {
		click(xpath, false);
	}

	/**
	 * HtmlUnit's click flags are shift, ctrl and alt, so ctrl true is a ctrl-click.
	 */
	void click(String xpath, boolean ctrl) throws Exception {
		((HtmlElement) page.getFirstByXPath(xpath)).click(false, ctrl, false);
		browser.waitForBackgroundJavaScript(5000);
	}

	List<String> texts(String xpath) {
		return page.getByXPath(xpath).stream().map(node -> ((DomNode) node).asNormalizedText()).collect(Collectors.toList());
	}

	String pager() {
		// The first gwt-HTML div is the pager's text, such as "1-15 of 35".
		return texts("//div[@class='gwt-HTML']").get(0);
	}

	List<String> ids() {
		// Only the grid's data rows carry __gwt_row, and their first cell is the identifier.
		return texts("//tr[@__gwt_row]/td[1]");
	}

	/** The data file's identifiers, in the order of the given column (1 to 4, as text, numbers or not). */
	static List<String> dataIds(int column, boolean number, boolean ascending) throws Exception {
		// Matches only rows written as <TR> with exactly four plain <TD> cells.
		Matcher row = Pattern.compile("<TR><TD>(.*?)</TD><TD>(.*?)</TD><TD>(.*?)</TD><TD>(.*?)</TD></TR>").matcher(Files.readString(Paths.get(DATA)));
		// Keeps the identifier and the cell to sort by.
		List<String[]> rows = row.results().map(match -> new String[] {match.group(1), match.group(column)}).collect(Collectors.toList());
		// Numbers compare as doubles, so "9" comes before "10"; as text "10" would come first.
		Comparator<String[]> order = number ? Comparator.comparing(cells -> Double.valueOf(cells[1])) : Comparator.comparing(cells -> cells[1]);
		// List.sort is stable, so rows with equal values keep their file order.
		rows.sort(ascending ? order : order.reversed());
		return rows.stream().map(cells -> cells[0]).collect(Collectors.toList());
	}

	static List<String> range(int from, int to) throws Exception {
		// subList is 0-based and end-exclusive, so range(16, 30) gives the 16th to the 30th
		// identifiers.
		return dataIds(1, true, true).subList(from - 1, to);
	}

	@Test
	public void showsTheFirstRowsOfTheService() throws Exception {
		open(service);
		assertEquals(Arrays.asList("Identifier", "Start Time", "Abundance Ratio", "Alpha Velocity"), texts("//th"));
		assertEquals("width: 4em;", ((HtmlElement) page.getFirstByXPath("(//col)[4]")).getAttribute("style"));
		// 35 rows in the file, shown 15 at a time, 15 being the first page size in the list.
		assertEquals("1-15 of 35", pager());
		// The first 15 identifiers in ascending numeric order.
		assertEquals(range(1, 15), ids());
		assertEquals(Arrays.asList("2008-03-13T20:03:00", "0.733", "21.5"), texts("//tr[@__gwt_row]/td[position() > 1]").subList(0, 3));
	}

	@Test
	public void showsNoResultsForAnEmptyService() throws Exception {
		Path empty = File.createTempFile("empty", ".vot").toPath();
		// Deletes from each <TR> to the end of its line, leaving a VOTable without rows.
		Files.writeString(empty, Files.readString(Paths.get(DATA)).replaceAll("<TR>.*\n", ""));
		HttpServer emptyService = MetadataStub.start(0, empty.toString(), "target/www");
		try {
			open(emptyService);
			assertTrue(page.asNormalizedText().contains("No results found"));
		} finally {
			emptyService.stop(0);
		}
	}

	@Test
	public void pagesForwardAndBack() throws Exception {
		open(service);
		click("//img[@aria-label='Next page']");
		// With 35 rows at 15 a page, the pages are 1-15, 16-30 and 31-35.
		assertEquals("16-30 of 35", pager());
		assertEquals(range(16, 30), ids());
		click("//img[@aria-label='Next page']");
		assertEquals("31-35 of 35", pager());
		assertEquals(range(31, 35), ids());
		click("//img[@aria-label='Previous page']");
		assertEquals(range(16, 30), ids());
	}

	@Test
	public void pageSizeRefetchesFromThePageStart() throws Exception {
		open(service);
		click("//img[@aria-label='Next page']");
		((HtmlSelect) page.getFirstByXPath("//select")).setSelectedAttribute("30", true);
		// After choosing 30 the table shows rows 1-30, not a page starting at row 16.
		browser.waitForBackgroundJavaScript(5000);
		assertEquals("1-30 of 35", pager());
		assertEquals(range(1, 30), ids());
	}

	@Test
	public void headerClicksSortTheWholeResultUpAndDown() throws Exception {
		open(service);
		click("//th[.='Alpha Velocity']");
		// Compared with the first 15 of all rows in sorted order, so the sort must cover the whole
		// result, not just the page shown.
		assertEquals(dataIds(4, true, true).subList(0, 15), ids());
		click("//th[.='Alpha Velocity']");
		// A second click on the same header reverses the order.
		assertEquals(dataIds(4, true, false).subList(0, 15), ids());
	}

	/** The page of the window that the last click opened. */
	Page popup() {
		List<TopLevelWindow> windows = browser.getTopLevelWindows();
		// The last top-level window is taken as the newest one.
		return windows.get(windows.size() - 1).getEnclosedPage();
	}

	String saved(String link) throws Exception {
		click("//a[.='" + link + "']");
		return popup().getWebResponse().getContentAsString();
	}

	@Test
	public void savesTheWholeResultAsCsvInTheTableOrder() throws Exception {
		open(service);
		// Sorts by start time first, so the saved file should follow that order.
		click("//th[.='Start Time']");
		List<String> lines = Arrays.asList(saved("CSV").split("\n"));
		// The saved columns are named with double underscores.
		assertEquals("SAMPLE_ENTITY__ID,SAMPLE_ENTITY__START_TIME,SAMPLE_ENTITY__ABUNDANCE_RATIO,SAMPLE_ENTITY__ALPHA_VELOCITY", lines.get(0));
		// The start times are ISO timestamps of one format, so their text order is their time
		// order.
		assertEquals(dataIds(2, false, true), lines.stream().skip(1).map(line -> line.split(",")[0]).collect(Collectors.toList()));
	}

	@Test
	public void savesTheWholeResultAsVOTable() throws Exception {
		open(service);
		String votable = saved("VOTable");
		assertTrue(votable.contains("<VOTABLE"));
		// Splitting on <TR> gives one more piece than there are rows, so 35 rows give 36 pieces.
		assertEquals(35, votable.split("<TR>").length - 1);
	}

	@Test
	public void clickedRowsStaySelectedByIdentifier() throws Exception {
		open(service);
		// The unselected class is captured first, so that removing it later leaves only what
		// selection adds.
		String unselected = ((HtmlElement) page.getFirstByXPath("(//tr[@__gwt_row])[2]")).getAttribute("class");
		click("(//tr[@__gwt_row])[2]/td[2]");
		// A ctrl-click on the fourth row, after a plain click on the second.
		click("(//tr[@__gwt_row])[4]/td[2]", true);
		String selected = ((HtmlElement) page.getFirstByXPath("(//tr[@__gwt_row])[2]")).getAttribute("class").replace(unselected, "").trim();
		assertTrue(!selected.isEmpty());
		click("//img[@aria-label='Next page']");
		// Going forward and back fetches the first page again, so the selection has to survive the
		// reload.
		click("//img[@aria-label='Previous page']");
		List<String> rows = page.getByXPath("//tr[@__gwt_row]").stream().map(row -> ((HtmlElement) row).getAttribute("class")).collect(Collectors.toList());
		// Rows 2 and 4 of the first five should carry the selection class.
		assertEquals(Arrays.asList(false, true, false, true, false), rows.subList(0, 5).stream().map(row -> row.contains(selected)).collect(Collectors.toList()));
	}

	@Test
	public void aStoppedServiceIsToldInAnAlert() throws Exception {
		// A separate server, so that stopping it leaves the shared service running for the other
		// tests.
		HttpServer stopping = MetadataStub.start(0, DATA, "target/www");
		open(stopping);
		stopping.stop(0);
		click("//img[@aria-label='Next page']");
		// Exactly one alert for the failed fetch.
		assertEquals(1, alerts.getCollectedAlerts().size());
		assertTrue(alerts.getCollectedAlerts().get(0).startsWith("Couldn't retrieve JSON"));
	}

	/** How many SAMP clients named GTable the hub has. */
	@SuppressWarnings("unchecked")
	static long pagesOnTheHub() {
		// A client's metadata can be null before it declares any, so those clients are skipped.
		return ((Map<String, Client>) listener.getClientMap()).values().stream()
				.filter(client -> client.getMetadata() != null && "GTable".equals(client.getMetadata().getName())).count();
	}

	/** How many SAMP clients named GTable the hub has, once that is the expected number or 10 s have passed. */
	static long pagesOnTheHub(long expected) throws Exception {
		// 100 tries at 100 ms each give at most 10 s.
		for (int tries = 0; tries < 100 && pagesOnTheHub() != expected; tries++) {
			Thread.sleep(100);
		}
		return pagesOnTheHub();
	}

	/** Connects the page to the SAMP hub, and tells how many pages the hub had before. */
	long connect() throws Exception {
		open(service);
		long before = pagesOnTheHub();
		click("//a[.='Connect']");
		// The count must rise by exactly one.
		assertEquals(before + 1, pagesOnTheHub(before + 1));
		return before;
	}

	@Test
	public void connectRegistersWithTheSampHub() throws Exception {
		connect();
	}

	@Test
	public void sampBroadcastsTheWholeResultAsAVOTableAddress() throws Exception {
		open(service);
		click("//th[.='Start Time']");
		click("//a[.='SAMP']");
		// Returns null if nothing arrives within 10 s, which then fails the comparison.
		String url = votables.poll(10, TimeUnit.SECONDS);
		// page=-1 and pageSize=-1 ask for the whole result, and the sort column keeps its dotted
		// name in the URL.
		assertEquals("http://localhost:" + service.getAddress().getPort()
				+ "/metadata?page=-1&pageSize=-1&orderBy=SAMPLE_ENTITY.START_TIME&sortCriteria=ASC&returnType=VOTABLE", url);
		// STIL loads the broadcast URL and must count all 35 rows.
		assertEquals(35, new StarTableFactory().makeStarTable(url).getRowCount());
	}

	@Test
	public void disconnectUnregistersFromTheSampHub() throws Exception {
		long before = connect();
		click("//a[.='Disconnect']");
		// After Disconnect the count falls back to where it was before Connect.
		assertEquals(before, pagesOnTheHub(before));
	}

	@Test
	public void helpOpensTheSampDocuments() throws Exception {
		// The wrapper installs itself as the browser's connection when constructed. It answers
		// every host other than localhost with an empty page, so the test needs no outside
		// network.
		new WebConnectionWrapper(browser) {
			@Override
			public WebResponse getResponse(WebRequest request) throws IOException {
				return "localhost".equals(request.getUrl().getHost()) ? super.getResponse(request) : new StringWebResponse("", request.getUrl());
			}
		};
		open(service);
		click("//a[.='SAMP']/following::img[1]");
		// Only the address of the opened window is checked, not its content.
		assertEquals("http://www.ivoa.net/Documents/SAMP/", popup().getUrl().toString());
	}
}
