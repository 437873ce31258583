/*
 * Client for one NTP request over UDP. requestTime sends one 48-byte packet to port 123 and waits
 * up to 30 seconds for the reply. It computes the clock offset and delay from the four timestamps
 * and stores the server-adjusted time together with the local microsecond counter read at the
 * reply. getTime and getLocalMicros return that pair. A caller can then move the synced time
 * forward by the microseconds that have passed since.
 */
package com.calranex.music.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NtpClient {
   private long syncedTime;
   private long syncMicros;
   private long roundTripDelay;


   private static long readUInt32(byte[] buffer, int offset) {
      // Java bytes are signed. Each byte with its top bit set is turned into its unsigned value.
      // Example: byte -1 has 128 set, so it becomes (127 & 127) + 128 = 255.
      int b0 = buffer[offset];
      int b1 = buffer[offset + 1];
      int b2 = buffer[offset + 2];
      int b3 = buffer[offset + 3];
      if((b0 & 128) == 128) {
         b0 = (b0 & 127) + 128;
      }

      if((b1 & 128) == 128) {
         b1 = (b1 & 127) + 128;
      }

      if((b2 & 128) == 128) {
         b2 = (b2 & 127) + 128;
      }

      if((b3 & 128) == 128) {
         b3 = (b3 & 127) + 128;
      }

      // Big-endian: the first byte is the most significant. The long casts keep b0 << 24 from
      // overflowing int.
      return ((long)b0 << 24) + ((long)b1 << 16) + ((long)b2 << 8) + b3;
   }

   private static long readNtpTime(byte[] buffer, int offset) {
      // Converts a 64-bit NTP timestamp into milliseconds since 1970. 2208988800 is the seconds
      // from 1900, the NTP epoch, to 1970. The 32-bit fraction is scaled by 1000 / 2^32. Example:
      // a fraction of 2^31 adds 500 ms.
      return (readUInt32(buffer, offset) - 2208988800L) * 1000L + readUInt32(buffer, offset + 4) * 1000L / 4294967296L;
   }

   public final long getTime() {
      return this.syncedTime;
   }

   public final boolean requestTime(String host) {
      boolean success = false;
      DatagramSocket socket = null;

      try {
         socket = new DatagramSocket();
         socket.setSoTimeout(30000);
         InetAddress address = InetAddress.getByName(host);
         byte[] buffer = new byte[48];
         DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);
         // Sets the request's first header byte. The other header bytes stay zero.
         buffer[0] = 27;
         long requestTime = System.currentTimeMillis();
         long requestMicros = System.nanoTime() / 1000L;
         long seconds = requestTime / 1000L;
         long ntpSeconds = seconds + 2208988800L;
         // Writes the local send time as the transmit timestamp in bytes 40 to 47. The server
         // echoes it back in the originate field at offset 24.
         buffer[40] = (byte)((int)(ntpSeconds >> 24));
         buffer[41] = (byte)((int)(ntpSeconds >> 16));
         buffer[42] = (byte)((int)(ntpSeconds >> 8));
         buffer[43] = (byte)((int)(ntpSeconds >> 0));
         long fraction = 4294967296L * (requestTime - 1000L * seconds) / 1000L;
         buffer[44] = (byte)((int)(fraction >> 24));
         buffer[45] = (byte)((int)(fraction >> 16));
         buffer[46] = (byte)((int)(fraction >> 8));
         // The last fraction byte is filled with a random value.
         buffer[47] = (byte)((int)(Math.random() * 255.0));
         socket.send(request);
         // The reply overwrites the same buffer. A missing reply throws after the 30-second
         // timeout and returns false.
         socket.receive(new DatagramPacket(buffer, buffer.length));
         long responseMicros = System.nanoTime() / 1000L;
         // The reply time is built from the elapsed monotonic time, not by reading the wall clock
         // again. A clock change during the exchange therefore doesn't affect it.
         long responseTime = requestTime + (responseMicros - requestMicros) / 1000L;
         socket.close();
         long originateTime = readNtpTime(buffer, 24);
         long receiveTime = readNtpTime(buffer, 32);
         long transmitTime = readNtpTime(buffer, 40);
         // Offset formula: ((T2 - T1) + (T3 - T4)) / 2 + T4. Example: T1=1000, T2=1600, T3=1610,
         // T4=1100 gives (600 + 510) / 2 = 555, so syncedTime is 1655.
         this.syncedTime = (receiveTime - originateTime + (transmitTime - responseTime)) / 2L + responseTime;
         this.syncMicros = responseMicros;
         // Round trip minus server hold time: (T4 - T1) - (T3 - T2). With the numbers above, 100 -
         // 10 = 90 ms.
         this.roundTripDelay = (responseMicros - requestMicros) / 1000L - (transmitTime - receiveTime);
         success = true;
      } catch (Exception e) {
         // On any failure the socket is closed and the three fields keep their previous values.
         if (socket != null) {
            socket.close();
         }
      }

      return success;
   }

   public final long getLocalMicros() {
      return this.syncMicros;
   }
}
