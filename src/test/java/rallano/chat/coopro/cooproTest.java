/*
 * Tests coopro's login, chat, room, admin and settings jobs against the CGI server that cooptest
 * starts, checking both the widgets and the files under coopro_data. Most tests build clients with
 * start or login and answer message boxes through reply futures queued before the call that opens
 * them. The applet helper builds a coopro on proxied AppletStub and AppletContext objects so that
 * it runs in MODE_APPLET; the last two tests use it, one to check that a banner goes to
 * showDocument and the other that settings round-trip through a cookie.
 */
package rallano.chat.coopro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Test;

/** The login and chat jobs, run against the CGI stand-in. */
public class cooproTest extends cooptest {

	@Test
	public void loginScreenListsTheRoomsAndPicksOne() throws Exception {
		// Binding a socket and then closing it yields a port nothing listens on; the saved
		// coopro.ini points there, so the program started from main lists no rooms.
		ServerSocket gone = new ServerSocket(0);
		coopro down = new coopro();
		down.mode = 3;
		down.setCgiBase("http://127.0.0.1:" + gone.getLocalPort() + "/cgi-local/");
		gone.close();
		down.saveSettings();
		assertEquals(0, get(answers.submit(() -> program())).loginRoomChoice.getItemCount());
		// A client from start talks to the live server and finds Demo first in its login choice.
		coopro app = start();
		assertEquals("Demo", app.loginRoomChoice.getItem(0));
		// APPEND keeps Demo and adds Attic after it, so showLogin(true) reloads both rooms.
		Files.write(file("room.log"), "Attic\n".getBytes(), StandardOpenOption.APPEND);
		app.showLogin(true);
		app.loginRoomChoice.select("Attic");
		app.onLoginRoomChanged(null);
		// Picking a login room switches the chat log to the room name plus "_chat.log".
		assertEquals("Attic_chat.log", app.chatLogFile);
	}

	@Test
	public void nonMemberJoinsTheRoom() throws Exception {
		coopro app = login("ann");
		assertTrue(app.mainPanel.isVisible());
		assertFalse(app.loginPanel.isVisible());
		assertEquals("ann", app.userList.getItem(0));
		assertTrue(read("Demo_chat.log").contains("CooCoo Pro ^#^ ann joined"));
	}

	@Test
	public void nonMemberNeedsAFreeNick() throws Exception {
		login("ann");
		coopro app = start();
		// reply(null) presses Cancel on the box about the empty nick; the second try uses "ann",
		// which is already in the room.
		Future<String> asked = reply(null);
		app.onNonMemberConnect(null);
		assertEquals("You have to enter your nick name.", get(asked));
		app.nickField.setText("ann");
		asked = reply("");
		app.onNonMemberConnect(null);
		assertEquals("Please use a different nick name.", get(asked));
		assertTrue(app.loginPanel.isVisible());
	}

	@Test
	public void memberConnectChecksThePassword() throws Exception {
		// mem's password is "secret", so the dialog first rejects "wrong", and its label is read
		// before the right password is typed.
		Files.write(file("password"), "secret^#^mem\n".getBytes());
		coopro app = start();
		app.nickField.setText("mem");
		Future<String> label = answers.submit(() -> {
			cooppass dlg = showing(cooppass.class);
			dlg.passwordField.setText("wrong");
			dlg.onOk(null);
			String said = dlg.messageLabel.getText();
			dlg.passwordField.setText("secret");
			dlg.onOk(null);
			return said;
		});
		app.onMemberConnect(null);
		assertEquals("Invalid password.", get(label));
		assertTrue(app.mainPanel.isVisible());
		// A second client logging in as mem, while mem is still in the room, gets the name
		// conflict box.
		coopro other = start();
		other.nickField.setText("mem");
		Future<String> asked = reply(null);
		other.onMemberConnect(null);
		assertEquals("Name conflict: please use a different name.", get(asked));
	}

