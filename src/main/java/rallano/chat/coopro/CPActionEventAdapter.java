/*
 * Gives every CPActionEventListener callback an empty body, so a subclass overrides only the
 * numbered events it needs.
 */
package rallano.chat.coopro;

import java.util.EventObject;

/**
 * Abstract although it declares no abstract methods, so it is only used through subclasses.
 */
public abstract class CPActionEventAdapter implements CPActionEventListener {
    public void onEvent1(EventObject e) {}
    public void onEvent2(EventObject e) {}
    public void onEvent3(EventObject e) {}
    public void onEvent4(EventObject e) {}
    public void onEvent5(EventObject e) {}
    public void onEvent6(EventObject e) {}
    public void onEvent7(EventObject e) {}
    public void onEvent8(EventObject e) {}
    public void onEvent9(EventObject e) {}
    public void onEvent10(EventObject e) {}
    public void onEvent11(EventObject e) {}
    
}
