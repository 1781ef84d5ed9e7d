/*
 * Tests of HttpsHelper's form POSTs against a JDK HttpServer on a loopback port. The handler logs
 * each request as one line in seen and answers a fixed JSON body with the current value of the
 * status field, so a test sets status before the call it should affect. The mzone.server property
 * is JVM-wide and each test sets or clears it, so it is saved in setUp and restored in tearDown.
 */
package com.torritix.mzone.wifi_2.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.torritix.mzone.wifi_2.constants.GlobalConfigs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HttpsHelper's form POST against a local server: the mzone.server setting, the reply list and its failure list. */
public class HttpsHelperTest {
	private HttpServer http;
	private String base;
	private String saved;
	private final List<String> seen = new ArrayList<>();
	private int status = 200;

	@Before
	public void setUp() throws IOException {
		saved = System.getProperty("mzone.server");
		// Port 0 lets the system pick a free port, and base is built from the port chosen.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			// Each line holds the method, the URI with its query, the Content-Type and the body,
			// separated by spaces.
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = "{\"code\":\"好\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@After
	public void tearDown() {
		http.stop(0);
		if (saved == null) {
			System.clearProperty("mzone.server");
		} else {
			System.setProperty("mzone.server", saved);
		}
	}

	private static HashMap<String, String> form(String value) {
		HashMap<String, String> params = new HashMap<>();
		params.put("prm", value);
		return params;
	}

	@Test
	public void postsTheFormToTheUrlOrToMzoneServerKeepingThePath() throws Exception {
		System.clearProperty("mzone.server");
		// The value holds JSON, a space, an ampersand and Chinese text. The expected body shows it
		// UTF-8 URL-encoded, with the space as + and & as %26, so the value cannot split the form.
		ArrayList reply = HttpsHelper.getHttpsContent(form("{\"a\":\"火锅 1&2\"}"), base + "/MZone/index.php/Interfaces/");
		// Element 0 is the status constant and element 1 is the reply body.
		assertEquals(GlobalConfigs.SSLSOCKET_INIT_SUCCESS, reply.get(0));
		assertEquals("{\"code\":\"好\"}", reply.get(1));
		assertEquals("POST /MZone/index.php/Interfaces/ application/x-www-form-urlencoded; charset=UTF-8 "
				+ "prm=%7B%22a%22%3A%22%E7%81%AB%E9%94%85+1%262%22%7D", seen.get(0));

		System.setProperty("mzone.server", base + "/");
		// With mzone.server set, the scheme, host and port come from the property while the path
		// and query of the URL stay. The property's trailing slash is not doubled.
		assertEquals("{\"code\":\"好\"}", HttpsHelper.post("https://mzone.example.com:8443/mzone/interface/index.php/User/draw?x=1", form("")));
		assertEquals("POST /mzone/interface/index.php/User/draw?x=1 application/x-www-form-urlencoded; charset=UTF-8 prm=", seen.get(1));
	}

	@Test
	public void aNon2xxReplyOrARefusedConnectionFails() throws Exception {
		System.clearProperty("mzone.server");
		status = 500;
		// A 500 reply yields the two failure constants instead of a body, while postUTF throws
		// instead.
		ArrayList failed = HttpsHelper.getHttpsContentUTF(form("x"), base + "/MZone/index.php/Interfaces/");
		assertEquals(List.of(GlobalConfigs.NETWORK_DISCONNECT, GlobalConfigs.CONNECT_INTERUPT), failed);
		assertThrows(IOException.class, () -> HttpsHelper.postUTF(base + "/x", form("x")));

		int closed;
		// The socket closes on leaving the block, so its port refuses connections afterwards.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		System.setProperty("mzone.server", "http://127.0.0.1:" + closed);
		// The property sends the request to the closed port even though base still listens; the
		// first element is then 5.
		assertEquals(List.of(5, GlobalConfigs.CONNECT_INTERUPT), HttpsHelper.getHttpsContent(form("x"), base + "/MZone/index.php/Interfaces/"));
		assertThrows(IOException.class, () -> HttpsHelper.post(base + "/x", form("x")));
	}
}
