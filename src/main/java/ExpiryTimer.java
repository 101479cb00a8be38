/**
 * Starts a thread that checks once a second and, once more than 120000 ms have passed since
 * construction, calls the midlet's checkExprire and ends its loop. The state is static, so a new
 * instance restarts the clock for every running thread.
 */
public final class ExpiryTimer implements Runnable {
	private static boolean running = false;
	private static long startTime;
	private static StartupMiddlet midlet;

	public ExpiryTimer(StartupMiddlet midlet) {
		ExpiryTimer.midlet = midlet;
		running = true;
		startTime = System.currentTimeMillis();
		Thread thread = new Thread(this);
		thread.start();
	}

	public final void run() {
		while (running) {
			try {
				// The expiry check runs once, two minutes after start.
				if (System.currentTimeMillis() - startTime > 0x1d4c0L) {
					midlet.checkExprire();
					running = false;
				}

				Thread.sleep(0x3e8L);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
