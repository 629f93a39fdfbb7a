/*
 * Tests what the watcher thread does once login has set every period to zero. Each test raises a
 * single period on one client, then polls with waitFor until the user list, a call, a tip, the
 * news or the sleep state shows the effect. The enter helper fires a bare MOUSE_ENTERED at a
 * control, which is how tips appear and how a sleeping client wakes.
 */
package rallano.chat.coopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.concurrent.Future;

import org.junit.Test;

/** The jobs that the watcher thread drives on its periods. */
public class coopwthTest extends cooptest {

	static void enter(Component c) {
		// Fired at local point 5,5 with no modifiers and no click count.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
	}

	@Test
	public void watcherRefreshesTheListsOnTheirPeriods() throws Exception {
		coopro ann = login("ann");
		// With periods of 1 and 2, the new user and the second room reach ann with no click.
		ann.data.userListPeriod = 1;
		ann.data.roomListPeriod = 2;
		login("bob");
		Files.write(file("room.log"), "Demo\nAttic\n".getBytes());
		waitFor(() -> ann.userList.getItemCount() == 2 && ann.roomChoice.getItemCount() == 2);
	}

	@Test
	public void callCenterCallReachesTheCallee() throws Exception {
		coopro ann = login("ann");
		coopro bob = login("bob");
		Future<Object> open = answers.submit(() -> {
			// onCallCount runs on the pool because it opens the call center dialog the test then
			// fills in.
			ann.onCallCount(null);
			return null;
		});
		coopcall dlg = showing(coopcall.class);
		dlg.nameField.setText("ann");
		// Calling oneself is refused with a message box.
		Future<String> self = reply("");
		dlg.addCall();
		assertEquals("Come on, call yourself?", get(self));
		dlg.nameField.setText("bob");
		dlg.addCall();
		assertTrue(dlg.pendingList.getItem(0).startsWith("bob ^#^ "));
		// The answer is queued before bob's caller period is raised, so the box bob's watcher
		// raises is closed.
		Future<String> told = reply("");
		bob.data.callerPeriod = 1;
		assertEquals("ann is calling you now.", get(told));
		dlg.pendingList.select(0);
		dlg.onDeleteClicked(null);
		assertEquals(0, dlg.pendingList.getItemCount());
		dlg.onExitClicked(null);
		get(open);
		// Once the dialog exits, the call count button is enabled again.
		assertTrue(ann.callCountButton.isEnabled());
	}

	@Test
	public void tipsShowOverControlsAndPopChatLines() throws Exception {
		coopro ann = login("ann");
		coopro bob = login("bob");
		enter(ann.helloButton);
		assertEquals("Click to say HELLO", ann.tipWindow.text);
		ann.tipsCheckbox.setState(false);
		ann.onTipsChanged(null);
		enter(ann.helloButton);
		// With tips off, entering a control leaves tipWindow null.
		assertNull(ann.tipWindow);
		ann.data.refreshPeriod = 1;
		bob.inputField.setText("psst");
		bob.sendChat(null);
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// A popped chat line reads "user: text".
				if (w instanceof cooptips && w.isShowing() && ((cooptips) w).text.equals("bob: psst")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void newsShowsWhenTheChatIsQuiet() throws Exception {
		new java.io.File(root, "coopro_data/news").mkdirs();
		Files.write(file("news/today.txt"), "First news\nSecond news\n".getBytes());
		coopro ann = login("ann");
		// newsWait at 0 lets news show at once; every line of each file in the news folder is
		// expected.
		ann.data.newsWait = 0;
		ann.data.newsPeriod = 1;
		waitFor(() -> shows(ann, "First news") && shows(ann, "Second news"));
	}

	@Test
	public void idleChatSleepsAndWakesOnUse() throws Exception {
		coopro ann = login("ann");
		ann.data.waitSleep = 2;
		// After more than two idle ticks the client sleeps, and fetchCgi then returns -1; entering
		// a control sets the status back to Ready, and fetchCgi returns 0.
		waitFor(() -> ann.statusText.equals("Sleeping...") && ann.idleTicks > 2);
		assertEquals(-1, ann.fetchCgi("coopro.cgi", "action=owner"));
		enter(ann.historyButton);
		assertEquals("Ready", ann.statusText);
		assertEquals(0, ann.fetchCgi("coopro.cgi", "action=owner"));
	}
}
