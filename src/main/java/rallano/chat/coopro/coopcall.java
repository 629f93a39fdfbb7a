/*
 * Runs the Call Center dialog, where the user queues calls to other users and deletes pending
 * ones. An add or delete sends one request to coopro.cgi through app.callCgi, then refreshPending
 * reloads the pending list through app.fetchCgi, reading the reply from app.cgiLines while holding
 * a lock on app. updateButtons runs after every text change and list selection change. It keeps
 * Add enabled only for a non-blank name and Delete only while a row is selected. Exit clears
 * app.callWindowOpen and re-enables app.callCountButton before hiding the dialog.
 */
package rallano.chat.coopro;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class coopcall extends Dialog {
  
  /**
   * Owning application; it supplies the request helpers, the user data and the call-window state
   * that Exit resets.
   */
  coopro app;
      /**
       * Set once addNotify has grown the dialog for its insets, so a later peer creation does not
       * shift everything again.
       */
      boolean notified=false;
      
      /**
       * The constructor ends with refreshPending and updateButtons, so the list is loaded and both
       * buttons have their state before the dialog is first shown.
       */
      public coopcall(coopro app,Frame parent, boolean modal) {
          super(parent, modal);
  this.app=app;
          // With a null layout, the bounds below are fixed pixel positions measured from the
          // dialog's top-left corner, before insets.
          setLayout(null);
          setBackground(Color.lightGray);
          setSize(370,290);
          setVisible(false);
          add(nameLabel);
          nameLabel.setText("Enter user name to be called here:");
          nameLabel.setBounds(12,24,233,19);
          add(nameField);
          nameField.setBounds(12,48,343,23);
          add(addButton);
          addButton.setLabel("Add A Call");
          addButton.setBackground(Color.lightGray);
          addButton.setBounds(12,96,161,29);
          add(deleteButton);
          deleteButton.setLabel("Delete A Pending Call");
          deleteButton.setBackground(Color.lightGray);
          deleteButton.setBounds(192,96,167,29);
          add(pendingLabel);
          pendingLabel.setText("Pending Calls:");
          pendingLabel.setBounds(12,144,156,19);
          add(pendingList);
          pendingList.setBackground(Color.white);
          pendingList.setBounds(12,168,342,76);
          add(exitButton);
          exitButton.setLabel("Exit");
          exitButton.setBackground(Color.lightGray);
          exitButton.setFont(new Font("Dialog", Font.BOLD, 12));
          exitButton.setBounds(264,252,82,27);
          setTitle("Call Center");

          // Each event kind gets one listener object, and each listener dispatches on the event
          // source.
          SymWindow aSymWindow = new SymWindow();
          addWindowListener(aSymWindow);
          SymItem lSymItem = new SymItem();
          pendingList.addItemListener(lSymItem);
          SymAction lSymAction = new SymAction();
          deleteButton.addActionListener(lSymAction);
          addButton.addActionListener(lSymAction);
          exitButton.addActionListener(lSymAction);
          // Pressing Enter in the name field fires an action event, which reaches addCall just as
          // the Add button does.
          nameField.addActionListener(lSymAction);
          SymText aSymText = new SymText();
          nameField.addTextListener(aSymText);
          // Refresh Pending Call List
          refreshPending();
          // set buttons status
          updateButtons();
      }

      /**
       * The size is read before super.addNotify because the insets are only known once the peer
       * exists. Example: size 370 by 290 with left, right, top and bottom insets of 4, 4, 23 and 4
       * becomes 378 by 317, and each component moves 4 right and 23 down.
       */
      public void addNotify() {
          // Record the size of the window prior to calling parents addNotify.
          Dimension size = getSize();

          super.addNotify();

          // Without this guard, a second addNotify would grow the dialog and move the components
          // once more.
          if (notified)
              return;

          // Adjust size of frame according to the insets
          setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);

          // Adjust the components location in the new size
          Component components[] = getComponents();
          // Each component moves by the left and top insets so it clears the window border.
          for (int i = 0; i < components.length; i++) {
              Point location = components[i].getLocation();
              location.translate(getInsets().left, getInsets().top);
              components[i].setLocation(location);
          }
          notified = true;
      }

      /**
      * Shows or hides the component depending on the boolean flag b.
      * @param b  if true, show the component; otherwise, hide the component.
      * @see java.awt.Component#isVisible
      */
      public void setVisible(boolean b) {
          // Every show puts the dialog back at screen position 250, 210, wherever it was before.
          if (b) {
              setLocation(250, 210);
          }
          super.setVisible(b);
      }

      /**
       * Closing from the title bar only hides the dialog; unlike Exit, it leaves
       * app.callWindowOpen and app.callCountButton untouched.
       */
      void closeWindow(WindowEvent event) {
          setVisible(false);
      }

      Label nameLabel = new Label();
      TextField nameField = new TextField();
      Button addButton = new Button();
      Button deleteButton = new Button();
      Label pendingLabel = new Label();
      List pendingList = new List(4);
      Button exitButton = new Button();
      class SymWindow extends WindowAdapter {
          public void windowClosing(WindowEvent event) {
              Object object = event.getSource();
              if (object == coopcall.this)
                  closeWindow(event);
          }
      }

      void onPendingItemChanged(ItemEvent event) {
          updateButtons();
      }

      class SymItem implements java.awt.event.ItemListener {
          public void itemStateChanged(java.awt.event.ItemEvent event) {
              Object object = event.getSource();
              if (object == pendingList)
                  onPendingItemChanged(event);
          }
      }

      void onDeleteClicked(ActionEvent event) {
          // The selection is checked here because deleteCall reads the selected item.
          if (pendingList.getSelectedIndex()>-1) deleteCall();
      }

      void onAddClicked(ActionEvent event) {
          addCall();
      }

      void onExitClicked(ActionEvent event) {
          app.callWindowOpen=false;
          app.callCountButton.setEnabled(true);
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          setVisible(false);
      }

      void onNameFieldAction(ActionEvent event) {
          addCall();
      }

      class SymAction implements java.awt.event.ActionListener {
          public void actionPerformed(java.awt.event.ActionEvent event) {
              Object object = event.getSource();
              // Only these four sources are registered with this listener; any other source is
              // ignored.
              if (object == deleteButton)
                  onDeleteClicked(event);
              else if (object == addButton)
                  onAddClicked(event);
              else if (object == exitButton)
                  onExitClicked(event);
              else if (object == nameField)
                  onNameFieldAction(event);
          }
      }

      void onNameTextChanged(TextEvent event) {
          updateButtons();
      }

      class SymText implements java.awt.event.TextListener {
          public void textValueChanged(java.awt.event.TextEvent event) {
              Object object = event.getSource();
              if (object == nameField)
                  onNameTextChanged(event);
          }
      }
  
  // refresh pending calls list
  public void refreshPending() {
    // The wait cursor on this dialog covers both the fetch and the rebuild of the list.
    app.setWaitCursor(this,true);
      String req;
      req=coopro.param("action","getCallee")+"&"+app.baseQuery;
      // The loop below adds entries 0 through app.cgiLineCount inclusive, so setting it to -1 here leaves the
      // list empty unless the request raises it. The lock keeps the watcher's requests out of app.cgiLines meanwhile.
      synchronized (app) {
      app.cgiLineCount=-1;
      app.cgiLines[0]="###***^^^";
      app.fetchCgi("coopro.cgi",req);
      pendingList.removeAll();
      // With cgiLineCount 2, the loop adds cgiLines[0], [1] and [2], so the list gets three rows.
      for (int i=0;i<=app.cgiLineCount;i++) pendingList.addItem(app.cgiLines[i]);
      }
    app.setWaitCursor(this,false);
  }
  

  // handles add click (place a call)
  public void addCall() {
    app.setWaitCursor(this,true);
      String req;
      String line;
      String callee;
      callee=nameField.getText();
      // The check is an exact comparison, including case and spaces, against the logged-in user
      // name.
      if (callee.equals(app.data.user)) {
        app.showDialog(
             "Error Message","Come on, call yourself?","login");
        // The early return has to reset the wait cursor itself.
        app.setWaitCursor(this,false);
        return;
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      addButton.setEnabled(false);
      // The field is cleared so the next call starts from an empty name.
      nameField.setText("");
      // Caller, callee and app.timestamp() are joined with " ^#^ ". For example, u1 calling u2 gives "u1
      // ^#^ u2 ^#^ " followed by that value. deleteCall uses the same caller prefix and separator.
      line=app.data.user+coopro.FIELD_SEP_SPACED+callee+coopro.FIELD_SEP_SPACED+app.timestamp();
      // Each value goes through coopro.param and the pairs are joined with '&'; app.callLogFile is
      // passed as the file for the addline action.
      req=coopro.param("action","addline")+"&"+ coopro.param("file",app.callLogFile)+"&"+app.baseQuery+"&"+ coopro.param("line",line); 
      app.callCgi("coopro.cgi",req,false);
      // Refreshing after the request makes the list show the server's state after the add.
      refreshPending();
    app.setWaitCursor(this,false);
  }
  
  // handles delete click (remove a pending call)
  public void deleteCall() {
    app.setWaitCursor(this,true);
      String req;
      String line;
      String pending;
      // Delete is disabled first, because the refresh below clears the selection it depended on.
      deleteButton.setEnabled(false);
      pending=pendingList.getSelectedItem();
      nameField.setText("");
      // For user u1 and a selected row R, the line sent is "u1 ^#^ R".
      line=app.data.user+coopro.FIELD_SEP_SPACED+pending;
      req=coopro.param("action","delCall")+"&"+app.baseQuery+"&"+ coopro.param("line",line); 
      app.callCgi("coopro.cgi",req,false);
      refreshPending();
    app.setWaitCursor(this,false);
  }
  
  // set buttons status
  void updateButtons() {
    // A selected index of -1 means no row is selected, which disables Delete.
    deleteButton.setEnabled(pendingList.getSelectedIndex()>=0);  
    String temp=nameField.getText();
    temp=temp.trim();
    // For example, "  " trims to "", which leaves Add disabled.
    addButton.setEnabled(!temp.equals(""));
  }

}
