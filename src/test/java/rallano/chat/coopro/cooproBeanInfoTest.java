/*
 * Checks coopro as a JavaBean. Introspection must report a cgiBase that can be both read and
 * written, plus 16- and 32-pixel color icons. A bean in MODE_EMBEDDED, placed in a frame, must
 * pass login, a chat line, a room switch and logout to an adapter's onEvent2 to onEvent5. Each
 * coopevt is flattened into one string, so a single contains check covers each expected event,
 * though not the order the events came in.
 */
package rallano.chat.coopro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

/** The bean: its BeanInfo, and the events an embedding program hears in MODE_EMBEDDED. */
public class cooproBeanInfoTest extends cooptest {

	@Test
	public void beanInfoGivesCgiBaseAndIcons() throws Exception {
		BeanInfo info = Introspector.getBeanInfo(coopro.class);
		boolean found = false;
		for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
			// The |= keeps found true once any descriptor is a cgiBase with both methods.
			found |= pd.getName().equals("cgiBase") && pd.getWriteMethod() != null && pd.getReadMethod() != null;
		}
		assertTrue(found);
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
		assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_32x32));
	}

	@Test
	public void embedderHearsTheChatEvents() throws Exception {
		// The list is synchronized because the adapter's callbacks may come from threads other
		// than the test's.
		List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		coopro app = new coopro();
		// Adding the bean to apps lets closeApps stop its watcher after the test.
		apps.add(app);
		app.mode = app.MODE_EMBEDDED;
		// The bean gets its own case file under root, so its settings stay out of the working
		// folder's coopro.ini.
		app.caseFile = new File(root, "embedded.ini").getPath();
		app.setCgiBase("http://127.0.0.1:" + port + "/cgi-local/");
		app.addEventAdapter(new CPActionEventAdapter() {
			void hear(int n, EventObject e) {
				coopevt event = (coopevt) e;
				// Records "n user hasSecondValue thirdValue count"; for example, the chat line
				// gives "2 ann true   hi there\n -1".
				heard.add(n + " " + event.values[0] + " " + (event.values[1] != null) + " " + event.values[2] + " " + event.count);
			}
			public void onEvent2(EventObject e) { hear(2, e); }
			public void onEvent3(EventObject e) { hear(3, e); }
			public void onEvent4(EventObject e) { hear(4, e); }
			public void onEvent5(EventObject e) { hear(5, e); }
		});
		// Two rooms are listed so that Attic can be picked later.
		Files.write(file("room.log"), "Demo\nAttic\n".getBytes());
		Frame frame = new Frame();
		frame.add(app);
		frame.setSize(520, 420);
		frame.setVisible(true);
		app.init();
		app.start();
		login(app, "ann");
		app.inputField.setText("hi there");
		app.sendChat(null);
		app.roomChoice.select("Attic");
		app.onRoomChoiceChanged(null);
		app.onLogout(null);
		assertTrue(heard.contains("3 ann true null -1"));
		assertTrue(heard.contains("2 ann true   hi there\n -1"));
		assertTrue(heard.contains("5 ann true null 1"));
		assertTrue(heard.contains("4 ann true null -1"));
	}
}