	@Test
	public void newMemberRegisters() throws Exception {
		Files.write(file("password"), "secret^#^mem\n".getBytes());
		coopro app = start();
		// onRegister runs on the pool, which leaves the test thread free to fill in the dialog it
		// opens.
		Future<Object> run = answers.submit(() -> {
			app.onRegister(null);
			return null;
		});
		cooppass dlg = showing(cooppass.class);
		dlg.loginField.setText("mem");
		dlg.passwordField.setText("pw2");
		// onOk also runs on the pool because it raises three boxes in turn: the name clash,
		// answered with the new nick "neo"; the retype request, answered with "typo"; and the
		// mismatch.
		Future<Object> ok = answers.submit(() -> {
			dlg.onOk(null);
			return null;
		});
		assertEquals("Please use a different nick name.", get(reply("neo")));
		assertEquals("Please retype your password.", get(reply("typo")));
		assertEquals("Passwords do not match.", get(reply("")));
		get(ok);
		// The second try uses neo, and the retype matches pw2, so the registration goes through.
		dlg.loginField.setText("neo");
		Future<String> retype = reply("pw2");
		dlg.onOk(null);
		get(retype);
		get(run);
		// The new line keeps the password-then-name order of the password file, and the password
		// must not leak into the call log.
		assertTrue(read("password").contains("pw2^#^neo"));
		assertFalse(read("Demo_call.log").contains("pw2"));
		waitFor(() -> app.mainPanel.isVisible());
	}

	@Test
	public void ownerNeedsThePassword() throws Exception {
		Files.write(file("password"), "boss^#^SiteOwner\n".getBytes());
		coopro app = start();
		app.nickField.setText("SiteOwner");
		// SiteOwner needs the password even through the non-member button; Cancel leaves the login
		// panel up.
		Future<cooppass> dlg = answers.submit(() -> {
			cooppass shown = showing(cooppass.class);
			shown.onCancel(null);
			return shown;
		});
		app.onNonMemberConnect(null);
		get(dlg);
		assertTrue(app.loginPanel.isVisible());
		Future<cooppass> right = password("SiteOwner", "boss");
		app.nickField.setText("SiteOwner");
		app.onNonMemberConnect(null);
		assertTrue(get(right).accepted);
		assertTrue(app.mainPanel.isVisible());
	}

	@Test
	public void chatLinesReachTheOtherUserAndShowTheirTime() throws Exception {
		coopro ann = login("ann");
		coopro bob = login("bob");
		// login set every period to 0; a period of 1 lets bob's watcher fetch ann's line.
		bob.data.refreshPeriod = 1;
		// The line is longer than one row, so the chat list wraps it over two rows, and each half
		// is checked.
		String line = "the quick brown fox jumps over the lazy dog and keeps running far away";
		ann.inputField.setText(line);
		ann.sendChat(null);
		assertTrue(shows(ann, "the quick brown fox jumps over the lazy"));
		assertTrue(shows(ann, "dog and keeps running far away"));
		waitFor(() -> shows(bob, "dog and keeps running far away"));
		// The row is second from the end, where the first half of the wrapped line lands. Presses
		// move down one pixel at a time, up to 400, until that row is selected, because the test
		// does not know the row height.
		int row = bob.chatList.getNumberOfRows() - 2;
		for (int y = 0; y < 400 && bob.chatList.getSelectedRow() != row; y++) {
			bob.chatList.dispatchEvent(new MouseEvent(bob.chatList, MouseEvent.MOUSE_PRESSED, 0, 0, 100, y, 1, false));
		}
		assertEquals(row, bob.chatList.getSelectedRow());
		bob.chatList.dispatchEvent(new MouseEvent(bob.chatList, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 0, 1, false));
		// A click on the selected row shows its third cell, trimmed, in the tip window.
		assertEquals(bob.chatList.getCellText(row, 2).trim(), bob.tipWindow.text);
	}

	@Test
	public void quickButtonPostsItsMessage() throws Exception {
		coopro app = login("ann");
		// The first quick button posts its fixed text with 1 as the sound field, the fourth field
		// of the log line.
		app.onQuick1(null);
		assertTrue(shows(app, "Hu..Hu..Hu..(laugh)..."));
		assertTrue(read("Demo_chat.log").contains("ann ^#^ Hu..Hu..Hu..(laugh)... ^#^ 1"));
	}

	@Test
	public void chatPastItsLineLimitIsCleared() throws Exception {
		coopro app = login("ann");
		// With a limit of one line, sending one more makes the client empty its list.
		app.data.maxChatLine = 1;
		app.inputField.setText("one line too many");
		app.sendChat(null);
		waitFor(() -> app.chatList.getNumberOfRows() == 0);
	}

	@Test
	public void historyReloadsTheWholeChat() throws Exception {
		coopro app = login("ann");
		app.inputField.setText("remember me");
		app.sendChat(null);
		// The list is emptied locally, so only onHistory's refetch from the log can bring the line
		// back.
		app.chatList.clear();
		app.onHistory(null);
		waitFor(() -> shows(app, "remember me"));
	}

