package fb.network;

import fb.gui.panels.ChatArea;
import fb.main.Battle;
import fb.main.FB;
import fb.player.Player;
import fb.player.PlayersTableModel;
import fb.util.DX;
import fb.util.FileTools;
import fb.util.Resources;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * The client-class that receives the messages from the server.
 * 
 */

public class Client extends Thread {

	private Socket socket;

	private PrintWriter out;

	private BufferedReader in;

	private String clientName;

	private boolean stop = false;

	private String awaited = "";

	private int synchronizer = 0;

	private int magicSynchronizer = 0;

	private int nbClients = 1;

	private int id = -1;

	private int netDX = -1;

	private int synchronizeNB = 0;

	private int magicSynchronizeNB = 0;

	@SuppressWarnings("unused")
	private int messageNb = 0;

	private Vector receivedClientLists = new Vector();

	private boolean waitRoll = false;

	private static Client instance;

	/**
	 * String that is set when synchronize sends a SYNCHRONIZE message and
	 * that is unset when notifySynchronize receives it back
	 */
	private String synchronizationString;

	/**
	 * Singleton accessor.
	 * 
	 * @return Client the instance of the Client
	 */
	public static Client getInstance() {

		if (instance == null) {
			instance = new Client();
		}
		return instance;
	}

	/**
	 * Free the static instance of the client.
	 */
	public static synchronized void freeInstance() {

		if (null != instance) {
			instance.destroy();
			instance = null;
		}
	}

	/**
	 * True is there is one instantiated client
	 */
	public static synchronized boolean hasInstance() {

		return null != instance;
	}

	/**
	 * Constructor.
	 */
	private Client() {

		setName("Client thread");
	}

	/**
	 * Sets the name of the client.
	 * 
	 * @param name
	 *            The name of the client
	 */
	public void setClientName(String name) {

		clientName = name;
	}

	/**
	 * Send a MagicSynchronize and wait for everybody.
	 * 
	 * @throws InterruptedException
	 *             If something goes wrong...
	 */
	public synchronized void magicSynchronize() throws InterruptedException {

		this.send(MessagesConstants.MAGICSYNCHRONIZE);
		magicSynchronizeNB++;
		// Wait for others:
		while (magicSynchronizer < nbClients) {
			this.wait();
		}
		magicSynchronizer -= nbClients;
	}

	/**
	 * Roll a DX and transmit it!
	 * 
	 * @param n
	 *            the number of faces
	 * @return int A random that is the same for every client.
	 */
	public synchronized int dXRoll(int n) {

		// Send my own dX and get net dX
		int roll = DX.roll(n);
		this.send(MessagesConstants.ROLL + roll);
		if (netDX == -1) {
			waitRoll = true;
			while (netDX == -1) {
				try {
					this.wait();
				} catch (InterruptedException ie) {
					FB.exception(ie);
				}
			}
			waitRoll = false;
		}
		int value = netDX;
		netDX = -1;
		return value;
	}

	/**
	 * Synchronize with everybody, first with an empty text and then with the
	 * active string of the battle
	 */
	public void synchronize() {

		synchronize("");
		synchronize(Battle.getInstance().getActiveString());
	}

	/**
	 * Send a synchronize and wait for everybody.
	 * 
	 * @param text
	 */
	private synchronized void synchronize(String text) {

		String stage;
		if (FB.getInstance() == null || Battle.getLoop().getCurrentPhase() == null) {
			stage = "init";
		} else {
			stage = Battle.getLoop().getCurrentPhase().getName();
		}
		synchronizationString = MessagesConstants.SYNCHRONIZE + " " + synchronizeNB + " - " + text + " - " + stage;
		this.send(synchronizationString);
		synchronizeNB++;
		// Wait for others:
		while (synchronizer < nbClients) {
			try {
				this.wait();
			} catch (InterruptedException ie) {
				FB.exception(ie);
			}
		}
		synchronizer -= nbClients;
	}

	/**
	 * Notifies the client that everybody is to the synchro-point
	 * 
	 * @param received
	 *            String idintifying the synchro point
	 */
	public synchronized void notifySynchronize(String received) {

		if (synchronizationString != null) {
			if (!synchronizationString.equals(received)) {
				FB.debug("out of synchronization " + received + " " + synchronizationString);
				System.exit(-1);
			}
			synchronizationString = null;
		}

		synchronizer++;
		if (synchronizer == nbClients) {
			try {
				this.notify();
			} catch (IllegalMonitorStateException imse) {
				FB.exception(imse);
			}
		}
	}

	/**
	 * Notifies the client that everybody is to the magicSynchro-point
	 */
	public synchronized void notifyMagicSynchronize() {

		magicSynchronizer++;
		if (magicSynchronizer == nbClients) {
			try {
				this.notify();
			} catch (IllegalMonitorStateException imse) {
				FB.exception(imse);
			}
		}
	}

	/**
	 * Store the net-dX and notify the client
	 * 
	 * @param dX
	 *            The network roll.
	 */
	public synchronized void notifyRoll(int dX) {

		if (netDX == -1) {
			netDX = dX;
			if (waitRoll) {
				try {
					this.notify();
				} catch (IllegalMonitorStateException imse) {
					FB.exception(imse);
				}
			}
		}
	}

	/**
	 * Sends a message to the server
	 * 
	 * @param text
	 *            The message to send through the net.
	 */
	public void send(String text) {

		if (out != null && text != null && !text.equals("")) {
			try {
				out.println(text);
				if (out.checkError()) {
					throw new IOException();
				}
			} catch (IOException ioe) {
				this.netError(Resources.getString("lostConnection"));
				FB.exception(ioe);
				try {
					socket.close();
				} catch (IOException ioe2) {
					FB.exception(ioe2);
				}
			}
		}
	}

