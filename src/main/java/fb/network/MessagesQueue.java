/*
 * Blocking FIFO of strings: enqueue appends and wakes waiters; dequeue waits while empty, then
 * removes the oldest.
 */
package fb.network;

import java.util.LinkedList;

public class MessagesQueue extends LinkedList {

	public synchronized void enqueue(String x) {

		addLast(x);
		notifyAll();
	}

	public synchronized String dequeue() {

		// Rechecks after each wake, since another consumer may have emptied the queue first.
		while (size() < 1)
			try {
				wait();
			}
			catch (InterruptedException ie) {
			}

		notifyAll();
		return (String) removeFirst();
	}
}
