/*
 * Background thread that calls the listener's timeTic, sleeps interval milliseconds, and repeats
 * until safeStop or an interrupt ends it quietly.
 */
package fb.main;

/**
 * Timer thread.
 *
 */
public class Timer extends Thread {
	private TimerListener listener;
	private int interval;
	private boolean end = false;
	public Timer(int interval, TimerListener listener) {
		super();
		this.listener = listener;
		this.interval = interval;
		end = false;
	}
	
	public void run() {
		try {
			while (!this.interrupted() && !end){	
				listener.timeTic(); 
				Thread.sleep(interval);
			}
		} catch (InterruptedException e) {
			//Nothing to do
		}
	}
	
	public void safeStop() {
		end = true;
		interrupt();
	}
}
