package com.belrovik.livetv.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/**
 * Stands in for the app's web service, which Sync posts JSON with a "process" field to. It binds
 * 127.0.0.1 only, answers from webservice.json beside it, keeps what the app posts, and points
 * the "livetv.url" setting that Sync reads at itself.
 */
public class WebService implements HttpHandler {

	private static WebService running;

	private final JsonObject data;
	public final JsonArray complaints = new JsonArray();
	public final JsonArray views = new JsonArray();
	public final JsonArray feedback = new JsonArray();

	private WebService(JsonObject data) {
		this.data = data;
	}

	public static synchronized WebService start() throws IOException {
		if (running == null) {
			try (FileReader file = new FileReader("stubs/webservice/webservice.json")) {
				running = new WebService(JsonParser.parseReader(file).getAsJsonObject());
			}
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", running);
			server.start();
			System.setProperty("livetv.url",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/login/mobile_help");
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonObject request = JsonParser.parseReader(
				new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		byte[] body = answer(request).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized JsonObject answer(JsonObject request) {
		String process = request.has("process") ? request.get("process").getAsString() : "";
		switch (process) {
		case "operator":
			JsonArray found = new JsonArray();
			for (JsonElement element : data.getAsJsonArray("operators")) {
				JsonObject operator = element.getAsJsonObject();
				if (operator.getAsJsonArray("phones").contains(request.get("phone"))) {
					JsonObject row = operator.deepCopy();
					row.remove("phones");
					found.add(row);
				}
			}
			return list(found);
		case "complaints_type":
		case "live_tv":
		case "scrolldata":
			return list(data.getAsJsonArray(process));
		case "complaints":
			JsonArray posted = rows(request);
			for (JsonElement element : posted) {
				for (JsonElement stored : complaints) {
					if (sameComplaint(element.getAsJsonObject(), stored.getAsJsonObject())) {
						return reply("202", "Complaint already exists");
					}
				}
			}
			return store(complaints, posted);
		case "viewlist":
			return store(views, rows(request));
		case "feedback":
			return store(feedback, rows(request));
		default:
			return reply("404", "Unknown process");
		}
	}

	private static boolean sameComplaint(JsonObject a, JsonObject b) {
		for (String field : new String[] {"customer_phone", "complaint_typeid", "customer_complain_text"}) {
			if (!Objects.equals(a.get(field), b.get(field))) {
				return false;
			}
		}
		return true;
	}

	private static JsonArray rows(JsonObject request) {
		return request.has("data") ? request.getAsJsonArray("data") : new JsonArray();
	}

	private static JsonObject store(JsonArray table, JsonArray posted) {
		if (posted.size() == 0) {
			return reply("300", "No data");
		}
		table.addAll(posted);
		return reply("200", "Saved");
	}

	private static JsonObject list(JsonArray rows) {
		JsonObject reply = reply(rows.size() == 0 ? "300" : "200", rows.size() == 0 ? "No data" : "Success");
		reply.add("data", rows);
		return reply;
	}

	private static JsonObject reply(String status, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.addProperty("status_msg", message);
		return reply;
	}
}
