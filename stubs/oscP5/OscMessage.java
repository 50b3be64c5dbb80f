// Stands in for the oscP5 library's message: its address and its arguments.
package oscP5;

import com.illposed.osc.OSCMessage;

public class OscMessage {

  private final OSCMessage message;

  OscMessage(OSCMessage message) {
    this.message = message;
  }

  public String addrPattern() {
    return message.getAddress();
  }

  // An int or float argument; the sketch reads it with intValue().
  public Number get(int index) {
    return (Number) message.getArguments().get(index);
  }
}
