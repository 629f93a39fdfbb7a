package rallano.chat.coopro;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.NotActiveException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Chat settings, with defaults in the field initialisers. readData and writeData move every field
 * except app through a stream in one fixed order.
 */
class coopdata implements Serializable {
	coopro app;
	boolean showLogin=true;
	boolean showGuestLogin=true;
	boolean showMemberLogin=true;
	boolean showRegister=true;
	boolean showAbout=true;
	boolean showCallCenter=true;
	boolean showSound=true;
	boolean showMenu=true;
	boolean showEmail=true;
	String ownerName="SiteOwner";
	String ownerEmail="";
	String registerLabel="New Member Registration";
	String guestLoginLabel="Non-member login";
	String memberLoginLabel="Member login";
	String callOwnerText="You can call the site owner: if the site owner is currently logging in this chat system, the system will notice him/her right away, otherwise an email will be sent to him/her so that he/she can log on and chat with you (It may take some time for the email to go through).                ";
	String callCenterText="";
	String passwordRequiredText="Passwords is required for members.";
	String nonMemberText="If you are not a member, please sign in here.";
	String clickLoginText="Click to login.";
 	int visibleRows=4;
	String roomName="";
	String userName="";
	String nickName="";
	String roomId="";
	boolean showTimestamps=true;	
	boolean hideUsers=false;	
    int pageSize=10;	
	int windowWidth=600;
	int columns=7;
	int lineHeight=20;
	int width=200;
 	int height=200;
	int marginX=15;
	int marginY=15;
	int buttonHeight=20;
    int gap=5;
    int rowHeight=30;
	int labelHeight=20;
	int chatWidth=500;
	int chatHeight=480;
	int sideWidth=100;
	int sideHeight=90;
    String dataDir="coopro_data/";
    String homeUrl="http://www.chatsite.example";
    String ownerContact="";
    String passwordParam="password";
    String logFile="room.log";
    String imageDir="coopro_data/images/";
    String newsDir="coopro_data/news/";
    String cgiUrl="http://www.chatsite.example/cgi-local/";
	String appTitle="CooCoo Pro Chat"; 
	String extraText="";
	String demoName="Demo";
	String helpText="Please enter a nick name and click at the logon button.<br>" +
	 "You can test member log on with following password: <b>guest</b>";
	 
	/**
	 * There are always five quick-message buttons, and both stream methods loop over indexes 0 to
	 * 4.
	 */
	coopbutt[] buttons=new coopbutt[5];
	public coopdata(coopro app) {
		this.app=app;
		buttons[0]=new coopbutt("Hello","Hello, folks!","sound22.au","Click to say HELLO" );
		buttons[1]=new coopbutt("Laugh","Hu..Hu..Hu..(laugh)...","laugh.au","Click to LAUGH" );
		buttons[2]=new coopbutt("Wait","Wait a minute...","sound22.au","Click to ask for WAIT" );
		buttons[3]=new coopbutt("Back","I will be right back.","sound25.au","Click to say RIGHT BACK" );
		buttons[4]=new coopbutt("Bye","Bye now.  Have a nice day!","sound22.au","Click to say BYE" );
		callCenterText=
			"This is a Call Center where you can \"call\" people who are not currently in chatrooms. "+
			       "After placing a \"chat call\", you can switch to other "+
			"applications (you can also icon your this Chat window. Move "+
			"the browser to other pages? No problem! This chat system will "+
			"live until you shut down the browser.) "+
			"and the chat system will "+
			"prompt you when the person you called logs in. Note: user names are the IDs to identify each other. ";
		
	}
	
