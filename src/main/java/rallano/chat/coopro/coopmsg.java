/*
 * Shows a message dialog in one of three modes chosen by the mode string, which must not be null.
 * "Edit" adds a text field with OK and Cancel. "YesNo" relabels the buttons Yes and No. Any other
 * mode shows only OK. Each button stores its answer in the public result field and disposes the
 * dialog: typed text or an empty string for "Edit", and "YES" or "NO" otherwise. Inner listener
 * classes send each event to the matching on-handler by checking its source.
 */
package rallano.chat.coopro;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;


public class coopmsg extends Dialog
{
   coopro parent;
   String message;
   /**
    * The result stays empty until a button is pressed, so a caller reading it after the dialog
    * closes gets an empty string when the dialog was closed some other way.
    */
   public String result = "";
   String mode;// "Edit", "YesNo" or a plain message
   boolean insetsApplied = false;
   cooplab messageLabel = new cooplab();
   TextField inputField = new TextField();
   Button okButton = new Button();
   Button cancelButton = new Button();
   public coopmsg(coopro parent_, Frame frame, boolean modal,
                  String message_, String mode_)
   {
      super(frame, modal);
      parent = parent_;
      message = message_;
      mode = mode_;
      setLayout(null);
      setBackground(Color.lightGray);
      setSize(334,204);
      setVisible(false);
      add(messageLabel);
      messageLabel.setBounds(12,12,300,132);
      add(inputField);
      inputField.setBounds(36,96,189,25);
      okButton.setLabel("OK");
      add(okButton);
      okButton.setBackground(Color.lightGray);
      okButton.setBounds(84,168,77,24);
      cancelButton.setLabel("Cancel");
      add(cancelButton);
      cancelButton.setBackground(Color.lightGray);
      cancelButton.setBounds(180,168,77,25);
      setTitle("Message");
      addFocusListener(new SymFocus());
      SymAction lSymAction = new SymAction();
      cancelButton.addActionListener(lSymAction);
      okButton.addActionListener(lSymAction);
      inputField.addActionListener(lSymAction);
      SymText lSymText = new SymText();
      inputField.addTextListener(lSymText);

      messageLabel.setText(message);
      // Controls are given bounds absolutely because the layout is null.
      inputField.setVisible((mode.equals("Edit"))?true:false);

      cancelButton.setVisible(((mode.equals("Edit"))||(mode.equals("YesNo")))?true:false);

      if (mode.equals("YesNo")){
        okButton.setLabel("Yes");
        cancelButton.setLabel("No");
      }


      // The size and bounds set above are replaced here by the layout for the chosen mode.
      if (mode.equals("Edit")) {
        setSize(261,121);
        okButton.setBounds(84,84,63,20);
        messageLabel.setBounds(12,12,238,24);
        inputField.setBounds(24,48,228,24);
        cancelButton.setBounds(180,84,63,20);
      } else {
        setSize(271,212);
        okButton.setBounds(96,168,63,20);
        cancelButton.setBounds(180,168,63,20);
        messageLabel.setBounds(12,12,238,144);
      }

      setLocation(250,200);
   }

   public void addNotify()
   {
      // Record the size of the window prior to calling parents addNotify.
      Dimension size = getSize();
      // Insets are only known once the native peer exists. That is why the size is read before
      // this call and the window is grown by the insets after it.
      super.addNotify();

      // Without this guard, a second addNotify would shift every child by the insets again.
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
         // The dialog is moved back to the same screen position every time it is shown.
         setLocation(250,200);

      }
      super.setVisible(b);
   }

   public void setPasswordMode()
   {
      // Masks typed characters with asterisks, although the result still holds the real text.
      inputField.setEchoChar('*');
   }



   void onFocusGained(FocusEvent event)
   {
      if (mode.equals("Edit"))
      {
        inputField.requestFocus();
        // OK is enabled only when the field holds something other than whitespace.
        okButton.setEnabled( (inputField.getText().trim().equals(""))?false:true);
      };
   }

   void onCancel(ActionEvent event)
   {
      if (mode.equals("Edit"))
        result="";
      else result = "NO";
      dispose();
   }

   void onOk(ActionEvent event)
   {
      if (mode.equals("Edit"))
        result=inputField.getText();
      else result = "YES";
      dispose();
   }

   void onInputAction(ActionEvent event)
   {
      // Enter in the field acts like OK, but only when OK is enabled. The null event is harmless
      // because onOk ignores its argument.
      if (!okButton.isEnabled()) return;
      onOk(null);
   }

   void onTextChanged(TextEvent event)
   {
      if (mode.equals("Edit"))
      okButton.setEnabled( (inputField.getText().trim().equals(""))?false:true);
   }

   class SymFocus
           extends FocusAdapter
   {
      public void focusGained(FocusEvent event)
      {
         Object object = event.getSource();
         // Only focus arriving at the dialog itself is handled, not focus moving between its child
         // controls.
         if (object == coopmsg.this)
            onFocusGained(event);
      }
   }

   class SymAction
           implements ActionListener
   {
      public void actionPerformed(ActionEvent event)
      {
         Object object = event.getSource();
         // Enter in the field and clicks on either button all arrive through this one listener and
         // are told apart by their source.
         if (object == cancelButton)
            onCancel(event);
         else if (object == okButton)
            onOk(event);
         else if (object == inputField)
            onInputAction(event);
      }
   }

   class SymText
           implements TextListener
   {
      public void textValueChanged(TextEvent event)
      {
         Object object = event.getSource();
         if (object == inputField)
            onTextChanged(event);
      }
   }
}