	/**
	 * Net communication : send the msg and wait for a corresponding answer.
	 * 
	 * @param text
	 */
	public synchronized void sendAndWait(String text) {

		// Transmit the order
		awaited = text;
		send(text);
		// Wait for the good message:
		try {
			this.wait();
		} catch (InterruptedException ie) {
			FB.exception(ie);
		}
	}

	/**
	 * Notify the message received
	 * 
	 * @param text
	 */
	public synchronized void notify(String text) {

		if (text.equals(awaited)) {
			try {
				this.notify();
			} catch (IllegalMonitorStateException imse) {
				FB.exception(imse);
			}
		}
	}

	/**
	 * If there is a net-error, warn the user.
	 * 
	 * @param mess
	 *            The text of the warning
	 */
	private void netError(String mess) {

		ChatArea.getInstance().writeText(mess, new Color(255, 1, 1));
		FB.getInstance().popUpMessage(Resources.getString("netError"), mess);
	}

	/**
	 * Connect to the Server and return true if it is a success.
	 * 
	 * @param adr
	 *            The address of the server
	 * @param port
	 *            The port used to connect
	 * @return true if success false otherwise
	 */
	public boolean connect(String adr, int port) {

		InetAddress serverAdress = null;
		try {
			serverAdress = InetAddress.getByName(adr);
		} catch (UnknownHostException uhe) {
			this.netError(Resources.getString("unknownHost") + adr);
			return false;
		} catch (NumberFormatException nfe) {
			this.netError(Resources.getString("invalidPort"));
			return false;
		}
		try {
			socket = new Socket(serverAdress, port);
		} catch (IOException ioe) {
			this.netError(Resources.getString("unableToConnect") + adr);
			return false;
		}
		try {
			out = new PrintWriter(socket.getOutputStream(), true);
		} catch (IOException ioe) {
			this.netError(Resources.getString("unableToGetOutStream") + adr);
			try {
				socket.close();
			} catch (IOException ioe2) {
				FB.exception(ioe2);
			}
			return false;
		}
		try {
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// The Server may not accept the connection
			if (!in.readLine().equals("GAMEFULL")) {
				return true;
			}
			this.netError(Resources.getString("gameFull") + adr);
			try {
				out.close();
				in.close();
				socket.close();
			} catch (IOException ioex) {
				FB.exception(ioex);
			}
			return false;
		} catch (IOException ioe) {
			this.netError(Resources.getString("unableToGetInStream") + adr);
			out.close();
			try {
				socket.close();
			} catch (IOException ioe2) {
				FB.exception(ioe2);
			}
			return false;
		}

	}

	/**
	 * Main Thread entry point
	 */
	public void run() {

		try {
			while (!stop) {
				String inputText = in.readLine();
				messageNb++;
				// Interprete and notify
				if (inputText != null) {
					MessagesInterpreter.interprete(inputText);
					notify(inputText);
				} else {
					break;
				}
				yield();
			}
		} catch (IOException e) {
			if (!stop) {
				this.netError(Resources.getString("lostConnection"));
				FB.exception(e);
			}
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				FB.exception(e);
			}
		}
	}

	/**
	 * Destroy, stop the main-Loop of the thread
	 */
	public void destroy() {

		stop = true;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			FB.exception(e);
		}
	}

	/**
	 * getClientName
	 * 
	 * @return The name of the client.
	 */
	public String getClientName() {

		return clientName;
	}

	/**
	 * All the players who are linked to the client send their armies.
	 * 
	 */
	public void sendArmies() {

		String armies = MessagesConstants.MYARMIESARE + id + "#";
		PlayersTableModel players = Battle.getInstance().getPlayersHandler().getLocalPlayersTableModel();
		for (int i = 0; i < players.getNbPlayer(); i++) {
			Player p = players.getPla(i);
			String ulist = FileTools.readFile("armies" + File.separator + p.getArmyName());
			ulist = ulist.replaceAll("\n", "@");
			armies += p.getName() + "#" + p.isIa() + "#" + p.getSide() + "#" + ulist + "#";
		}
		this.send(armies);
	}

	/**
	 * All the players who are linked to the client send their detailed name.
	 */
	public void sendPlayers() {

		String players = MessagesConstants.MYPLAYERSARE + id + "#" + clientName + "#";
		PlayersTableModel tm = Battle.getInstance().getPlayersHandler().getLocalPlayersTableModel();
		for (int i = 0; i < tm.getNbPlayer(); i++) {
			Player p = tm.getPla(i);
			players += p.getName() + "#" + p.getArmyName() + "#" + p.isIa() + "#" + p.getSide() + "#";
		}
		this.send(players);
	}

	/**
	 * @return The client id
	 */
	public int getClientId() {

		return id;
	}

	/**
	 * Sets the id of the client
	 * 
	 * @param newId
	 *            The new id
	 */
	public void setId(int newId) {

		this.id = newId;
	}

	/**
	 * This method make sure that all clients and players are setup before
	 * sending armies and players They are stored in a Vector of Integer Object
	 * for further checking.
	 * 
	 * @param fromClientId
	 *            The client id
	 * @return true if the info is already stored, false otherwise (it is then
	 *         stored).
	 */
	public boolean hasReceivedClientLists(int fromClientId) {

		if (receivedClientLists.contains(new Integer(fromClientId))) {
			return true;
		}
		receivedClientLists.addElement(new Integer(fromClientId));
		return false;
	}

	/**
	 * Set the number of clients present in the game.
	 * 
	 * @param nb
	 *            The number of slients
	 */
	public void setNbClients(int nb) {

		this.nbClients = nb;
	}

}
