/*
 * Stand-in for the weather servers that the app names (api.weather-service.example,
 * api.mapservice.example, api.forecast.example, api.service.example). One small HTTP server answers
 * GET /Ajax/mobileData?appMod=... for all of them, computing every feed from the request and the
 * data files beside it (locations.csv, alerts.csv), and serves the map frames that the globe feed
 * names. Run it with: java WeatherServer.java <data folder> [port]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class WeatherServer {
	static final String MISSING = "-999.99";
	/** Hours from now that the hourly forecast reaches; later hours come without values. */
	static final int HOURLY_HOURS = 48;
	/** Days from today that carry the full daily detail; later days lack it. */
	static final int DETAILED_DAYS = 7;
	static final String[] DIRECTIONS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };

	record Location(String id, String name, double lat, double lon, int days) {
	}

	static final List<Location> locations = new ArrayList<>();
	static final Map<String, List<String[]>> alerts = new HashMap<>();
	static final Map<String, String[]> registrations = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		Path data = Path.of(args.length > 0 ? args[0] : ".");
		for (String line : Files.readAllLines(data.resolve("locations.csv"))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
			locations.add(new Location(f[0], f[1].replace("\"", ""), Double.parseDouble(f[2]),
					Double.parseDouble(f[3]), Integer.parseInt(f[4])));
		}
		for (String line : Files.readAllLines(data.resolve("alerts.csv"))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", 3);
			alerts.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new String[] { f[1], f[2] });
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Ajax/mobileData", WeatherServer::feed);
		server.createContext("/frames/", WeatherServer::frame);
		server.start();
		System.out.println("weather stand-in listening on 127.0.0.1:" + port);
	}

	static void feed(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String body;
		try {
			body = switch (q.getOrDefault("appMod", "")) {
			case "find" -> find(q);
			case "info" -> info(q.get("lid"));
			case "daily" -> daily(q);
			case "hourly" -> hourly(q);
			case "severe" -> severe(q.get("lid"));
			case "globe" -> globe(q, ex.getRequestHeaders().getFirst("Host"));
			case "c2dm" -> register(q);
			case "c2dmlist" -> registrationList();
			default -> null;
			};
		} catch (RuntimeException e) {
			body = null;
		}
		if (body == null) {
			send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>" + body + "</feed>")
					.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String find(Map<String, String> q) {
		List<Location> found = new ArrayList<>();
		if (q.containsKey("q")) {
			String text = q.get("q").trim().toLowerCase(Locale.ROOT);
			for (Location l : locations)
				if (!text.isEmpty() && l.name().toLowerCase(Locale.ROOT).contains(text))
					found.add(l);
		} else {
			double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
			// The nearest places within about 1,300 km; a point far from all of them finds none.
			for (Location l : locations)
				if (distance(lat, lon, l.lat(), l.lon()) < 0.2)
					found.add(l);
			found.sort(Comparator.comparingDouble(l -> distance(lat, lon, l.lat(), l.lon())));
			found = found.subList(0, Math.min(5, found.size()));
		}
		StringBuilder sb = new StringBuilder();
		for (Location l : found)
			sb.append("<location>").append(tag("locationID", l.id())).append(tag("locationName", l.name()))
					.append("</location>");
		return sb.toString();
	}

	static String info(String lid) {
		Location l = location(lid);
		if (l == null)
			return "<meta>" + tag("dailyForecastDays", "") + "</meta>";
		// The forecast runs up to the last daily forecast day: the app asks for the days before it.
		Calendar last = today();
		last.add(Calendar.DATE, l.days());
		Calendar lastHour = Calendar.getInstance();
		lastHour.add(Calendar.HOUR_OF_DAY, HOURLY_HOURS - 1);
		// The last days have 13 characters; the app rewrites the last one into "00".
		return "<meta>" + tag("lastDailyForecast", format("yyyyMMdd", last.getTime()) + "01000")
				+ tag("dailyForecastDays", String.valueOf(l.days())) + tag("dailyForecastPeriods", String.valueOf(l.days() * 2))
				+ tag("lastHourlyForecast", format("yyyyMMddHH", lastHour.getTime()) + "001")
				+ tag("hourlyForecastDays", String.valueOf(HOURLY_HOURS / 24))
				+ tag("hourlyForecastPeriods", String.valueOf(HOURLY_HOURS)) + "</meta>";
	}

	static String daily(Map<String, String> q) {
		Location l = location(q.get("lid"));
		if (l == null)
			return "";
		Calendar day = parse("yyyyMMdd", q.get("d").substring(0, 8));
		int cnt = Integer.parseInt(q.get("cnt"));
		Calendar last = today();
		last.add(Calendar.DATE, l.days());
		StringBuilder sb = new StringBuilder("<forecast>");
		for (int i = 0; i < cnt && day.before(last); i++, day.add(Calendar.DATE, 1)) {
			sb.append(dailyEntry(l, day));
		}
		return sb.append("</forecast>").toString();
	}

	static String dailyEntry(Location l, Calendar day) {
		String date = format("yyyyMMdd", day.getTime());
		Random r = new Random((l.id() + date).hashCode());
		double meanF = meanTemperature(l, day) + r.nextInt(11) - 5;
		double hiF = meanF + 6 + r.nextInt(5), loF = meanF - 6 - r.nextInt(5);
		String[] sky = sky(r, loF, false);
		boolean wet = sky[0].contains("rain") || sky[0].contains("thunder");
		boolean snowy = sky[0].contains("snow");
		int wind = r.nextInt(22);
		boolean detailed = daysFromToday(day) < DETAILED_DAYS;
		double hours = dayLength(l.lat(), day.get(Calendar.DAY_OF_YEAR));
		double noon = 12 - l.lon() / 15 + Math.round(l.lon() / 15);
		double phase = moonPhase(day);

		StringBuilder sb = new StringBuilder("<date>");
		sb.append(tag("dateString", date + "130000")).append(tag("cloudImage", sky[0])).append(tag("cloudString", sky[1]))
				.append(tag("hiTempF", whole(hiF))).append(tag("loTempF", whole(loF)))
				.append(tag("hiTempC", whole(celsius(hiF)))).append(tag("loTempC", whole(celsius(loF))))
				.append(tag("windDir", DIRECTIONS[r.nextInt(8)]))
				.append(tag("windSpeedBritish", String.valueOf(wind))).append(tag("windSpeedMetric", whole(wind * 1.609)))
				// A calm day has no gust ("0").
				.append(tag("windGustBritish", wind < 8 ? "0" : String.valueOf(wind + 10)))
				.append(tag("windGustMetric", wind < 8 ? "0" : whole((wind + 10) * 1.609)))
				.append(tag("precipBritish", wet ? String.format("%.2f", 0.1 + r.nextInt(80) / 100.0) : "0"))
				.append(tag("precipMetric", wet ? String.valueOf(3 + r.nextInt(20)) : "0"))
				.append(tag("snowBritish", snowy ? String.format("%.1f", 1 + r.nextInt(60) / 10.0) : "0"))
				.append(tag("snowMetric", snowy ? String.valueOf(2 + r.nextInt(15)) : "0"))
				.append(tag("rh", detailed ? String.valueOf(35 + r.nextInt(60)) : MISSING))
				.append(tag("UV", detailed ? String.valueOf(Math.max(0, (int) (10 - Math.abs(l.lat()) / 7) - (wet ? 3 : 0))) : MISSING))
				.append(tag("SunRise", detailed ? clock(noon - hours / 2) : MISSING))
				.append(tag("SunSet", detailed ? clock(noon + hours / 2) : MISSING))
				.append(tag("dayHours", detailed ? String.format("%dh %02dm", (int) hours, (int) (hours % 1 * 60)) : MISSING))
				.append(tag("moonrise", detailed ? clock(6 + phase * 24) : MISSING))
				.append(tag("moonSet", detailed ? clock(18 + phase * 24) : MISSING))
				.append(tag("moonLight", detailed ? String.valueOf(Math.round(50 - 50 * Math.cos(2 * Math.PI * phase))) : MISSING));
		return sb.append("</date>").toString();
	}

	static String hourly(Map<String, String> q) {
		Location l = location(q.get("lid"));
		if (l == null)
			return "";
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		gmt.setTime(parse("yyyyMMddHH", q.get("d").substring(0, 10), TimeZone.getTimeZone("GMT")).getTime());
		int offset = q.getOrDefault("offset", "").isEmpty() ? 0 : Integer.parseInt(q.get("offset"));
		int cnt = Integer.parseInt(q.get("cnt"));
		long lastHour = System.currentTimeMillis() + HOURLY_HOURS * 3600_000L;
		StringBuilder sb = new StringBuilder("<hour>");
		for (int i = 0; i < cnt; i++) {
			long instant = gmt.getTimeInMillis() + i * 3600_000L;
			Calendar local = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			local.setTimeInMillis(instant + offset * 1000L);
			String date = format("yyyyMMddHHmm", local.getTime(), TimeZone.getTimeZone("GMT"));
			sb.append("<date>").append(tag("dateString", date + "00"));
			if (instant > lastHour) {
				// An hour past the forecast has no values; its text says when it comes.
				sb.append(tag("cloudImage", MISSING)).append(tag("cloudString", "Available Soon"))
						.append(tag("tempF", MISSING)).append(tag("tempC", MISSING));
			} else {
				sb.append(hourlyValues(l, local, instant));
			}
			sb.append("</date>");
		}
		return sb.append("</hour>").toString();
	}

	static String hourlyValues(Location l, Calendar local, long instant) {
		int hour = local.get(Calendar.HOUR_OF_DAY);
		Random r = new Random((l.id() + instant / 3600_000L).hashCode());
		double tempF = meanTemperature(l, local) + 7 * Math.sin((hour - 9) * Math.PI / 12) + r.nextInt(3);
		int wind = r.nextInt(20);
		double dewF = tempF - 5 - r.nextInt(15);
		String[] sky = sky(new Random((l.id() + format("yyyyMMdd", local.getTime(), TimeZone.getTimeZone("GMT"))).hashCode()),
				tempF, hour < 6 || hour >= 19);
		double mb = 1013 + 8 * Math.sin(instant / 3600_000.0 / 9) + r.nextInt(3);
		StringBuilder sb = new StringBuilder();
		sb.append(tag("cloudImage", sky[0])).append(tag("cloudString", sky[1]))
				.append(tag("tempF", whole(tempF))).append(tag("tempC", whole(celsius(tempF))))
				.append(tag("rh", String.valueOf(40 + r.nextInt(55)))).append(tag("windDir", DIRECTIONS[r.nextInt(8)]))
				.append(tag("windSpeedBritish", String.valueOf(wind))).append(tag("windSpeedMetric", whole(wind * 1.609)))
				.append(tag("windGustBritish", wind < 8 ? MISSING : String.valueOf(wind + 8)))
				.append(tag("windGustMetric", wind < 8 ? MISSING : whole((wind + 8) * 1.609)))
				.append(tag("slpMB", String.format("%.1f", mb))).append(tag("slpIN", String.format("%.2f", mb * 0.02953)))
				.append(tag("dewpointBritish", whole(dewF))).append(tag("dewpointMetric", whole(celsius(dewF))));
		// Wind chill on cold windy hours, heat index on hot ones; otherwise neither has a value.
		boolean chill = tempF <= 50 && wind > 3;
		double chillF = 35.74 + 0.6215 * tempF - 35.75 * Math.pow(wind, 0.16) + 0.4275 * tempF * Math.pow(wind, 0.16);
		sb.append(tag("windChillBritish", chill ? whole(chillF) : MISSING))
				.append(tag("windChillMetric", chill ? whole(celsius(chillF)) : MISSING));
		boolean heat = tempF >= 80;
		double heatF = tempF + 0.1 * (dewF - 50);
		sb.append(tag("heatIndexBritish", heat ? whole(heatF) : MISSING))
				.append(tag("heatIndexMetric", heat ? whole(celsius(heatF)) : MISSING));
		return sb.toString();
	}

	static String severe(String lid) {
		List<String[]> list = alerts.getOrDefault(lid, List.of());
		if (list.isEmpty())
			return "<severeAlert>" + tag("alertType", "") + tag("alertText", "") + "</severeAlert>";
		StringBuilder sb = new StringBuilder();
		for (String[] a : list)
			sb.append("<severeAlert>").append(tag("alertType", a[0])).append(tag("alertText", a[1])).append("</severeAlert>");
		return sb.toString();
	}

	/** Observed types step back half an hour a frame to now; forecast types step a day from today. */
	static String globe(Map<String, String> q, String host) {
		String region = q.get("r"), type = q.get("v");
		boolean observed = List.of("satellite_ir", "lightning", "waveheight", "radar").contains(type);
		// The ocean temperature is one analysis a day: a single frame.
		int frames = type.equals("sst") ? 1 : 6;
		Calendar c = observed ? Calendar.getInstance() : today();
		if (observed) {
			c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 30 * 30);
			c.set(Calendar.SECOND, 0);
			c.add(Calendar.MINUTE, -30 * (frames - 1));
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < frames; i++) {
			sb.append("<forecast>").append(tag("date", format("yyyyMMddHHmmss", c.getTime())))
					.append(tag("url", String.format("http://%s/frames/%s/%s/%d.png", host == null ? "api.mapservice.example" : host, region, type, i)))
					.append("</forecast>");
			c.add(observed ? Calendar.MINUTE : Calendar.DATE, observed ? 30 : 1);
		}
		return sb.toString();
	}

	static String register(Map<String, String> q) {
		String id = q.get("regID");
		if (id == null || id.isEmpty())
			return null;
		synchronized (registrations) {
			registrations.put(id, new String[] { q.getOrDefault("action", ""), q.getOrDefault("lid", ""), q.getOrDefault("freq", "") });
		}
		return tag("status", "ok");
	}

	static String registrationList() {
		StringBuilder sb = new StringBuilder();
		synchronized (registrations) {
			for (Map.Entry<String, String[]> e : registrations.entrySet())
				sb.append("<registration>").append(tag("regID", e.getKey())).append(tag("action", e.getValue()[0]))
						.append(tag("lid", e.getValue()[1])).append(tag("freq", e.getValue()[2])).append("</registration>");
		}
		return sb.toString();
	}

	/** /frames/{region}/{type}/{n}.png: a plain image whose colour is set by the frame. */
	static void frame(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().split("/");
		if (parts.length != 5 || !parts[4].endsWith(".png")) {
			send(ex, 404, "text/plain", "no frame".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int n = Integer.parseInt(parts[4].replace(".png", ""));
		float hue = Math.floorMod((parts[2] + parts[3]).hashCode(), 360) / 360f + n / 12f;
		send(ex, 200, "image/png", png(160, 120, java.awt.Color.HSBtoRGB(hue % 1f, 0.6f, 0.8f)));
	}

	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int i = y * (w * 3 + 1) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished())
			z.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	// Weather arithmetic.

	static double meanTemperature(Location l, Calendar day) {
		double lat = Math.abs(l.lat());
		double season = Math.cos(2 * Math.PI * (day.get(Calendar.DAY_OF_YEAR) - 200) / 365.0) * (l.lat() >= 0 ? 1 : -1);
		return 82 - 0.75 * lat + 0.45 * lat * season;
	}

	static String[] sky(Random r, double tempF, boolean night) {
		String[][] day = { { "sunny_sm.png", "Sunny" }, { "partly-cloudy_sm.png", "Partly Cloudy" },
				{ "mostly-cloudy_sm.png", "Mostly Cloudy" }, { "cloudy_sm.png", "Cloudy" },
				{ "light-rain_sm.png", "Light Rain" }, { "heavy-rain_sm.png", "Heavy Rain" },
				{ "thunderstorm_sm.png", "Thunderstorms" }, { "fog_sm.png", "Fog" }, { "windy_sm.png", "Windy" } };
		String[] s = day[r.nextInt(day.length)];
		if (tempF < 34 && (s[0].contains("rain") || s[0].contains("thunder")))
			s = s[0].startsWith("heavy") ? new String[] { "heavy-snow_sm.png", "Heavy Snow" } : new String[] { "light-snow_sm.png", "Light Snow" };
		if (night && s[0].equals("sunny_sm.png"))
			s = new String[] { "moon-clear-skies_sm.png", "Clear" };
		else if (night && s[0].equals("partly-cloudy_sm.png"))
			s = new String[] { "moon-partly-cloudy_sm.png", "Partly Cloudy" };
		return s;
	}

	static double dayLength(double lat, int dayOfYear) {
		double decl = 23.44 * Math.sin(2 * Math.PI * (284 + dayOfYear) / 365.0);
		double x = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(decl));
		return 2 * Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, x)))) / 15;
	}

	/** 0 at new moon, 0.5 at full moon. */
	static double moonPhase(Calendar day) {
		double days = (day.getTimeInMillis() - 947182440000L) / 86400000.0;
		return ((days % 29.530588) + 29.530588) % 29.530588 / 29.530588;
	}

	static double celsius(double f) {
		return (f - 32) * 5 / 9;
	}

	static String whole(double v) {
		return String.valueOf(Math.round(v));
	}

	static String clock(double hours) {
		int minutes = (int) Math.round(((hours % 24) + 24) % 24 * 60);
		int h = minutes / 60 % 24, m = minutes % 60;
		return String.format("%d:%02d %s", h % 12 == 0 ? 12 : h % 12, m, h < 12 ? "AM" : "PM");
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * Math.asin(Math.sqrt(a));
	}

	// Plumbing.

	static Location location(String id) {
		for (Location l : locations)
			if (l.id().equals(id))
				return l;
		return null;
	}

	static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static int daysFromToday(Calendar day) {
		return (int) Math.round((day.getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
	}

	static Calendar parse(String pattern, String text) {
		return parse(pattern, text, TimeZone.getDefault());
	}

	static Calendar parse(String pattern, String text, TimeZone zone) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setTimeZone(zone);
			Calendar c = Calendar.getInstance(zone);
			c.setTime(f.parse(text));
			if (pattern.equals("yyyyMMdd"))
				c.set(Calendar.HOUR_OF_DAY, 1);
			return c;
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String format(String pattern, Date date) {
		return format(pattern, date, TimeZone.getDefault());
	}

	static String format(String pattern, Date date, TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(zone);
		return f.format(date);
	}

	static String tag(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
