// An example embedder of the CooCoo Pro bean, doing the embedder's part and no more:
// java -cp target/coopro.jar example/coopembed.java [cgibase]
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.EventObject;

import rallano.chat.coopro.CPActionEventAdapter;
import rallano.chat.coopro.coopevt;
import rallano.chat.coopro.coopro;

/**
 * Builds a coopro bean by hand, sets its cgiBase, listens to its events and shows it in a frame of
 * its own.
 */
public class coopembed {

	/**
	 * Casts every event to coopevt, so a listener given some other EventObject would throw
	 * ClassCastException; prints the name, the values array as Arrays.toString renders it, and the
	 * count.
	 */
	static void print(String name, EventObject e) {
		coopevt event = (coopevt) e;
		System.out.println(name + " " + Arrays.toString(event.values) + " count=" + event.count);
	}

	public static void main(String[] args) throws Exception {
		// The instance initializer sets mode while the object is being built, so it is already
		// MODE_EMBEDDED before any call below.
		coopro chat = new coopro() {
			{
				mode = MODE_EMBEDDED;
			}
		};
		// With no argument, the bean talks to the local host's cgi-local folder.
		String cgiBase = args.length > 0 ? args[0] : "http://127.0.0.1/cgi-local/";
		// cgiBase is written through the introspected setter, as a bean tool would write it; if no
		// property has that name, nothing is set and no error is raised.
		for (PropertyDescriptor pd : Introspector.getBeanInfo(coopro.class).getPropertyDescriptors()) {
			if (pd.getName().equals("cgiBase")) {
				pd.getWriteMethod().invoke(chat, cgiBase);
			}
		}
		chat.addEventAdapter(new CPActionEventAdapter() {
			public void onEvent1(EventObject e) { print("onEvent1", e); }
			public void onEvent2(EventObject e) { print("onEvent2", e); }
			public void onEvent3(EventObject e) { print("onEvent3", e); }
			public void onEvent4(EventObject e) { print("onEvent4", e); }
			public void onEvent5(EventObject e) { print("onEvent5", e); }
			public void onEvent6(EventObject e) { print("onEvent6", e); }
			public void onEvent7(EventObject e) { print("onEvent7", e); }
			public void onEvent8(EventObject e) { print("onEvent8", e); }
			public void onEvent9(EventObject e) { print("onEvent9", e); }
			public void onEvent10(EventObject e) { print("onEvent10", e); }
			public void onEvent11(EventObject e) { print("onEvent11", e); }
		});
		Frame frame = new Frame("CooCoo Pro, embedded");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM.
				System.exit(0);
			}
		});
		frame.add(chat);
		frame.setSize(520, 420);
		frame.setVisible(true);
		// init and start are called by hand, as an applet host would call them, after the bean has
		// been added to a visible frame.
		chat.init();
		chat.start();
	}
}