	@Test
	public void userListClickShowsWhoCameIn() throws Exception {
		coopro ann = login("ann");
		login("bob");
		ann.userList.removeAll();
		ann.onUserListClick(null);
		waitFor(() -> ann.userList.getItemCount() == 2);
	}

	@Test
	public void roomSwitchLeavesOneRoomForTheOther() throws Exception {
		Files.write(file("room.log"), "Demo\nAttic\n".getBytes());
		coopro app = login("ann");
		app.roomChoice.select("Attic");
		app.onRoomChoiceChanged(null);
		assertEquals("Attic_chat.log", app.chatLogFile);
		// The switch moves ann into Attic's user file, takes ann out of Demo's, and writes a leave
		// line in Demo's chat.
		assertTrue(read("Attic_user.log").startsWith("ann"));
		assertFalse(read("Demo_user.log").contains("ann"));
		assertTrue(read("Demo_chat.log").contains("ann left."));
		// A second client named ann joins Demo after the first has left it, then tries Attic,
		// where the first ann now is. It must get the nick box and fall back to the login panel.
		coopro again = login("ann");
		again.roomChoice.select("Attic");
		Future<String> asked = reply("");
		get(answers.submit(() -> {
			again.onRoomChoiceChanged(null);
			return null;
		}));
		assertEquals("Please use a different nick name.", get(asked));
		assertTrue(again.loginPanel.isVisible());
	}

	@Test
	public void newRoomDialogCreatesARoom() throws Exception {
		coopro app = login("ann");
		Future<String> made = answers.submit(() -> {
			coopnew dlg = showing(coopnew.class);
			// "Demo" already exists, so Create asks for another name, and the answer "Cellar" is
			// queued just before.
			dlg.titleField.setText("Demo");
			Future<String> asked = reply("Cellar");
			dlg.onCreate(null);
			String said = get(asked) + " " + dlg.messageLabel.getText() + " " + dlg.createButton.isEnabled();
			// maxRoom is set from lastRoomIndex; onTitleChanged then rechecks it, and create must
			// stay disabled, as the last "false" in the expected string shows.
			app.data.maxRoom = app.lastRoomIndex + 1;
			dlg.titleField.setText("Attic");
			dlg.onTitleChanged(null);
			said += " " + dlg.createButton.isEnabled();
			dlg.onExit(null);
			return said;
		});
		app.onNewRoom(null);
		// The expected string joins the box's message, the dialog label and the two button states.
		assertEquals("Conflict: please use a different room name. There are 8 rooms available. false false", get(made));
		assertTrue(read("room.log").contains("Cellar"));
		// The room choice grows to two entries once the watcher-free client reloads it with
		// Cellar.
		waitFor(() -> app.roomChoice.getItemCount() == 2);
	}

	/** Picks an item in a list or choice of the admin panel, as a click does. */
	static void pick(ItemSelectable box, Object item) {
		((Component) box).dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}

	@Test
	public void ownerRemovesTheUserPickedInTheAdminPanel() throws Exception {
		Files.write(file("password"), "boss^#^SiteOwner\n".getBytes());
		Files.write(file("room.log"), "Demo\nAttic\n".getBytes());
		// carol gets a current stamp so idle dropping keeps her in Attic's user file.
		Files.write(file("Attic_user.log"), ("carol ^#^  ^#^ " + System.currentTimeMillis() + "\n").getBytes());
		coopro bob = login("bob");
		coopro dave = login("dave");
		// Both clients poll the chat, so dave's client learns it was removed.
		bob.data.refreshPeriod = dave.data.refreshPeriod = 1;
		coopro owner = start();
		password("SiteOwner", "boss");
		login(owner, "SiteOwner");
		Future<String> told = reply("");
		Future<String[]> attic = answers.submit(() -> {
			coopoptn dlg = showing(coopoptn.class);
			// AWT's select does not fire ItemEvents, so each select is followed by pick, which
			// runs the dialog's item listeners as a click would.
			dlg.actionChoice.select("Remove user");
			pick(dlg.actionChoice, "Remove user");
			// Index 1 is dave, as the removed list shows later.
			dlg.userList.select(1);
			pick(dlg.userList, 1);
			dlg.onSubmit(null);
			dlg.actionChoice.select("UnRemove user");
			pick(dlg.actionChoice, "UnRemove user");
			String[] removed = dlg.removedList.getItems();
			dlg.roomChoice.select("Attic");
			pick(dlg.roomChoice, "Attic");
			String[] users = dlg.userList.getItems();
			dlg.onExit(null);
			return new String[] {String.join(",", removed), String.join(",", users)};
		});
		owner.onOptions(null);
		// The removed user is told to leave, dave's client returns to login, and bob stays in the
		// room.
		assertEquals("Sorry: you have to leave to this chat room NOW.", get(told));
		waitFor(() -> dave.loginPanel.isVisible());
		assertTrue(bob.mainPanel.isVisible());
		// Gives the removed names, then Attic's users once the room is switched.
		assertArrayEquals(new String[] {"dave", "carol"}, get(attic));
	}

