package rallano.chat.coopro;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog for naming and creating a room.
 */
public class coopnew extends Dialog
{
  coopro parent;
  boolean insetsApplied = false;
  Label messageLabel = new Label();
  Label roomLabel = new Label();
  TextField titleField = new TextField();
  Button createButton = new Button();
  Button exitButton = new Button();
  public coopnew(coopro parent_, Frame frame, boolean modal)
  {
    super(frame, modal);
    parent = parent_;
    // With parent.data.maxRoom 10 and parent.lastRoomIndex 3 this reads "There are 6 rooms available."
    String s = "There are "+ ((parent.data.maxRoom -
 parent.lastRoomIndex)-1)+ " rooms available.";
    setLayout(null);
    setBackground(Color.lightGray);
    setSize(256,173);
    setVisible(false);
    // Replaced by s at the end of the constructor.
    messageLabel.setText("There are 9 rooms available.");
    add(messageLabel);
    messageLabel.setBounds(12,12,228,24);
    roomLabel.setText("Enter room title here:");
    add(roomLabel);
    roomLabel.setBounds(12,72,120,24);
    add(titleField);
    titleField.setBounds(144,72,96,23);
    createButton.setLabel("Create A Room");
    add(createButton);
    createButton.setBackground(Color.lightGray);
    createButton.setBounds(24,120,104,25);
    exitButton.setLabel("Exit");
    add(exitButton);
    exitButton.setBackground(Color.lightGray);
    exitButton.setBounds(156,120,98,25);
    setTitle("Add New Rooms");
    addWindowListener(new SymWindow());
    SymAction lSymAction = new SymAction();
    exitButton.addActionListener(lSymAction);
    SymText lSymText = new SymText();
    titleField.addTextListener(lSymText);
    titleField.addActionListener(lSymAction);
    createButton.addActionListener(lSymAction);
    if (parent.lastRoomIndex<parent.data.maxRoom){
      createButton.setLabel("Add new room");}
    // Runs after the check above, so when lastRoomIndex is maxRoom−1 this label wins.
    if (parent.lastRoomIndex==parent.data.maxRoom-1){
      createButton.setLabel("No more room");}
    // The title is empty at this point, so the button starts disabled. It also stays disabled when
    // lastRoomIndex reaches maxRoom.
    createButton.setEnabled((titleField.getText().trim().equals(""))||(parent.lastRoomIndex>=parent.data.maxRoom)?false:true);
    messageLabel.setText(s);
    titleField.requestFocus();
  }

  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();
    super.addNotify();
    // Insets are added only once, even if addNotify runs again.
    if (insetsApplied)
      return ;
    // Adjust components according to the insets.
    setSize(getInsets().left + getInsets().right + size.width,
            getInsets().top + getInsets().bottom + size.height);
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++)
    {
      Point location = components[i].getLocation();
      location.translate(getInsets().left, getInsets().top);
      components[i].setLocation(location);
    }
    insetsApplied = true;
  }

  public void setVisible(boolean b)
  {
    if (b)
    {
      setLocation(200,200);
    }
    super.setVisible(b);
  }

  void onWindowClosing(WindowEvent event)
  {
    // Hidden rather than disposed, so the same dialog can be shown again.
    setVisible(false);
  }

  void onExit(ActionEvent event)
  {
    setVisible(false);
  }

  void onTitleChanged(TextEvent event)
  {
    // Typing re-enables the button for any non-blank title while a room is left.
    createButton.setEnabled((titleField.getText().trim().equals(""))||(parent.lastRoomIndex>=parent.data.maxRoom-1)?false:true);
  }

  void onTitleAction(ActionEvent event)
  {
    if (!createButton.isEnabled())
      return ;
    onCreate(null);
  }

  void onCreate(ActionEvent event)
  {
    // Disabled while processing so a second click or Enter cannot start another create.
    createButton.setEnabled(false);
    String shown = messageLabel.getText();
    messageLabel.setText("Processing...");
    // setWaitCursor is called with true here and with false once a name is accepted or given up.
    parent.setWaitCursor(this,true);
    String s = titleField.getText();

    // Ask for another name until it is free or the user gives up
    do {
      // When checkExists returns false, addRoom gets the name, the field is cleared, the count is refreshed and
      // the button follows the emptied title.
      if (!parent.checkExists(parent.data.roomFile,s)) {
        parent.addRoom(s);
        titleField.setText("");
        titleField.requestFocus();
        messageLabel.setText("There are "+ ((parent.data.maxRoom -
 parent.lastRoomIndex)-1)+ " rooms available.");
        onTitleChanged(null);
        parent.setWaitCursor(this,false);
        break;
      } else {
        titleField.setText("");
        // The user is asked for another name in Edit mode, and the loop tries that name.
        s = parent.showDialog(
                "More Information Is Needed",
                "Conflict: please use a different room name.",
                "Edit");
      }
      // An empty answer ends the loop. That is also what the prompt returns on Cancel.
      if (s.equals("")) {
        messageLabel.setText(shown);
        parent.setWaitCursor(this,false);
        break;
      }
    } while (true);

  }

  class SymWindow
          extends WindowAdapter
  {
    public void windowClosing(WindowEvent event)
    {
      Object object = event.getSource();
      if (object == coopnew.this)
        onWindowClosing(event);
    }
  }

  class SymAction
          implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == exitButton)
        onExit(event);
      else if (object == titleField)
        onTitleAction(event);
      else if (object == createButton)
        onCreate(event);
    }
  }

  class SymText
          implements TextListener
  {
    public void textValueChanged(TextEvent event)
    {
      Object object = event.getSource();
      if (object == titleField)
        onTitleChanged(event);
    }
  }
}
