/*
 * Runs a multi-room chat client on two absolutely positioned panels, a login panel and a chat
 * panel; showLogin and showChat swap which one is visible. All server traffic goes to one script,
 * coopro.cgi. postCgi sends a form-encoded query and stores the reply reader for the calling
 * thread. callCgi and fetchCgi copy the reply lines into the shared cgiLines buffer, counted by
 * cgiLineCount, which each caller reads and then resets. Periodic work is queued in pendingTask
 * and its argument fields for the coopwth watcher, which runs it through runPendingTask. Embedded
 * mode forwards user actions to registered CPActionEventAdapter listeners through fire and
 * fireEvent. Settings persist either through a server-side cookie action or a serialized coopdata
 * file, depending on mode.
 */
package rallano.chat.coopro;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.StatusBar;

public class coopro extends Applet {

	/**
	 * Starts at -1. main sets it to 3 and initFromApplet sets MODE_APPLET. Some code tests it for
	 * equality and some tests mode > MODE_APPLET, so the value 3 takes the file-based settings
	 * path and skips the applet lookup.
	 */
	protected int mode = -1; // The current chat mode
	int width = 500; // The applet width
	int height = 375; // The applet height

	public static final int LARGE_LIMIT = 500;
	public static final int SMALL_LIMIT = 200;

	public static final int LEVEL_0 = 0; // System messages: red
	public static final int LEVEL_1 = 1; // My chat text: black
	public static final int LEVEL_2 = 2; // Other chat text: blue
	public static final int LEVEL_3 = 3; // News: green
	public static final int LEVEL_4 = 4; // Gray

	/**
	 * Event codes for fireEvent. Each code EVENT_n is delivered to the listener callback
	 * onEvent(n+1), so EVENT_0 goes to onEvent1 and EVENT_10 to onEvent11.
	 */
	public static final int EVENT_0 = 0;
	public static final int EVENT_1 = 1;
	public static final int EVENT_2 = 2;
	public static final int EVENT_3 = 3;
	public static final int EVENT_4 = 4;
	public static final int EVENT_5 = 5;
	public static final int EVENT_6 = 6;
	public static final int EVENT_7 = 7;
	public static final int EVENT_8 = 8;
	public static final int EVENT_9 = 9;
	public static final int EVENT_10 = 10;

	/**
	 * Separates fields in chat lines, cookie options and caller entries exchanged with the server.
	 * The unspaced FIELD_SEP is used for the join reply and for the buttonN applet parameters, so
	 * the two forms must not be swapped.
	 */
	public static final String FIELD_SEP_SPACED = " ^#^ ";
	public static final String FIELD_SEP = "^#^";
	public static final String BAR_SEP = " | ";


	// For tool tips window, we must know the containing frame
	Frame ownerFrame;
	public boolean leaving = false;
	protected Applet parentApplet;

	protected AudioClip soundClip;

	private String vendor = "";
	protected Vector listeners = new Vector();

	/**
	 * Used by timestamp() for every chat line. The resulting string is sent with the line and
	 * shown in the third column of the chat list.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");

	protected static final String VERSION_INFO = "version V1.00(build 000)";

	protected final int MODE_EMBEDDED = 2;
	protected final int MODE_APPLET = 1;
	protected int state;

	protected final String HOME_URL = "http://www.freechat.example";
	protected int edition = 1;

	protected String product = "";
	protected boolean kicked = false;

	/**
	 * A single slot, where -1 means nothing is queued. The schedule methods set it and
	 * runPendingTask clears it after running, so a second schedule call made before the watcher
	 * runs replaces the first task and its arguments.
	 */
	protected int pendingTask = -1;
	protected static final int TASK_CHAT = 0;
	protected static final int TASK_USERS = 1;
	protected static final int TASK_ROOMS = 2;
	protected static final int TASK_USER_RELOAD = 3;
	protected static final int TASK_ROOM_RELOAD = 4;

	protected final int TASK_NEWS = 5;

	protected static final String VERSION = "1.00";

	/**
	 * Indexed by the LEVEL_ constants and filled in setupUi. addRows looks up text colors here, so
	 * a level outside 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	Color[] levelColors = new Color[5];
	Color[][] schemeColors = new Color[2][5];

	/**
	 * startApplet returns at once while this is true. It is set only after a full successful
	 * start, so a failed start is retried on the next start().
	 */
	boolean started = false;
	boolean loaded = false;

	/**
	 * These four names are rebuilt from the room name, for example "lobby" gives "lobby_chat.log".
	 * setDefaults and selectRoom do this, and buildQuery copies them into baseQuery.
	 */
	String userLogFile = "userlog";
	String chatLogFile = "chatlog";
	String callLogFile = "calllog";
	String killLogFile = "killlog";

	Color foreground, background;

	String lastNote = "";
	String ownerNote = "";

	/**
	 * Arguments for TASK_CHAT: index 0 is clearChat and index 1 is wantLine, passed to refreshChat
	 * by runPendingTask.
	 */
	boolean taskFlags[] = new boolean[2];

	String taskArg;
	java.awt.List taskList;
	int taskListMode;
	java.awt.Choice taskChoice;
	URL homeUrl;
	String adminAction = "";
	String spareLines[];
	String rooms[];

	String tipText = "Click here to install this chat system in you site for FREE!! "
		+ "More cool and FREE stuff over there...";
	String emptyText = "";
	cooptips tipWindow;
	/**
	 * Holds one last-seen server line number per room, indexed like rooms. refreshChat sends it as
	 * linenum and shows only lines numbered above it; setupUi sets every entry to -1.
	 */
	int roomLastLine[];
	coopwth watcher;
	/**
	 * Index of the last filled slot in rooms. updateChoice resets it to -1 before it refills rooms
	 * from the room file, and addRoom increments it before storing.
	 */
	int lastRoomIndex = -1;
	/**
	 * -1 means no room is selected. logout and refreshChat return early in that state, and
	 * updateList and updateChoice fall back to data.primaryRoom.
	 */
	int currentRoom = -1;
	int tipX = 200;
	int tipY = 200;
	String statusText = "";
	boolean spare = false;
	String baseQuery;
	int buttonCount = 5;

	// Sleep mode parameters
	int sleepLevel;
	/**
	 * callCgi, refreshChat, fetchNews and checkIdle compare this against data.waitSleep. Once it
	 * exceeds that value, server calls are skipped until checkIdle resets it.
	 */
	int idleTicks;
	int showSleeper;
	int msgTicks;

	/**
	 * Shared reply buffer of 200 lines. cgiLineCount is the index of the last stored line, -1 when
	 * empty. Readers reset both after use so the next caller does not see stale lines.
	 */
	String cgiLines[];
	String newsLines[];
	int cgiLineCount = -1;
	int newsLineCount = -1;
	/**
	 * Index of the last news line already shown. flushNews advances it up to newsLineCount.
	 */
	int newsIndex = -1;
	boolean callPending = false;

	Button extraButton;

	/**
	 * Filled by splitInput, with unused slots set to "". buttonLoad reads slots 0..3 right after
	 * each call.
	 */
	String lineInputs[] = new String[10];

	cooplist chatList;
	int mailNotice;
	boolean inCall = false;
	String spareText = "";
	String lastStatus = "";
	/**
	 * Numeric code from the last join reply, or -1 if it failed. showChat stores it as the current
	 * room's last-seen line number.
	 */
	int joinResult = -1;

	int sleepCount;
	boolean sleeping = false;
	// Messages available for advertisement
	String tipMessages[];
	boolean callWindowOpen = false;
	String callerName = "";
	String caseFile = "coopro.ini";
	int posX, posY;
	AudioClip clips[];
	String soundLabels[] = new String[3];

	boolean pendingFlag = false;
	String currentUser = "";
	String currentLine = "";
	String currentExtra = "";

	int currentSoundIndex = -1;

	String lastHeading;

	URL cgiUrl;
	// Each thread reads the reply to its own request: the watcher and the UI thread both ask the server
	ThreadLocal cgiReader = new ThreadLocal();
	/**
	 * Incremented by updateList, updateChoice and getLines, and wrapped to 0 once it passes
	 * 999999. Requests send it as the cc parameter.
	 */
	long requestId;

	/**
	 * Shared settings and session state. loadCaseFile can replace the whole object, so code should
	 * read it through this field and not keep its own copy.
	 */
	coopdata data = new coopdata(this);

	BorderPanel mainPanel = new BorderPanel();
	Label roomCaption = new Label();
	Choice roomChoice = new Choice();
	Label userNameLabel = new Label();
	Button freeButton = new Button();
	Button logoutButton = new Button();
	Button historyButton = new Button();
	Button optionsButton = new Button();
	Button newRoomButton = new Button();
	Button callCountButton = new Button();
	StatusBar statusBar = new StatusBar();
	Button callOwnerButton = new Button();
	List userList = new List(4);
	Label userCaption = new Label();
	BorderPanel chatPanel = new BorderPanel();
	Panel inputPanel = new Panel();
	TextField inputField = new TextField();
	Label clickLabel = new Label();
	Button byeButton = new Button();
	Button helloButton = new Button();
	Button laughButton = new Button();
	Button waitButton = new Button();
	Button backButton = new Button();
	Button sendButton = new Button();
	Label typeLabel = new Label();
	Label peopleLabel = new Label();
	StatusBar tipStatusBar = new StatusBar();
	Checkbox tipsCheckbox = new Checkbox();
	BorderPanel loginPanel = new BorderPanel();
	Button memberButton = new Button();
	Button nonMemberButton = new Button();
	Label emailLabel = new Label();
	TextField emailField = new TextField();
	Label nickNameLabel = new Label();
	TextField nickField = new TextField();
	Button exitButton = new Button();
	Label titleLabel = new Label();
	Button registerButton = new Button();
	StatusBar loginStatusBar = new StatusBar();
	Label loginRoomLabel = new Label();
	Choice loginRoomChoice = new Choice();