	// errors while reading are ignored
	private void readData(ObjectInputStream s) throws IOException, ClassNotFoundException, NotActiveException,
			InvalidObjectException {
		// Reads must follow writeData exactly in order and type. Adding, removing or reordering a
		// field in only one of the two methods misaligns everything after it. Errors are
		// swallowed, so a short or mismatched stream keeps the values read so far and leaves later
		// fields as they were.
		try {
		// The array is replaced first, so a failure before the button loop leaves all five entries
		// null.
		buttons=new coopbutt[5];
                showLogin=s.readBoolean();
                showGuestLogin=s.readBoolean();
                showMemberLogin=s.readBoolean();
                showRegister=s.readBoolean();
                showAbout=s.readBoolean();
				// visibleRows sits between the show flags because that is its place in writeData,
				// not its place among the fields.
				visibleRows=s.readInt();
                showSound=s.readBoolean();
                showMenu=s.readBoolean();
                showEmail=s.readBoolean();
                showCallCenter=s.readBoolean();
                showTimestamps=s.readBoolean();
                hideUsers=s.readBoolean();
                pageSize=s.readInt();
                windowWidth=s.readInt();
                columns=s.readInt();
                lineHeight=s.readInt();
                width=s.readInt();
                height=s.readInt();
                marginX=s.readInt();
                marginY=s.readInt();
                buttonHeight=s.readInt();
                gap=s.readInt();
                rowHeight=s.readInt();
				labelHeight=s.readInt();
				chatWidth=s.readInt();
				chatHeight=s.readInt();
				sideWidth=s.readInt();
				sideHeight=s.readInt();
				roomName=(String)s.readObject();
				userName=(String)s.readObject();
				nickName=(String)s.readObject();
				roomId=(String)s.readObject();
				ownerName=(String)s.readObject();
				ownerEmail=(String)s.readObject();
				ownerEmail=(String)s.readObject();
		dataDir=(String)s.readObject();
                homeUrl=(String)s.readObject();
                ownerContact=(String)s.readObject();
                passwordParam=(String)s.readObject();
                logFile=(String)s.readObject();
                imageDir=(String)s.readObject();
                newsDir=(String)s.readObject();
                cgiUrl=(String)s.readObject();
				appTitle=(String)s.readObject();
				extraText=(String)s.readObject();
				demoName=(String)s.readObject();
				helpText=(String)s.readObject();
				guestLoginLabel=(String)s.readObject();
				memberLoginLabel=(String)s.readObject();
				registerLabel=(String)s.readObject();
				callOwnerText=(String)s.readObject();
				callCenterText=(String)s.readObject();
				passwordRequiredText=(String)s.readObject();
				nonMemberText=(String)s.readObject();
				clickLoginText=(String)s.readObject();
				// Each button is read as name, message, sound, tooltip, the same order writeData
				// uses.
				for (int i=0;i<5;i++) {
					buttons[i]=new coopbutt(null,null,null,null);
					buttons[i].name=(String)s.readObject();
					buttons[i].message=(String)s.readObject();
					buttons[i].sound=(String)s.readObject();
					buttons[i].tooltip=(String)s.readObject();
				}
			} catch (Exception e) {
			}
	}
	// errors while writing are ignored
	private void writeData(ObjectOutputStream s) throws IOException{
		// Layout is 11 booleans and 17 ints interleaved as listed, then 27 strings, then 4 strings
		// per button. A null button, or any other exception, ends the write silently and leaves a
		// truncated stream that readData only partly restores.
		try {
      		s.writeBoolean(showLogin);
                s.writeBoolean(showGuestLogin);
                s.writeBoolean(showMemberLogin);
                s.writeBoolean(showRegister);
                s.writeBoolean(showAbout);
				s.writeInt(visibleRows);
                s.writeBoolean(showSound);
                s.writeBoolean(showMenu);
                s.writeBoolean(showEmail);
                s.writeBoolean(showCallCenter);
            	s.writeBoolean(showTimestamps);
            	s.writeBoolean(hideUsers);
                s.writeInt(pageSize);
                s.writeInt(windowWidth);
                s.writeInt(columns);
                s.writeInt(lineHeight);
                s.writeInt(width);
                s.writeInt(height);
                s.writeInt(marginX);
      			s.writeInt(marginY);
			 s.writeInt(buttonHeight);
                s.writeInt(gap);
                s.writeInt(rowHeight);
				s.writeInt(labelHeight);
				s.writeInt(chatWidth);
				s.writeInt(chatHeight);
				s.writeInt(sideWidth);
				s.writeInt(sideHeight);
				s.writeObject(roomName);
				s.writeObject(userName);
				s.writeObject(nickName);
				s.writeObject(roomId);
				s.writeObject(ownerName);
				s.writeObject(ownerEmail);
				s.writeObject(ownerEmail);
		s.writeObject(dataDir);
                s.writeObject(homeUrl);
                s.writeObject(ownerContact);
                s.writeObject(passwordParam);
                s.writeObject(logFile);
                s.writeObject(imageDir);
                s.writeObject(newsDir);
                s.writeObject(cgiUrl);
				s.writeObject(appTitle);
				s.writeObject(extraText);
				s.writeObject(demoName);
				s.writeObject(helpText);
				s.writeObject(guestLoginLabel);
				s.writeObject(memberLoginLabel);
				s.writeObject(registerLabel);
				s.writeObject(callOwnerText);
				s.writeObject(callCenterText);
				s.writeObject(passwordRequiredText);
				s.writeObject(nonMemberText);
				s.writeObject(clickLoginText);
				for (int i=0;i<5;i++) {
					s.writeObject(buttons[i].name);
					s.writeObject(buttons[i].message);
					s.writeObject(buttons[i].sound);
					s.writeObject(buttons[i].tooltip);
				}
			} catch (Exception e) {
			}
	}

	
}
