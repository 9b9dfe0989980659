package com.zalbenix.license;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Multicast/broadcast discovery of other instances of this java
 * application.
 */
public
class DiscoveryThread extends Thread {

  /**
   * If true, uses broadcasting to discover other users of this java
   * application.
   */
  private static boolean useBroadcast;
  static {
    useBroadcast  = true;
  }

  /**
   * If true, uses multicasting (in addition to broadcasting) to
   * discover other users of this java application.
   */
  private static boolean useMulticast;
  static {
    useMulticast  = true;
  }

  private static final String EMPTY_PREFIX = "";

  private static final String EMPTY_SUFFIX = "";

  /**
   * The integer we add to a broadcast port number to get a multicast
   * port number. The multicast socket has to be at (broadcast socket
   * + multicast increment).
   */
  private static final int multicast_increment = 1;

  /**
   * The number of broadcast packets to send and the number of sockets
   * to listen to.
   */
  private static final int number_of_ports = 3;

  /**
   * The number of milliseconds to wait before the next broadcast packet
   * is sent.
   */
  private static final long send_delay = 333L;

  /**
   * The time to wait after sending the last discovery packet before
   * setting up the listener sockets and listener threads.
   */
  private static final long settle_delay = 3000L;

  /**
   * The time to wait before retrying to open a listener socket.
   */
  private static final long reopen_delay = 5000L;

  private static String appName;
  private static String hostName;
  static {
    appName  = "";
    hostName = "";
  }

  int port;

  MulticastSocket multicast_socket;


  DiscoveryThread(int p, MulticastSocket s) {
    port   = -1;
    multicast_socket = null;
    port             = p;
    multicast_socket = s;
  }


  static Class loadClass(String name) {
    try { return Class.forName(name); }
    catch( ClassNotFoundException x ) { throw new NoClassDefFoundError(x.getMessage()); }
    catch( EmptyStackException    x ) { throw x; }
    catch( NoSuchElementException x ) { throw x; }
  }
  static Class class_;


