package com.allenex.app.exam.testing;

import com.allenex.app.exam.api.URLs;

import stubs.backend.BackendServer;
import stubs.backend.Store;

/**
 * AppRule plus the backend stand-in (stubs/backend): before each test it starts the server
 * in-process on a free port with a fresh Store and points URLs.BASE_URL at it; after the test it
 * stops the server. Use as a @Rule; store() lets a test read or change the server's state (e.g.
 * activateBook, which nothing else can do).
 */
public class BackendRule extends AppRule {

	private String oldBaseUrl;
	private Store store;
	private BackendServer server;

	@Override
	protected void before() throws Throwable {
		super.before();
		store = Store.load();
		server = new BackendServer(store);
		server.start(0);
		oldBaseUrl = URLs.BASE_URL;
		URLs.BASE_URL = server.baseUrl();
	}

	@Override
	protected void after() {
		server.stop();
		URLs.BASE_URL = oldBaseUrl;
		super.after();
	}

	public Store store() {
		return store;
	}
}
