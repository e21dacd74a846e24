package com.cyvomex.service;

/**
 * Logs in once, then frees loginThread so that a later login can start.
 */
class LoginRunnable implements Runnable {
	final ZTAssistService service;

	LoginRunnable(ZTAssistService ztAssistService) {
		service = ztAssistService;
	}

	@Override
	public void run() {
		service.reLogin();
		service.loginThread = null;
	}
}
