/*
 * Callback that a Timer invokes once per interval on its thread.
 */
package fb.main;

public interface TimerListener{
	public abstract void timeTic();
}