  /**
   * Discovers instances of the applicationName, makes a callback for
   * each one found up to maxUsers. Returns the number of instances
   * found.
   *
   * The callback is run in the calling thread; exceptions it throws
   * are ignored.
   */
  public static
  int discoverUsers(String applicationName, int maxUsers,
                    UserFoundListener userFoundListener)
    throws IllegalArgumentException, IOException {
    if( !useBroadcast  &&  !useMulticast )
      throw new IllegalArgumentException("!DO_BROADCAST && !DO_MULTICAST");
    int lengthApplicationName;
    if( applicationName == null  ||  (lengthApplicationName=applicationName.length()) < 1 )
      throw new IllegalArgumentException("applicationName");
    if( maxUsers < 1 )
      throw new IllegalArgumentException("maxUsers");

    // Replace white-space with underscores.
    appName = "";
    for( int i=0; i<lengthApplicationName; i++ ) {
      char c = applicationName.charAt(i);
      appName += Character.isWhitespace(c) ? '_': c;
    }

    // Derive the ports from the application name.
    int ports[] = PortDeriver.derivePorts(appName);

    // Get the machine's name. Fails here if there is something wrong
    // with TCP/IP networking.
    hostName = InetAddress.getLocalHost().getHostName();

    // Open a socket for broadcasting, and a socket for multicasting.
    DatagramSocket broadcast_socket = null;
    if( useBroadcast )
      broadcast_socket = new DatagramSocket();
    DatagramSocket multicast_socket = null;
    if( useMulticast )
      multicast_socket = new MulticastSocket();

    // Open a socket to listen for a response to the broadcast_packet.
    DatagramSocket socket = new DatagramSocket();
    socket.setSoTimeout(1);
    int port = socket.getLocalPort();

    long now = System.currentTimeMillis();
    long key = now/1000L%16000L + now%16000L;
    byte message[] =
      (appName + " " + key + " " + hostName + " " + port).getBytes();

    long next_send = now;
    long turn      = 0L;
    int  send      = 0;
    int  which     = 0;

    Vector vector = new Vector(maxUsers);
    int    count  = 0;
    DatagramPacket broadcast_packet[] = { null, null, null };
    DatagramPacket multicast_packet[] = { null, null, null };

    do {
      now = System.currentTimeMillis();

      // Send the packets at a reasonable rate.
      if( (send < number_of_ports)  &&  (now >= next_send) ) {
        if( useBroadcast  &&  broadcast_packet[which] == null )
          broadcast_packet[which] =
            new DatagramPacket(message, message.length,
                               InetAddress.getByName(EMPTY_PREFIX+EMPTY_SUFFIX),
                               ports[which]);
        if( useMulticast  &&  multicast_packet[which] == null )
          multicast_packet[which] =
            new DatagramPacket(message, message.length,
                               InetAddress.getByName(EMPTY_PREFIX+EMPTY_SUFFIX),
                               ports[which]+multicast_increment);

        // Send the broadcast packet; if that fails, the multicast packet still goes out.
        if( useBroadcast  &&  useMulticast ) {
          try { broadcast_socket.send(broadcast_packet[which]); }
          catch( Exception x )
            { System.err.println("can't send broadcast_packet, relying on multicast_packet"); }
          multicast_socket.send(multicast_packet[which]);
        }
        else
          if( useBroadcast )
            broadcast_socket.send(broadcast_packet[which]);
          else
            multicast_socket.send(multicast_packet[which]);
        which++;
        if( which > number_of_ports-1 )
          { which = 0; send++; }
        now = System.currentTimeMillis();
        if( send < number_of_ports )
          next_send = now + send_delay;
        else
          turn = now + settle_delay;
      }

      if( send >= number_of_ports  &&  now >= turn ) {
        // Discovery is over; close the sending and receiving sockets.
        if( useBroadcast )
          broadcast_socket.close();
        if( useMulticast )
          multicast_socket.close();
        socket.close();

        // Start up a UDP listener for each port.
        if( useMulticast ) {
          InetAddress inet_address = InetAddress.getByName(EMPTY_PREFIX+EMPTY_SUFFIX);
          DiscoveryThread thread;
          int jj;
          for( int i=0; i<number_of_ports; i++ ) {
            MulticastSocket s;
            int p = ports[i] + multicast_increment;
            s = new MulticastSocket(p);
            s.joinGroup(inet_address);
            thread = new DiscoveryThread(p, s);
            thread.setDaemon(true);
            jj = thread.getPriority();
            if( jj < 10 ) thread.setPriority(jj+1);
            thread.start();
          }
        }
        if( useBroadcast ) {
          DiscoveryThread thread;
          int jj;
          for( int i=0; i<number_of_ports; i++ ) {
            thread = new DiscoveryThread(ports[i], null);
            thread.setDaemon(true);
            jj = thread.getPriority();
            if( jj < 10 ) thread.setPriority(jj+1);
            thread.start();
          }
        }

        return count;
      }

      // Loop if there is nothing to receive.
      byte another_message[];
      DatagramPacket response_packet;
      String broadcast_message;
      StringTokenizer tokenizer;
      try {
        another_message = new byte[254];
        response_packet = new DatagramPacket(another_message, another_message.length);
        socket.receive(response_packet);
        broadcast_message = new String(response_packet.getData(), 0, response_packet.getLength());
        tokenizer = new StringTokenizer(broadcast_message);
        String app_name       = tokenizer.nextToken();
        int key_check         = Integer.parseInt(tokenizer.nextToken());
        String hostname       = tokenizer.nextToken();
        int port_to_talk_back = Integer.parseInt(tokenizer.nextToken());

        if( key_check != key+17 )
          continue;
        if( !app_name.equals(appName) ) {
          System.err.println(appName + ": warning: '" + app_name +
                             "' on host " + hostname +
                             " also uses port " + port_to_talk_back);
          continue;
        }
        if( hostname.equals(hostName) )
          continue;

        int number_of_names = vector.size();
        int i;
        for( i=0; i<number_of_names; i++ ) {
          String previous_name = (String)vector.elementAt(i);
          if( previous_name.equals(hostname) )
            break;
        }
        if( i != number_of_names )
          continue;

        try {
          vector.addElement(hostname);
          if( userFoundListener != null )
            userFoundListener.onUserFound(hostname);
        }
        finally {
          count++;
          if( count >= maxUsers ) {
            if( useBroadcast )
              broadcast_socket.close();
            if( useMulticast )
              multicast_socket.close();
            socket.close();
            return count;
          }
          if( send >= number_of_ports )
            turn = System.currentTimeMillis() + settle_delay;
        }
      }
      catch( Exception x ) {}
    } while( true );

  }

  public
  void run() {
    DatagramSocket socket = null;
    if( multicast_socket == null ) {
      do {
        try { socket = new DatagramSocket(port); }
        catch( Exception x ) {
          socket = null;
          try { Thread.sleep(reopen_delay); }
          catch( Exception x_ ) {}
        }
      } while( socket == null );
    }

    do {
      byte[] buffer;
      DatagramPacket packet, response_packet;
      try {
        buffer = new byte[254];
        packet = new DatagramPacket(buffer, buffer.length);
        if( multicast_socket == null )
          socket.receive(packet);
        else
          multicast_socket.receive(packet);
        String message    = new String(packet.getData(), 0, packet.getLength());
        StringTokenizer tokenizer       = new StringTokenizer(message);
        // Skip the application name.
        tokenizer.nextToken();
        int key_check         = Integer.parseInt(tokenizer.nextToken());
        String hostname       = tokenizer.nextToken();
        int port_to_talk_back = Integer.parseInt(tokenizer.nextToken());

        if( key_check < 0  ||  port_to_talk_back < 0 )
          continue;

        message =
          appName + " " + (key_check + 17) + " " + hostName + " " + port;

        byte[] response_buffer = message.getBytes();
        response_packet = new DatagramPacket(response_buffer, response_buffer.length,
                                             packet.getAddress(), port_to_talk_back);

        if( multicast_socket == null )
          socket.send(response_packet);
        else
          multicast_socket.send(response_packet);
      }
      catch( Exception x ) {}
    } while( true );
  }

}
