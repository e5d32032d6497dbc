package fb.network;

import fb.gui.panels.MapChooser;
import fb.main.FB;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Threaded server for network mode.
 */
public class Server extends Thread
{
	/**
	 * Number for TCP connection.
	 */
	private int socketNumber = 10409;

	/**
	 * List of the current connections.
	 */
	private static List clientList = Collections.synchronizedList(new LinkedList());

	/**
	 * Maximum number of connections that the server makes.
	 */
	private static int MAX_CLIENTS = 4;

	/**
	 * true as soon as the game has started.
	 */
	private boolean gameStarted = false;

	/**
	 * Signal for thread stopping
	 */
	private boolean stop = false;

	/**
	 * Network socket
	 */
	private ServerSocket serverSocket;

	/**
	 * next client number.
	 */
	private int nextId = 0;

	/**
	 * Singleton.
	 */
	private static Server instance;
	public static Server getInstance()
	{
		if (instance == null)
		{
			instance = new Server();
		}

		return instance;
	}

	public static synchronized void freeInstance()
	{
		if (null != instance)
		{
			instance.destroy();
			instance = null;
		}
	}

	public static synchronized boolean hasInstance()
	{
		return (null != instance);
	}

	private Server()
	{
		this.setName("Server thread");
	}

	/**
	 * Sets the socket number on which the game will connect.
	 * @param socket int
	 */
	public void setSocketNumber(int socket)
	{
		socketNumber = socket;
	}

	/**
	 * Threaded accept of the clients
	 */
	public void run()
	{
		try
		{
			serverSocket = new ServerSocket(socketNumber, 0);

			try
			{
				while (!stop)
				{
					Socket socket = serverSocket.accept();
					try
					{
						if (clientList.size() < MAX_CLIENTS && !gameStarted)
						{
							ClientHandler theClient = new ClientHandler(socket);
							clientList.add(theClient);
							theClient.start();

							if (!FB.getInstance().isBatch())
							{
								// we send MapChooser's selected map name to client
								theClient.write("SETMAP" +
									MapChooser.getInstance(true).getSelectedMap());
							}

							theClient.write("YOURIDIS" + nextId);
							broadcast("CONNECTION" + socket.getInetAddress().getHostName()
								+ "#" + nextId);
							nextId++;
						}
						else
						{
							new PrintWriter(new BufferedWriter(new OutputStreamWriter
								(socket.getOutputStream())), true).println("GAMEFULL");
							throw new IOException();
						}
					}
					catch (IOException ioe)
					{
						socket.close();
					}
				}
			}
			finally
			{
				serverSocket.close();
			}
		}
		catch (SocketException se)
		{
			FB.exception(se);
		}
		catch (IOException ex)
		{
			FB.exception(ex);
		}
	}

	/**
	 * Stops accepting connections.
	 */
	public void stopConnections()
	{
		gameStarted = true;
		broadcast("INITGAME" + clientList.size() + "#" +
			System.currentTimeMillis());
	}

	/**
	 * Sends the string s to all clients.
	 * @param s String
	 */
	public static void broadcast(String s)
	{
		synchronized (clientList)
		{
			for (Iterator it = clientList.iterator(); it.hasNext(); )
			{
				ClientHandler theClient = (ClientHandler) it.next();
				theClient.write(s);
			}
		}
	}

	/**
	 * Removes this client handler from the mailist.
	 * @param ch ClientHandler
	 */
	public static void removeClient(ClientHandler ch)
	{
		synchronized (clientList)
		{
			clientList.remove(ch);
			clientList.notify();
		}
	}

	public void destroy()
	{
		stop = true;
		// the clients of this game leave with it, else the next server counts them and sends them its game
		synchronized (clientList)
		{
			for (Iterator it = clientList.iterator(); it.hasNext(); )
			{
				((ClientHandler) it.next()).destroy();
			}
		}
		if (serverSocket != null)
		{
			try
			{
				serverSocket.close();
			}
			catch (IOException io)
			{
				FB.exception(io);
			}
		}
	}
}
