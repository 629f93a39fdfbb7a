/*
 * Stores chat settings, display texts and five quick-message buttons. The constructor is the only
 * place that builds the five default buttons and the Call Center tip text. Deserialization does
 * not run it, so after a read those values come only from the stream. readObject and writeObject
 * each turn any failure into a single exception that carries only the original exception's text.
 */
package rallano.chat.coopro;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.NotActiveException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Chat settings, with defaults in the field initialisers. readObject and writeObject move every field
 * except app through a stream in one fixed order.
 */
class coopdata implements Serializable {
	/**
	 * The stream methods never read or write this field, so it is null after deserialization until
	 * something assigns it.
	 */
	coopro app;
	boolean showTooltips=true;
	boolean nonMemberOn=true;
	boolean memberOn=true;
	boolean newMemberOn=true;
	boolean rememberUser=true;
	boolean defaultSound=true;
	boolean soundOn=true;
	boolean newsOn=true;
	boolean popupChat=true;
	String ownerName="SiteOwner";
	String ownerEmail="";
	String newMemberButtonText="New Member Registration";
	String nonMemberButtonText="Non-member login";
	String memberButtonText="Member login";
	String ownerTips="You can call the site owner: if the site owner is currently logging in this chat system, the system will notice him/her right away, otherwise an email will be sent to him/her so that he/she can log on and chat with you (It may take some time for the email to go through).                ";
	String callCenterTips="";
	String passwordRequiredText="Passwords is required for members.";
	String nonMemberText="If you are not a member, please sign in here.";
	String clickLoginText="Click to login.";
 	int tipLevel=4;
	String senderName="";
	String user="";
	String password="";
	String email="";
	boolean showTimestamps=true;	
	boolean hideUsers=false;	
    int maxRoom=10;	
	int waitSleep=600;
	int sleepUpMax=7;
	int clearUserPeriod=20;
	int adWidth=200;
 	int adHeight=200;
	int userListPeriod=15;
	int roomListPeriod=15;
	int buttonHeight=20;
    int refreshPeriod=5;
    int callerPeriod=30;
	int clearRoomPeriod=20;
	int maxChatLine=500;
	int adPeriod=480;
	int newsPeriod=100;
	int newsWait=90;
    String dataDir="coopro_data/";
    String homeUrl="http://www.chatsite.example";
    String joinInfo="";
    String passwordFile="password";
    String roomFile="room.log";
    String imageDir="coopro_data/images/";
    String newsDir="coopro_data/news/";
    String cgiBase="http://www.chatsite.example/cgi-local/";
	String loginTitle="CooCoo Pro Chat"; 
	String imageInfo="";
	String primaryRoom="Demo";
	String loginMessage="Please enter a nick name and click at the logon button.<br>" +
	 "You can test member log on with following password: <b>guest</b>";
	 
	/**
	 * There are exactly five entries: the constructor fills indexes 0 to 4 and both stream methods
	 * loop over five, so changing the count means changing all three.
	 */
	coopbutt[] buttons=new coopbutt[5];
	public coopdata(coopro app) {
		this.app=app;
		// The arguments go label, message, sound, tip, which is the coopbutt constructor's order,
		// not its field order.
		buttons[0]=new coopbutt("Hello","Hello, folks!","sound22.au","Click to say HELLO" );
		buttons[1]=new coopbutt("Laugh","Hu..Hu..Hu..(laugh)...","laugh.au","Click to LAUGH" );
		buttons[2]=new coopbutt("Wait","Wait a minute...","sound22.au","Click to ask for WAIT" );
		buttons[3]=new coopbutt("Back","I will be right back.","sound25.au","Click to say RIGHT BACK" );
		buttons[4]=new coopbutt("Bye","Bye now.  Have a nice day!","sound22.au","Click to say BYE" );
		// This replaces the empty initialiser value; readObject later overwrites it with the copy
		// from the stream.
		callCenterTips=
			"This is a Call Center where you can \"call\" people who are not currently in chatrooms. "+
			       "After placing a \"chat call\", you can switch to other "+
			"applications (you can also icon your this Chat window. Move "+
			"the browser to other pages? No problem! This chat system will "+
			"live until you shut down the browser.) "+
			"and the chat system will "+
			"prompt you when the person you called logs in. Note: user names are the IDs to identify each other. ";
		
	}
	
