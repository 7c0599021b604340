/*
 * Stand-in for the promotion web service behind GetInternalPr (an ad service, not rebuilt here).
 * It listens on this machine, answers the SOAP 1.1 call GetInternalPr for the lists "3", "1000"
 * and "1001" as image-url@__@store-link@__@... and serves the plain placeholder images it names.
 * Run: java -cp target/classes promo.PromotionServer [port]
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PromotionServer {
	private static final Pattern DATA_PARAM = Pattern.compile("<dataParam>([^<]*)</dataParam>");
	private final HttpServer server;

	public PromotionServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Service1.asmx", this::answerSoap);
		server.createContext("/img/", this::answerImage);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The list for one promotion id: how many apps it promotes, each an image URL and a store link. */
	String list(String id) {
		int apps = "3".equals(id) ? 4 : "1000".equals(id) ? 8 : "1001".equals(id) ? 6 : 0;
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < apps; i++) {
			data.append(i == 0 ? "" : "@__@").append("http://127.0.0.1:").append(server.getAddress().getPort())
					.append("/img/pr").append(id).append('_').append(i).append(".png@__@id=com.example.promo")
					.append(id).append('_').append(i);
		}
		return data.toString();
	}

	private void answerSoap(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = DATA_PARAM.matcher(request);
		String data = m.find() ? list(m.group(1)) : "";
		String body = data.isEmpty()
				? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown promotion list</faultstring></soap:Fault>"
				: "<GetInternalPrResponse xmlns=\"http://tempuri.org/\"><GetInternalPrResult>" + data.replace("&", "&amp;")
						+ "</GetInternalPrResult></GetInternalPrResponse>";
		send(exchange, data.isEmpty() ? 500 : 200, "text/xml; charset=utf-8",
				("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	/** A 120x80 picture in one colour, chosen from the image's name. */
	private void answerImage(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath();
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18731;
		new PromotionServer(port);
		System.out.println("Promotion stand-in on http://127.0.0.1:" + port + "/Service1.asmx");
	}
}
