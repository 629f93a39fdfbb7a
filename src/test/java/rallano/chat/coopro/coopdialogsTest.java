/*
 * Drives the Options and Call Owner dialogs through their handlers. Each test first queues a task
 * on the shared answers pool that waits for the dialog to show and presses its buttons. The test
 * thread then makes the coopro call that opens the dialog, waits on the task's future, and checks
 * the data files under coopro_data. The task is queued first so that something is ready to close
 * the dialog once the call opens it.
 */
package rallano.chat.coopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.concurrent.Future;

import org.junit.Test;

/** The Options and Call Owner dialogs. */
public class coopdialogsTest extends cooptest {

	@Test
	public void optionsOpenOverTheProgramAndSaveTheirBoxes() throws Exception {
		pointProgramAtServer();
		coopro ann = login(program(), "ann");
		// popupChat is cleared first, so an unticked box in the dialog shows that the dialog loads
		// its state from data.
		ann.data.popupChat = false;
		// These are the bounds of the frame that main shows, two containers up from the main
		// panel, which is where program() finds it.
		Rectangle window = ann.mainPanel.getParent().getParent().getBounds();
		Future<Boolean> shown = answers.submit(() -> {
			coopoptn dlg = showing(coopoptn.class);
			boolean inside = window.contains(dlg.getBounds()) && !dlg.popupChat.getState();
			dlg.soundOn.setState(false);
			dlg.onExit(null);
			return inside;
		});
		ann.onOptions(null);
		assertTrue(get(shown));
		// A fresh coopro in mode 3 reads back the ini file that onExit saved, proving the unticked
		// sound box was written.
		coopro again = new coopro();
		again.mode = 3;
		again.loadCaseFile();
		assertFalse(again.data.soundOn);
	}

	@Test
	public void ownerClearsTheChatLog() throws Exception {
		// Each password line puts the password before the name, so "boss" is the password for
		// SiteOwner.
		Files.write(file("password"), "boss^#^SiteOwner\n".getBytes());
		coopro ann = login("ann");
		ann.inputField.setText("soon gone");
		ann.sendChat(null);
		coopro owner = start();
		// The password answer is queued before the login that opens the password dialog.
		password("SiteOwner", "boss");
		login(owner, "SiteOwner");
		owner.onHistory(null);
		// The line must be on screen first, so that its later disappearance shows the clear
		// reached this client.
		waitFor(() -> shows(owner, "soon gone"));
		Future<Object> done = answers.submit(() -> {
			coopoptn dlg = showing(coopoptn.class);
			assertTrue(dlg.adminPanel.isVisible());
			// Submits for Demo with the action choice left as the dialog opens it; the check on
			// Demo_chat.log shows which job that runs.
			dlg.roomChoice.select("Demo");
			dlg.onSubmit(null);
			dlg.onExit(null);
			return null;
		});
		owner.onOptions(null);
		get(done);
		assertFalse(read("Demo_chat.log").contains("soon gone"));
		waitFor(() -> !shows(owner, "soon gone"));
	}

	@Test
	public void callOwnerButtonsDoWhatTheySay() throws Exception {
		coopro ann = login("ann");
		// With mailNotice at 1, a sent call is also expected in mail.log.
		ann.mailNotice = 1;
		Future<Object> cancel = answers.submit(() -> {
			coopwner dlg = showing(coopwner.class);
			dlg.messageArea.setText("never sent");
			dlg.onCancel(null);
			return null;
		});
		ann.onCallOwner(null);
		get(cancel);
		// Cancel writes nothing to the call log and leaves the button usable.
		assertEquals("", read("Demo_call.log"));
		assertTrue(ann.callOwnerButton.isEnabled());
		Future<Object> call = answers.submit(() -> {
			coopwner dlg = showing(coopwner.class);
			dlg.messageArea.setText("please come");
			dlg.onSend(null);
			return null;
		});
		ann.onCallOwner(null);
		get(call);
		assertTrue(read("Demo_call.log").contains("ann ^#^ SiteOwner"));
		assertTrue(read("mail.log").contains("please come"));
		assertEquals("Owner called", ann.callOwnerButton.getLabel());
		Future<Object> bare = answers.submit(() -> {
			coopwner dlg = showing(coopwner.class);
			dlg.messageArea.setText("dropped");
			// The ActionEvent is dispatched as a click would be, so the button's own listener
			// runs; the text typed beforehand must be neither kept as ownerNote nor mailed.
			dlg.callNoMessageButton.dispatchEvent(new ActionEvent(dlg.callNoMessageButton, ActionEvent.ACTION_PERFORMED, ""));
			return null;
		});
		ann.onCallOwner(null);
		get(bare);
		assertEquals("", ann.ownerNote);
		assertFalse(read("mail.log").contains("dropped"));
	}
}