	// an error while reading fails the whole read
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException, NotActiveException,
			InvalidObjectException {
		// Reads must follow writeObject exactly in order and type. Adding, removing or reordering a
		// field in only one of the two methods misaligns everything after it. A short or mismatched
		// stream throws, so the caller never gets half-restored settings.
		try {
		// Field initialisers do not run during deserialization, so without this array buttons
		// would be null and the loop below would fail.
		buttons=new coopbutt[5];
                showTooltips=s.readBoolean();
                nonMemberOn=s.readBoolean();
                memberOn=s.readBoolean();
                newMemberOn=s.readBoolean();
                rememberUser=s.readBoolean();
				// tipLevel sits between the show flags because that is its place in writeObject,
				// not its place among the fields.
				tipLevel=s.readInt();
                soundOn=s.readBoolean();
                newsOn=s.readBoolean();
                popupChat=s.readBoolean();
                defaultSound=s.readBoolean();
                showTimestamps=s.readBoolean();
                hideUsers=s.readBoolean();
                maxRoom=s.readInt();
                waitSleep=s.readInt();
                sleepUpMax=s.readInt();
                clearUserPeriod=s.readInt();
                adWidth=s.readInt();
                adHeight=s.readInt();
                userListPeriod=s.readInt();
                roomListPeriod=s.readInt();
                buttonHeight=s.readInt();
                refreshPeriod=s.readInt();
                callerPeriod=s.readInt();
				clearRoomPeriod=s.readInt();
				maxChatLine=s.readInt();
				adPeriod=s.readInt();
				newsPeriod=s.readInt();
				newsWait=s.readInt();
				// A stream object that is not a String raises ClassCastException, which the catch
				// below turns into InvalidObjectException.
				senderName=(String)s.readObject();
				user=(String)s.readObject();
				password=(String)s.readObject();
				email=(String)s.readObject();
				ownerName=(String)s.readObject();
				ownerEmail=(String)s.readObject();
				ownerEmail=(String)s.readObject();
		dataDir=(String)s.readObject();
                homeUrl=(String)s.readObject();
                joinInfo=(String)s.readObject();
                passwordFile=(String)s.readObject();
                roomFile=(String)s.readObject();
                imageDir=(String)s.readObject();
                newsDir=(String)s.readObject();
                cgiBase=(String)s.readObject();
				loginTitle=(String)s.readObject();
				imageInfo=(String)s.readObject();
				primaryRoom=(String)s.readObject();
				loginMessage=(String)s.readObject();
				nonMemberButtonText=(String)s.readObject();
				memberButtonText=(String)s.readObject();
				newMemberButtonText=(String)s.readObject();
				ownerTips=(String)s.readObject();
				callCenterTips=(String)s.readObject();
				passwordRequiredText=(String)s.readObject();
				nonMemberText=(String)s.readObject();
				clickLoginText=(String)s.readObject();
				// Each button is read as name, message, sound, tooltip, the same order writeObject
				// uses.
				for (int i=0;i<5;i++) {
					// The placeholder nulls are replaced field by field; a null written by
					// writeObject reads back as null.
					buttons[i]=new coopbutt(null,null,null,null);
					buttons[i].label=(String)s.readObject();
					buttons[i].message=(String)s.readObject();
					buttons[i].sound=(String)s.readObject();
					buttons[i].tip=(String)s.readObject();
				}
			} catch (Exception e) {
				// Only e.toString() survives; the original exception is not attached as the cause.
				throw new InvalidObjectException(e.toString());
			}
	}
	// an error while writing fails the whole write
	private void writeObject(ObjectOutputStream s) throws IOException{
		// Layout is 11 booleans and 17 ints interleaved as listed, then 27 strings, then 4 strings
		// per button. A null button, or any other exception, fails the write.
		try {
      		// The stream layout is exactly this sequence of DataOutput and writeObject calls, with
      		// no defaultWriteObject call.
      		s.writeBoolean(showTooltips);
                s.writeBoolean(nonMemberOn);
                s.writeBoolean(memberOn);
                s.writeBoolean(newMemberOn);
                s.writeBoolean(rememberUser);
				s.writeInt(tipLevel);
                s.writeBoolean(soundOn);
                s.writeBoolean(newsOn);
                s.writeBoolean(popupChat);
                s.writeBoolean(defaultSound);
            	s.writeBoolean(showTimestamps);
            	s.writeBoolean(hideUsers);
                s.writeInt(maxRoom);
                s.writeInt(waitSleep);
                s.writeInt(sleepUpMax);
                s.writeInt(clearUserPeriod);
                s.writeInt(adWidth);
                s.writeInt(adHeight);
                s.writeInt(userListPeriod);
      			s.writeInt(roomListPeriod);
			 s.writeInt(buttonHeight);
                s.writeInt(refreshPeriod);
                s.writeInt(callerPeriod);
				s.writeInt(clearRoomPeriod);
				s.writeInt(maxChatLine);
				s.writeInt(adPeriod);
				s.writeInt(newsPeriod);
				s.writeInt(newsWait);
				// writeObject accepts null, so an unset text field is written as null and read
				// back as null.
				s.writeObject(senderName);
				s.writeObject(user);
				s.writeObject(password);
				s.writeObject(email);
				s.writeObject(ownerName);
				s.writeObject(ownerEmail);
				s.writeObject(ownerEmail);
		s.writeObject(dataDir);
                s.writeObject(homeUrl);
                s.writeObject(joinInfo);
                s.writeObject(passwordFile);
                s.writeObject(roomFile);
                s.writeObject(imageDir);
                s.writeObject(newsDir);
                s.writeObject(cgiBase);
				s.writeObject(loginTitle);
				s.writeObject(imageInfo);
				s.writeObject(primaryRoom);
				s.writeObject(loginMessage);
				s.writeObject(nonMemberButtonText);
				s.writeObject(memberButtonText);
				s.writeObject(newMemberButtonText);
				s.writeObject(ownerTips);
				s.writeObject(callCenterTips);
				s.writeObject(passwordRequiredText);
				s.writeObject(nonMemberText);
				s.writeObject(clickLoginText);
				// Only indexes 0 to 4 are written. Entries past index 4 in a longer array are not
				// written, and a shorter array throws and fails the write.
				for (int i=0;i<5;i++) {
					s.writeObject(buttons[i].label);
					s.writeObject(buttons[i].message);
					s.writeObject(buttons[i].sound);
					s.writeObject(buttons[i].tip);
				}
			} catch (Exception e) {
				// As in readObject, only the original exception's message text is kept.
				throw new IOException(e.toString());
			}
	}

	
}
