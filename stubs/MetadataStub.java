/*
 * Stand-in for the archive's metadata service and web server, which can't be had here.
 * It serves the built sample page and answers MetadataQuery URLs (/metadata?page=..&pageSize=..&orderBy=..
 * &sortCriteria=..&returnType=..) from a VOTable file of made-up rows, sorted and paged, as JSON, CSV or VOTable.
 * Settings (system properties): port (8080), data (stubs/sample-entities.vot), www (target/www).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.ac.starlink.table.RowListStarTable;
import uk.ac.starlink.table.RowSequence;
import uk.ac.starlink.table.StarTable;
import uk.ac.starlink.table.StarTableFactory;
import uk.ac.starlink.table.StarTableOutput;

public class MetadataStub {

	private static final StarTableFactory TABLES = new StarTableFactory();
	private static final StarTableOutput WRITERS = new StarTableOutput();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.getInteger("port", 8080), System.getProperty("data", "stubs/sample-entities.vot"),
				System.getProperty("www", "target/www"));
		System.out.println("Open http://localhost:" + server.getAddress().getPort() + "/GTableSample.html");
	}

	public static HttpServer start(int port, String data, String www) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/metadata", exchange -> answer(exchange, data));
		server.createContext("/", exchange -> {
			Path file = Paths.get(www, exchange.getRequestURI().getPath());
			if (Files.isRegularFile(file)) {
				String name = file.toString();
				send(exchange, name.endsWith(".html") ? "text/html" : name.endsWith(".js") ? "text/javascript"
						: name.endsWith(".png") ? "image/png" : "text/plain", Files.readAllBytes(file));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, String data) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		StarTable table = TABLES.makeStarTable(data, "votable");
		List<Object[]> rows = new ArrayList<>();
		try (RowSequence sequence = table.getRowSequence()) {
			while (sequence.next()) {
				rows.add(sequence.getRow());
			}
		}
		String orderBy = query.getOrDefault("orderBy", "").replace(".", "__");
		for (int column = 0; column < table.getColumnCount(); column++) {
			if (table.getColumnInfo(column).getName().equals(orderBy)) {
				int sortColumn = column;
				Comparator<Object[]> order = Comparator.comparing(row -> (Comparable) row[sortColumn]);
				rows.sort("DESC".equals(query.get("sortCriteria")) ? order.reversed() : order);
			}
		}
		int pageSize = Integer.parseInt(query.get("pageSize"));
		int from = pageSize < 0 ? 0 : Math.min(rows.size(), Integer.parseInt(query.get("page")) * pageSize);
		RowListStarTable result = new RowListStarTable(table);
		rows.subList(from, pageSize < 0 ? rows.size() : Math.min(rows.size(), from + pageSize)).forEach(result::addRow);

		String returnType = query.get("returnType");
		if ("JSON".equals(returnType)) {
			StringBuilder json = new StringBuilder("{\"data\":{\"totalFound\":" + rows.size() + ",\"entities\":[");
			for (int row = 0; row < result.getRowCount(); row++) {
				json.append(row == 0 ? "{" : ",{").append("\"identifier\":\"").append(result.getCell(row, 0)).append('"');
				for (int column = 0; column < result.getColumnCount(); column++) {
					json.append(",\"").append(result.getColumnInfo(column).getName()).append("\":\"")
							.append(result.getCell(row, column)).append('"');
				}
				json.append('}');
			}
			send(exchange, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			WRITERS.getHandler(returnType.toLowerCase()).writeStarTable(result, out);
			send(exchange, "CSV".equals(returnType) ? "text/csv" : "application/x-votable+xml", out.toByteArray());
		}
	}

	private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