	@Test
	public void logoutSavesTheSettingsThatTheProgramReadsAtItsNextStart() throws Exception {
		// The ini file makes the program that main starts use the test server.
		pointProgramAtServer();
		coopro app = login(program(), "ann");
		app.tipsCheckbox.setState(false);
		app.onTipsChanged(null);
		app.onLogout(null);
		assertTrue(app.loginPanel.isVisible());
		assertTrue(read("Demo_chat.log").contains("ann left."));
		((Frame) app.mainPanel.getParent().getParent()).dispose();
		// The second start loads the tips setting that logout saved.
		assertFalse(program().data.showTooltips);
	}

	@Test
	public void caseFileBringsTheSettingsBack() throws Exception {
		// Round-trips settings through a private case file; the fresh instance loads it in the
		// same mode 3.
		coopro app = new coopro();
		app.mode = 3;
		app.caseFile = new java.io.File(root, "round.ini").getPath();
		app.data.user = "ann";
		app.data.newsOn = false;
		app.data.refreshPeriod = 7;
		app.data.primaryRoom = "Lobby";
		app.data.buttons[4].tip = "Wave";
		app.saveSettings();
		coopro next = new coopro();
		next.mode = 3;
		next.caseFile = app.caseFile;
		next.loadCaseFile();
		assertEquals("ann", next.data.user);
		assertFalse(next.data.newsOn);
		assertEquals(7, next.data.refreshPeriod);
		assertEquals("Lobby", next.data.primaryRoom);
		assertEquals("Wave", next.data.buttons[4].tip);
		// Only the tip was changed, so the label "Bye" is the default that setDefaults gives
		// button 4.
		assertEquals("Bye", next.data.buttons[4].label);
	}

	/** coopro found in a page as startApplet finds it; the page's context gives no sound and records what showDocument gets. */
	coopro applet(List<Object[]> shown) throws Exception {
		// Records the arguments of each showDocument call; both branches of the ternary give null,
		// so every method of the context, audio included, returns null.
		AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletContext.class},
				(proxy, method, args) -> method.getName().equals("showDocument") && shown.add(args) ? null : null);
		URL page = new URL("http://127.0.0.1:" + port + "/");
		coopro app = new coopro();
		// The stub answers only getAppletContext and getCodeBase; every other method returns null.
		app.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletStub.class},
				(proxy, method, args) -> method.getName().equals("getAppletContext") ? context
						: method.getName().equals("getCodeBase") ? page : null));
		app.setCgiBase("http://127.0.0.1:" + port + "/cgi-local/");
		app.setDefaults();
		app.buildQuery();
		app.findParentApplet();
		assertEquals(app.MODE_APPLET, app.mode);
		return app;
	}

	@Test
	public void bannerGoesToThePageFrame() throws Exception {
		List<Object[]> shown = new ArrayList<Object[]>();
		applet(shown).updateBanner("gettext", "<b>Welcome</b>");
		// The second showDocument argument is the target frame name.
		assertEquals("frame2", shown.get(0)[1]);
		String page = ((URL) shown.get(0)[0]).toString();
		// The banner text travels URL-encoded, so "<b>" becomes "%3Cb%3E".
		assertTrue(page.contains("coopro.cgi?action=getbanner&") && page.contains("&text=%3Cb%3EWelcome%3C%2Fb%3E&"));
	}

	@Test
	public void cookieBringsTheAppletSettingsBack() throws Exception {
		// The JDK's URL connections use the default CookieHandler, so the Set-Cookie from
		// saveSettings is sent back by loadCookie; it is reset to null so other tests share no
		// cookies.
		CookieHandler.setDefault(new CookieManager());
		coopro app = applet(new ArrayList<Object[]>());
		app.data.user = "ann";
		app.data.email = "ann@example.org";
		app.data.newsOn = false;
		app.saveSettings();
		coopro next = applet(new ArrayList<Object[]>());
		assertTrue(next.loadCookie());
		CookieHandler.setDefault(null);
		assertEquals("ann", next.data.user);
		assertEquals("ann@example.org", next.data.email);
		assertFalse(next.data.newsOn);
	}
}