	/**
	 * Builds every component with fixed pixel bounds and no layout manager. Each bean property
	 * setter sits in its own try block, so a vetoed property skips only that one setting.
	 */
	public coopro() {
		setLayout(null);
		setBackground(Color.lightGray);
		setForeground(Color.black);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setSize(516, 373);

		try {
			mainPanel.setPaddingRight(5);
		}
		catch (PropertyVetoException e) {}
		try {
			mainPanel.setBevelStyle(0);
		}
		catch (PropertyVetoException e) {}
		try {
			mainPanel.setPaddingLeft(5);
		}
		catch (PropertyVetoException e) {}
		try {
			mainPanel.setIPadBottom(2);
		}
		catch (PropertyVetoException e) {}
		try {
			mainPanel.setPaddingBottom(5);
		}
		catch (PropertyVetoException e) {}
		try {
			mainPanel.setPaddingTop(20);
		}
		catch (PropertyVetoException e) {}
		try {
			mainPanel.setIPadSides(2);
		}
		catch (PropertyVetoException e) {}
		mainPanel.setLayout(null);
		add(mainPanel);
		mainPanel.setBounds(0, 0, 516, 372);

		roomCaption.setText("Room:");
		mainPanel.add(roomCaption);
		roomCaption.setFont(new Font("Dialog", Font.BOLD, 12));
		roomCaption.setBounds(268, 17, 36, 15);

		roomChoice.setEnabled(false);
		mainPanel.add(roomChoice);
		roomChoice.setBounds(305, 14, 122, 25);
		mainPanel.add(userNameLabel);
		userNameLabel.setBounds(55, 16, 109, 15);

		freeButton.setLabel("Cool & FREE !!");
		mainPanel.add(freeButton);
		freeButton.setFont(new Font("Dialog", Font.BOLD, 12));
		freeButton.setBounds(170, 14, 90, 21);

		logoutButton.setLabel("Logout");
		mainPanel.add(logoutButton);
		logoutButton.setFont(new Font("Dialog", Font.BOLD, 11));
		logoutButton.setBounds(319, 293, 55, 20);

		historyButton.setLabel("History");
		mainPanel.add(historyButton);
		historyButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		historyButton.setBounds(207, 293, 55, 20);

		optionsButton.setLabel("Options");
		mainPanel.add(optionsButton);
		optionsButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		optionsButton.setBounds(263, 293, 55, 20);

		newRoomButton.setLabel("New rm.");
		mainPanel.add(newRoomButton);
		newRoomButton.setBounds(430, 14, 55, 20);

		callCountButton.setLabel("Call Cnt.");
		mainPanel.add(callCountButton);
		callCountButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		callCountButton.setBounds(151, 293, 55, 20);

		try {
			statusBar.setPaddingTop(2);
		}
		catch (PropertyVetoException e) {}
		try {
			statusBar.setBevelStyle(0);
		}
		catch (PropertyVetoException e) {}
		try {
			statusBar.setPaddingRight(1);
		}
		catch (PropertyVetoException e) {}
		try {
			statusBar.setIPadBottom(1);
		}
		catch (PropertyVetoException e) {}
		try {
			statusBar.setPaddingLeft(1);
		}
		catch (PropertyVetoException e) {}
		try {
			statusBar.setIPadTop(1);
		}
		catch (PropertyVetoException e) {}
		try {
			statusBar.setPaddingBottom(1);
		}
		catch (PropertyVetoException e) {}
		try {
			statusBar.setIPadSides(1);
		}
		catch (PropertyVetoException e) {}
		mainPanel.add(statusBar);
		statusBar.setBounds(2, 320, 336, 20);

		callOwnerButton.setLabel("Call Owner");
		mainPanel.add(callOwnerButton);
		callOwnerButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		callOwnerButton.setBounds(78, 293, 72, 20);

		userList.setBackground(Color.white);
		mainPanel.add(userList);
		userList.setBounds(378, 260, 115, 52);

		userCaption.setText("User:");
		mainPanel.add(userCaption);
		userCaption.setBounds(9, 16, 42, 16);

		try {
			chatPanel.setPaddingRight(4);
		}
		catch (PropertyVetoException e) {}
		try {
			chatPanel.setBevelStyle(0);
		}
		catch (PropertyVetoException e) {}
		try {
			chatPanel.setPaddingLeft(4);
		}
		catch (PropertyVetoException e) {}
		try {
			chatPanel.setIPadBottom(4);
		}
		catch (PropertyVetoException e) {}
		try {
			chatPanel.setPaddingBottom(4);
		}
		catch (PropertyVetoException e) {}
		try {
			chatPanel.setPaddingTop(4);
		}
		catch (PropertyVetoException e) {}
		try {
			chatPanel.setIPadTop(4);
		}
		catch (PropertyVetoException e) {}
		chatPanel.setLayout(null);
		mainPanel.add(chatPanel);
		chatPanel.setBounds(5, 38, 492, 204);

		inputPanel.setLayout(null);
		mainPanel.add(inputPanel);
		inputPanel.setBounds(7, 245, 368, 45);

		inputField.setEditable(false);
		inputField.setEnabled(false);
		inputPanel.add(inputField);
		inputField.setBackground(java.awt.Color.white);
		inputField.setBounds(72, 0, 232, 18);

		clickLabel.setText("Click here:");
		inputPanel.add(clickLabel);
		clickLabel.setBounds(0, 24, 57, 15);

		byeButton.setLabel("Bye");
		byeButton.setEnabled(false);
		inputPanel.add(byeButton);
		byeButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		byeButton.setBounds(312, 24, 55, 20);

		helloButton.setLabel("Hello");
		helloButton.setEnabled(false);
		inputPanel.add(helloButton);
		helloButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		helloButton.setBounds(87, 24, 55, 20);

		laughButton.setLabel("Laugh");
		laughButton.setEnabled(false);
		inputPanel.add(laughButton);
		laughButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		laughButton.setBounds(143, 24, 55, 20);

		waitButton.setLabel("Wait");
		waitButton.setEnabled(false);
		inputPanel.add(waitButton);
		waitButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		waitButton.setBounds(199, 24, 55, 20);

		backButton.setLabel("Back");
		backButton.setEnabled(false);
		inputPanel.add(backButton);
		backButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		backButton.setBounds(255, 24, 55, 20);

		sendButton.setLabel("Send");
		sendButton.setEnabled(false);
		inputPanel.add(sendButton);
		sendButton.setFont(new Font("Dialog", Font.BOLD, 12));
		sendButton.setBounds(312, 0, 55, 20);

		typeLabel.setText("Type Here:");
		inputPanel.add(typeLabel);
		typeLabel.setBounds(0, 0, 71, 18);

		peopleLabel.setText("People in the room:");
		mainPanel.add(peopleLabel);
		peopleLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		peopleLabel.setBounds(377, 242, 108, 15);

		try {
			tipStatusBar.setPaddingTop(1);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setBevelStyle(0);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setPaddingRight(1);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setIPadBottom(1);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setPaddingLeft(1);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setIPadTop(1);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setPaddingBottom(1);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setAlignStyle(2);
		}
		catch (PropertyVetoException e) {}
		try {
			tipStatusBar.setIPadSides(1);
		}
		catch (PropertyVetoException e) {}
		mainPanel.add(tipStatusBar);
		tipStatusBar.setBounds(338, 320, 160, 20);

		tipsCheckbox.setState(true);
		tipsCheckbox.setLabel("Tips On");
		mainPanel.add(tipsCheckbox);
		tipsCheckbox.setFont(new Font("Dialog", Font.PLAIN, 10));
		tipsCheckbox.setBounds(9, 292, 59, 16);

		try {
			loginPanel.setBevelStyle(0);
		}
		catch (PropertyVetoException e) {}
		try {
			loginPanel.setPaddingTop(20);
		}
		catch (PropertyVetoException e) {}
		loginPanel.setLayout(null);
		add(loginPanel);
		loginPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Placed at y=999, out of view, until resize() gives it real bounds.
		loginPanel.setBounds(0, 999, 500, 355);

		memberButton.setLabel("Member Connect");
		loginPanel.add(memberButton);
		memberButton.setBounds(38, 206, 152, 25);

		nonMemberButton.setLabel("Non-member Connect");
		loginPanel.add(nonMemberButton);
		nonMemberButton.setBounds(230, 206, 152, 25);

		emailLabel.setText("Email (optional):");
		emailLabel.setAlignment(Label.RIGHT);
		loginPanel.add(emailLabel);
		emailLabel.setBounds(50, 134, 120, 18);

		loginPanel.add(emailField);
		emailField.setBackground(java.awt.Color.white);
		emailField.setBounds(182, 134, 203, 20);

		nickNameLabel.setText("Nick Name (required):");
		nickNameLabel.setAlignment(Label.RIGHT);
		loginPanel.add(nickNameLabel);
		nickNameLabel.setBounds(50, 110, 130, 18);

		loginPanel.add(nickField);
		nickField.setBackground(java.awt.Color.white);
		nickField.setBounds(182, 110, 203, 20);

		exitButton.setLabel("Exit");
		loginPanel.add(exitButton);
		exitButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		exitButton.setBounds(384, 288, 83, 25);
		// Hidden for the applet; main makes it visible for the standalone frame, where onExit ends
		// the JVM.
		exitButton.setVisible(false);

		titleLabel.setText("CooCoo Pro");
		titleLabel.setAlignment(Label.CENTER);
		loginPanel.add(titleLabel);
		titleLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 30));
		titleLabel.setBounds(50, 26, 344, 59);

		registerButton.setLabel("New Member Registration");
		loginPanel.add(registerButton);
		registerButton.setBounds(38, 242, 152, 25);

		try {
			loginStatusBar.setPaddingTop(2);
		}
		catch (PropertyVetoException e) {}
		try {
			loginStatusBar.setBevelStyle(0);
		}
		catch (PropertyVetoException e) {}
		try {
			loginStatusBar.setPaddingRight(2);
		}
		catch (PropertyVetoException e) {}
		try {
			loginStatusBar.setIPadBottom(2);
		}
		catch (PropertyVetoException e) {}
		try {
			loginStatusBar.setPaddingLeft(2);
		}
		catch (PropertyVetoException e) {}
		try {
			loginStatusBar.setPaddingBottom(2);
		}
		catch (PropertyVetoException e) {}
		try {
			loginStatusBar.setIPadSides(2);
		}
		catch (PropertyVetoException e) {}
		loginPanel.add(loginStatusBar);
		loginStatusBar.setBounds(2, 298, 324, 22);

		loginRoomLabel.setText("Room:");
		loginRoomLabel.setAlignment(Label.RIGHT);
		loginPanel.add(loginRoomLabel);
		loginRoomLabel.setBounds(98, 160, 77, 18);

		loginPanel.add(loginRoomChoice);
		loginRoomChoice.setBounds(182, 158, 204, 25);
	}

	/**
	 * Appends a slash so that "coopro.cgi" can be concatenated directly. For example "cgi-bin"
	 * becomes "cgi-bin/", while an empty base stays empty.
	 */
	public void setCgiBase(String inBase) {
		data.cgiBase = inBase;
		if (!data.cgiBase.equals("") &&
				data.cgiBase.charAt(data.cgiBase.length() - 1) != '/') {
			data.cgiBase += "/";
		}
	}

	public String getCgiBase() {
		return data.cgiBase;
	}

	/**
	 * Runs the client outside a browser. The optional arguments are width and then height.
	 */
	public static void main(String args[]) {

		coopro app = new coopro();
		int newWidth = app.width;
		int newHeight = app.height;
		// The value 3 is above MODE_APPLET, so loadCaseFile reads the serialized settings file,
		// and later saves write it back. It has to be set before loadCaseFile, which returns early
		// in applet mode.
		app.mode = 3;
		app.loadCaseFile();

		// Process command line arguments, resizing the applet as needed
		// Allow for only width, or for width and height
		switch (args.length) {
			// Deliberate fall-through: with two arguments the height is parsed, and then case 1
			// parses the width. A value that is not a number keeps the default through parseIntOr.
			// For example, "640 480" gives 640 by 480.
			case 2:
				newHeight = app.parseIntOr(args[1], newHeight);
			case 1:
				newWidth = app.parseIntOr(args[0], newWidth);
				break;
			default:
				break;
		}

		// Create a Frame to host the applet panels
		Frame f = new Frame("CooCoo Pro");
		f.setLayout(null);
		f.setBackground(new Color(0xC0C0C0));
		Panel p = new Panel();
		p.setLayout(null);
		f.add(p);
		// Only the applet's two panels are moved into the frame; the applet object itself stays
		// unparented.
		p.add(app.mainPanel);
		p.add(app.loginPanel);
		f.pack();
		f.show();

		// Run the applet initialization
		app.init();
		app.ownerFrame = f;
		app.setDefaults();
		app.setupUi();

		// Resize things as we want
		app.width = newWidth;
		app.height = newHeight;
		app.resize();
		p.setBounds(0, 5, app.width + 5, app.height + 35);
		app.mainPanel.setBounds(5, 20, app.width, app.height);
		f.setBounds(50, 50, newWidth + 15, newHeight + 50);

		app.exitButton.setVisible(true);

		app.showLogin(true);

	}

	/**
	 * Trims the text before parsing. Any failure, including a null string, yields defaultValue.
	 */
	int parseIntOr(String s, int defaultValue) {
		int retv = 0;
		try {
			retv = Integer.parseInt(s.trim());
		}
		catch (Exception e) {
			retv = defaultValue;
		}
		return retv;
	}

	/**
	 * Creates the chat table and attaches one shared handler of each listener kind to the
	 * controls. Every handler dispatches by comparing the event source against the component
	 * fields.
	 */
	public void init() {

		chatList = new cooplist();
		chatPanel.add(chatList);

		// Apply MouseListener to all objects
		MouseHandler ml = new MouseHandler();
		mainPanel.addMouseListener(ml);
		chatList.addMouseListener(ml);
		loginRoomChoice.addMouseListener(ml);
		freeButton.addMouseListener(ml);
		inputField.addMouseListener(ml);
		helloButton.addMouseListener(ml);
		laughButton.addMouseListener(ml);
		waitButton.addMouseListener(ml);
		backButton.addMouseListener(ml);
		byeButton.addMouseListener(ml);
		historyButton.addMouseListener(ml);
		optionsButton.addMouseListener(ml);
		newRoomButton.addMouseListener(ml);
		callCountButton.addMouseListener(ml);
		statusBar.addMouseListener(ml);
		callOwnerButton.addMouseListener(ml);
		userList.addMouseListener(ml);
		sendButton.addMouseListener(ml);
		loginPanel.addMouseListener(ml);
		memberButton.addMouseListener(ml);
		nonMemberButton.addMouseListener(ml);
		emailField.addMouseListener(ml);
		nickField.addMouseListener(ml);
		// Apply ItemListener
		ItemHandler il = new ItemHandler();
		loginRoomChoice.addItemListener(il);
		// Apply ActionListener
		ActionHandler al = new ActionHandler();
		freeButton.addActionListener(al);
		inputField.addActionListener(al);
		helloButton.addActionListener(al);
		laughButton.addActionListener(al);
		waitButton.addActionListener(al);
		backButton.addActionListener(al);
		byeButton.addActionListener(al);
		logoutButton.addActionListener(al);
		historyButton.addActionListener(al);
		optionsButton.addActionListener(al);
		newRoomButton.addActionListener(al);
		callCountButton.addActionListener(al);
		callOwnerButton.addActionListener(al);
		userList.addItemListener(il);
		sendButton.addActionListener(al);
		memberButton.addActionListener(al);
		nonMemberButton.addActionListener(al);
		emailField.addActionListener(al);
		nickField.addActionListener(al);
		KeyHandler kl = new KeyHandler();
		nickField.addKeyListener(kl);
		emailField.addKeyListener(kl);
		inputField.addKeyListener(kl);
		FocusHandler fl = new FocusHandler();
		loginPanel.addFocusListener(fl);
		exitButton.addActionListener(al);
		registerButton.addActionListener(al);
		registerButton.addMouseListener(ml);
		roomChoice.addItemListener(il);
		roomChoice.addMouseListener(ml);
		tipsCheckbox.addMouseListener(ml);
		tipsCheckbox.addItemListener(il);
		// The applet is normally not yet inside a Frame here, in which case this yields a fresh
		// unshown Frame that only serves as a dialog owner.
		ownerFrame = findFrame();
	}

	// Attempt to resolve the nearest parent Frame
	Frame findFrame() {
		// Walks up the parent chain and stops at the first Frame.
		Component c = getParent();
		while (c != null) {
			if (c instanceof Frame) {
				break;
			}
			c = c.getParent();
		}
		// No Frame ancestor: a new empty Frame is returned so that dialogs always get a non-null
		// owner.
		if (c == null) {
			return new Frame();

		}
		else {
			return (Frame) c;
		}
	}

	/**
	 * Gives the applet and both panels the width and height fields, then sizes the chat table to
	 * fit.
	 */
	protected void resize() {
		setBounds(0, 0, width, height);
		mainPanel.setBounds(0, 0, width, height);
		loginPanel.setBounds(0, 0, width, height);
		// In applet mode the chat table is 188 pixels shorter than the panel; in every other mode
		// it is 198 shorter.
		if (mode == MODE_APPLET) {
			chatList.setBounds(0, 0, width - 33, height - 188);
		}
		else {
			chatList.setBounds(0, 0, width - 33, height - 198);
		}
		// The middle column takes the width left after the fixed columns. For width 500 the
		// columns are 80, 392 and 180, which replaces the 427 that setupUi set.
		String tempSizes[] = new String[3];
		tempSizes[0] = "80";
		tempSizes[1] = String.valueOf(width - 23 - 85);
		tempSizes[2] = "180";
		try {
			chatList.setColumnSizes(tempSizes);
		}
		catch (PropertyVetoException e) {}

		setBackground(background);
	}

	/**
	 * Joins the selected room with the current nick and, on success, switches to the chat panel.
	 * The connect buttons stay disabled until showLogin re-enables them.
	 */
	void login() {
		nonMemberButton.setEnabled(false);
		memberButton.setEnabled(false);
		registerButton.setEnabled(false);
		if (mode == MODE_APPLET) {
			showStatus("Connecting...");
		}
		setLoginStatus("Connecting...");
		// An existing name, for example from the cookie or a dialog, wins over the field's text.
		if (data.user.equals("")) {
			data.user = nickField.getText();
		}
		// baseQuery must carry the final user name before joinRoom sends it. On a refused join,
		// showLogin(false) brings the login panel back with the buttons enabled.
		buildQuery();
		// Unsuccessful people don't get logged in
		if (!joinRoom(true)) {
			showLogin(false);
			return;
		}
		try {
			kicked = false;
			if (mode == MODE_EMBEDDED) {
				fire(EVENT_2, data.user, timestamp());
			}
			// The product name is used as the poster while the login is announced, and is then
			// replaced by the user's own name for later posts.
			currentUser = "CooCoo Pro";
			announceLogin();
			setStatus("Connected");
			// The e-mail field's text becomes the sender address used by sendOwnerCall.
			data.senderName = emailField.getText();
			currentUser = data.user;
			showChat();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server whether target appears in the given field of fileName. The answer is true
	 * only when the first reply line is exactly "exist".
	 */
	boolean checkField(String fileName, String target, int whichField) {
		fetchCgi("coopro.cgi", param("datadir", data.dataDir) + "&" +
				param("action", "checkfield") + "&"
				+ param("file", fileName) + "&"
				+ param("target", target) + "&"
				+ param("whichfield", String.valueOf(whichField)));

		// The buffer is reset on both paths so the next reader starts from an empty reply.
		if (cgiLineCount > -1 && cgiLines[0].equals("exist")) {
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
			return true;
		}
		else {
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
			return false;
		}
	}

	/**
	 * With isAdd true, appends "line ^#^ user" to the password file. Otherwise it asks whether the
	 * pair of line and user exists there.
	 */
	boolean checkOrAddLine(String line, boolean isAdd) {
		String pramString;
		// Both queries use data.passwordFile, which selectRoom sets to "password" each time a room
		// is chosen.
		if (isAdd) {
			pramString = param("action", "addline") + "&"
				+ param("datadir", data.dataDir) + "&"
				+ param("file", data.passwordFile) + "&"
				+ param("line", line + FIELD_SEP_SPACED + data.user);
		}
		else {
			pramString = param("action", "checkpairs") + "&"
				+ param("datadir", data.dataDir) + "&"
				+ param("field1", data.user) + "&"
				+ param("file", data.passwordFile) + "&"
				+ param("field0", line);
		}

		fetchCgi("coopro.cgi", pramString);
		// An add always reports true, whatever the reply says. A check is true when the first
		// reply line starts with "exist".
		if ( (cgiLineCount > -1 && cgiLines[0].startsWith("exist"))
				|| isAdd) {
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
			return true;
		}
		else {
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
			return false;
		}
	}

	/**
	 * Send follows the input text and not the flag, so enabling leaves Send disabled while the
	 * input is blank. Only editability of the input field is toggled here; its enabled state is
	 * set elsewhere.
	 */
	void setControlsEnabled(boolean bEnable) {
		roomChoice.setEnabled(bEnable);
		inputField.setEditable(bEnable);
		sendButton.setEnabled(!inputField.getText().trim().equals(""));
		helloButton.setEnabled(bEnable);
		laughButton.setEnabled(bEnable);
		waitButton.setEnabled(bEnable);
		backButton.setEnabled(bEnable);
		byeButton.setEnabled(bEnable);
	}

	/**
	 * Logs "user ^#^ owner" in the room's call log without waiting for a reply. If mailNotice is
	 * 1, it also asks the server to e-mail the owner with ownerNote as the body.
	 */
	void sendOwnerCall() {
		// Send the owner the texts

		callCgi("coopro.cgi", param("action", "addline") + "&"
				+ param("file", callLogFile) + "&"
				+ baseQuery + "&"
				+ param("line", data.user + FIELD_SEP_SPACED + data.ownerName), false);
		// Sending email notice to the owner if it's on.
		String sender = data.senderName;
		// With no sender address given, the product name is used as the sender.
		if (sender.equals("")) {
			sender = "CooCoo Pro";
		}
		if (mailNotice == 1) {
			callCgi("coopro.cgi", param("action", "email") + "&"
					+ baseQuery + "&"
					+ param("email", data.ownerEmail) + "&"
					+ param("sender", sender) + "&"
					+ param("subject", ("A call from CooCoo Pro's visitor, " + data.user)) + "&"
					+ param("line", ownerNote), false);
		}
	}

	void copyChoice(Choice src, Choice dest) {
		dest.removeAll();
		for (int i = 0; i < src.getItemCount(); i++) {
			dest.add(src.getItem(i));
		}
		dest.select(src.getSelectedIndex());
	}

	void copyList(List src, List dest) {
		dest.removeAll();
		for (int i = 0; i < src.getItemCount(); i++) {
			dest.add(src.getItem(i));
		}
		dest.select(src.getSelectedIndex());
	}

	/**
	 * Switches to the chat panel, copies the room list from the login panel, and restarts the
	 * watcher so that exactly one watcher thread polls for this session.
	 */
	void showChat() {
		System.out.println("Enter showChat");
		resize();
		mainPanel.setVisible(true);
		loginPanel.setVisible(false);
		userNameLabel.setText(data.user);
		chatList.clear();
		copyChoice(loginRoomChoice, roomChoice);
		// The join reply's number becomes the last line seen in this room. A later refresh with
		// clearChat resets it to 1 anyway.
		if (currentRoom > -1) {
			roomLastLine[currentRoom] = joinResult;
		}
		scheduleUpdate(true, true);
		scheduleListUpdate(userLogFile, userList, -1);
		System.out.println(" In showChat watcher=" + watcher);
		// Any watcher left from an earlier session is stopped before a new one starts.
		if (watcher != null) {
			watcher.stop();
			watcher = null;
			System.gc();
		}
		watcher = new coopwth(this);
		watcher.start();
		System.out.println(" In showChat start");
		buildTipText();
		setLoginStatus("Connected.");
		setControlsEnabled(true);
		inputField.setEnabled(true);
		inputField.requestFocus();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Only edition 1 gets the long scrolling text. Other editions get "", which makes
	 * onFreeEnter's tip return without showing anything.
	 */
	void buildTipText() {
		if (edition != 1) {
			tipText = "";
			return;
		}
		tipText = "Want to see the next generation of screen savers?       ";
		tipText += "Here you go: CooSaver, a web saver!!            ";
		tipText += "This amazing saver(actually a saver loader) download ";
		tipText += "differe savers each time from the web! Don't be suprise   ";
		tipText += "when you see different stuff: cool fish tank where you can add";
		tipText += "your own fishs...Geese fly over golden sunset...blue night under ";
		tipText += "full moon...";
		tipText += " ------------- ";
		tipText += "Have you ever talked to any of your homepage visiors to learn how ";
		tipText += "they feel about your pages while they are surfing in your site? ";
		tipText += "CooCoo Pro is the way to do it! Get this amazing communication machine for FREE at  ";
		tipText += "http://www.freechat.example/html/app_coo.htm                                            ";
		tipText += "More FREE Java applets, JavaBeans, and the best screen savers are also available there:  ";
		tipText += "http://www.freechat.example                                                              Click and Cool you there!!!!";

	}

	void showTip(String szTip) {
		showTip(null, szTip, -1);
	}

	void showTip(Component c, String szTip) {
		showTip(c, szTip, -1);
	}

	void showTip(Component c, String szTip, int eventNo) {
		showTip(c, szTip, eventNo, false, false);
	}

	/**
	 * Removes the current tip and, unless tooltips are off and forceTip is false, opens a cooptips
	 * window near component c. The other showTip overloads call this one with no forcing.
	 */
	void showTip(Component c, String szTip, int eventNo, boolean forceTip, boolean forceFlash) {
		try {
			// Only while sleepLevel is 0 does hovering count as activity that can end an idle
			// period.
			if (sleepLevel == 0) {
				checkIdle();
			}
			// Erase the old tip if exists
			if (tipWindow != null) {
				// Only the last non-flash tip is tracked, so at most one such tip is open. Passing
				// "" therefore just hides the current tip.
				tipWindow.setVisible(false);
				tipWindow.dispose();
				tipWindow = null;
			}
			if ( (!data.showTooltips && !forceTip)
					|| szTip.equals("")) {
				return;
			}
			// The text width is measured with a 10-point bold font on the main panel's Graphics.
			// If the panel is not displayable, there is no Graphics and no tip is shown.
			char cArray[] = new char[szTip.length()];
			szTip.getChars(0, szTip.length(), cArray, 0);
			Graphics gp = mainPanel.getGraphics();
			if (gp == null) {
				return;
			}
			gp.setFont(new Font("TimesRoman", Font.BOLD, 10));
			FontMetrics fm = gp.getFontMetrics();
			// The size is the text width plus 8 by the line height plus 18.
			int nx = fm.charsWidth(cArray, 0, szTip.length()) + 8;
			int ny = fm.getHeight() + 18;
			// Long text wraps into a 300-pixel-wide box whose height grows by whole lines. For
			// example, nx=650 gives ny times 3 and nx=300.
			if (nx > 300) {
				ny *= 1 + nx / 300;
				nx = 300;
			}
			// Decide the left position

			tipY -= ny;
			if (tipY < 0) {
				tipY = 0;

			}
			// Without an anchor component, the position is random, with x and y each between 251
			// and 500.
			if (c == null) {
				tipX = 500 - (int) (Math.random() * 250);
				tipY = 500 - (int) (Math.random() * 250);
			}
			else {
				// The tip is placed up to 50 pixels left of 100 pixels right of the component, and
				// up to 150 pixels above the tip's own height over it. It is clamped to the
				// screen's left and top edges and kept inside the screen width.
				tipX = c.getLocationOnScreen().x + 100 - (int) (Math.random() * 50);
				tipY = c.getLocationOnScreen().y - ny - 5 - (int) (Math.random() * 150);
				if (tipY < 0) {
					tipY = 0;

				}
				if (tipX < 0) {
					tipX = 0;
				}
				else if (tipX > getToolkit().getScreenSize().width - nx) {
					tipX = getToolkit().getScreenSize().width - nx - 5;
				}
			}

			if (ownerFrame == null) {
				ownerFrame = findFrame();
			}
			// The height is capped at 300 pixels, however much text is given.
			if (ny > 300) {
				ny = 300;
			}
			// Flash tips are not stored in tipWindow, so later calls do not dispose them. Several
			// can stay open, each with a random final argument from 0 to 3.
			if (forceFlash) {
				new cooptips(this, ownerFrame, szTip, tipX, tipY, nx, ny, eventNo, (int) (Math.random() * 4)).show();
			}
			else {
				// A regular tip is tracked in tipWindow so the next call can dispose it. If
				// getLocationOnScreen throws for a component not on screen, the catch below drops
				// the tip.
				tipWindow = new cooptips(this, ownerFrame, szTip, tipX, tipY, nx, ny, eventNo, 2);
				tipWindow.show();
			}
		}
		catch (IllegalComponentStateException e) {
		}
	}

	/**
	 * Builds the query parameters that almost every request shares: the room's log files, the data
	 * directory and the user. It must be rebuilt whenever the room or the user name changes.
	 */
	void buildQuery() {
		baseQuery =
			param("chatfile", chatLogFile) + "&" +
			param("userfile", userLogFile) + "&" +
			param("callfile", callLogFile) + "&" +
			param("datadir", data.dataDir);
		// The user parameter is left out only when the name is null; an empty name is still sent.
		if (data.user != null) {
			baseQuery += "&" + param("user", data.user);
		}

	}

	/**
	 * Shows the login panel and stops the watcher so nothing polls while logged out. With bFirst
	 * true it also reloads the room list from the server.
	 */
	void showLogin(boolean bFirst) {
		resize();
		mainPanel.setVisible(false);
		loginPanel.setVisible(true);
		memberButton.setEnabled(true);
		nonMemberButton.setEnabled(true);
		registerButton.setEnabled(true);
		loginRoomChoice.setEnabled(false);
		if (data.user.equals("")) {
			nickField.requestFocus();
		}
		else {
			emailField.requestFocus();
		}
		// selectRoom(-1) makes updateChoice ask with the primary room, because no room is
		// selected.
		if (bFirst) {
			selectRoom( -1);
			buildQuery();
			updateChoice(data.roomFile, loginRoomChoice);
			// If the first load brings no rooms, it asks the server to renew the room file and
			// loads again, at most twice more.
			for (int tries = 0; tries < 2 && loginRoomChoice.getItemCount() < 1; tries++) {
				updateChoice(data.roomFile, loginRoomChoice);
				renewList(data.roomFile);
			}
			// If the list is still empty this index is -1, which leaves no room selected.
			currentRoom = loginRoomChoice.getSelectedIndex();
			selectRoom(currentRoom);
		}
		else {
			System.out.println("in showLogin before updateBanner");
			updateBanner("gettext", data.loginMessage);

		}
		memberButton.setEnabled(true);
		registerButton.setEnabled(true);
		loginRoomChoice.setEnabled(true);
		if (watcher != null) {
			watcher.stop();
			watcher = null;
		}
		setLoginStatus("");
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Fills the color tables, configures the chat table, and applies the button labels from
	 * data.buttons. It depends on setDefaults having allocated roomLastLine for data.maxRoom
	 * rooms.
	 */
	void setupUi() {
		levelColors[LEVEL_0] = Color.red;
		levelColors[LEVEL_1] = Color.black;
		levelColors[LEVEL_2] = Color.blue;
		levelColors[LEVEL_3] = new Color(0x008000);
		levelColors[LEVEL_4] = Color.gray;
		schemeColors[0] = new Color[5];
		schemeColors[1] = new Color[5];

		schemeColors[0][LEVEL_0] = new Color(0x00ffff);
		schemeColors[0][LEVEL_1] = new Color(0x80ff00);
		schemeColors[0][LEVEL_2] = new Color(0xe1ff80);
		schemeColors[0][LEVEL_3] = new Color(0x008080);
		schemeColors[0][LEVEL_4] = new Color(0x808080);

		schemeColors[1][LEVEL_0] = new Color(0x000000);
		schemeColors[1][LEVEL_1] = new Color(0x000000);
		schemeColors[1][LEVEL_2] = new Color(0x000000);
		schemeColors[1][LEVEL_3] = new Color(0xffff00);
		schemeColors[1][LEVEL_4] = new Color(0x00ffff);

		// Column headings and starting widths. For width 500 the middle column is 427 pixels,
		// until resize() sets it to 392.
		String temp[] = new String[3];
		temp[0] = "User";
		temp[1] = "Chat content";
		temp[2] = "Chat time";
		String tempSizes[] = new String[3];
		tempSizes[0] = "80";
		tempSizes[1] = String.valueOf(width - 23 - 50);
		tempSizes[2] = "180";

		try {
			chatList.setAllowSorting(false);
			chatList.setHeadings(temp);
			chatList.setColumnSizes(tempSizes);
			chatList.setCellBg(Color.lightGray);
		}
		catch (PropertyVetoException e) {}

		// The labels come from the data object, which readParameters or a loaded case file may
		// have filled.
		memberButton.setLabel(data.memberButtonText);
		nonMemberButton.setLabel(data.nonMemberButtonText);
		registerButton.setLabel(data.newMemberButtonText);

		// Remove unneeded buttons, set up needed text
		if (buttonCount < 0) {
			// buttonCount is the number of configured quick buttons. For example, buttonCount 2
			// keeps Hello and Laugh and removes Wait, Back and Bye.
			mainPanel.remove(helloButton);
		}
		else {
			helloButton.setLabel(data.buttons[0].label);
		}
		if (buttonCount < 1) {
			mainPanel.remove(laughButton);
		}
		else {
			laughButton.setLabel(data.buttons[1].label);
		}
		if (buttonCount < 2) {
			mainPanel.remove(waitButton);
		}
		else {
			waitButton.setLabel(data.buttons[2].label);
		}
		if (buttonCount < 3) {
			mainPanel.remove(backButton);
		}
		else {
			backButton.setLabel(data.buttons[3].label);
		}
		if (buttonCount < 4) {
			mainPanel.remove(byeButton);
		}
		else {
			byeButton.setLabel(data.buttons[4].label);
		}
		memberButton.setVisible(data.memberOn);
		registerButton.setVisible(data.memberOn);
		nonMemberButton.setVisible(data.nonMemberOn);
		if (data.user.equals("")) {
			nickField.requestFocus();
		}
		else {
			emailField.requestFocus();
		}
		// The name is cleared only after it has decided which field gets the focus.
		data.user = "";
		freeButton.setVisible(edition == 1);
		if (edition != 1) {
			titleLabel.setText(data.loginTitle);
		}
		setBackground(background);
		setForeground(foreground);
		// Every room slot starts with last-seen line -1.
		for (int i = 0; i < data.maxRoom; i++) {
			roomLastLine[i] = -1;
		}

	}

	/**
	 * stop and destroy both run shutdown. A second run finds currentRoom at -1 after the first
	 * logout, so no second leave message is posted.
	 */
	public void stop() {
		System.out.println("=================enter stop");
		shutdown();
	}

	public void destroy() {
		System.out.println("====================enter destroy");
		shutdown();
	}

	/**
	 * Logs out, then blocks the calling thread for five seconds before stopping the watcher, so
	 * requests just sent can finish while the watcher is still alive.
	 */
	void shutdown() {

		// Only edition 1 in applet mode opens the home page, in a new browser window.
		if (mode == MODE_APPLET && edition == 1) {
			getAppletContext().showDocument(homeUrl, "_blank");
		}
		logout(true);
		try {
			Thread.sleep(5000);
		}
		catch (InterruptedException e) {
			System.err.println("sleep error");
		}

		if (watcher != null) {
			watcher.stop();
			watcher = null;
		}
	}

	/**
	 * Ends an idle period once idleTicks passes data.waitSleep. After sleepUpMax sleep cycles it
	 * also queues fresh chat and user-list requests and checks callers and the banner.
	 */
	void checkIdle() {
		// Resetting idleTicks first re-enables callCgi and refreshChat, which skip their work
		// while the count is above waitSleep.
		if (idleTicks > data.waitSleep) {
			idleTicks = 0;
			readyUi();
			// sleepUi counts sleepCount up to sleepUpMax, so this branch runs only after that many
			// sleep cycles.
			if (!sleeping && sleepCount >= data.sleepUpMax) {
				sleeping = true;
				sleepCount = 0;
				scheduleUpdate(false, false);
				scheduleListUpdate(userLogFile, userList, -1);
				checkCallers();
				updateBanner("getgraph", "");
				renewList(userLogFile);
			}
		}
	}

	/**
	 * Copies applet parameters into data, but only for parameters that are present, so missing
	 * ones keep their defaults. Numeric parameters go through Integer.valueOf, so a value that is
	 * not a number throws NumberFormatException to the caller.
	 */
	void readParameters() {
		String szTemp = null;
		// Each directory parameter below is given a trailing slash so that file names can be
		// appended directly.
		if ( (szTemp = getParameter("cgibase")) != null) {
			data.cgiBase = szTemp;
		}
		// Ensure that the path ends with a slash
		if (!data.cgiBase.equals("") &&
				data.cgiBase.charAt(data.cgiBase.length() - 1) != '/') {
			data.cgiBase += "/";
		}
		if ( (szTemp = getParameter("datadir")) != null) {
			data.dataDir = szTemp;
		}
		// Ensure that the path ends with a slash
		if (!data.dataDir.equals("") &&
				data.dataDir.charAt(data.dataDir.length() - 1) != '/') {
			data.dataDir += "/";
		}
		if ( (szTemp = getParameter("imagedir")) != null) {
			data.imageDir = szTemp;
		}
		// Ensure that the path ends with a slash
		if (!data.imageDir.equals("") &&
				data.imageDir.charAt(data.imageDir.length() - 1) != '/') {
			data.imageDir += "/";
		}
		if ( (szTemp = getParameter("newsdir")) != null) {
			data.newsDir = szTemp;
		}
		// Ensure that the path ends with a slash
		if (!data.newsDir.equals("") &&
				data.newsDir.charAt(data.newsDir.length() - 1) != '/') {
			data.newsDir += "/";
		}
		if ( (szTemp = getParameter("imageinfo")) != null) {
			data.imageInfo = szTemp;
		}
		if ( (szTemp = getParameter("ownername")) != null) {
			data.ownerName = szTemp;
		}
		if ( (szTemp = getParameter("owneremail")) != null) {
			data.ownerEmail = szTemp;
		}
		if ( (szTemp = getParameter("loginmsg")) != null) {
			data.loginMessage = szTemp;
		}
		if ( (szTemp = getParameter("nonmemberbutt")) != null) {
			data.nonMemberButtonText = szTemp;
		}
		if ( (szTemp = getParameter("memberbutt")) != null) {
			data.memberButtonText = szTemp;
		}
		if ( (szTemp = getParameter("newmemberbutt")) != null) {
			data.newMemberButtonText = szTemp;
		}
		if ( (szTemp = getParameter("ownertips")) != null) {
			data.ownerTips = szTemp;
		}
		if ( (szTemp = getParameter("callcentertips")) != null) {
			data.callCenterTips = szTemp;
		}
		// mailNotice, showSleeper and sleepLevel are stored on this object, not on data, so saved
		// settings do not include them.
		if ( (szTemp = getParameter("mailnotice")) != null) {
			mailNotice = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("showsleeper")) != null) {
			showSleeper = java.lang.Integer.valueOf(szTemp).intValue();
		}

		if ( (szTemp = getParameter("adperiod")) != null) {
			data.adPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("callerperiod")) != null) {
			data.callerPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("clearuserperiod")) != null) {
			data.clearUserPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("clearroomperiod")) != null) {
			data.clearRoomPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("soundOn")) != null) {
			// Flag parameters count as true only for the number 1; any other number is false.
			data.soundOn = java.lang.Integer.valueOf(szTemp).intValue() == 1;
		}
		if ( (szTemp = getParameter("popupCha")) != null) {
			data.popupChat = java.lang.Integer.valueOf(szTemp).intValue() == 1;
		}
		if ( (szTemp = getParameter("newsState")) != null) {
			data.newsOn = java.lang.Integer.valueOf(szTemp).intValue() == 1;
		}
		if ( (szTemp = getParameter("userlistperiod")) != null) {
			data.userListPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("roomlistperiod")) != null) {
			data.roomListPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("refreshperiod")) != null) {
			data.refreshPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("newsperiod")) != null) {
			data.newsPeriod = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("newswait")) != null) {
			data.newsWait = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("waitsleep")) != null) {
			data.waitSleep = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("sleeplevel")) != null) {
			sleepLevel = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("sleepupmax")) != null) {
			data.sleepUpMax = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("adwidth")) != null) {
			data.adWidth = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("adheight")) != null) {
			data.adHeight = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("maxchatline")) != null) {
			data.maxChatLine = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("maxRoom")) != null) {
			data.maxRoom = java.lang.Integer.valueOf(szTemp).intValue();
		}
		if ( (szTemp = getParameter("memberon")) != null) {
			data.memberOn = java.lang.Integer.valueOf(szTemp).intValue() == 1;
		}
		if ( (szTemp = getParameter("newmemberon")) != null) {
			data.newMemberOn = java.lang.Integer.valueOf(szTemp).intValue() == 1;
		}
		if ( (szTemp = getParameter("nonmemberon")) != null) {
			data.nonMemberOn = java.lang.Integer.valueOf(szTemp).intValue() == 1;
		}
		if ( (szTemp = getParameter("primaryroom")) != null) {
			data.primaryRoom = szTemp;
		}
		if ( (szTemp = getParameter("passwordfile")) != null) {
			data.passwordFile = szTemp;
		}
		if ( (szTemp = getParameter("logintitle")) != null) {
			data.loginTitle = szTemp;
		}
	}

	/**
	 * Runs the one-time startup, then refreshes the login banner on every start().
	 */
	public void start() {
		startApplet();
		updateBanner("gettext", data.loginMessage);
	}

	/**
	 * The order matters. setDefaults allocates the buffers and room arrays used by setupUi.
	 * buildQuery must run before fetchOwnerName sends baseQuery. findParentApplet reads parameters
	 * and the cookie before resize and showLogin use them.
	 */
	protected void startApplet() {
		try {
			if (started) {
				return;
			}
			setDefaults();
			setupUi();
			buildQuery();
			findParentApplet();
			resize();
			fetchOwnerName();
			showLogin(true);
			started = true;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			// started stays false after this failure, so the next start() runs the whole sequence
			// again.
			System.out.println("IndexOutOfBounds in startApplet");
		}
	}

	/**
	 * Stores the first reply line as the owner's name. With no reply, the name from parameters or
	 * defaults stays.
	 */
	private void fetchOwnerName() {
		fetchCgi("coopro.cgi", param("action", "owner") + "&"
				+ param("cc", String.valueOf(requestId)) + "&"
				+ param("datadir", data.dataDir));
		if (cgiLineCount > -1) {
			data.ownerName = cgiLines[0];
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
			return;
		}
	}

	// Find the applet containing this component
	protected void findParentApplet() {
		// Modes above MODE_APPLET skip the applet lookup; the initial mode -1 does not.
		if (mode > MODE_APPLET) {
			parentApplet = null;
			return;
		}
		parentApplet = findApplet();
		initFromApplet();
	}

	/**
	 * Tries this component itself first. Only if that fails does it search the whole component
	 * tree from its root.
	 */
	protected Applet findApplet() {
		Applet root = isApplet(this);
		if (root == null) {
			// search the whole component tree from its root
			return searchApplet(getRoot(this));
		}
		else {
			// this component is an applet!
			return root;
		}
	}

	/**
	 * Follows getParent until it reaches a component with no parent.
	 */
	protected Component getRoot(Component comp) {
		Component parent = null;
		Component root = null;
		parent = comp;
		while (parent != null) {
			root = parent;
			parent = root.getParent();
		}
		return root;
	}

	/**
	 * Depth-first search through containers for the first one that isApplet accepts.
	 */
	protected Applet searchApplet(Component c) {
		Applet tApplet = null;
		if (c == null) {
			return null;
		}
		if (c instanceof Container) {
			Container cont = (Container) c;
			tApplet = isApplet(cont);
			if (tApplet != null) {
				return tApplet;
			}
			else {
				int i = 0;
				for (; i < cont.getComponentCount(); i++) {
					tApplet = searchApplet(cont.getComponent(i));
					if (tApplet != null) {
						return tApplet;
					}
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Accepts a container only if it is an Applet with an AppletContext. As a side effect it loads
	 * sound22.au from that applet's code base into soundClip.
	 */
	protected Applet isApplet(Container c) {
		Applet applet = null;

		// The cast throwing ClassCastException is the test for whether c is an Applet.
		try {
			applet = (Applet) c;
		}
		catch (ClassCastException e) {
			return null;
		}

		// c is a valid applet; load its sound

		AppletContext con = applet.getAppletContext();
		// No context means the applet is not running in a browser or viewer, so it is not
		// accepted.
		if (con != null) {
			try {
				soundClip =
					con.getAudioClip(new URL(applet.getCodeBase(), "sound22.au"));
			}
			catch (MalformedURLException e1) {
				return null;
			}
			catch (IOException e1) {
				return null;
			}
			return applet;
		}
		return null;
	}

	/**
	 * Switches to applet mode and reads everything the page supplies: parameters, colors, button
	 * definitions and the stored cookie. The cookie values then fill the login fields.
	 */
	protected void initFromApplet() {
		if (parentApplet == null) {
			return;
		}
		mode = MODE_APPLET;
		// Two known runtime vendor prefixes map to short tags; any other vendor gets an empty tag.
		if (System.getProperty("java.vendor").
				startsWith("Netscape Communications Corporation")) {
			vendor = "ns";
		}
		else if (System.getProperty("java.vendor").startsWith("Microsoft Corp")) {
			vendor = "ie";
		}
		else {
			vendor = "";
		}
		// Parameters are read before buttonLoad and the cookie, so cookie values for tooltips,
		// news, sound and popups override parameter values.
		readParameters();
		foreground = parseColor("fgcolor", Color.black);
		background = parseColor("bgcolor", Color.lightGray);
		try {
			homeUrl = new URL(HOME_URL);
		}
		catch (MalformedURLException e) {
			homeUrl = null;
		}
		if (mode == MODE_APPLET) {
			buttonLoad();
		}
		loadCookie();
		nickField.setText(data.user);
		emailField.setText(data.email);
	}

	/**
	 * Reads the saved options through the server. The fields are, in order: tooltips, news, sound,
	 * popup chat, user, password and e-mail. Fields missing from the reply keep their current
	 * values.
	 */
	boolean loadCookie() {
		String retv = fetchText(param("action", "loadcook") + "&" +
				param("id", "coopro"), "F_a_i_l_e_d t_o");
		System.out.println("loadCookie===================>>>>currentReply=" + retv);

		// fetchText returns this marker when the post fails or the reply is empty.
		if (retv.startsWith("F_a_i_l_e_d t_o")) {
			System.err.println("Parse cookies failed: no cookies for CooCoo Pro.");
			return false;
		}
		// fetchText ends every line with "\n". The last field therefore carries a newline, which
		// parseStringField removes by trimming.
		Vector v = split(retv, FIELD_SEP_SPACED);

		// The indexes must match the field order that saveCookie writes.
		data.showTooltips = parseBoolField(v, 0, data.showTooltips, "m_showTooltips");
		data.newsOn = parseBoolField(v, 1, data.newsOn, "m_showNews");
		data.soundOn = parseBoolField(v, 2, data.soundOn, "m_soundOn");
		data.popupChat = parseBoolField(v, 3, data.popupChat, "m_popupChat");

		data.user = parseStringField(v, 4, data.user, "m_sUser");
		data.password = parseStringField(v, 5, data.password, "m_passWord");
		data.email = parseStringField(v, 6, data.email, "m_sEmail");
		return true;
	}

	/**
	 * True only when the trimmed field parses to 1. For example, " 0" gives false, while "yes" or
	 * a missing field keeps defaultValue.
	 */
	boolean parseBoolField(Vector v, int fieldNo, boolean defaultValue, String debugMsg) {
		boolean bRetv = defaultValue;
		if (v.size() < fieldNo + 1) {
			System.err.println("Parse cookies failed: can't get " + debugMsg);
			return bRetv;
		}
		String sField = ( ( (String) v.elementAt(fieldNo)).trim());
		try {
			bRetv = (java.lang.Integer.parseInt(sField) == 1);
		}
		catch (Exception e) {
		}
		return bRetv;
	}

	int parseIntField(Vector v, int fieldNo, int defaultValue, String debugMsg) {
		int nRetv = defaultValue;
		if (v.size() < fieldNo + 1) {
			System.err.println("Parse cookies failed: can't get " + debugMsg);
			return nRetv;
		}
		String sField = ( ( (String) v.elementAt(fieldNo)).trim());
		try {
			nRetv = java.lang.Integer.parseInt(sField);
		}
		catch (Exception e) {
		}
		return nRetv;
	}

	/**
	 * Returns the trimmed field, or defaultValue when the vector has too few elements.
	 */
	String parseStringField(Vector v, int fieldNo, String defaultValue, String debugMsg) {
		String sRetv = defaultValue;
		if (v.size() < fieldNo + 1) {
			System.err.println("Parse cookies failed: can't get " + debugMsg);
			return sRetv;
		}
		sRetv = ( ( (String) v.elementAt(fieldNo)).trim());
		return sRetv;
	}

	/**
	 * Saves the option flags through the server, plus the credentials only when rememberUser is
	 * set. Otherwise empty credential fields are saved. Returns false only when the server call
	 * failed or returned nothing.
	 */
	boolean saveCookie() {

		String user = "";
		String password = "";
		String email = "";
		// With rememberUser off, the saved user, password and e-mail are blank, so the next
		// loadCookie fills the login fields with "".
		if (data.rememberUser) {
			user = data.user;
			password = data.password;
			email = data.email;
		}

		// For example, tooltips on and the rest off without remembering gives "1 ^#^ 0 ^#^ 0 ^#^ 0
		// ^#^  ^#^  ^#^  ^#^ ", which has a trailing separator.
		String sOptions = boolToInt(data.showTooltips) + FIELD_SEP_SPACED + "" +
			boolToInt(data.newsOn) + FIELD_SEP_SPACED + "" +
			boolToInt(data.soundOn) + FIELD_SEP_SPACED + "" +
			boolToInt(data.popupChat) + FIELD_SEP_SPACED +
			user + FIELD_SEP_SPACED + password + FIELD_SEP_SPACED + email + FIELD_SEP_SPACED;

		String getString = param("action", "savecook") + "&"
			+ param("id", "coopro") + "&"
			+ param("options", sOptions);
		System.out.println("In saveCookie");

		String retv = fetchText(getString, "F_a_i_l_e_d t_o");

		return ! (retv.startsWith("F_a_i_l_e_d t_o"));
	}

	int boolToInt(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * Allocates the working arrays and makes the primary room the current room. It must run before
	 * setupUi and before any request that uses the room log names.
	 */
	void setDefaults() { // Sets defaults almost certainly needed
		edition = 1;
		product = "TheAdware";
		// These sizes match the read loops: callCgi stores at most 200 lines and fetchNews at most
		// 500.
		cgiLines = new String[200];
		newsLines = new String[500];
		spareLines = new String[10];
		soundLabels[0] = "Sound: Off";
		soundLabels[1] = "Sound: Ad";
		soundLabels[2] = "Sound: Chat";
		tipMessages = new String[10];
		tipMessages[0] = "Free CooCoo Pro at www.freechat.example!";
		tipMessages[1] = "Why not install CooCoo Pro on your site for FREE!!";
		tipMessages[2] = "Go www.freechat.example to get tons of FREE stuff!!";
		tipMessages[3] = "Get the best screen savers at www.freechat.example!";
		tipMessages[4] = "Get cool and FREE applets at www.freechat.example!";
		tipMessages[5] = "Get a later free CooCoo Pro at www.freechat.example!";
		tipMessages[6] = "Go www.freechat.example for great fun!!";
		tipMessages[7] = "CooCoo Pro can be installed at any page with CGI and Perl!";
		tipMessages[8] = "Have you been www.freechat.example? Cooooooo there...";
		tipMessages[9] = "Welcome to CooCoo Pro!!  Why not get me for FREE!!";
		// The room arrays are sized from data.maxRoom at this moment. A later change to maxRoom
		// does not resize them.
		rooms = new String[data.maxRoom];
		roomLastLine = new int[data.maxRoom];
		currentRoom = 0;
		rooms[currentRoom] = data.primaryRoom;
		chatLogFile = rooms[currentRoom] + "_chat.log";
		userLogFile = rooms[currentRoom] + "_user.log";
		callLogFile = rooms[currentRoom] + "_call.log";
		killLogFile = rooms[currentRoom] + "_kill.log";
	}

	/**
	 * Appends the room after the last known one, switches to it, and asks the server to add the
	 * name to the room file with the unique option. The array must have room for one more entry.
	 */
	void addRoom(String room) {
		lastRoomIndex++;
		// rooms has data.maxRoom slots, so adding past the last slot throws
		// ArrayIndexOutOfBoundsException.
		rooms[lastRoomIndex] = room;
		selectRoom(lastRoomIndex);
		addItem(room, data.roomFile, 1);
	}

	/**
	 * Makes rooms[index] current and derives its log file names. Returns the room name, or "" for
	 * a negative index, which leaves the old file names in place.
	 */
	public String selectRoom(int index) {
		currentRoom = index;
		if (currentRoom < 0) {
			return "";
		}
		chatLogFile = rooms[currentRoom] + "_chat.log";
		userLogFile = rooms[currentRoom] + "_user.log";
		callLogFile = rooms[currentRoom] + "_call.log";
		killLogFile = rooms[currentRoom] + "_kill.log";
		// Each room switch resets the password file name to "password", whatever value a parameter
		// or the case file gave it.
		data.passwordFile = "password";
		buildQuery();
		return rooms[currentRoom];
	}

	/**
	 * Normalizes the stored base the same way setCgiBase does, then returns it.
	 */
	public String getCgiBaseSlashed() {
		if (!data.cgiBase.equals("") &&
				data.cgiBase.charAt(data.cgiBase.length() - 1) != '/') {
			data.cgiBase += "/";
		}
		return data.cgiBase;
	}

	/**
	 * Opens a GET request for query and stores the reader for the calling thread, where
	 * readCgiLine will find it.
	 */
	boolean openCgi(String query) {
		try {
			cgiUrl = makeUrl(getCgiBaseSlashed() + "coopro.cgi" + "?" + query);
			cgiReader.set(new BufferedReader(new InputStreamReader(cgiUrl.openStream())));
			return true;
		}
		catch (IOException e) {
			System.err.println("Call CGi failed1:" + getCgiBaseSlashed() +
							   "coopro.cgi" + "?" + query);
			return false;
		}
	}

	/**
	 * Reads from the reader that the same thread opened last. An IOException yields null, which
	 * every read loop treats as the end of the reply.
	 */
	String readCgiLine() {
		try {
			return ((BufferedReader) cgiReader.get()).readLine();
		}
		catch (IOException e) {
			System.err.println("readCGILine failed.");
			return null;
		}
	}

	/**
	 * Sends a join request announcing "<nick> joined" and reads a one-line reply of the form
	 * "code^#^info". Returns false when the post fails, the reply is malformed, or the code
	 * refuses entry to anyone but the owner.
	 */
	boolean joinRoom(boolean doLogin) {
		joinResult = -1;
		String currentQuery = param("action", "join") + "&"
			+ baseQuery + "&"
			+ param("killfile", killLogFile) + "&"
			+ param("maxline", String.valueOf(data.maxChatLine)) + "&"
			+ param("primaryroom", data.primaryRoom) + "&"
			+ param("roomfile", data.roomFile) + "&"
			+ param("email", data.email) + "&"
			+ param("line", nickField.getText() + " joined" + FIELD_SEP + "0");
		// The owner's requests add notkill=1.
		if (data.user.equals(data.ownerName)) {
			currentQuery += "&" + param("notkill", "1");
		}

		if (doLogin) {
			setStatus("Loging in ...");

		}
		else {
			setStatus("Switch room ...");
		}
		statusBar.validate();

		if (!postCgi(currentQuery)) {
			System.err.println("Call CGI failed2");
			return false;
		}

		// The join reply uses the unspaced separator. The first field is the numeric result and
		// the second is stored as data.joinInfo.
		Vector fields = split(readCgiLine(), FIELD_SEP);

		// Fewer than two fields, which includes an empty reply line, counts as a failed join.
		if (fields.size() < 2) {
			System.err.println("Failed to get Line fields");
			return false;
		}
		String tok = (String) fields.elementAt(0);
		data.joinInfo = (String) fields.elementAt(1);
		try {
			joinResult = java.lang.Integer.parseInt(tok);
		}
		catch (Exception e) {
			System.out.println("cgi return=" + tok);
			joinResult = -1;
		}

		// Codes of -200 or below refuse entry to the room, and codes from -199 to -100 reject the
		// nick. The owner passes both. A refused user's name is cleared so the login panel asks
		// again.
		if (joinResult <= -200) { // I'm not allowed in this room
			if (data.user.equals(data.ownerName)) { // but wait, I'm the owner
			}
			else {
				showDialog("Error Message", "Sorry: you are not permited to enter this room.", "Message");
				data.user = "";
				return false;
			}
		}
		else if ( joinResult <= -100) { // Name is not accepted
			// The "LOGIN" returned value is passed to the message box, as "Message" is for the
			// room refusal.
			if (data.user.equals(data.ownerName)) { // but wait, I'm the owner
			}
			else {
				showDialog("Error Message", "Please use a different nick name.", "LOGIN");
				data.user = "";
				return false;
			}
		}
		else if ( joinResult == -2) {
			// Successfully joined a new room
			System.out.println("New room, " + data.primaryRoom + " is created.");
		}
		// Every other code counts as success, including -1 from a result that is not a number and
		// -2 for a newly created room.
		return true;
	}

	/**
	 * Synchronized like callCgi so the shared reply buffer is not reset by another thread between
	 * the request and the check. Returns true only when the first reply line is exactly "exist".
	 */
	synchronized boolean checkExists(String file, String target) {
		fetchCgi("coopro.cgi", param("action", "exist") + "&"
				+ baseQuery + "&"
				+ param("cc", String.valueOf(requestId)) + "&"
				+ param("file", file) + "&"
				+ param("target", target));

		if (cgiLineCount > -1 && cgiLines[0].equals("exist")) {
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
			return true;
		}
		else {
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
			return false;
		}
	}

	/**
	 * Sends an additem request with the unique option and does not wait for the reply. max is sent
	 * as the tolog parameter.
	 */
	void addItem(String item, String file, int max) {
		callCgi("coopro.cgi", param("action", "additem") + "&"
				+ baseQuery + "&"
				+ param("cc", String.valueOf(requestId)) + "&"
				+ param("item", item) + "&"
				+ param("option", "unique") + "&"
				+ param("tolog", String.valueOf(max)) + "&"
				+ param("file", file), false);
	}

	/**
	 * Sends a clear request for the room's chat log, passing the maximum chat line count, and does
	 * not wait for the reply.
	 */
	void clearLog() {
		callCgi("coopro.cgi", param("action", "clear") + "&"
				+ baseQuery + "&"
				+ param("cc", String.valueOf(requestId)) + "&"
				+ param("maxline", String.valueOf(data.maxChatLine)), false);
	}

	/**
	 * Same as callCgi with waiting, so the reply lines are in cgiLines when this returns.
	 */
	public int fetchCgi(String baseName, String addQuery) {
		return callCgi(baseName, addQuery, true);
	}

	/**
	 * Sends addQuery and, when waitfor is true, collects the non-blank reply lines into cgiLines.
	 * Returns the index of the last stored line, -1 if nothing was sent or read, and 0 when not
	 * waiting. It is synchronized because the watcher and the UI thread share the buffer.
	 */
	public synchronized int callCgi(String baseName, String addQuery, boolean waitfor) {
		String line = "";
		// While idle beyond waitSleep, no request is sent and the buffer is left as it was.
		if (idleTicks > data.waitSleep) {
			return -1;
		}

		// The buffer is cleared before posting, so a failed post leaves callers seeing an empty
		// reply.
		cgiLineCount = -1;
		cgiLines[0] = "###***^^^";
		setStatus("Fetching info from server ...");
		statusBar.validate();
		if (!postCgi(addQuery)) {
			System.err.println("Call CGI failed3");
			return -1;
		}
		// Without waiting, the reply is not read. The connection's reader simply stays in this
		// thread's slot until the next request replaces it.
		if (!waitfor) {
			return 0;
		}

		// Stops at 200 stored lines, at the end-of-reply marker line, or at the end of the stream.
		// For example, the lines "a", "", "b" and then the marker store "a" and "b" and return 1.
		while (cgiLineCount < 199) {

			line = readCgiLine();
			System.err.println("in callCgi line:" + line + "**");
			if (line == null || line.equals("###***^^^")) {
				break;
			}
			if (!line.trim().equals("")) {
				++cgiLineCount;
				cgiLines[cgiLineCount] = line;
			}

		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		setStatus("");
		return cgiLineCount;
	}

	/**
	 * The value is URL-encoded with the platform default encoding; the name is used as given.
	 */
	public static String param(String name, String value) {
		return name + "=" + URLEncoder.encode(value);
	}

	/**
	 * Builds "user-" plus four digits taken from a random number seeded by minutes times seconds.
	 * For example, 123456789 gives "aaa123456789", whose characters 7 to 10 give "user-5678".
	 */
	public String randomName() {
		Date d = new Date();
		Random r = new Random(d.getMinutes() * d.getSeconds());
		String s = "aaa" + r.nextInt();
		return ("user-" + s.substring(s.length() - 5, s.length() - 1));
	}

	/**
	 * Plays the clip for a chat line's sound index, only in applet mode with sound on. An index
	 * without a clip falls back to clip 0 when defaultSound is set.
	 */
	void playSound(int chatNo) {

		if (!data.soundOn || mode != MODE_APPLET) {
			return;
		}
		// Indexes above buttonCount are ignored. clips has buttonCount+1 slots, so the highest
		// accepted index is the one extra slot.
		if (chatNo > buttonCount) {
			return;

		}
		if (chatNo < 0 || clips[chatNo] == null) {
			if (data.defaultSound && clips[0] != null) {
				getClip(0).play();
			}
			return;
		}
		getClip(chatNo).play();

	}

	/**
	 * Posts "<user> left." with the leave command under the product name, then restores the
	 * previous poster name.
	 */
	boolean leaveRoom() {
		String temp = currentUser;
		currentUser = "CooCoo Pro";
		setStatus("Loging off ... ");
		postLine(data.user + " left.", "leave", 0, true);
		currentUser = temp;
		return true;
	}

	/**
	 * Shows the status only; nothing is posted to the server.
	 */
	boolean announceLogin() {
		String temp = currentUser;
		currentUser = "CooCoo Pro";
		setStatus("Loging in ... ");
		currentUser = temp;
		return true;
	}

	/**
	 * Announces the leave and saves settings. When doLeave is true, it also clears the room and
	 * returns to the login panel; a room switch calls it with false so the room stays selected.
	 */
	void logout(boolean doLeave) {
		if (currentRoom < 0) {
			return;
		}
		// From now on updateBanner skips "gettext" banner requests.
		leaving = true;
		leaveRoom();
		// Saving happens here, so both logout and shutdown persist the options.
		saveSettings();
		// An owner leaving in embedded mode sends EVENT_10 before the general leave event EVENT_3.
		if (data.user.equals(data.ownerName) && mode == MODE_EMBEDDED) {
			fire(EVENT_10, data.user, timestamp(), currentRoom);
		}
		if (mode == MODE_EMBEDDED) {
			fire(EVENT_3, data.user, timestamp());
		}
		// selectRoom(-1) makes later logout calls return immediately, so the leave message is
		// posted once.
		if (doLeave) {
			selectRoom( -1);
			sendButton.setEnabled(false);
			inputField.setEnabled(false);
			showLogin(true);
		}
	}

	/**
	 * Same as addRows with no timestamp column.
	 */
	void appendLines(String chatText, String szOutput, int chatLevel, int popupLevel) {
		addRows(chatText, szOutput, chatLevel, popupLevel, null);
	}

	/**
	 * Appends rows to the chat table. Heading lines go in column 0, then each output line goes in
	 * column 1 on its own row, and only the first output row gets the timestamp in column 2.
	 */
	void addRows(String chatText, String szOutput, int chatLevel, int popupLevel, String timestamp) {
		int count = chatList.getNumberOfRows();
		// Above 200 rows, the 10 oldest rows are removed before adding.
		if (count > 200) {
			for (int i = 0; i < 10; i++) {
				chatList.removeRow(0);
			}
			count = chatList.getNumberOfRows();
		}

		// Each heading line takes a row of its own. For example, "bob:" fills row n, and bob's
		// text starts on row n+1.
		if (!chatText.equals("")) {
			Vector v = splitLines(chatText);
			for (int i = 0; i < v.size(); i++) {
				chatList.addCell(count, 0, (String) v.elementAt(i),
								 levelColors[chatLevel]);
				chatList.addCell(count, 1, " ",
								 levelColors[chatLevel]);
				chatList.addCell(count, 2, " ",
								 levelColors[chatLevel]);
				count++;
			}
		}
		if (!szOutput.equals("")) {
			Vector v = splitLines(szOutput);
			for (int i = 0; i < v.size(); i++) {
				// Only the first output row carries the time, so onChatListClick ignores
				// continuation rows.
				if (timestamp != null) {
					chatList.addCell(count, 2, timestamp,
									 levelColors[popupLevel]);
				}
				chatList.addCell(count, 1, (String) v.elementAt(i),
								 levelColors[popupLevel]);
				chatList.addCell(count, 0, " ",
								 levelColors[popupLevel]);
				// Continuation rows get a blank time cell.
				if (i > 0) {
					chatList.addCell(count, 2, " ",
									 levelColors[popupLevel]);
				}
				count++;
			}
		}
		else {
			// With no output text, the spacer cells fall on two consecutive rows, column 1 on the
			// first and column 0 on the second.
			chatList.addCell(count++, 1, " ",
							 levelColors[popupLevel]);
			chatList.addCell(count++, 0, " ",
							 levelColors[popupLevel]);
		}
		// Once the rows overflow the view, it scrolls so the newest row is visible.
		if (count > chatList.getNumVisibleRows()) {
			chatList.setTopRow(-1);
		}
	}

	/**
	 * Shows a line locally at once and, when doScroll is true, sends it to the server as "text ^#^
	 * sound ^#^ time" without waiting, then queues a refresh. A null myLine means the input
	 * field's text. It needs currentRoom to be a valid index.
	 */
	boolean postLine(String myLine, String command, int sound, boolean doScroll) {
		// Advances the last-seen counter by one. If the server numbers this post next, the
		// following refresh does not show it a second time.
		roomLastLine[currentRoom]++;
		playSound(sound);
		flushNews();
		clearIdle();
		statusBar.validate();
		String szTemp;
		// The input field is read only when no text was passed, so quick-button posts leave typed
		// text intact until the field is cleared below.
		if (myLine == null) {
			szTemp = inputField.getText();
		}
		else {
			szTemp = myLine;
		}
		String stamp = timestamp();
		// The local copy uses the same timestamp that is sent, so both show the same time.
		showLineAt(currentUser, szTemp, LEVEL_1, LEVEL_1, stamp);
		inputField.setText("");
		// With doScroll false the line is shown only on this screen and nothing is sent.
		if (!doScroll) {
			return true;
		}

		// The chosen sound index travels with the line, so other clients can play the same clip
		// through parseChatLine and playSound.
		String pramString = param("action", command) + "&"
			+ baseQuery + "&"
			+ param("cc", String.valueOf(requestId)) + "&"
			+ param("line", szTemp + FIELD_SEP_SPACED
					+ sound + FIELD_SEP_SPACED +
					stamp);
		// The e-mail address is added to the query here; postLine does not wait for the reply.
		callCgi("coopro.cgi", pramString + "&" + param("email", data.email), false);
		scheduleUpdate(false, false);
		return true;
	}

	void showLine(String identifier, String szOutput, int chatLevel, int popupLevel) {
		showLineAt(identifier, szOutput, chatLevel, popupLevel, null);
	}

	/**
	 * Wraps and indents the text and adds a heading row only when the speaker differs from the
	 * last one shown, so consecutive lines by one speaker share one heading. In embedded mode it
	 * also fires EVENT_1.
	 */
	void showLineAt(String identifier, String szOutput, int chatLevel, int popupLevel, String gmtTime) {
		// A null speaker shows nothing.
		if (identifier == null || inputField == null) {
			return;
		}
		StringBuffer formattedOutput = new StringBuffer(1000);
		// wrapText inserts "\n  " at its breaks, which addRows turns into separate rows.
		szOutput = wrapText(szOutput);
		formattedOutput.append(("  " + szOutput + "\n"));
		// lastHeading is shared by every speaker, including "News", so news lines between two of
		// bob's lines make bob's heading appear again.
		if (!identifier.equals(lastHeading)) {
			lastHeading = identifier;
			addRows(identifier + ":",
					formattedOutput.toString(), chatLevel, popupLevel, gmtTime);
		}
		else {
			addRows("", formattedOutput.toString(), chatLevel, popupLevel, gmtTime);
		}
		if ( mode == MODE_EMBEDDED) {
			fire(EVENT_1, identifier, timestamp(), formattedOutput.toString());
		}
		readyUi();
	}

	// Breaks the text into lines of about 40 characters at spaces
	String wrapText(String szInput) {
		String szMid = "";
		int nLast = 0;
		int nStart = 0;
		int nPrev = 0;

		// For example, with words of five letters, the space at index 41 is the first more than 40
		// past start 0. The first 36 characters, six words with their trailing spaces, become one
		// line.
		while ( (nPrev = szInput.indexOf(" ", nLast)) >= 0) {
			if ( (nPrev - nStart) > 40) {
				// A break at an earlier space keeps that trailing space at the end of the emitted
				// line.
				if ( (nLast - nStart) > 0) {
					szMid = szMid + szInput.substring(nStart, nLast) + "\n  ";
					nStart = nLast;
					nLast = nPrev + 1;
					continue;
				}
				// No earlier space exists in this segment, so the break falls at this space and
				// the space begins the next segment.
				szMid = szMid + szInput.substring(nStart, nPrev) + "\n  ";
				nStart = nPrev;
				nLast = nPrev + 1;
				continue;
			}
			nLast = nPrev + 1;
		}

		// The remainder after the last break is appended unchanged.
		return szMid + szInput.substring(nStart, szInput.length());
	}

	/**
	 * Adds one of the ten promotional messages as a news line. This happens only in edition 1,
	 * once msgTicks has reached data.newsWait, and then only with a one-in-four chance per call.
	 */
	public void showRandomTip() { //Randomly display news banner
		// clearIdle sets msgTicks back to 0 on every post and every new chat line.
		if (msgTicks < data.newsWait) {
			return;
		}
		if (edition != 1) {
			return;
		}
		if (Math.random() < 0.75) {
			return;
		}
		// Math.random() is below 1, so this yields an index from 0 to 9 into tipMessages.
		int newsNo = (int) ( (Math.random() * 10));
		if (newsNo > 9) {
			newsNo = 9;
		}
		setStatus("sys ... ");
		showLineAt("News", tipMessages[newsNo], LEVEL_3, LEVEL_3, timestamp());
	}

	String showDialog(String title, String line, String returned) {
		return showDialog(title, line, returned, false);
	}

	/**
	 * Opens a modal coopmsg box owned by the nearest Frame ancestor, or a new Frame if there is
	 * none, and returns the text it left in result. noChange switches the box to password mode.
	 */
	String showDialog(String title, String line, String returned, boolean noChange) {
		// Find out who will be a parent of the messageBox
		Component parent = this;
		// The loop starts from the parent, so the applet itself is never taken as the owner.
		while ( (parent = parent.getParent()) != null) {
			if ( (parent instanceof Frame)) {
				break;
			}
		}
		if (parent == null) {
			parent = new Frame();

		}
		// The box is modal, so show() returns only after the user closes it, and result is final
		// by then.
		coopmsg msgBox = new coopmsg(this, (Frame) parent, true, line, returned);
		if (noChange) {
			msgBox.setPasswordMode();
		}
		msgBox.show();
		return msgBox.result;
	}

	/**
	 * Shakes the applet by a few pixels while a call is both pending and in progress; otherwise it
	 * only records the current position.
	 */
	public void jitterWindow() {
		posX = getLocation().x;
		posY = getLocation().y;
		// Each call moves x by up to 5 pixels and y by up to 4 pixels in a random direction,
		// keeping both between 0 and 640.
		if (callPending && inCall) {
			int offset = (Math.random() > 0.5) ? -1 : 1;
			posX += (int) (Math.random() * 6 * offset);
			if (posX < 0) {
				posX = 0;

			}
			if (posX > 640) {
				posX = 640;
			}
			offset = (Math.random() > 0.5) ? -1 : 1;
			posY += (int) (Math.random() * 5 * offset);
			if (posY < 0) {
				posY = 0;
			}
			if (posY > 640) {
				posY = 640;
			}
			setLocation(posX, posY);

		}
		return;
	}

	/**
	 * Resets msgTicks only, which delays random news tips; idleTicks is left as it is.
	 */
	void clearIdle() {
		msgTicks = 0;
	}

	/**
	 * Loads up to 500 non-blank news lines and shows the first one. flushNews shows the rest
	 * before the next chat line. Controls are disabled while the request runs.
	 */
	public void fetchNews() {
		String line = "";
		if (data.newsDir.equals("")) {
			return;
		}
		// A batch that is already loaded stops a new fetch. newsLineCount is reset only by the
		// assignment below, which comes after this check.
		if (newsLineCount > -1) {
			return;
		}
		if (idleTicks > data.waitSleep) {
			return;
		}

		// The controls are re-enabled on both exits, after a failed post or after reading.
		setControlsEnabled(false);

		String pramString = param("action", "getnews") + "&"
			+ baseQuery + "&"
			+ param("cc", String.valueOf(requestId)) + "&"
			+ param("newsdir", data.newsDir);

		newsLineCount = -1;
		setStatus("Fetching news from server ...");
		statusBar.validate();
		if (!postCgi(pramString)) {
			System.err.println("Call CGI failed4");
			setControlsEnabled(true);
			return;
		}
		// Blank lines are skipped and do not count toward the 500-line limit.
		while (newsLineCount < 499) {

			line = readCgiLine();
			if (line == null || line.equals("###***^^^")) {
				break;
			}
			if (line.trim().equals("")) {
				continue;
			}

			newsLineCount++;
			newsLines[newsLineCount] = line;
		}
		// A spacer line goes first, then the first news line, leaving newsIndex at 0.
		if (newsLineCount > -1) {
			newsIndex = -1;
			showLineAt("News", "   ", LEVEL_3, LEVEL_3, timestamp());
			showLine("News", newsLines[ ++newsIndex], LEVEL_3, LEVEL_3);
		}
		if (mode == MODE_EMBEDDED) {
			fire(EVENT_5);
		}

		setControlsEnabled(true);
	}

	void flushNews() {
		if (newsLineCount < 0) {
			return;
		}
		while (newsIndex < newsLineCount) {
			showLine("News", newsLines[ ++newsIndex], LEVEL_3, LEVEL_3);
		}
		showLineAt("News", "   ", LEVEL_3, LEVEL_3, timestamp());
	}

	/**
	 * Builds a getbanner query URL and has the browser load it into the frame named "frame2" in
	 * applet mode; in embedded mode it fires EVENT_6 instead. No reply is read here.
	 */
	public void updateBanner(String action2, String text) {
		System.err.println("Enter updateBanner Action2=" + action2);
		// The banner is skipped only when no image directory is set and the client is idle beyond
		// waitSleep.
		if (data.imageDir.equals("") && (idleTicks > data.waitSleep)) {
			return;
		}

		String currentQuery = param("action", "getbanner") + "&"
			+ baseQuery + "&"
			+ param("imagedir", data.imageDir) + "&"
			+ param("imageinfo", data.imageInfo) + "&"
			+ param("action2", action2) + "&"
			+ param("text", text) + "&"
			+ param("adwidth", String.valueOf(data.adWidth)) + "&"
			+ param("adheight", String.valueOf(data.adHeight));
		setStatus("Updating ad...");
		statusBar.validate();
		// After logout begins, "gettext" banners are not shown, which keeps the logout text that
		// onLogout asked for.
		if (leaving && action2.equals("gettext")) {
			return;
		}
		URL urlClick = makeUrl(getCgiBaseSlashed() + "coopro.cgi?" + currentQuery);
		if (leaving && action2.equals("gettext")) {
			return;
		}
		// The URL goes through the applet context, so the browser, not this code, fetches the
		// banner.
		if (mode == MODE_APPLET) {
			getAppletContext().showDocument(urlClick, "frame2");
		}
		if (mode == MODE_EMBEDDED) {
			fire(EVENT_6);
		}
		setStatus("");
	}

	/**
	 * Fetches the room's caller entries and shows a modal dialog for each one, then marks a call
	 * as pending. The wording depends on whether the caller is still in the user list and on how
	 * many fields the entry has.
	 */
	public void checkCallers() {
		fetchCgi("coopro.cgi", param("action", "getCaller") + "&"
				+ baseQuery + "&"
				+ param("cc", String.valueOf(requestId)));

		// While a call is in progress, the entries are fetched but not shown.
		if (inCall) {
			return;
		}
		// Entries are split on the spaced separator. The first field is the caller's name and the
		// second field is used as the time of the call.
		for (int i = 0; i <= cgiLineCount; i++) {
			String caller[] = splitCallers(cgiLines[i]);
			callerName = caller[0];
			if (isInRoom(callerName)) {
				// An entry with exactly two fields is worded as a reply to this user's call; any
				// other entry is worded as a new call.
				if (caller.length == 2) {
					showDialog("Someone is waiting for you...",
							   caller[0] + " is replying your call and wanted to chat with you now.",
							   "CALL");
				}
				else {
					showDialog("Someone is waiting for you...",
							   caller[0] + " is calling you now.",
							   "CALL");
				}
			}
			else {
				if (caller.length == 2) {
					showDialog("Someone tried to contact you...",
							   caller[0] + " replied to your call on " + caller[1] +
							   " and log off then",
							   "CALL");
				}
				else {
					showDialog("Someone tried to contact you...",
							   caller[0] + " called you on " + caller[1] +
							   " and log off then.",
							   "CALL");
				}
			}
			// callPending enables jitterWindow and the dialog in connectCall.
			callPending = true;
		}
		cgiLineCount = -1;
		cgiLines[0] = "###***^^^";
	}

	/**
	 * True when caller exactly matches an entry in the room's user list.
	 */
	boolean isInRoom(String caller) {
		for (int i = 0; i < userList.getItemCount(); i++) {
			if (caller.equals(userList.getItem(i))) {
				return true;
			}
		}
		return false;
	}

	public AudioClip getClip(int index) {
		return clips[index];
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	public String label(String caption) {
		return "ttt";
	}

	/**
	 * Marks the call as no longer in progress and removes every child component from the applet.
	 * If a call was pending, it shows the caller and locks the login controls, then clears the
	 * pending state.
	 */
	void connectCall() {
		inCall = false;
		setVisible(true);
		// removeAll acts on the applet itself, so both panels are detached from it.
		removeAll();

		if (callPending) {
			showDialog("Someone is waiting for you...",
					   callerName + " wanted to chat with you.", "CALL");
			nonMemberButton.setEnabled(false);
			nonMemberButton.setLabel("Connectected");
			setLoginStatus("Connectected.");
			nickField.setEnabled(false);
			emailField.setEnabled(false);
			callPending = false;
			callerName = "";
		}
	}

	/**
	 * Opens the modal password dialog owned by the nearest Frame ancestor. bNew selects
	 * registration of a new member. Returns whether the dialog was accepted.
	 */
	boolean showPassword(boolean bNew) {

		// Find out who will be a parent of the dialog
		Component parent = this;
		while ( (parent = parent.getParent()) != null) {
			if ( (parent instanceof Frame)) {
				break;
			}
		}
		if (parent == null) {
			parent = new Frame();
		}
		cooppass dlg = new cooppass(this, (Frame) parent, bNew);
		dlg.show();
		return dlg.accepted;
	}

	/**
	 * Asks the server to rebuild the given list file and does not wait for the reply.
	 */
	void renewList(String file) {
		callCgi("coopro.cgi", param("action", "renewlist") + "&"
				+ baseQuery + "&"
				+ param("cc", String.valueOf(requestId)) + "&"
				+ param("file", file), false);
	}

	/**
	 * Replaces listbox's items with the first field of each reply line for the given file. For the
	 * user file the query adds the e-mail address; for the room file it adds the current room, or
	 * the primary room when none is selected.
	 */
	synchronized void updateList(String file, java.awt.List listbox, int wantInfo) {
		String line = "";
		// Each call gets the next request number, wrapping to 0 after 999999.
		requestId++;
		if (requestId > 999999) {
			requestId = 0;
		}
		String pramString;
		// A non-negative wantInfo asks for a getlines reply limited to field 0; otherwise an
		// updatelist reply is requested.
		if (wantInfo > -1) {
			pramString = param("action", "getlines") + "&"
				+ param("field", "0");
		}
		else {
			pramString = param("action", "updatelist");
		}
		pramString += "&"
			+ baseQuery + "&"
			+ param("file", file) + "&"
			+ param("cc", String.valueOf(requestId));
		if (file.equals(userLogFile)) {
			pramString += "&"
				+ param("email", data.email) + "&"
				+ param("action2", "user");
		}
		else if (file.equals(data.roomFile)) {
			if (currentRoom < 0) {
				pramString += "&"
					+ param("room", data.primaryRoom) + "&"
					+ param("action2", "room");
			}
			else {
				pramString += "&"
					+ param("room", rooms[currentRoom]) + "&"
					+ param("action2", "room");
			}
		}
		fetchCgi("coopro.cgi", pramString);
		// The list is cleared even when the reply is empty, so a failed fetch leaves it empty.
		listbox.removeAll();
		if (cgiLineCount > -1) {
			for (int i = 0; i <= cgiLineCount; i++) {
				try {
					line = cgiLines[i];
					if (line.equals("")) {
						continue;
					}
					// Only the first field is shown. For example, "bob ^#^ extra" adds "bob".
					listbox.addItem(fieldAt(line, 0, FIELD_SEP_SPACED));
				}
				catch (Exception e) {
					System.err.println("Exception: in updateList - cgi return=" + line);
					return;
				}
			}
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";
		}
	}

	/**
	 * Requests the lines of file and returns the shared cgiLines buffer itself, not a copy. Only
	 * entries up to cgiLineCount belong to this reply, and the next request overwrites them.
	 */
	synchronized String[] getLines(String file, int wantInfo) {
		requestId++;
		if (requestId > 999999) {
			requestId = 0;
		}

		String pramString;
		if (wantInfo > -1) {
			pramString = param("action", "getlines") + "&"
				+ param("field", "0");
		}
		else {
			pramString = param("action", "getlines");
		}
		pramString += "&"
			+ baseQuery + "&"
			+ param("file", file) + "&"
			+ param("cc", String.valueOf(requestId));
		fetchCgi("coopro.cgi", pramString);
		// The buffer is not reset here, so the caller reads it and relies on the next request to
		// clear it.
		return cgiLines;
	}

	/**
	 * Returns field nField of line. If line has fewer fields, the whole line is returned; for
	 * example, field 3 of "a ^#^ b" is "a ^#^ b".
	 */
	String fieldAt(String line, int nField, String szDelim) {
		//Separate line into fields. Return the one needed
		String tok = "";
		Vector v = split(line, szDelim);
		for (int i = 0; i < v.size(); i++) {
			tok = (String) v.elementAt(i);
			if (i == nField) {
				return tok;
			}
		}
		return line;
	}

	/**
	 * Reloads choice from the reply for logName. A failed or empty reply leaves the old items in
	 * place. For the room file it also rebuilds the rooms array in the same order and selects the
	 * current room.
	 */
	synchronized void updateChoice(String logName, Choice choice) {
		String line = "";

		requestId++;
		if (requestId > 999999) {
			requestId = 0;
		}
		String pramString = param("action", "updatelist") + "&"
			+ baseQuery + "&"
			+ param("file", logName) + "&"
			+ param("cc", String.valueOf(requestId));
		if (logName.equals(userLogFile)) {
			pramString += "&"
				+ param("email", data.email) + "&"
				+ param("action2", "user");
		}
		else if (logName.equals(data.roomFile)) {
			if (currentRoom < 0) {
				pramString += "&"
					+ param("room", data.primaryRoom) + "&"
					+ param("action2", "room");
			}
			else {
				pramString += "&"
					+ param("room", rooms[currentRoom]) + "&"
					+ param("action2", "room");
			}
		}
		fetchCgi("coopro.cgi", pramString);
		// Nothing changes unless at least one line came back.
		if (cgiLineCount > -1) {

			// The rooms array is refilled from index 0 so its indexes match the choice's
			// positions, which selectRoom and the room change handlers rely on.
			if (logName.equals(data.roomFile)) {
				lastRoomIndex = -1;
			}

			choice.removeAll();
			for (int i = 0; i <= cgiLineCount; i++) {
				try {
					line = cgiLines[i];
					if (line.equals("")) {
						continue;
					}
					choice.addItem(line);
					if (logName.equals(data.roomFile)) {
						rooms[ ++lastRoomIndex] = line;
					}
				}
				catch (Exception e) {
					System.err.println("Exception: in updateChoice - cgi return=" + line);
					return;
				}
			}
			cgiLineCount = -1;
			cgiLines[0] = "###***^^^";

			// A current room out of range after the reload falls back to index 0, the first room.
			if (logName.equals(data.roomFile)) {
				if (currentRoom < 0 || currentRoom >= choice.getItemCount()) {
					currentRoom = 0;
				}
				if (choice.getItemCount() > 0) {
					choice.select(currentRoom);
				}
			}
		}
	}

	void refreshChat(boolean clearChat, boolean wantLine) {
		// A kicked session fetches nothing more until login clears kicked.
		if (kicked) {
			return;
		}
		System.gc();
		if (currentRoom < 0) {
			return;
		}
		// Nothing is fetched while idle beyond waitSleep, so the watcher stops polling until
		// checkIdle resets the count.
		if (idleTicks > data.waitSleep) {
			return;
		}
		if (wantLine) {
			setControlsEnabled(false);
		}

		int num = -1;
		String line;
		String lineNum = "";
		if (clearChat) {
			roomLastLine[currentRoom] = 1;
			chatList.clear();
		}

		// Tips are collected only for incremental refreshes, so reloading the history does not pop
		// up old lines.
		boolean doTip = !clearChat && data.popupChat;
		lineNum = String.valueOf(roomLastLine[currentRoom]);
		String currentQuery = param("action", "get") + "&"
			+ baseQuery + "&"
			+ param("cc", String.valueOf(requestId)) + "&"
			+ param("killfile", killLogFile) + "&"
			+ param("linenum", lineNum);
		String tipUser[] = new String[100];
		String tipString[] = new String[100];
		int nTips = 0;
		String last = "";
		// The owner is never kicked
		if (data.user.equals(data.ownerName)) {
			currentQuery += "&" + param("notkill", "1");
		}
		typeLabel.setText("Type  here>>");
		typeLabel.validate();
		if (!postCgi(currentQuery)) {
			System.err.println("Call CGI failed5");
			setControlsEnabled(true);
			return;
		}
		// Reading stops at the end-of-reply marker, the end of the stream, the first blank line,
		// or a malformed line.
		while (true) {
			line = readCgiLine();
			if (line == null || line.equals("###***^^^")) {
				break;
			}
			if (line.trim().equals("")) {
				break;
			}

			// This reply line means the server has removed the user: the session is marked kicked
			// and closed.
			if (line.equals("###***exit^^^")) {
				kicked = true;
				exitRoom();
				return;
			}
			// parseChatLine also sets currentUser, currentLine, currentSoundIndex and
			// currentExtra, which the code below reads.
			num = parseChatLine(line);

			if (num == -2) {
				break;
			}
			// Only lines numbered above the counter are new. Each one advances the counter, so any
			// repeated line in the same reply is skipped.
			if (roomLastLine[currentRoom] < num) {

				roomLastLine[currentRoom] = num;

				playSound(currentSoundIndex);
				flushNews();
				clearIdle();
				// Lines from the product's own name are system lines and show in red; everyone
				// else shows in blue.
				if (currentUser.equals("CooCoo Pro")) {
					showLineAt(currentUser, currentLine, LEVEL_0, LEVEL_0, currentExtra);
				}
				else {
					showLineAt(currentUser, currentLine, LEVEL_2, LEVEL_2, currentExtra);
					// The user's own lines never pop up as tips. At most 100 tip slots exist for
					// one refresh.
					if ( doTip && !currentUser.equals(data.user)) {
						// Consecutive lines of one user go into the same tip
						if (last.equals(currentUser) && nTips > 0) {
							// For example, two lines from bob in a row become one tip for bob,
							// "bob: first second" with no separator between the lines.
							tipString[nTips - 1] += currentLine;
						}
						else {
							tipUser[nTips] = currentUser;
							tipString[nTips] = currentLine;
							last = currentUser;
							nTips++;
						}
					}
				}
			}

			else if ( (roomLastLine[currentRoom] - num + 1) > data.maxChatLine) {
				roomLastLine[currentRoom] = num;
			}
		}
		// If chat has got abnormally large, clear it
		if (num > data.maxChatLine) {
			// If the last line read is numbered above maxChatLine, the table is cleared and the
			// counter goes back to 0.
			chatList.clear();
			roomLastLine[currentRoom] = 0;
		}
		// Tips are forced and flashing, so they show even with tooltips off, and several can stay
		// open at once.
		if (doTip) {
			for (int i = 0; i < nTips; i++) {
				showTip(null, tipUser[i] + ": " + tipString[i], data.tipLevel, true, true);
			}
		}

		setControlsEnabled(true);
		typeLabel.setText("Type here:");
		typeLabel.validate();

		gcMemory();
		return;
	}

	/**
	 * Tells the user they must leave, then runs the full shutdown.
	 */
	void exitRoom() {
		showDialog("Information", "Sorry: you have to leave to this chat room NOW.", "Message");
		shutdown();
	}

	void gcMemory() {
		Runtime.getRuntime().gc();
		Runtime.getRuntime().runFinalization();
	}

	/**
	 * Sets the ready state and cursor, re-enables the input field and, in embedded mode, fires
	 * EVENT_8.
	 */
	void readyUi() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		String status = "Ready";
		setStatus(status);
		statusBar.validate();
		if (mode == MODE_EMBEDDED) {
			fire(EVENT_8, data.user, timestamp(), currentRoom);
		}

		inputField.setEnabled(true);
	}

	/**
	 * Shows the sleeping status and fires EVENT_7 in embedded mode. Each call counts sleepCount up
	 * to sleepUpMax; the call that finds it already at the maximum clears the sleeping flag
	 * instead.
	 */
	void sleepUi() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		String status = "Sleeping...";
		setStatus(status);
		statusBar.validate();
		if (mode == MODE_EMBEDDED) {
			fire(EVENT_7, data.user, timestamp(), currentRoom);
		}

		inputField.setEnabled(true);
		// With sleepUpMax 3, for example, three calls raise sleepCount to 3 and the fourth call
		// clears sleeping.
		if (sleepCount < data.sleepUpMax) {
			sleepCount++;
			return;
		}
		sleeping = false;
	}

	/**
	 * Splits text on the spaced separator into an array. The result always has at least one
	 * element, and empty text gives [""].
	 */
	String[] splitCallers(String text) {
		// Get the accompanying user info
		int offset = -1;
		String ret[];
		Vector v = new Vector();

		while ( (offset = text.indexOf(FIELD_SEP_SPACED)) > -1) {
			v.addElement(text.substring(0, offset));
			text = text.substring(offset + FIELD_SEP_SPACED.length(), text.length());
		}
		v.addElement(text);

		ret = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			ret[i] = (String) v.elementAt(i);
		}
		return ret;
	}

	/**
	 * Splits text on delim and always returns at least one element. A trailing delimiter yields a
	 * trailing empty string; for example, "a^#^b^#^" gives "a", "b", "".
	 */
	Vector split(String text, String delim) {
		Vector ret = new Vector();
		int offset;
		String temp;
		// The remaining text is cut after each delimiter, so the search always starts at the
		// beginning of what is left.
		while ( (offset = text.indexOf(delim)) > -1) {
			temp = text.substring(0, offset);
			text = text.substring(offset + delim.length(), text.length());
			ret.addElement(temp);
		}
		// The remainder after the last delimiter, possibly "", becomes the last element.
		ret.addElement(text);
		return ret;
	}

	/**
	 * Parses a chat reply line of the form "number ^#^ user ^#^ text ^#^ sound ^#^ extra" into the
	 * current fields and returns the line number. It returns -2 for fewer than five fields and -1
	 * for a number that does not parse.
	 */
	int parseChatLine(String line) {
		String sound = "";
		String num = "";
		Vector fields = split(line, FIELD_SEP_SPACED);
		// For example, "12 ^#^ bob ^#^ hi ^#^ 0 ^#^ time" sets user bob, text hi and sound 0, and
		// returns 12.
		if (fields.size() < 5) {
			System.err.println("Wrong number of chat fields");
			return -2;
		}
		try {
			num = (String) fields.elementAt(0);
		}
		catch (Exception e) {
			System.err.println("nextToken error at num - " + num);
			return -2;
		}
		// Chat fields are delimited; break them off and assign them
		try {
			currentUser = (String) fields.elementAt(1);
		}
		catch (Exception e) {
			System.err.println("nextToken error at currentUser - " + currentUser);
			return -2;
		}
		try {
			currentLine = (String) fields.elementAt(2);
		}
		catch (Exception e) {
			System.err.println("nextToken error at currentLine - " + currentLine);
			return -2;
		}
		// A sound field that is not a number gives sound index -1, which playSound treats as the
		// default sound.
		try {
			sound = (String) fields.elementAt(3);
			if (sound == null) {
				currentSoundIndex = -1;
			}
			else {
				currentSoundIndex = Integer.parseInt(sound.trim());
			}
		}
		catch (NumberFormatException e) {
			System.err.println("nextToken error at currentSound - " + currentSoundIndex);
			currentSoundIndex = -1;

		}
		try {
			currentExtra = (String) fields.elementAt(4);
		}
		catch (Exception e) {
			currentExtra = null;
		}

		// A line number of -1 is never above a counter of -1 or more, so refreshChat treats such a
		// line as already seen.
		int lineNumber = -1;
		try {
			lineNumber = java.lang.Integer.parseInt(num.trim());
		}
		catch (NumberFormatException e) {
			System.err.println(e);
		}
		return lineNumber;
	}

	/**
	 * Reads the applet parameters button1 to button5 until the first missing one, then loads each
	 * button's label, message, sound clip and tip. The slots after the last configured button get
	 * empty labels.
	 */
	void buttonLoad() {
		if (mode != MODE_APPLET) {
			return;
		}
		String temp[] = new String[5];

		// buttonCount ends as the number of consecutive buttonN parameters found, from 0 to 5; a
		// gap stops the count.
		buttonCount = 0;
		while (buttonCount < 5) {
			temp[buttonCount] = getParameter("button" + (buttonCount + 1));
			if (temp[buttonCount] == null) {
				break;
			}
			buttonCount++;
		}

		// One slot more than the number of buttons, so playSound's upper bound of buttonCount
		// stays inside the array.
		clips = new AudioClip[buttonCount + 1];

		// Each parameter has the form "label^#^message^#^sound^#^tip", using the unspaced
		// separator. For example, "Hi^#^Hello all^#^hi.au^#^Say hi" loads hi.au relative to the
		// page.
		for (int i = 0; i < buttonCount; i++) {
			splitInput(temp[i], 4);

			data.buttons[i].label = lineInputs[0];
			data.buttons[i].message = lineInputs[1];
			data.buttons[i].sound = lineInputs[2];
			data.buttons[i].tip = lineInputs[3];
			clips[i] = getAudioClip(getDocumentBase(), data.buttons[i].sound);
		}
		// Unconfigured buttons keep an empty label.
		for (int i = buttonCount; i < 5; i++) {
			data.buttons[i].label = "";
		}

	}

	/**
	 * Splits gotString on the unspaced separator into the first linefields slots of lineInputs.
	 * Missing fields stay "", so "A^#^B" with 4 slots gives A, B, "", "".
	 */
	void splitInput(String gotString, int linefields) {
		int i = 0;
		Vector fields = split(gotString, FIELD_SEP);
		try {
			// All target slots are cleared first, so fields from a previous call cannot remain.
			for (i = 0; i < linefields; i++) {
				lineInputs[i] = "";
			}
			for (i = 0; i < linefields; i++) {
				if (i >= fields.size()) {
					return;
				}
				lineInputs[i] = (String) fields.elementAt(i);
			}
		}
		catch (Exception e) {
			System.err.println("Exception: in splitInput - " + lineInputs[i]);
			return;
		}
	}

	/**
	 * Prefixes every non-empty line with "> " and ends it with a newline. Empty lines are dropped
	 * because the tokenizer skips consecutive newlines.
	 */
	String quoteText(String input) {
		String szTemp = "";
		String szSoFar = "";
		StringTokenizer tokens = new StringTokenizer(input, "\n");
		while (tokens.hasMoreTokens()) {
			try {
				szTemp = tokens.nextToken();
				szSoFar += "> " + szTemp + "\n";

			}
			catch (Exception e) {
				System.err.println("can't get nextToken - " + szTemp);
				return szSoFar;
			}
		}
		return szSoFar;
	}

	/**
	 * Splits text into lines for the chat table. Text without a newline comes back as a single
	 * element, even when it is empty.
	 */
	Vector splitLines(String szInput) {
		Vector ret = new Vector();
		if (szInput.indexOf("\n") < 0) {
			ret.addElement(szInput);
			return ret;
		}

		// StringTokenizer drops empty lines, so "a\n\nb" gives only "a" and "b".
		StringTokenizer tokens = new StringTokenizer(szInput, "\n");
		while (tokens.hasMoreTokens()) {
			try {
				ret.addElement(tokens.nextToken());
			}
			catch (Exception e) {
				System.err.println("can't get nextToken - ");
				return ret;
			}
		}
		return ret;
	}

	String newsPath() {
		return "/VTS/1.News";
	}

	/**
	 * Posts the quick button's preset message as the user. A button index within buttonCount uses
	 * "put" with its own sound index; any other index uses "putline" with sound 0.
	 */
	public void postButton(int buttonNo) {
		currentUser = data.user;
		setStatus("Posting ... ");
		if (buttonCount >= buttonNo) {
			postLine(data.buttons[buttonNo].message, "put", buttonNo, true);
		}
		else {
			postLine(data.buttons[buttonNo].message, "putline", 0, true);
		}
		inputField.requestFocus();
	}

	/**
	 * Posts the query and parses the first reply line as an integer. Returns the given default
	 * when the post fails or the line does not parse.
	 */
	int fetchInt(String pramString, int retv) {
		if (!postCgi(pramString)) {
			System.err.println("Call CGI failed6");
			return retv;
		}
		try {
			retv = java.lang.Integer.parseInt(readCgiLine().trim());
		}
		catch (Exception e) {
			System.out.println("parse fail");
		}
		return retv;
	}

	/**
	 * Returns the whole reply with every line ending in "\n", for example "a\nb\n". Returns
	 * failMessage when the post fails or the reply is empty.
	 */
	String fetchText(String pramString, String failMessage) {
		String currentReply = "";
		String retv = "";
		if (!postCgi(pramString)) {
			System.err.println("Call CGI failed7");
			return failMessage;
		}

		while ( (currentReply = readCgiLine()) != null) {
			retv += currentReply + "\n";
		}

		if (retv == null || retv.equals("")) {
			return failMessage;
		}
		return retv;
	}

	/**
	 * Fetches a full URL with GET and returns all its lines; on an IOException it returns the
	 * lines read so far.
	 */
	Vector fetchLines(String urlString, String endOfDataLine) {
		Vector ret = new Vector();
		String line = "";
		try {
			URL url = makeUrl(urlString);
			cgiReader.set(new BufferedReader(new InputStreamReader(url.openStream())));
			while ( (line = readCgiLine()) != null) {
				ret.addElement(line);
			}
			return ret;
		}
		catch (IOException e) {
			System.err.println("Exception: in fetchLines - cgi return=" + line);
		}
		return ret;
	}

	/**
	 * Returns null for a malformed address, so callers must handle a null URL.
	 */
	URL makeUrl(String szFile) {
		URL url = null;
		try {
			url = new URL(szFile);
		}
		catch (MalformedURLException mue) {
		}
		catch (IOException ioe) {
			System.out.println("IO error");
		}
		catch (Exception mue) {
			System.out.println("getURL " + szFile + " failed.");
		}
		return url;
	}

	/**
	 * Reads a color parameter as six hex digits, with or without a leading "#". A missing, empty,
	 * short or non-hex value yields defaultColor.
	 */
	Color parseColor(String parName, Color defaultColor) {
		String szParam;
		int nRed, nGreen, nBlue;
		int temp = 0;

		if ( (szParam = getParameter(parName)) == null || szParam.equals("")) {
			return defaultColor;
		}
		else {
			// works for formats rrggbb and #rrggbb
			if (szParam.startsWith("#")) {
				// The "#" shifts every digit pair by one. For example, "#FF8000" gives red 255,
				// green 128 and blue 0.
				temp = 1;
			}
			try {
				nRed = java.lang.Integer.parseInt(szParam.substring(temp, 2 + temp), 16);
				nGreen = java.lang.Integer.parseInt(szParam.substring(2 + temp, 4 + temp), 16);
				nBlue = java.lang.Integer.parseInt(szParam.substring(4 + temp, 6 + temp), 16);
			}
			catch (Exception e) {
				System.out.println("parseInt failed: szParam=" + szParam);
				return defaultColor;
			}
			return new Color(nRed, nGreen, nBlue);
		}
	}

	/**
	 * Reports the configured width and height as both the minimum and the preferred size.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(width, height);
	}

	public Dimension getPreferredSize() {
		return this.getMinimumSize();
	}

	void onMainPanelEnter(MouseEvent event) {
		showTip(event.getComponent(), "");
	}

	void onChatListEnter(MouseEvent event) {
		showTip(event.getComponent(), "");
	}

	void onRoomChoiceEnter(MouseEvent event) {

	}

	void onFreeEnter(MouseEvent event) {
		showTip(event.getComponent(), tipText, -1, true, false);
	}

	void onInputEnter(MouseEvent event) {
		showTip(event.getComponent(),
				"Please type your chat text here and hit enter or click at Send button.");
	}

	void onHelloEnter(MouseEvent event) {
		showTip(event.getComponent(), data.buttons[0].tip);
	}

	void onLaughEnter(MouseEvent event) {
		showTip(event.getComponent(), data.buttons[1].tip);
	}

	void onWaitEnter(MouseEvent event) {
		showTip(event.getComponent(), data.buttons[2].tip);
	}

	void onBackEnter(MouseEvent event) {
		showTip(event.getComponent(), data.buttons[3].tip);
	}

	void onByeEnter(MouseEvent event) {
		showTip(event.getComponent(), data.buttons[4].tip);
	}

	void onHistoryEnter(MouseEvent event) {
		showTip(event.getComponent(), "You may view the chat histroy here.");
	}

	void onOptionsEnter(MouseEvent event) {
		showTip(event.getComponent(),
				"You can access all the options here: turn on/off sound, tooltips, news, and more...");
	}

	void onNewRoomEnter(MouseEvent event) {
		showTip(event.getComponent(), "You can add your own chat room here.");
	}

	void onCallCountEnter(MouseEvent event) {
		showTip(event.getComponent(), data.callCenterTips);
	}

	/**
	 * Shows the last status text as the tip, or the hint about clicking chat lines when no status
	 * has been set.
	 */
	void onStatusEnter(MouseEvent event) {
		if (statusText.equals("")) {
			statusText = "You can view time of each chat line by clicking at the line";
		}
		showTip(event.getComponent(), statusText);
	}

	void onCallOwnerEnter(MouseEvent event) {
		showTip(event.getComponent(), data.ownerTips);
	}

	void onUserListEnter(MouseEvent event) {
		showTip(event.getComponent(), "All the login users are listed here. Click to update it.");
	}

	void onSendEnter(MouseEvent event) {
		showTip(event.getComponent(), "Click to send the chat text.");
	}

	void onLoginPanelEnter(MouseEvent event) {
		showTip(event.getComponent(), "");
	}

	void onMemberEnter(MouseEvent event) {

	}

	void onNonMemberEnter(MouseEvent event) {

	}

	void onEmailEnter(MouseEvent event) {

	}

	void onNickEnter(MouseEvent event) {

	}

	void onRegisterEnter(MouseEvent event) {

	}

	/**
	 * Switches rooms from the chat panel: it posts the leave message in the old room and joins the
	 * new one. A refused join returns to the login panel.
	 */
	void onRoomChoiceChanged(ItemEvent event) {
		// Choosing the room that is already current does nothing.
		if (rooms[currentRoom].equals(roomChoice.getSelectedItem())) {
			return;
		}
		roomChoice.setEnabled(false);
		// logout(false) posts the leave message and saves settings but stays on the chat panel
		// with the old room still selected.
		logout(false);
		selectRoom(roomChoice.getSelectedIndex());
		// The join uses the new room's files, since selectRoom rebuilt baseQuery just before.
		if (!joinRoom(false)) {
			showLogin(true);
			return;
		}
		// The chat reload is queued for the watcher, but the user list is fetched right away on
		// this thread.
		scheduleUpdate(true, false);
		updateList(userLogFile, userList, -1);
		roomChoice.setEnabled(true);
		chatList.clear();
		if (mode == MODE_EMBEDDED) {
			fire(EVENT_4, data.user, timestamp(), currentRoom);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Changes the room before login only; the join itself happens when the user connects.
	 */
	void onLoginRoomChanged(ItemEvent event) {
		if (rooms[currentRoom].equals(loginRoomChoice.getSelectedItem())) {
			return;
		}
		loginRoomChoice.setEnabled(false);
		selectRoom(loginRoomChoice.getSelectedIndex());
		loginRoomChoice.setEnabled(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Opens the home page in a new window; outside applet mode nothing happens.
	 */
	void onFreeClick(ActionEvent event) {
		if (mode == MODE_APPLET) {
			getAppletContext().showDocument(homeUrl, "_blank");
		}
	}

	/**
	 * Also stores the text in statusText, which onStatusEnter shows as a tooltip.
	 */
	void setStatus(String aString) {
		statusText = aString;
		try {
			statusBar.setStatusText(aString);
		}
		catch (PropertyVetoException e) {}
	}

	void setTipStatus(String aString) {
		try {
			tipStatusBar.setStatusText(aString);
		}
		catch (PropertyVetoException e) {}
	}

	void setLoginStatus(String aString) {
		try {
			loginStatusBar.setStatusText(aString);
		}
		catch (PropertyVetoException e) {}
	}

	/**
	 * Posts the typed text as the user with the "put" command. Blank input is ignored.
	 */
	void sendChat(ActionEvent event) {
		if (inputField.getText().trim().equals("")) {
			return;
		}
		setStatus("Sending ... ");
		statusBar.validate();
		// Posts are credited to the user, while system lines use the product name.
		currentUser = data.user;
		if (buttonCount >= 0) {
			postLine(null, "put", 0, true);
		}
		else {
			postLine(null, "put", -1, true);
		}
		inputField.setText("");
		sendButton.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	void onQuick0(ActionEvent event) {
		postButton(0);
	}

	void onQuick1(ActionEvent event) {
		postButton(1);
	}

	void onQuick2(ActionEvent event) {
		postButton(2);
	}

	void onQuick3(ActionEvent event) {
		postButton(3);
	}

	void onQuick4(ActionEvent event) {
		postButton(4);
	}

	/**
	 * Marks leaving first so the logout banner requested next is not suppressed; updateBanner
	 * skips only "gettext" requests.
	 */
	void onLogout(ActionEvent event) {
		leaving = true;
		sendButton.setEnabled(false);
		// This banner goes through "gettext", which updateBanner would skip if leaving were true,
		// so the logout message may not appear.
		updateBanner("gettext", "<h3>CooCoo Pro is logging out...Please wait.</h3>");
		logout(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	void onHistory(ActionEvent event) {
		appendLines("", "", LEVEL_4, LEVEL_4);
		scheduleUpdate(true, true);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Opens the options dialog and saves settings after it closes. The button stays disabled while
	 * the dialog is open.
	 */
	void onOptions(ActionEvent event) {
		optionsButton.setEnabled(false);

		if (ownerFrame == null) {
			ownerFrame = findFrame();
		}
		// The dialog is created modal, so setVisible(true) returns only after it closes and the
		// settings are saved after the user's changes.
		new coopoptn(this, ownerFrame, true).setVisible(true);
		saveSettings();
		optionsButton.setEnabled(true);
	}

	boolean setWaitCursor(Component child, boolean bWait) {
		Component parent = child.getParent();
		while (parent != null) {
			if ( (parent instanceof Panel) || (parent instanceof java.awt.Frame)) {
				break;
			}
			parent = child.getParent();
		}
		if (parent == null) {
			return false;
		}
		if (bWait) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}

	/**
	 * Opens the new room dialog, then queues a reload of the room choice so the added room
	 * appears.
	 */
	void onNewRoom(ActionEvent event) {
		newRoomButton.setEnabled(false);

		if (ownerFrame == null) {
			ownerFrame = findFrame();
		}
		new coopnew(this, ownerFrame, true).show();
		scheduleChoiceUpdate(data.roomFile, roomChoice);
		newRoomButton.setEnabled(true);
	}

	/**
	 * Opens the call dialog once. The flag and the disabled button keep a second one from opening;
	 * this code does not reset them.
	 */
	void onCallCount(ActionEvent event) {
		if (callWindowOpen) {
			return;
		}
		callWindowOpen = true;
		callCountButton.setEnabled(false);

		if (ownerFrame == null) {
			ownerFrame = findFrame();
		}
		new coopcall(this, ownerFrame, true).show();
	}

	/**
	 * Opens the owner call dialog. A null ownerNote after it closes means no call; otherwise the
	 * call is sent and the button stays disabled.
	 */
	void onCallOwner(ActionEvent event) {
		if (ownerFrame == null) {
			ownerFrame = findFrame();
		}
		new coopwner(this, ownerFrame, true).show();
		callOwnerButton.setEnabled(false);
		// Only a null note re-enables the button. An empty note still sends a call.
		if (ownerNote == null) {
			callOwnerButton.setEnabled(true);
			return;
		}
		sendOwnerCall();
		callOwnerButton.setLabel("Owner called");
	}

	/**
	 * Any selection in the user list just queues a fresh user list.
	 */
	void onUserListItem(ItemEvent event) {
		scheduleListUpdate(userLogFile, userList, -1);
	}

	/**
	 * Sends only non-blank input, then re-enables the input field.
	 */
	void onSend(ActionEvent event) {
		if (inputField.getText().trim().equals("")) {
			return;
		}
		sendButton.setEnabled(false);
		sendChat(event);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		inputField.setEnabled(true);
	}

	/**
	 * Member login. A non-empty nick that is not in the room's user log goes to the password
	 * dialog and then to login. A nick already in use or an empty nick asks for another name, and
	 * an empty answer ends the attempt.
	 */
	void onMemberConnect(ActionEvent event) {
		memberButton.setEnabled(false);
		// The nick is trimmed before any check.
		data.user = nickField.getText().trim();
		do {
			// The outer loop repeats only after the user supplies a name in the dialog at the
			// bottom.
			if (!data.user.equals("")) {
				showLogin(false);
				// Ask again while the nick name is already in use
				do {
					// The check is against the current room's user log, so the name only has to be
					// free in this room.
					if (!checkExists(userLogFile, data.user)) {
						showLogin(false);
						if (showPassword(false)) {
							login();
						}
						return;
					}
					// On a conflict the user picks a new name in the dialog; an empty answer ends
					// the loop and the attempt.
					memberButton.setEnabled(false);
					nonMemberButton.setEnabled(false);
					data.user =
						showDialog("More Information Is Needed", "Name conflict: please use a different name.", "Edit");
					showLogin(false);
					if (data.user.equals("")) {
						nickField.requestFocus();
					}
					else {
						emailField.requestFocus();
					}
				} while (!data.user.equals(""));
				return;
			}
			// With no nick, the dialog asks for one, and the loop repeats as long as an answer is
			// given.
			memberButton.setEnabled(false);
			nonMemberButton.setEnabled(false);
			data.user = showDialog("More Information Is Needed", "You have to enter your nick name.", "Edit");
			showLogin(false);
		} while (!data.user.equals(""));
	}

	/**
	 * Registration opens the password dialog in new-member mode and logs in if it is accepted.
	 */
	void onRegister(ActionEvent event) {
		registerButton.setEnabled(false);
		if (showPassword(true)) {
			login();
		}
	}

	/**
	 * Guest login with the trimmed nick and e-mail. The owner's name must pass the password dialog
	 * first, and in embedded mode that fires EVENT_9.
	 */
	void onNonMemberConnect(ActionEvent event) {
		data.user = nickField.getText().trim();
		data.email = emailField.getText().trim();
		do {
			if (!data.user.trim().equals("")) {
				showLogin(false);
				userCaption.setText("User:");
				// A guest using the owner's name who cancels the password dialog is not logged in.
				if (data.user.equals(data.ownerName)) {
					if (!showPassword(false)) {
						return;
					}
					if (mode == MODE_EMBEDDED) {
						fire(EVENT_9, data.user, timestamp(), currentRoom);
					}
				}
				// login() joins the room and then switches panels. On failure it returns to the
				// login panel.
				login();
				userCaption.setText("User:");
				return;
			}
			data.user = showDialog("More Information Is Needed", "You have to enter your nick name.", "Edit");
			showLogin(false);
		} while (!data.user.trim().equals(""));
	}

	/**
	 * Enter in the e-mail field moves the focus and then starts a guest login, but only while the
	 * guest button is enabled.
	 */
	void onEmailAction(ActionEvent event) {
		if (data.user.equals("")) {
			nickField.requestFocus();
		}
		else {
			emailField.requestFocus();
		}
		// login() disables the guest button, so repeated Enter presses during a login are ignored.
		if (!nonMemberButton.isEnabled()) {
			return;
		}
		onNonMemberConnect(null);
	}

	/**
	 * Enter in the nick field behaves the same as Enter in the e-mail field.
	 */
	void onNickAction(ActionEvent event) {
		if (data.user.equals("")) {
			nickField.requestFocus();
		}
		else {
			emailField.requestFocus();
		}
		if (!nonMemberButton.isEnabled()) {
			return;
		}
		onNonMemberConnect(null);
	}

	void onNickKey(KeyEvent event) {

	}

	void onEmailKey(KeyEvent event) {

	}

	/**
	 * Runs on key press, before AWT passes the typed character to the field, so Send reflects the
	 * text as it was before this key.
	 */
	void onInputKey(KeyEvent event) {
		sendButton.setEnabled( ! (inputField.getText().trim().equals("")));
	}

	/**
	 * Focus on the login panel is passed to the nick field while no name is set, and to the e-mail
	 * field once one is.
	 */
	void onLoginFocus(FocusEvent event) {
		if (data.user.equals("")) {
			nickField.requestFocus();
		}
		else {
			emailField.requestFocus();
		}
	}

	/**
	 * Ends the JVM only outside applet mode; in an applet the button does nothing.
	 */
	void onExit(ActionEvent event) {
		if (mode != MODE_APPLET) {
			System.exit(0);
		}
	}

	/**
	 * Modes above MODE_APPLET save to the serialized file; applet mode and the initial mode -1
	 * save through the server cookie.
	 */
	protected void saveSettings() {
		if (mode > MODE_APPLET) {
			saveCaseFile();
		}
		else {
			saveCookie();
		}
	}

	/**
	 * Writes data with Java serialization to coopro.ini in the working directory. Returns false on
	 * any exception.
	 */
	boolean saveCaseFile() {
		try {
			FileOutputStream fos = new FileOutputStream(caseFile);

			ObjectOutput out = new ObjectOutputStream(fos);
			out.writeObject(data);
			out.close();
			fos.close();
			out = null;
			fos = null;
			return true;
		}
		catch (Exception e) {
			System.err.println("Save case file failed: please check if you have enough disk space.");
			return false;
		}
	}

	/**
	 * Loads data once per run. In applet mode nothing is read; otherwise it reads the serialized
	 * file and falls back to fresh defaults.
	 */
	void loadCaseFile() {
		// loaded is set before the mode check, so even an applet-mode call uses up the single
		// load.
		if (loaded) {
			return;

		}
		loaded = true;
		// main sets mode 3 before calling this, so the standalone client gets past this check and
		// reads the file.
		if (mode == MODE_APPLET) {
			return;

		}
		try {
			FileInputStream fis = new FileInputStream(caseFile);

			ObjectInput in = new ObjectInputStream(fis);
			data = (coopdata) in.readObject();
			in.close();
			fis.close();
			in = null;
			fis = null;
		}
		catch (Exception e) {
			// Any failure, such as a missing or unreadable file, replaces data with defaults bound
			// to this applet.
			data = new coopdata(this);
		}
	}

	/**
	 * Sends an administration task for the selected rooms and users without waiting for the reply.
	 * Then it refreshes whatever the task's name says it changed.
	 */
	void submitAdmin(String task, String selrooms, String selUser) {
		callCgi("coopro.cgi", param("action", "submit") + "&"
				+ baseQuery + "&"
				+ param("roomfile", data.roomFile) + "&"
				+ param("killfile", killLogFile) + "&"
				+ param("seltask", task) + "&"
				+ param("selroom", selrooms) + "&"
				+ param("seluser", selUser), false);
		// Refresh the affected lists
		if (task.equals("Clear chat log")) {
			// The task names must match these strings exactly. "Clear call log" needs no refresh,
			// and an unknown name refreshes nothing.
			scheduleUpdate(true, true);
		}
		else if (task.equals("Clear user log")) {
			renewList(userLogFile);
		}
		else if (task.equals("Clear call log")) {
		}
		else if (task.equals("Remove room")) {
			renewList(data.roomFile);
		}
		else if (task.equals("Remove user")) {
			renewList(userLogFile);
		}
		else if (task.equals("Reset system")) {
			renewList(data.roomFile);
			renewList(userLogFile);
		}
	}

	// The scheduling methods record a task for the watcher thread, which runs it via runPendingTask()
	void scheduleUpdate(boolean clearChat, boolean wantLine) {
		// The arguments are stored in shared fields, so a later schedule call before the watcher
		// runs replaces them.
		pendingTask = TASK_CHAT;
		taskFlags[0] = clearChat;
		taskFlags[1] = wantLine;
		// A watcher is started only when none exists; otherwise the running one picks up the task.
		if (watcher == null) {
			watcher = new coopwth(this);
			watcher.start();
		}

	}

	/**
	 * Queues updateList for the watcher thread with this file, list and mode.
	 */
	void scheduleListUpdate(String file, java.awt.List listbox, int wantInfo) {
		pendingTask = TASK_USERS;
		taskArg = file;
		taskList = listbox;
		taskListMode = wantInfo;
		if (watcher == null) {
			watcher = new coopwth(this);
			watcher.start();
		}

	}

	/**
	 * Queues a task that takes no arguments, such as TASK_USER_RELOAD or TASK_ROOM_RELOAD.
	 */
	void schedule(int task) {
		pendingTask = task;
		if (watcher == null) {
			watcher = new coopwth(this);
			watcher.start();
		}

	}

	/**
	 * Queues updateChoice for the watcher thread with this file and choice.
	 */
	void scheduleChoiceUpdate(String logName, java.awt.Choice choice) {
		pendingTask = TASK_ROOMS;
		taskArg = logName;
		taskChoice = choice;
		if (watcher == null) {
			watcher = new coopwth(this);
			watcher.start();
		}

	}

	/**
	 * Runs the queued task on the calling thread and then clears the slot. An unknown task code is
	 * simply cleared.
	 */
	void runPendingTask() {
		if (pendingTask <= -1) {
			return;
		}
		switch (pendingTask) {
			case TASK_CHAT:
				refreshChat(taskFlags[0], taskFlags[1]);
				break;
			case TASK_USERS:
				updateList(taskArg, taskList, taskListMode);
				break;
			case TASK_ROOMS:
				updateChoice(taskArg, taskChoice);
				break;
			case TASK_USER_RELOAD:
				renewList(userLogFile);
				break;
			case TASK_ROOM_RELOAD:
				renewList(data.roomFile);
				break;
			default:
				break;
		}
		// The slot is cleared only after the task returns, so a task scheduled while it runs is
		// lost when the slot is cleared.
		pendingTask = -1;
	}

	/**
	 * Listener changes are synchronized, so fireEvent can copy the list under the same lock.
	 */
	public synchronized void addEventAdapter(CPActionEventAdapter listener) {
		listeners.addElement(listener);
	}

	public synchronized void removeEventAdapter(CPActionEventAdapter listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Each fire overload fills the missing strings with null and the missing id with -1 before
	 * calling fireEvent.
	 */
	void fire(int event) {
		fireEvent(event, null, null, null, null, null, -1);
	}

	void fire(int event, int id) {
		fireEvent(event, null, null, null, null, null, id);
	}

	void fire(int event, String user, int id) {
		fireEvent(event, user, null, null, null, null, id);
	}

	void fire(int event, String user) {
		fireEvent(event, user, null, null, null, null, -1);
	}

	void fire(int event, String user, String date, int id) {
		fireEvent(event, user, date, null, null, null, id);
	}

	void fire(int event, String user, String date) {
		fireEvent(event, user, date, null, null, null, -1);
	}

	void fire(int event, String user, String date, String text) {
		fireEvent(event, user, date, text, null, null, -1);
	}

	void fire(int event, String user, String date, String text, int id) {
		fireEvent(event, user, date, text, null, null, id);
	}

	void fire(int event, String user, String date, String text, String message) {
		fireEvent(event, user, date, text, message, null, -1);
	}

	void fire(int event, String user, String date, String text, String message, int id) {
		fireEvent(event, user, date, text, message, null, id);
	}

	void fire(int event, String user, String date, String text, String message, String path) {
		fireEvent(event, user, date, text, message, path, -1);
	}

	void fireEvent(int code, String user, String date, String text, String message, String path, int id) {
		// Only the embedded mode notifies listeners
		if (mode != MODE_EMBEDDED) {
			return;
		}
		// The event carries five text slots: user, date, text, message and path, in that order,
		// plus the id in count.
		coopevt event = new coopevt(this);
		Vector v = new Vector();
		if (user != null) {
			event.values[0] = new String(user);
		}
		else {
			event.values[0] = null;
		}

		if (date != null) {
			event.values[1] = new String(date);
		}
		else {
			event.values[1] = null;
		}

		if (text != null) {
			event.values[2] = new String(text);
		}
		else {
			event.values[2] = null;
		}

		if (message != null) {
			event.values[3] = new String(message);
		}
		else {
			event.values[3] = null;
		}

		if (path != null) {
			event.values[4] = new String(path);
		}
		else {
			event.values[4] = null;
		}

		// Overloads without an id pass -1 here.
		event.count = id;

		// Listeners are notified from a copy taken under the lock, so one can add or remove
		// adapters during delivery without disturbing the loop.
		synchronized (this) {
			v = (Vector) listeners.clone();
		}

		// Each code calls one listener method; codes outside 0..10 reach no one.
		switch (code) {
			case EVENT_0:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent1(event);
				}
				break;
			case EVENT_1:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent2(event);
				}
				break;
			case EVENT_2:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent3(event);
				}
				break;
			case EVENT_3:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent4(event);
				}
				break;
			case EVENT_4:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent5(event);
				}
				break;
			case EVENT_5:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent6(event);
				}
				break;
			case EVENT_6:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent7(event);
				}
				break;
			case EVENT_7:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent8(event);
				}
				break;
			case EVENT_8:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent9(event);
				}
				break;
			case EVENT_9:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent10(event);
				}
				break;
			case EVENT_10:
				for (int i = 0; i < v.size(); i++) {
					((CPActionEventAdapter) v.elementAt(i)).onEvent11(event);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Formats the current time with dateFormat, in the default time zone of the running JVM.
	 */
	String timestamp() {
		return dateFormat.format(new Date());
	}

	/**
	 * POSTs pramString to coopro.cgi and stores the reply reader in this thread's slot for
	 * readCgiLine. Returns false on any exception.
	 */
	boolean postCgi(String pramString) {
		boolean retv = false;

		try {
			// The name is appended without adding a slash, so this relies on cgiBase already
			// ending with one, as readParameters and setCgiBase ensure.
			URL url = new URL(data.cgiBase + "coopro.cgi");
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setAllowUserInteraction(false);

			// The body is written with writeBytes, which keeps only the low byte of each
			// character; param has already encoded the values.
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes(pramString);
			out.close();

			// The reader is stored per thread, so the watcher's and the UI thread's replies stay
			// separate.
			cgiReader.set(new BufferedReader(new InputStreamReader(connection.getInputStream())));
			retv = true;
		}
		catch (Exception e) {
			System.err.println("In postCGI:" + e + "  url=" + data.cgiBase + "coopro.cgi");
		}
		return retv;
	}

	/**
	 * Asks the server to rebuild the user file, then queues a fresh list for the watcher.
	 */
	void onUserListClick(MouseEvent event) {
		renewList(userLogFile);
		scheduleListUpdate(userLogFile, userList, -1);
	}

	/**
	 * A click on a chat row shows its time as a tooltip.
	 */
	void onChatListClick(MouseEvent event) {
		System.out.println(chatList.getSelectedRow());
		int row = chatList.getSelectedRow();
		// Only the first row of each message carries a time, so clicks on heading rows or
		// continuation rows show nothing.
		if ( (row < 0) || chatList.getCellText(row, 2).trim().equals("")) {
			return;
		}

		// Show the time of the clicked chat line
		showTip(chatList, chatList.getCellText(row, 2).trim());
	}

	/**
	 * Routes clicks and pointer entries to the matching on...Click and on...Enter handler by
	 * comparing the event source with each component field.
	 */
	class MouseHandler
		extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			Object object = e.getSource();
			if (object == userList) {
				onUserListClick(e);
			}
			else if (object == chatList) {
				onChatListClick(e);
			}
		}

		/**
		 * Each control shows its own tooltip on entry. The entries for the panels and the chat
		 * list pass empty text, which only hides any current tip.
		 */
		public void mouseEntered(MouseEvent e) {
			Object object = e.getSource();
			if (object == mainPanel) {
				onMainPanelEnter(e);
			}
			else if (object == chatList) {
				onChatListEnter(e);
			}
			else if (object == loginRoomChoice) {
				onRoomChoiceEnter(e);
			}
			else if (object == freeButton) {
				onFreeEnter(e);
			}
			else if (object == inputField) {
				onInputEnter(e);
			}
			else if (object == helloButton) {
				onHelloEnter(e);
			}
			else if (object == laughButton) {
				onLaughEnter(e);
			}
			else if (object == waitButton) {
				onWaitEnter(e);
			}
			else if (object == backButton) {
				onBackEnter(e);
			}
			else if (object == byeButton) {
				onByeEnter(e);
			}
			else if (object == historyButton) {
				onHistoryEnter(e);
			}
			else if (object == optionsButton) {
				onOptionsEnter(e);
			}
			else if (object == newRoomButton) {
				onNewRoomEnter(e);
			}
			else if (object == callCountButton) {
				onCallCountEnter(e);
			}
			else if (object == statusBar) {
				onStatusEnter(e);
			}
			else if (object == callOwnerButton) {
				onCallOwnerEnter(e);
			}
			else if (object == userList) {
				onUserListEnter(e);
			}
			else if (object == sendButton) {
				onSendEnter(e);
			}
			else if (object == loginPanel) {
				onLoginPanelEnter(e);
			}
			else if (object == memberButton) {
				onMemberEnter(e);
			}
			else if (object == nonMemberButton) {
				onNonMemberEnter(e);
			}
			else if (object == emailField) {
				onEmailEnter(e);
			}
			else if (object == nickField) {
				onNickEnter(e);
			}
			else if (object == registerButton) {
				onRegisterEnter(e);
			}
			else if (object == roomChoice) {
				onRoomChoiceEnter(e);
			}
			else if (object == tipsCheckbox) {
				onTipsEnter(e);
			}
		} // mouseEntered
	} // MouseHandler

	/**
	 * The tip names the action a click would take, so it shows the opposite of the current state.
	 */
	void onTipsEnter(MouseEvent event) {
		if (tipsCheckbox.getState()) {
			showTip(event.getComponent(), "Turn tool tips OFF");
		}
		else {
			showTip(event.getComponent(), "Turn tool tips ON");
		}
	}

	/**
	 * data.showTooltips is the value showTip checks, and it is saved with the cookie options.
	 */
	void onTipsChanged(ItemEvent event) {
		data.showTooltips = tipsCheckbox.getState();
	}

	/**
	 * Routes selection changes by source and shows a wait cursor around each handler.
	 */
	class ItemHandler
		implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			Object object = e.getSource();
			setWaitCursor( (Component) object, true);
			if (object == loginRoomChoice) {
				onLoginRoomChanged(e);
			}
			else if (object == userList) {
				onUserListItem(e);
			}
			else if (object == roomChoice) {
				onRoomChoiceChanged(e);
			}
			else if (object == tipsCheckbox) {
				onTipsChanged(e);
			}
			setWaitCursor( (Component) object, false);
		} // itemStateChanged
	} // ItemHandler

	class ActionHandler
		implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object object = e.getSource();
			setWaitCursor( (Component) object, true);
			if (object == freeButton) {
				onFreeClick(e);
			}
			else if (object == inputField) {
				// Enter in the chat input sends the text, just like the Send button.
				sendChat(e);
			}
			else if (object == helloButton) {
				onQuick0(e);
			}
			else if (object == laughButton) {
				onQuick1(e);
			}
			else if (object == waitButton) {
				onQuick2(e);
			}
			else if (object == backButton) {
				onQuick3(e);
			}
			else if (object == byeButton) {
				onQuick4(e);
			}
			else if (object == logoutButton) {
				onLogout(e);
			}
			else if (object == historyButton) {
				onHistory(e);
			}
			else if (object == optionsButton) {
				onOptions(e);
			}
			else if (object == newRoomButton) {
				onNewRoom(e);
			}
			else if (object == callCountButton) {
				onCallCount(e);
			}
			else if (object == callOwnerButton) {
				onCallOwner(e);
			}
			else if (object == sendButton) {
				onSend(e);
			}
			else if (object == memberButton) {
				onMemberConnect(e);
			}
			else if (object == nonMemberButton) {
				onNonMemberConnect(e);
			}
			else if (object == emailField) {
				onEmailAction(e);
			}
			else if (object == nickField) {
				onNickAction(e);
			}
			else if (object == exitButton) {
				onExit(e);
			}
			else if (object == registerButton) {
				onRegister(e);
			}
			setWaitCursor( (Component) object, false);
		} // actionPerformed
	} // ActionHandler

	/**
	 * Routes key presses by source; only the chat input's handler does any work.
	 */
	class KeyHandler
		extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
			Object object = e.getSource();
			if (object == nickField) {
				onNickKey(e);
			}
			else if (object == emailField) {
				onEmailKey(e);
			}
			else if (object == inputField) {
				onInputKey(e);
			}
		}
	} // KeyHandler

	/**
	 * Passes focus on the login panel to onLoginFocus, which moves it to a text field.
	 */
	class FocusHandler
		extends FocusAdapter {
		public void focusGained(FocusEvent e) {
			Object object = e.getSource();
			if (object == loginPanel) {
				onLoginFocus(e);
			}
		}
	} // FocusHandler
}
