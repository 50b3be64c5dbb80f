// Stands in for the oscP5 library: listens for OSC on a UDP port through JavaOSC
// and hands each message to the parent's public oscEvent(OscMessage).
package oscP5;

import com.illposed.osc.MessageSelector;
import com.illposed.osc.OSCMessageEvent;
import com.illposed.osc.transport.OSCPortIn;
import java.lang.reflect.Method;

public class OscP5 {

  public OscP5(Object parent, int port) {
    try {
      Method oscEvent = parent.getClass().getMethod("oscEvent", OscMessage.class);
      OSCPortIn in = new OSCPortIn(port);
      in.getDispatcher().addListener(new MessageSelector() {
        public boolean isInfoRequired() {
          return false;
        }

        public boolean matches(OSCMessageEvent event) {
          return true;
        }
      }, event -> {
        try {
          oscEvent.invoke(parent, new OscMessage(event.getMessage()));
        } catch (Exception e) {
          e.printStackTrace();
        }
      });
      in.startListening();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
