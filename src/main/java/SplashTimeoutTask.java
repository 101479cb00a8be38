/*
 * Timer task that dismisses the given splash canvas through SplashCanvas.dismiss when it fires.
 */
import java.util.TimerTask;

public final class SplashTimeoutTask extends TimerTask {
	private final SplashCanvas splash;

	private SplashTimeoutTask(SplashCanvas splash, byte ignored) {
		this.splash = splash;
	}

	public final void run() {
		SplashCanvas.dismiss(this.splash);
	}

	public SplashTimeoutTask(SplashCanvas splash) {
		this(splash, (byte) 0);
	}
}
