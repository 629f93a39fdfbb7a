/*
 * A dialog where a user writes a note to the site owner, can leave an email address, and then
 * places a call. The constructor places each control at a fixed pixel position and wires
 * listeners. The inner listener classes pass button, text, key and window events to the handler
 * methods. Sending copies the note, and the email when it is not empty, to the parent, fires an
 * event only in MODE_EMBEDDED, and hides the dialog. The two call buttons stay enabled only while
 * the message has non-blank text.
 */
package rallano.chat.coopro;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class coopwner extends Dialog
{

	coopro		parent;
	/**
	 * Ensures the insets adjustment in addNotify runs only once, even if addNotify is called
	 * again, so components are not shifted twice.
	 */
	boolean		insetsAdded	= false;
	Label		messageLabel	= new Label();
	TextArea	messageArea	= new TextArea();
	Label		replyLabel	= new Label();
	Label		emailLabel	= new Label();
	TextField	emailField	= new TextField();
	Button		callButton	= new Button();
	Button		callNoMessageButton	= new Button();
	Button		cancelButton	= new Button();

	public coopwner(coopro parent, Frame owner, boolean modal)
	{
		super(owner, modal);
		this.parent = parent;
		//{{INIT_CONTROLS
		setLayout(null);
		setBackground(Color.lightGray);
		// This is the size of the content area; addNotify grows the dialog by the border insets.
		setSize(430,270);
		setVisible(false);
		messageLabel.setText("Enter your message to be sent to the site owner a message here");
		add(messageLabel);
		messageLabel.setBounds(12,12,372,36);
		add(messageArea);
		messageArea.setBounds(12,60,396,96);
		replyLabel.setText("If you like the site owner to reply to your message");
		add(replyLabel);
		replyLabel.setBounds(12,168,300,20);
		emailLabel.setText("enter your email address here:");
		add(emailLabel);
		emailLabel.setBounds(12,192,180,17);
		add(emailField);
		emailField.setBounds(204,192,204,24);
		callButton.setLabel("Call and send the message above");
		add(callButton);
		callButton.setBounds(12,240,204,21);
		callNoMessageButton.setLabel("Call without message");
		add(callNoMessageButton);
		callNoMessageButton.setBounds(228,240,136,22);
		cancelButton.setLabel("Cancel");
		add(cancelButton);
		cancelButton.setBounds(372,240,50,23);
		//}}

		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow();
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		callButton.addActionListener(lSymAction);
		callNoMessageButton.addActionListener(lSymAction);
		SymText lSymText = new SymText();
		messageArea.addTextListener(lSymText);
		SymKey aSymKey = new SymKey();
		messageArea.addKeyListener(aSymKey);
		cancelButton.addActionListener(lSymAction);

		//}}
		updateButtons();
	}


	/**
	 * Insets are known only once the native peer exists. The dialog then grows by the insets, and
	 * each child moves right by left and down by top, because null-layout bounds count from the
	 * outer corner. With insets left 4 and top 23, messageLabel moves from 12,12 to 16,35.
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (insetsAdded)
			return;

		// Adjust size of frame according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + d.width,
		insets.top + insets.bottom + d.height);

		// Adjust the coordinates of all child components according
		// to the insets.
		Component components[] = getComponents();
		for (int i=0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}

		insetsAdded = true;

	}

	/**
	 * Each time the dialog is shown, it is placed at 200,200 first.
	 */
	public void setVisible(boolean b)
	{
		if (b){
			setLocation(200, 200);
		}

		super.setVisible(b);
	}

	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			// Reacts only to closing events whose source is this dialog.
			if (object == coopwner.this)
				hideDialog(event);
		}
	}

	void hideDialog(java.awt.event.WindowEvent event)
	{
		setVisible(false);
	}

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == callButton)
				onSend(event);
			else if (object == callNoMessageButton) {
				// Clears the typed text, so onSend stores an empty string as ownerNote and fires
				// with it.
				messageArea.setText("");
				onSend(event);
			}
			else if (object == cancelButton)
				onCancel(event);
		}
	}

	void onTextChanged(TextEvent event)
	{
		updateButtons();
	}

	class SymText implements TextListener
	{
		public void textValueChanged(TextEvent event)
		{
			Object object = event.getSource();
			if (object == messageArea)
				onTextChanged(event);
		}
	}


	class SymKey extends KeyAdapter
	{
		public void keyPressed(KeyEvent event)
		{
			Object object = event.getSource();
			if (object == messageArea)
				onKeyPressed(event);
		}
	}


	void onSend(ActionEvent event)
	{
		String email = emailField.getText();
		// An empty field leaves parent.data.email unchanged, so an address given earlier is kept.
		if (!email.equals("")){
			parent.data.email = email;
		}
		parent.ownerNote = messageArea.getText();
		// A request is only sent in MODE_EMBEDDED. In other modes the message is only stored on the
		// parent before the dialog hides.
		if (parent.mode == parent.MODE_EMBEDDED){
			parent.fire(parent.EVENT_0, parent.data.ownerName, parent.timestamp(), parent.ownerNote, -1);

		}
		setVisible(false);

	}

	void updateButtons()
	{
		// Trimming keeps both call buttons disabled for whitespace-only text, such as two spaces
		// and a newline.
		boolean enabled = !messageArea.getText().trim().equals("");
		callButton.setEnabled(enabled);
		callNoMessageButton.setEnabled(enabled);
	}

	void onCancel(ActionEvent event)
	{
		// Null marks a cancel. It differs from the empty string that "Call without message"
		// stores.
		parent.ownerNote = null;
		setVisible(false);
	}

	/**
	 * Key presses and text changes both call updateButtons, so either kind of event refreshes the
	 * button state.
	 */
	void onKeyPressed(KeyEvent event)
	{
		updateButtons();
	}
}
