/*
 * Runs a settings dialog whose six checkboxes are loaded from owner.data in the constructor and
 * written back by closeDialog. Every exit path reaches closeDialog: either Exit button, or the
 * window's close box. For the room owner it copies owner.userList and owner.roomChoice into its
 * own controls. Picking an action in actionChoice stores it in owner.adminAction and sets which
 * inputs are visible. Changing the room reloads the user list from that room's log. addNotify and
 * setVisible handle sizing and centring.
 */
package rallano.chat.coopro;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Options dialog. The administration controls appear only when owner.data.user equals owner.data.ownerName. Admin
 * actions are passed to owner.submitAdmin.
 */
public class coopoptn extends Dialog{

coopro owner;
/**
 * Last selections recorded by saveSelections. Each keeps its old value when its control is hidden
 * or empty.
 */
String selectedAction="";
String selectedRoom="";
String selectedUser="";

  //Construct the dialog
public coopoptn(coopro crowner, Frame parent, boolean modal) {

  super(parent,modal);
  owner=crowner;
  setLayout(null);
  setBackground(Color.lightGray);
  // Provisional size. The owner check at the end of the constructor replaces it with the admin or
  // the short layout before addNotify adds the insets.
  setSize(370,265);
  setVisible(false);

  // Add user components
  showTimeTips.setLabel("Show time tips");
  add(showTimeTips);
  showTimeTips.setBounds(252,48,104,16);

  showTooltips.setLabel("Show Tooltips");
  add(showTooltips);
  showTooltips.setBounds(252,12,108,24);

  showNews.setLabel("Show News");
  add(showNews);
  showNews.setBounds(132,12,96,24);

  saveLogin.setLabel("Save login info");
  add(saveLogin);
  saveLogin.setBounds(132,48,108,17);

  popupChat.setLabel("Popup chat text");
  add(popupChat);
  popupChat.setBounds(12,48,108,24);

  soundOn.setLabel("Sound On");
  add(soundOn);
  soundOn.setBounds(12,12,84,24);
  // Checkbox states start from owner.data and go back to owner.data only in closeDialog, so
  // changes are not applied while the dialog stays open.
  soundOn.setState(owner.data.soundOn);
  showTooltips.setState(owner.data.showTooltips);
  showNews.setState(owner.data.newsOn);
  popupChat.setState(owner.data.popupChat);
  saveLogin.setState(owner.data.rememberUser);
  showTimeTips.setState(owner.data.showTimestamps);

  exitButton.setLabel("Exit");
  add(exitButton);
  exitButton.setBounds(288,228,73,23);

  adminPanel.setLayout(null);
  add(adminPanel);
  adminPanel.setBackground(Color.gray);
  adminPanel.setBounds(0,72,360,156);
  adminPanel.setVisible(false);

  adminTitle.setText("Administration Panel");
  adminTitle.setAlignment(Label.CENTER);
  adminPanel.add(adminTitle);
  adminTitle.setForeground(Color.yellow);
  adminTitle.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
  adminTitle.setBounds(84,12,204,12);

  performLabel.setText("Perform");
  adminPanel.add(performLabel);
  performLabel.setForeground(Color.yellow);
  performLabel.setBounds(12,36,45,17);

  actionChoice.addItem("Clear chat log");
  actionChoice.addItem("Clear user log");
  actionChoice.addItem("Clear call log");
  actionChoice.addItem("Remove room");
  actionChoice.addItem("Remove user");
  actionChoice.addItem("UnRemove user");
  actionChoice.addItem("Reset system");
  // Seven items were just added, so index 0 exists. Any IllegalArgumentException from select is
  // ignored.
  try {
	 actionChoice.select(0);
  } catch (IllegalArgumentException e) {}

  actionChoice.setBackground(Color.lightGray);
  adminPanel.add(actionChoice);
  actionChoice.setBounds(60,36,264,25);

  submitButton.setLabel("Submit Action");
  adminPanel.add(submitButton);
  submitButton.setBackground(Color.lightGray);
  submitButton.setBounds(240,108,90,21);

  onLabel.setText("on");
  adminPanel.add(onLabel);
  onLabel.setForeground(Color.yellow);
  onLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
  onLabel.setBounds(12,72,16,21);

  userPanel.setLayout(null);
  adminPanel.add(userPanel);
  userPanel.setBounds(36,72,150,72);
  userPanel.setVisible(false);

  inLabel.setText("in");
  userPanel.add(inLabel);
  inLabel.setForeground(Color.yellow);
  inLabel.setBounds(132,0,12,19);

  userList.setBackground(Color.lightGray);
  userPanel.add(userList);
  userList.setBounds(0,0,120,53);

  // removedList takes the same rectangle as userList. It is made visible only in the UnRemove user
  // branch of onActionChanged, which hides userList there.
  removedList.setBackground(Color.lightGray);
  userPanel.add(removedList);
  removedList.setBounds(0,0,120,53);

  roomChoice.setBackground(Color.lightGray);
  adminPanel.add(roomChoice);
  roomChoice.setBounds(204,72,124,25);

  closeButton.setLabel("Exit");
  add(closeButton);
  // Added to the dialog, not adminPanel, at y=72. In the 392x136 non-admin layout exitButton at
  // y=228 lies below the visible height, so this button is the reachable Exit there.
  closeButton.setBounds(276,72,73,23);

	//Add listeners
  addWindowListener(new WindowHandler());

  ActionHandler myActionHandler=new ActionHandler();
  exitButton.addActionListener(myActionHandler);
  ItemHandler myItemHandler=new ItemHandler();
  actionChoice.addItemListener(myItemHandler);
  closeButton.addActionListener(myActionHandler);
  roomChoice.addItemListener(myItemHandler);
  submitButton.addActionListener(myActionHandler);

  // Exact string comparison. Only then are the owner's entries copied one by one into this
  // dialog's userList and roomChoice. Each selects its first entry when non-empty, so
  // getSelectedItem in onSubmit has a value.
  if(owner.data.user.equals(owner.data.ownerName)) {
	 adminPanel.setVisible(true);
	 this.setSize(409,313);
	 for(int i=0; i<owner.userList.getItemCount(); i++)
		userList.addItem(owner.userList.getItem(i));
	 if(userList.getItemCount()>0)
		userList.select(0);
	 for(int i=0; i<owner.roomChoice.getItemCount(); i++)
		roomChoice.addItem(owner.roomChoice.getItem(i));
	 if(roomChoice.getItemCount()>0)
		roomChoice.select(0);
  }
  else
	 this.setSize(392,136);
}
boolean sized=false;
public void addNotify() {
  // The size is read before super.addNotify creates the peer, which supplies the insets. On the
  // first call only, the size grows by the insets and each child shifts by the left and top
  // insets. For example, 392x136 with left 4, top 23, right 4, bottom 4 becomes 400x163, and a
  // child at (12,12) moves to (16,35). sized stops a later addNotify from growing it again.
  Dimension d=this.getSize();
  super.addNotify();
  if(sized)
	 return;
  Insets insets=getInsets();
  setSize(insets.left+insets.right+d.width,
			 insets.top+insets.bottom+d.height);
  Component components[]=getComponents();
  for(int i=0; i<components.length; i++) {
	 Point p=components[i].getLocation();
	 p.translate(insets.left,insets.top);
	 components[i].setLocation(p);
  }
  sized=true;
}

public void setVisible(boolean flag) {
  if(flag) {
	 // Centres on the parent each time it is shown. For example, a parent at x=100 with width 800
	 // and a dialog width of 400 gives x=100+(800-400)/2=300.
	 Rectangle parentBounds=getParent().getBounds();
	 Rectangle bounds=getBounds();
	 setLocation(parentBounds.x+(parentBounds.width-bounds.width)/2,
					 parentBounds.y+(parentBounds.height-bounds.height)/2);
  }
  super.setVisible(flag);
}
 //Hides the dialog when the window is closed
 void onWindowClosing(WindowEvent e) {
	 // Passes null because there is no action event, and closeDialog ignores its argument. Closing
	 // the window therefore saves the checkboxes just as Exit does.
	 closeDialog(null);
 }
 void onExit(ActionEvent e) {
 closeDialog(e);
}
 class WindowHandler extends WindowAdapter {
	 public void windowClosing(WindowEvent e) {
		 if(e.getSource()==coopoptn.this)
			coopoptn.this.onWindowClosing(e);
	 }
 }

Checkbox showTimeTips=new Checkbox();
Checkbox showTooltips=new Checkbox();
Checkbox showNews=new Checkbox();
Checkbox saveLogin=new Checkbox();
Checkbox popupChat=new Checkbox();
Checkbox soundOn=new Checkbox();
Button exitButton=new Button();

Panel adminPanel=new Panel();
Label adminTitle=new Label();
Label performLabel=new Label();
Choice actionChoice=new Choice();
Button submitButton=new Button();
Label onLabel=new Label();
Panel userPanel=new Panel();
Label inLabel=new Label();
List userList=new List(4);
List removedList=new List(4);

Choice roomChoice=new Choice();
Button closeButton=new Button();

class ActionHandler implements ActionListener {
  public void actionPerformed(ActionEvent e) {
	 Object target=e.getSource();
	 if(target==exitButton)
		onExit(e);
	 else if(target==closeButton)
		onCloseClicked(e);
	 else if(target==submitButton)
		onSubmit(e);
  }
}
void closeDialog(ActionEvent e) {
  // Settings are copied before hiding, so they are stored even when setVisible throws. The
  // exception itself is swallowed below.
  owner.data.soundOn=soundOn.getState();
  owner.data.showTooltips=showTooltips.getState();
  owner.data.newsOn=showNews.getState();
  owner.data.popupChat=popupChat.getState();
  owner.data.rememberUser=saveLogin.getState();
  owner.data.showTimestamps=showTimeTips.getState();
  try {
	 setVisible(false);
  } catch (Exception exception) {}
}

class ItemHandler implements ItemListener {
   public void itemStateChanged(ItemEvent e) {
	 Object target=e.getSource();
	 if(target==actionChoice)
		onActionChanged(e);
	 else if(target==roomChoice)
		onRoomChanged(e);
  }
}

/**
 * owner.adminAction holds the exact item text. Renaming an item in actionChoice means changing these
 * comparisons too. Visibility is reset first, and each branch then shows only what its action
 * needs. The empty branches keep userPanel hidden.
 */
void onActionChanged(ItemEvent e) {
  // Stored on owner before the branches test it. onSubmit reads owner.adminAction to choose
  // between the two lists, so it follows the last action picked here.
  owner.adminAction=actionChoice.getSelectedItem();
  userList.setVisible(true);
  roomChoice.setVisible(true);
  userPanel.setVisible(false);
  if(owner.adminAction.equals("Clear chat log"));
  else if(owner.adminAction.equals("Clear user log"))
	 userPanel.setVisible(true);
  else if(owner.adminAction.equals("Clear call log"));
  else if(owner.adminAction.equals("Remove room"));
  else if(owner.adminAction.equals("Remove user"))
	 userPanel.setVisible(true);
  else if(owner.adminAction.equals("UnRemove user")) {
	 userList.setVisible(false);
	 removedList.setVisible(true);
	 userPanel.setVisible(true);
	 // The list is cleared before refilling so repeated selection does not duplicate entries. Only
	 // the lines of this reply are read, under the lock that keeps the watcher's replies out; blank
	 // names are skipped.
	 synchronized(owner) {
	 String users[]=owner.getLines(owner.killLogFile,-1);
	 removedList.clear();
	 // Reads indices 0 through owner.cgiLineCount inclusive; for example, 3 gives four reads.
	 // users must therefore hold at least cgiLineCount+1 entries.
	 for(int i=0; i<=owner.cgiLineCount; i++)
		if(users[i]!=null && !users[i].trim().equals(""))
		  removedList.addItem(users[i]);
	 }
  }
  else if(owner.adminAction.equals("Reset system"))
	 roomChoice.setVisible(false);
  saveSelections();
}
void onCloseClicked(ActionEvent e) {
  onExit(null);
}
void onRoomChanged(ItemEvent e) {
  // The log name is the room's item text plus _user.log; for example, room Lobby gives
  // Lobby_user.log. owner.updateList is given this dialog's userList, not owner's.
  owner.updateList(roomChoice.getSelectedItem()+"_user.log", userList,0);
}

void saveSelections() {
  if(actionChoice.getItemCount()>0)
	 selectedAction=actionChoice.getSelectedItem();
  // isShowing is false while a control or any ancestor is hidden, as with roomChoice after Reset
  // system, or userList while userPanel is hidden. In that case the previous value is kept.
  if(roomChoice.isShowing() && roomChoice.getItemCount()>0)
	 selectedRoom=roomChoice.getSelectedItem();
  if(userList.isShowing() && userList.getItemCount()>0)
	 selectedUser=userList.getSelectedItem();
}

/**
 * The list used depends on owner.adminAction rather than on actionChoice directly. No selection is sent as
 * an empty user name.
 */
void onSubmit(ActionEvent e) {
  String user="";
  // getSelectedItem returns null when nothing is selected, and the check below turns that into an
  // empty name.
  user=userList.getSelectedItem();
  if(owner.adminAction.equals("UnRemove user"))
	 user=removedList.getSelectedItem();
  if(user==null)
	 user="";
  // Action and room come straight from the controls. The room is still sent when roomChoice is
  // hidden for Reset system.
  owner.submitAdmin(actionChoice.getSelectedItem(),
				 roomChoice.getSelectedItem(),user);
}

}
