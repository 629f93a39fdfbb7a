/*
 * Shows a borderless tip window at a given position and size with a coloured label. It hides
 * itself when the mouse enters the label or, for a delay of 0 or more, after a background thread
 * has waited.
 */
package rallano.chat.coopro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;


public class cooptips extends Window implements Runnable{
coopro owner;
public cooptips(coopro crowner, Frame parent, String text,
	int x,int y,int width,int height,int delay,int colorIndex) {
	super(parent);
	owner=crowner;
	this.text=text;
	this.delay=delay;
	setLayout(null);
	setSize(337,121);
	setBackground(new Color(0xffff00));

	label=new cooplab();
	label.setBounds(1,1,336,120);
	add(label);
	// Replaces the fixed 337x121 size set above. The window becomes 5 pixels wider and taller than
	// the label at (1,1), so the window background shows around it.
	setBounds(x,y,width+5,height+5);
	label.setBounds(1,1,width,height);
	// Row 0 of owner.schemeColors gives the background and row 1 the foreground, indexed by colorIndex.
	label.setBackground(owner.schemeColors[0][colorIndex]);
	label.setForeground(owner.schemeColors[1][colorIndex]);
	label.setText(text);

	MouseHandler myMouseHandler=new MouseHandler();
	label.addMouseListener(myMouseHandler);

	if(delay>-1) {
		thread=new Thread(this);
		thread.start();
	}
}
public void run() {
	for(int i=0; i<10; i++)
		try {
			// Ten sleeps of delay*100 ms add up to delay seconds; for example, delay 3 waits 3000
			// ms before hiding. An interrupted sleep is logged and the loop goes on.
			Thread.sleep(delay*100);
		} catch(InterruptedException e) {
			System.err.println("sleep error");
	}
	setVisible(false);
}
public String text="";
public int defaultWidth=200;
public int defaultHeight=30;
public int defaultX=200;
public int defaultY=200;
public boolean pinned=false;
public boolean tipsEnabled=false;

cooplab label;
/**
 * Field initializers run before the constructor body, so this default and text's do not override
 * the constructor's values. A value of -1 means no timer thread is started.
 */
int delay=-1;
Thread thread;

public void setText(String text) {
	this.text=text;
	label.setText(text);
	repaint();
}
boolean sized=false;
public void addNotify() {
	Dimension d=this.getSize();
	super.addNotify();
	if(sized)
	return;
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

class MouseHandler extends MouseAdapter {
	public void mouseEntered(MouseEvent e) {
		if(e.getSource()==label)
			hideTip(e);
	}
}
void hideTip(MouseEvent e) {
	setVisible(false);
}

}
