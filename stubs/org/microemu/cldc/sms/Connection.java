// Stand-in for the phone's SMS gateway, which is also the game's billing (each paid message is the
// purchase). MicroEmulator's Connector opens "sms://..." through this class. It answers unpaid: send
// fails, unless a test's own call to letThrough has handed it a list to keep the messages in.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
  private static Vector delivered;

  // Lets every message through into sent ("address text" each); null: unpaid again.
  public static void letThrough(Vector sent) {
    delivered = sent;
  }

  public javax.microedition.io.Connection open(String name) {
    return this;
  }

  public Message newMessage(String type) {
    // The type is ignored here; JSR 120 gives a BinaryMessage for the binary type.
    return new Text();
  }

  public void send(Message message) throws IOException {
    if (delivered == null)
      throw new IOException("unpaid");
    Text text = (Text)message;
    delivered.addElement(text.address + " " + text.payload);
  }

  public void close() {
  }

  private static final class Text implements TextMessage {
    String address;
    String payload;

    public void setAddress(String address) {
      this.address = address;
    }

    public void setPayloadText(String text) {
      payload = text;
    }
  }
}
