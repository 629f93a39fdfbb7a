/*
 * Declares eleven numbered callbacks, each taking a plain EventObject, as one listener type;
 * CPActionEventAdapter implements all eleven as empty methods.
 */
package rallano.chat.coopro;

import java.util.EventListener;
import java.util.EventObject;

public interface CPActionEventListener extends EventListener {

    public void onEvent1(EventObject e);
    public void onEvent2(EventObject e);
    public void onEvent3(EventObject e);
    public void onEvent4(EventObject e);
    public void onEvent5(EventObject e);
    public void onEvent6(EventObject e);
    public void onEvent7(EventObject e);
    public void onEvent8(EventObject e);
    public void onEvent9(EventObject e);
    public void onEvent10(EventObject e);
    public void onEvent11(EventObject e);
    
}
