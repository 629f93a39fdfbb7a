package rallano.chat.coopro;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs the CGI stand-in on a free port for each test class, starts coopro as its program does,
 * and answers the modal dialogs that a job opens.
 */
public abstract class cooptest {
	static Process server;
	static int port;
	static File root;
	static ExecutorService answers = Executors.newCachedThreadPool();
	List<coopro> apps = new ArrayList<coopro>();

	@BeforeClass
	public static void startServer() throws IOException {
		root = Files.createTempDirectory("coopcgi").toFile();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				new File(System.getProperty("basedir"), "stubs/cgi/coopcgi.java").getPath(),
				"--port", "0", "--root", root.getPath(), "--owner", "Boss").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		port = Integer.parseInt(out.readLine().substring("port ".length()));
		answers.submit(() -> { while (out.readLine() != null); return null; });
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void emptyTheData() throws IOException {
		File data = new File(root, "coopro_data");
		if (data.exists()) {
			Files.walk(data.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		data.mkdirs();
	}

	@After
	public void closeApps() throws InterruptedException {
		for (coopro app : apps) {
			app.kicked = true;
		}
		for (coopro app : apps) {
			if (app.watcher != null) {
				app.watcher.join(3000);
			}
		}
		for (Window w : Window.getWindows()) {
			w.setVisible(false);
		}
	}

	/** What coopro.main does, on the stand-in and with a case file of its own. */
	coopro start() {
		coopro app = new coopro();
		apps.add(app);
		app.mode = 3;
		app.caseFile = new File(root, "coopro" + apps.size() + ".ini").getPath();
		app.setCgiBase("http://127.0.0.1:" + port + "/cgi-local/");
		Frame f = new Frame("CooCoo Pro");
		f.setLayout(null);
		Panel p = new Panel();
		p.setLayout(null);
		f.add(p);
		p.add(app.mainPanel);
		p.add(app.loginPanel);
		f.pack();
		f.show();
		app.init();
		app.ownerFrame = f;
		app.setDefaults();
		app.setupUi();
		app.resize();
		p.setBounds(0, 5, app.width + 5, app.height + 35);
		f.setBounds(50, 50, app.width + 15, app.height + 50);
		app.showLogin(true);
		return app;
	}

	/** Writes coopro.ini in the working folder with coopro's own saveSettings: it points the program at the stand-in. */
	static void pointProgramAtServer() {
		coopro seed = new coopro();
		seed.mode = 3;
		seed.setCgiBase("http://127.0.0.1:" + port + "/cgi-local/");
		seed.saveSettings();
	}

	/** Starts the program through coopro.main, as its users do; gives the coopro behind the window main shows. */
	coopro program() throws Exception {
		coopro.main(new String[0]);
		Frame window = showing(Frame.class);
		Object handler = ((Container) ((Container) window.getComponent(0)).getComponent(0)).getMouseListeners()[0];
		Field outer = handler.getClass().getDeclaredField("this$0");
		outer.setAccessible(true);
		coopro app = (coopro) outer.get(handler);
		apps.add(app);
		return app;
	}

	/** Starts coopro and logs a non-member in, with the watcher's periods off unless a test sets them. */
	coopro login(String nick) throws Exception {
		return login(start(), nick);
	}

	coopro login(coopro app, String nick) throws Exception {
		app.data.refreshPeriod = app.data.userListPeriod = app.data.roomListPeriod = app.data.callerPeriod = 0;
		app.data.clearUserPeriod = app.data.clearRoomPeriod = app.data.newsPeriod = app.data.adPeriod = 0;
		app.nickField.setText(nick);
		app.onNonMemberConnect(null);
		waitFor(() -> app.userList.getItemCount() > 0 && app.pendingTask == -1);
		return app;
	}

	/** Whether the chat list shows a line holding the text. */
	static boolean shows(coopro app, String text) {
		for (int row = 0; row < app.chatList.getNumberOfRows(); row++) {
			if (app.chatList.getCellText(row, 1).contains(text)) {
				return true;
			}
		}
		return false;
	}

	static Path file(String name) {
		return new File(root, "coopro_data/" + name).toPath();
	}

	static String read(String name) throws IOException {
		return file(name).toFile().exists() ? new String(Files.readAllBytes(file(name))) : "";
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T showing(Class<T> type) throws Exception {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	/** Answers the next message box: types the answer (null presses Cancel); gives its message. */
	static Future<String> reply(String answer) {
		return answers.submit(() -> {
			coopmsg box = showing(coopmsg.class);
			if (answer == null) {
				box.onCancel(null);
			}
			else {
				box.inputField.setText(answer);
				box.onOk(null);
			}
			return box.message;
		});
	}

	/** Fills the next password dialog and presses OK; gives the dialog. */
	static Future<cooppass> password(String name, String pwd) {
		return answers.submit(() -> {
			cooppass dlg = showing(cooppass.class);
			dlg.loginField.setText(name);
			dlg.passwordField.setText(pwd);
			dlg.onOk(null);
			return dlg;
		});
	}

	static <T> T get(Future<T> f) throws Exception {
		return f.get(20, TimeUnit.SECONDS);
	}
}
