/*
 * Collects a login name and password in a modal dialog, with the name prefilled and the save box
 * set from owner.data. OK, or Enter in either field, runs onOk. For a new account, onOk first
 * loops until owner.checkField finds the name free, asks for the password again and appends a
 * password-and-name line to owner.data.passwordFile. For every login, owner.checkOrAddLine then
 * decides. Success stores the name and save choice in owner.data, enables owner.memberButton and
 * hides the dialog. Text and focus handlers enable OK only when there is input.
 */
package rallano.chat.coopro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal login dialog. accepted becomes true only after owner.checkOrAddLine accepts the password.
 */
public class cooppass extends Dialog {

coopro owner;
/**
 * Rejected passwords for this instance. onOk only ever adds to it.
 */
int failCount;
public boolean accepted=false;
/**
 * Fixed at construction. When true, onOk runs the free-name loop, the password retype and the
 * passwordFile line before the final check.
 */
boolean newAccount;

public cooppass(coopro crowner, Frame parent, boolean newAcc) {
	super(parent,true);
	owner=crowner;
	newAccount=newAcc;
	setLayout(null);
	setBackground(Color.lightGray);
	setSize(339,199);
	setVisible(false);

	// Add user components
	loginLabel.setText("Login name");
	add(loginLabel);
	loginLabel.setBounds(24,60,84,22);

	passwordLabel.setText("Password");
	add(passwordLabel);
	passwordLabel.setBounds(24,96,72,18);
	add(loginField);
	loginField.setBounds(108,60,216,25);
	passwordField.setEchoChar('*');
	add(passwordField);
	passwordField.setBounds(108,96,216,27);

	okButton.setLabel("OK");
	add(okButton);
	okButton.setBackground(Color.lightGray);
	okButton.setBounds(156,156,72,24);

	cancelButton.setLabel("Cancel");
	add(cancelButton);
	cancelButton.setBackground(Color.lightGray);
	cancelButton.setBounds(252,156,72,24);

	messageLabel.setText("Please enter your user name and password");
	add(messageLabel);
	messageLabel.setFont(new Font("Dialog", Font.BOLD, 13));
	messageLabel.setBounds(12,12,324,24);
	saveCheck.setLabel("Save login information");
	add(saveCheck);
	saveCheck.setBounds(24,132,156,15);

	// Frame stuff
	setTitle("Enter Login Inforation");
	addWindowListener(new WindowHandler());
	ActionHandler myActionHandler=new ActionHandler();
	okButton.addActionListener(myActionHandler);
	cancelButton.addActionListener(myActionHandler);
	addFocusListener(new FocusHandler());
	loginField.addActionListener(myActionHandler);
	passwordField.addActionListener(myActionHandler);
	TextHandler myTextHandler=new TextHandler();
	passwordField.addTextListener(myTextHandler);
	loginField.addTextListener(myTextHandler);

	// Loading saved stuff
	loginField.setText(owner.data.user);
	saveCheck.setState(owner.data.rememberUser);
	// The login name is prefilled from owner.data.user, so focus starts on the password.
	passwordField.requestFocus();
}
boolean sized=false;
public void addNotify() {
	Dimension d=this.getSize();
	super.addNotify();
	if(sized)
		return;
	// One-time inset adjustment. The size grows by the insets, and each child shifts by the left
	// and top insets so its null-layout coordinates count from inside the border.
	setSize(getInsets().left+getInsets().right+d.width,
						getInsets().top+getInsets().bottom+d.height);
	Component components[]=getComponents();
	for(int i=0; i<components.length; i++) {
		Point p=components[i].getLocation();
		p.translate(getInsets().left,getInsets().top);
		components[i].setLocation(p);
	}
	sized=true;
}

public void setVisible(boolean flag) {
  if(flag) {
	 // Always shown at screen point (205,200), not relative to the parent. onFocusGained later
	 // moves it to (200,200).
	 setLocation(205,200);

  }
  super.setVisible(flag);
}
//Hides the dialog when the window is closed
void onWindowClosing(WindowEvent e) {
  setVisible(false);
}
class WindowHandler extends WindowAdapter {
  public void windowClosing(WindowEvent e) {
	 if(e.getSource()==cooppass.this)
		cooppass.this.onWindowClosing(e);
  }
} //End of WindowHandler

Label loginLabel=new Label();
Label passwordLabel=new Label();
TextField loginField=new TextField();
TextField passwordField=new TextField();
Button okButton=new Button();
Button cancelButton=new Button();
Label messageLabel=new Label();
Checkbox saveCheck=new Checkbox();
class ActionHandler implements ActionListener {
  public void actionPerformed(ActionEvent e) {
	 Object target=e.getSource();
	 if(target==okButton)
		onOk(e);
	 else if(target==cancelButton)
		onCancel(e);
	 else if(target==loginField)
		onLoginAction(e);
	 else if(target==passwordField)
		onPasswordAction(e);
  }
}

void onOk(ActionEvent e) {
	// Reset first so every early return leaves accepted false. owner.setWaitCursor(this,false) is reached only
	// on success.
	accepted=false;
	owner.setWaitCursor(this,true);

	// Stored before any check so owner.checkField and the new-account line use the typed name.
	owner.data.user=loginField.getText();
	if(newAccount)
		// Ask for another nick name until a free one is given or the user gives up
		do {
			// Loops while owner.checkField reports the name taken. An empty reply from owner.showDialog calls
			// owner.showLogin(false) and abandons the login.
			if(owner.checkField(owner.data.passwordFile,owner.data.user,1)) {
				loginField.setText("");
				owner.data.user=owner.showDialog("Error Message",
				"Please use a different nick name.","Edit");
			}
			else break;
			if(owner.data.user.equals("")) {
				owner.showLogin(false);
				return;
			}
		} while(true);

	if(newAccount) {
		// The reply is compared with the trimmed password field, while the line written below uses
		// the reply itself.
		String pwd=owner.showDialog("Message",
		"Please retype your password.","Edit",true);
		if(!pwd.equals(passwordField.getText().trim())) {
			owner.showDialog("Error Message","Passwords do not match.","Message");
			return;
		}
		loginField.setText(owner.data.user);
		// The line is pwd, then coopro.FIELD_SEP, then the name. It is written before
		// checkOrAddLine runs, which is then called with newAccount true.
		owner.addItem(pwd+coopro.FIELD_SEP+owner.data.user,
																									owner.data.passwordFile,0);
	}
	if(!owner.checkOrAddLine(passwordField.getText(),newAccount)) {
		passwordField.setText("");
		passwordField.requestFocus();
		failCount++;
		// After the sixth rejection owner.memberButton is disabled and the dialog is hidden. The message is
		// still set.
		if(failCount>5) {
			owner.memberButton.setEnabled(false);
			setVisible(false);
		}
		messageLabel.setText("Invalid password.");
		return;
	}
	owner.memberButton.setEnabled(true);
	// Re-read from the field because the free-name loop may have replaced the name and written it
	// back to loginField.
	owner.data.user=loginField.getText();
	owner.data.rememberUser=saveCheck.getState();
	accepted=true;
	owner.setWaitCursor(this,false);
	setVisible(false);
}
void onCancel(ActionEvent e) {
	accepted=false;
	setVisible(false);
	// Cancel clears the login name and disables owner.memberButton.
	owner.data.user="";
	owner.memberButton.setEnabled(false);
}

class FocusHandler extends FocusAdapter {
  public void focusGained(FocusEvent e) {
	 if(e.getSource()==cooppass.this)
		cooppass.this.onFocusGained(e);
  }
}
void onFocusGained(FocusEvent e) {
  // Here OK depends only on a non-blank trimmed login. Focus returns to the password field each
  // time the dialog gains focus.
  okButton.setEnabled(!loginField.getText().trim().equals(""));
  setLocation(200,200);
  passwordField.requestFocus();
}
void onLoginAction(ActionEvent e) {
	// Moves to the password field when a name is present. It then submits only if OK is enabled,
	// so an empty field cannot start onOk this way.
	if(!loginField.getText().trim().equals(""))
		passwordField.requestFocus();
	if(!okButton.isEnabled()) return;
	onOk(null);
}
void onPasswordAction(ActionEvent e) {
	// Sends focus to the login field when a password was typed, then submits under the same
	// OK-enabled check.
	if(!passwordField.getText().trim().equals(""))
		loginField.requestFocus();
	if(!okButton.isEnabled()) return;
	onOk(null);
}

class TextHandler implements TextListener {
	public void textValueChanged(TextEvent e) {
		Object target=e.getSource();
		if(target==passwordField)
			onPasswordTextChanged(e);
		else if(target==loginField)
			onLoginTextChanged(e);
	}
}

void onPasswordTextChanged(TextEvent e) {
	// OK is enabled only while both untrimmed fields are non-empty; for example, login bob with an
	// empty password disables it. Both text handlers apply the same test, so editing either field
	// updates it.
	okButton.setEnabled(!(loginField.getText().equals("")
		|| passwordField.getText().equals("")));
}
void onLoginTextChanged(TextEvent e) {
	okButton.setEnabled(!(loginField.getText().equals("")
		|| passwordField.getText().equals("")));
}

}
