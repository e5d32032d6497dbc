package fb.network;

import fb.main.FB;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 *  A class for handling clients
 */
class ClientHandler extends Thread {
	private Socket clientSocket = null;

	private BufferedReader in = null;

	private PrintWriter out = null;

	private MessagesQueue messagesQueue;

	private boolean stop = false;

	/**
	 * Constructor Initiate the BufferedReader, the PrintWriter and the
	 * MessagesQueue, and sends an empty line to the client
	 * 
	 * @param socket
	 * @throws IOException
	 */
	public ClientHandler(Socket socket) throws IOException {
		super();
		clientSocket = socket;
		in = new BufferedReader(new InputStreamReader(clientSocket
				.getInputStream()));
		out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
				clientSocket.getOutputStream())), true);
		out.println();
		messagesQueue = new MessagesQueue();
	}

	/**
	 * Main Method: read the messages send by the client and call the
	 * broadcast method until the message is NULL
	 */
	public void run() {
		this.setName("client-handler receiver thread");
		new Sender(this, this);
		try {
			while (!stop && !isInterrupted()) {
				String lu = in.readLine();
				if (lu == null) {
					break;
				}
				Server.broadcast(lu);
				yield();
			}
		} catch (IOException ioe) {
			Server.broadcast(MessagesConstants.DISCONNECT + clientSocket.getInetAddress().getHostName());
			return;
		} finally {
			try {
				clientSocket.close();
			} catch (IOException ioe) {}
			Server.removeClient(this);
		}
	}

	/**
	 * Stops the loop of the client
	 * 
	 */
	public void destroy() {
		stop = true;
		if (clientSocket != null) {
			try {
				clientSocket.close();
			} catch (IOException e) {
				FB.exception(e);
			}
		}
	}

	/**
	 * Write to the clientSocket by queuing messagees
	 * 
	 * @param message
	 *            A string containing the message
	 */
	public void write(String message) {
		messagesQueue.enqueue(message);
	}

	/**
	 * Nested thread that sends the queued messages to the client
	 */
	static class Sender extends Thread {
		private final ClientHandler clientHandler;

		private Thread handler = null;

		public Sender(final ClientHandler clientHandler, Thread handler) {
			this.clientHandler = clientHandler;
			this.handler = handler;
			start();
		}

		public void run() {
			this.setName("client-handler sender thread");
			// a socket closed by the receiver or by destroy raises no error while nothing is queued
			while (!clientHandler.out.checkError() && !clientHandler.clientSocket.isClosed()) {
				while (clientHandler.messagesQueue.size() > 0) {
					clientHandler.out.write(clientHandler.messagesQueue.dequeue() + "\n");
				}
				try {
					sleep(10);
				} catch (InterruptedException ie) {}

			}
			handler.interrupt();
		}
	}
}
